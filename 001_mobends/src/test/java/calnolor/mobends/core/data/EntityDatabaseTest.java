/*
 * EntityDatabase keeps one data object per living entity, made by the factory that
 * EntityTypeRegistry selects for it and updated on each client tick and render frame. The test
 * checks that the object stays the same across ticks and that RemoteFlight judges the remote
 * player to be flying. It also checks that the entry and the flight state both go once the entity
 * is discarded and the database updates.
 */
package calnolor.mobends.core.data;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calnolor.mobends.core.definition.DefinedEntityData;
import calnolor.mobends.core.types.EntityTypeRegistry;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class EntityDatabaseTest
{
    @Test
    void dataFollowsItsEntityOverTicksAndGoesWithIt()
    {
        RemotePlayer player = new RemotePlayer();
        IEntityDataFactory<LivingEntity> factory = EntityTypeRegistry.INSTANCE.select(player).dataFactory();
        LivingEntityData<LivingEntity> data = EntityDatabase.instance.getOrMake(factory, player);
        assertInstanceOf(DefinedEntityData.class, data);

        player.setPos(0, 70, 0);
        // Hovering in the air, the other player is taken to fly once it has held still long enough.
        for (int tick = 0; tick < 12; tick++)
        {
            player.tick();
            // Each tick moves the player 0.3 blocks along z at a fixed height of 70, then runs one
            // client update and one render update at half a tick.
            player.setPos(0, 70, tick * 0.3);
            EntityDatabase.instance.updateClient();
            EntityDatabase.instance.updateRender(0.5F);
        }
        assertSame(data, EntityDatabase.instance.getOrMake(factory, player));
        assertTrue(RemoteFlight.isFlying(player));

        player.discard();
        EntityDatabase.instance.updateClient();
        assertNull(EntityDatabase.instance.get(player));
        assertFalse(RemoteFlight.isFlying(player));
    }
}
