/*
 * Draws a player's accessories on the bent model. submit skips invisible players and players with
 * no bent data, works out the overlay once, and lets forEachPart walk every shown accessory,
 * handing each part and its opaque colour to submitPart. submitPart resolves the part's model and
 * textures, moves the pose stack to the part's bone and submits an untinted diffuse pass plus,
 * when an inked texture exists, a pass tinted by the colour. Each part is wrapped in its own push
 * and pop, so one part's transform does not carry into the next.
 */
package calnolor.mobends.standard.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import calnolor.mobends.core.asset.AssetModels;
import calnolor.mobends.core.asset.AssetTextures;
import calnolor.mobends.core.client.BendsLayers;
import calnolor.mobends.core.client.BentRenderState;
import calnolor.mobends.core.definition.DefinedEntityData;
import calnolor.mobends.core.supporters.AccessoryDetails;
import calnolor.mobends.core.supporters.AccessoryPart;
import calnolor.mobends.core.supporters.AccessorySettings;
import calnolor.mobends.core.supporters.SupporterContent;

import java.util.Map;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public class PlayerAccessoriesLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    /**
     * Layer key passed to both BendsLayers.asks and BendsLayers.translateToPart, so the same key
     * decides whether the layer runs and where each part sits.
     */
    public static final String KIND = "mobends:accessories";

    public PlayerAccessoriesLayer(RenderLayerParent<AvatarRenderState, PlayerModel> layerParent) {
        super(layerParent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, AvatarRenderState playerState, float yRot, float xRot) {
        // The cast requires the render state to implement BentRenderState; a null bent means there
        // is no bent data to attach accessories to.
        DefinedEntityData<?> bent = ((BentRenderState) playerState).mobends$bent();
        if (playerState.isInvisible || bent == null) {
            return;
        }
        // Computed once per submit and shared by every part and both passes.
        int overlayCoords = LivingEntityRenderer.getOverlayCoords(playerState, 0);

        forEachPart(bent.getEntity(),
                (part, color) -> submitPart(poseStack, submitNodeCollector, lightCoords, overlayCoords, bent.getEntity(), part, color));
    }

    private static void submitPart(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                                   int overlayCoords, LivingEntity player, AccessoryPart part, int color) {
        // A part missing any of these three paths is skipped without drawing.
        if (part.bindPoint() == null || part.modelPath() == null || part.diffuseTexturePath() == null) {
            return; // Incomplete definition
        }
        AssetModels.AssetModel model = AssetModels.get(part.modelPath());
        Identifier diffuseTextureLocation = AssetTextures.get(part.diffuseTexturePath());
        // Both returns come before pushPose, so a skipped part never leaves an unbalanced pose
        // stack.
        if (model == null || diffuseTextureLocation == null) {
            return;
        }
        poseStack.pushPose();
        // When translateToPart returns false nothing is drawn, but the popPose below still
        // balances the push.
        if (BendsLayers.translateToPart(player, KIND, part.bindPoint().bone(), poseStack)) {
            model.applyHeadTransform(poseStack);
            // -0x1 is 0xFFFFFFFF, opaque white, so the diffuse texture is drawn with no tint.
            collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(diffuseTextureLocation),
                    (pose, consumer) -> model.draw(pose, consumer, lightCoords, overlayCoords, -0x1));
            // The inked pass uses the same pose and model, tinted by the accessory colour.
            Identifier inkedTextureLocation = part.inkedTexturePath() == null ? null : AssetTextures.get(part.inkedTexturePath());
            if (inkedTextureLocation != null) {
                collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(inkedTextureLocation),
                        (pose, consumer) -> model.draw(pose, consumer, lightCoords, overlayCoords, color));
            }
        }
        poseStack.popPose();
    }

    private static void forEachPart(LivingEntity player, PartVisitor visitor) {
        Map<String, AccessoryDetails> accessories = SupporterContent.getAccessories();
        // An empty catalogue or a player the layer is not asked for ends here, before any settings
        // lookup.
        if (accessories.isEmpty() || !BendsLayers.asks(player, KIND)) {
            return;
        }
        Map<String, AccessorySettings> settingsMap = SupporterContent.getAccessorySettingsMapFor(player);
        if (settingsMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, AccessoryDetails> entry : accessories.entrySet()) {
            // Accessories the player has no settings for fall back to AccessorySettings.DEFAULT.
            AccessorySettings settings = settingsMap.getOrDefault(entry.getKey(), AccessorySettings.DEFAULT);
            if (!settings.isShown())
                continue;

            // OR-ing 0xff000000 forces full alpha: a colour of 0x3366cc becomes 0xff3366cc.
            int color = 0xff000000 | settings.colorOr(entry.getValue().defaultColorOrWhite());
            for (AccessoryPart part : entry.getValue().parts()) {
                visitor.visit(part, color);
            }
        }
    }

    /**
     * Callback that lets submit hand each part to submitPart together with the pose stack,
     * collector and light values it captured.
     */
    @FunctionalInterface
    private interface PartVisitor {
        void visit(AccessoryPart part, int color);
    }
}
