package calnolor.mobends.core.client.gui.elements;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import calnolor.mobends.mixin.GuiGraphicsExtractorAccessor;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

/**
 * GUI-layer quads with per-vertex colors, collected and submitted as a single GUI element.
 */
public final class GuiQuads
{
    private final GuiGraphicsExtractor graphics;
    private final Matrix3x2f pose;
    @Nullable
    private final ScreenRectangle clip;
    /**
     * Two floats per vertex against one color each; both arrays double together, so positions
     * stays twice the length of colors.
     */
    private float[] positions = new float[16];
    private int[] colors = new int[8];
    private int count;

    /**
     * @param left The leftmost column of the panel window.
     * @param top The topmost row of the panel window.
     * @param right One past the rightmost column of the panel window.
     * @param bottom One past the bottommost row of the panel window.
     */
    public GuiQuads(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom)
    {
        this.graphics = graphics;
        // A copy, so later changes to the graphics pose don't move quads already collected.
        this.pose = new Matrix3x2f(graphics.pose());

        // The panel window in screen space.
        ScreenRectangle rectangle = new ScreenRectangle(left, top, right - left, bottom - top)
                .transformAxisAligned(this.pose);

        // Clipped to the screen; null when nothing of the window is on screen.
        this.clip = rectangle.intersection(
                new ScreenRectangle(0, 0, graphics.guiWidth(), graphics.guiHeight()));
    }

    public void vertex(float x, float y, float red, float green, float blue, float alpha)
    {
        // count is in vertices, so the check is against colors.
        if (this.count == this.colors.length) {
            this.positions = Arrays.copyOf(this.positions, this.positions.length * 2);
            this.colors = Arrays.copyOf(this.colors, this.colors.length * 2);
        }

        this.positions[2 * this.count] = x;
        this.positions[2 * this.count + 1] = y;
        // Packed as ARGB; for example, red 1 with alpha 0.5 gives 0x80FF0000.
        this.colors[this.count] = channel(alpha) << 24 | channel(red) << 16 | channel(green) << 8 | channel(blue);
        this.count++;
    }

    /**
     * Submits every accumulated quad in a single element.
     */
    public void draw()
    {
        // Trailing vertices that don't make a whole quad are dropped; for example, 10 vertices
        // give 2 quads.
        int quads = this.count / 4;
        if (quads > 0 && this.clip != null) {
            // Trimmed copies, so later vertex() calls can't change the submitted state.
            Quads state = Quads.of(this.pose,
                    Arrays.copyOf(this.positions, quads * 8),
                    Arrays.copyOf(this.colors, quads * 4),
                    this.clip
            );

            // Skip quads that fall entirely outside the clip.
            if (state.bounds() != null) {
                ((GuiGraphicsExtractorAccessor) this.graphics).mobends$getGuiRenderState().addGuiElement(state);
            }
        }
        // Reset even when nothing was submitted; the grown arrays are kept for the next batch.
        this.count = 0;
    }

    private static int channel(float f)
    {
        // Clamped so out-of-range values saturate rather than spill into the neighbouring channel;
        // for example, 1.2 gives 255.
        return Math.round(Math.max(0.0F, Math.min(1.0F, f)) * 255.0F);
    }

    private record Quads(Matrix3x2fc pose, float[] positions, int[] colors, ScreenRectangle scissorArea, @Nullable ScreenRectangle bounds) implements GuiElementRenderState
    {
        static Quads of(Matrix3x2fc pose, float[] positions, int[] colors, ScreenRectangle clip)
        {
            float minX = Float.POSITIVE_INFINITY;
            float minY = Float.POSITIVE_INFINITY;
            float maxX = Float.NEGATIVE_INFINITY;
            float maxY = Float.NEGATIVE_INFINITY;
            Vector2f point = new Vector2f();
            for (int i = 0; i < positions.length; i += 2) {
                // Bounds are measured in screen space, the same space as the clip.
                pose.transformPosition(positions[i], positions[i + 1], point);
                minX = Math.min(minX, point.x);
                minY = Math.min(minY, point.y);
                maxX = Math.max(maxX, point.x);
                maxY = Math.max(maxY, point.y);
            }

            // Floor/ceil so the bounds cover every pixel the quads touch.
            int left = (int) Math.floor(minX);
            // For example, minX 10.3 and maxX 20.6 give left 10 and width 11.
            int top = (int) Math.floor(minY);
            ScreenRectangle reach = new ScreenRectangle(left, top,
                    (int) Math.ceil(maxX) - left, (int) Math.ceil(maxY) - top);

            // The bounds are null when nothing lies inside the clip.
            return new Quads(pose, positions, colors, clip, clip.intersection(reach));
        }

        @Override
        public void buildVertices(VertexConsumer consumer)
        {
            for (int i = 0; i < this.colors.length; i++) {
                consumer.addVertexWith2DPose(this.pose, this.positions[2 * i], this.positions[2 * i + 1])
                        .setColor(this.colors[i]);
            }
        }

        @Override
        public RenderPipeline pipeline()
        {
            return RenderPipelines.GUI;
        }

        @Override
        public TextureSetup textureSetup()
        {
            return TextureSetup.noTexture();
        }
    }
}
