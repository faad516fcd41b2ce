/*
 * Mixin accessor that returns the GUI render state that GuiGraphicsExtractor keeps privately.
 */
package calnolor.mobends.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GuiGraphicsExtractor.class)
public interface GuiGraphicsExtractorAccessor
{
    @Accessor("guiRenderState")
    GuiRenderState mobends$getGuiRenderState();
}
