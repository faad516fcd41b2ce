/*
 * Changes the argument of the List.add call inside submitModel. When BendsLayers reports an open
 * layer frame and the submit's render state is a BentRenderState, the submit is mapped to that
 * frame in the state's layerFrames. The submit is then passed on unchanged, so the draw can later
 * look up its frame by that very submit.
 */
package calnolor.mobends.mixin;

import calnolor.mobends.core.client.BendsLayers;
import calnolor.mobends.core.client.BentRenderState;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

// Stores the open layer frame under each model a layer submits, for the draw to find it.
@Mixin(SubmitNodeCollector.class)
public abstract class SubmitNodeCollectorMixin
{
    @ModifyArg(method = "submitModel", at = @At(value = "INVOKE", target = "Ljava/util/List;add(Ljava/lang/Object;)Z"))
    private Object mobends$noteLayerFrame(Object submit)
    {
        // Null when no frame is open; then nothing is recorded and the submit goes in as is.
        BendsLayers.Frame frame = BendsLayers.frameForSubmit();
        if (frame != null && ((ModelFeatureRenderer.Submit<?>) submit).state() instanceof BentRenderState state)
            state.mobends$layerFrames().put(submit, frame);
        // Returning the same object keeps the list entry identical to the key just stored.
        return submit;
    }
}
