/*
 * Checks which shipped model definition the registry selects for each entity type. It also checks
 * that type files with a bad reference or an uneven split are refused, with a message naming both
 * the file and the problem. select returns a Selection holding the model and a data factory, or
 * null when no definition covers the entity.
 */
package calnolor.mobends.core.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calnolor.mobends.core.client.definition.DefinedEntities;
import calnolor.mobends.core.kumo.state.template.MalformedKumoTemplateException;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class EntityTypeRegistryTest
{
    @Test
    void picksTheShippedDefinitionOfEachEntityAndNoneForOthers()
    {
        EntityTypeRegistry registry = EntityTypeRegistry.INSTANCE;
        assertEquals("mobends:zombie", registry.select(new Zombie()).model().key());
        assertEquals("mobends:player", registry.select(new RemotePlayer()).model().key());
        // The iron golem's definition also sets its renderer to undo the vanilla rock.
        EntityTypeRegistry.Selection golem = registry.select(new IronGolem());
        assertEquals("mobends:iron_golem", golem.model().key());
        assertTrue(golem.model().definition().renderer.undoVanillaRock);
        // Selecting the same type twice yields the same factory instance.
        assertSame(golem.dataFactory(), registry.select(new IronGolem()).dataFactory());
        // Chicken has no shipped definition, so select returns null.
        assertNull(registry.select(new Chicken()));
    }

    @ParameterizedTest
    @CsvSource({
            "unknown_parent, the parent 'torso'",
            "unknown_face, the face 'inside'",
            "unknown_rotation, by 'sideways'",
            "uneven_split, one fraction per segment name" })
    void refusesATypesFileNamingTheFileAndTheProblem(String file, String problem)
    {
        // Each row maps a file in the refused folder of the mobends_test namespace to a fragment
        // that its error must contain.
        Identifier location = Identifier.fromNamespaceAndPath("mobends_test", "refused/" + file + ".json");
        // Parsing the type file is what fails, and the message must include the location so the
        // file at fault can be found.
        Exception refused = assertThrows(MalformedKumoTemplateException.class, () -> DefinedEntities.forTypeFile(location));
        assertTrue(refused.getMessage().contains(location.toString()), refused.getMessage());
        assertTrue(refused.getMessage().contains(problem), refused.getMessage());
    }
}
