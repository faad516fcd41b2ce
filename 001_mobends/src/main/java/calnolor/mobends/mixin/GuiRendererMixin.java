/*
 * Counts the GUI entity states prepared in a frame. The counter resets when
 * preparePictureInPicture starts and rises with each entity state passed to
 * preparePictureInPictureState. Extra entities are served from a pool of GuiEntityRenderers that
 * is indexed by position and reused across frames. close releases the pool.
 */
package calnolor.mobends.mixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.render.pip.GuiEntityRenderer;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.GuiEntityRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The first GUI entity of a frame is prepared by vanilla; every later one gets
// its own entity renderer instead.
@Mixin(GuiRenderer.class)
public abstract class GuiRendererMixin
{
    @Shadow
    @Final
    private GuiRenderState renderState;

    @Shadow
    @Final
    private FeatureRenderDispatcher featureRenderDispatcher;

    /**
     * Entry i serves the (i + 2)-th entity of a frame. A call adds at most one entry.
     */
    @Unique
    private final List<GuiEntityRenderer> mobends$entityRenderers = new ArrayList<>();

    @Unique
    private int mobends$entitiesDrawn;

    @Inject(method = "preparePictureInPicture", at = @At("HEAD"))
    private void mobends$startFrame(CallbackInfo ci)
    {
        mobends$entitiesDrawn = 0;
    }

    @Inject(method = "preparePictureInPictureState", at = @At("HEAD"), cancellable = true)
    private void mobends$prepareEntity(PictureInPictureRenderState state, int guiScale, CallbackInfo ci)
    {
        if (!(state instanceof GuiEntityRenderState entity)) return;
        // The first entity leaves the counter at 1 and falls through to vanilla preparation.
        if (mobends$entitiesDrawn++ == 0) return;

        // The counter has already been incremented. The second entity sees 2 and uses slot 0; the
        // third sees 3 and uses slot 1.
        int index = mobends$entitiesDrawn - 2;

        // The index reaches the pool size only when a frame has more entities than any earlier
        // frame, so one new renderer fills the gap.
        if (index == mobends$entityRenderers.size())
            mobends$entityRenderers.add(new GuiEntityRenderer(Minecraft.getInstance().getEntityRenderDispatcher()));

        mobends$entityRenderers.get(index).prepare(entity, this.renderState, this.featureRenderDispatcher, guiScale);
        // Cancelling stops vanilla from also preparing this entity with its own renderer.
        ci.cancel();
    }

    @Inject(method = "close", at = @At("TAIL"))
    private void mobends$close(CallbackInfo ci)
    {
        this.mobends$entityRenderers.forEach(PictureInPictureRenderer::close);
        this.mobends$entityRenderers.clear();
    }
}
