/*
 * Thin helpers that forward screen drawing to GuiGraphicsExtractor: widgets, filled and gradient
 * rectangles, texture regions, nine-part boxes, and changes to the pose matrix. The rectangle
 * helpers take a width and height and turn them into the two corners the graphics calls expect.
 * pushPose and popPose work as a pair around translate and scale, so a change made between them
 * ends at the pop.
 */
package calnolor.mobends.core.util;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.resources.Identifier;

/**
 * Drawing shorthands for the screens.
 */
public final class Draw
{
    private Draw()
    {
    }

    public static void widget(GuiGraphicsExtractor graphics, AbstractWidget widget, int mouseX, int mouseY, float partialTicks)
    {
        // The widget draws itself through its own extractRenderState, using the mouse position and
        // partial tick passed in.
        widget.extractRenderState(graphics, mouseX, mouseY, partialTicks);
    }

    /**
     * A box stretched from a square of the texture at u, v whose sides are border + 1 + border
     * pixels: the corners stay, the edges and the middle stretch.
     */
    public static void borderBox(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int width, int height, int border, int u, int v)
    {
        // For example, width 20 and border 3 give innerWidth 14: the left column is drawn at x,
        // the middle from x + 3, and the right column from x + 17.
        int innerWidth = width - 2 * border;
        int innerHeight = height - 2 * border;
        // The texture square is border + 1 + border pixels wide. With border 3, middleU is u + 3,
        // the single middle column, and endU is u + 4, where the right edge starts.
        int middleU = u + border;
        int middleV = v + border;
        int endU = middleU + 1;
        int endV = middleV + 1;
        // The nine pieces go row by row, top to bottom, and left to right within each row. The
        // corners keep the border size, and the edges and middle take the inner size.
        texturedModalRect(graphics, texture, x, y, u, v, border, border);
        texturedModalRect(graphics, texture, x + border, y, middleU, v, innerWidth, border);
        texturedModalRect(graphics, texture, x + width - border, y, endU, v, border, border);
        texturedModalRect(graphics, texture, x, y + border, u, middleV, border, innerHeight);
        texturedModalRect(graphics, texture, x + border, y + border, middleU, middleV, innerWidth, innerHeight);
        texturedModalRect(graphics, texture, x + width - border, y + border, endU, middleV, border, innerHeight);
        texturedModalRect(graphics, texture, x, y + height - border, u, endV, border, border);
        texturedModalRect(graphics, texture, x + border, y + height - border, middleU, endV, innerWidth, border);
        texturedModalRect(graphics, texture, x + width - border, y + height - border, endU, endV, border, border);
    }

    /** Shows the pointing-hand cursor this frame. */
    public static void pointer(GuiGraphicsExtractor graphics)
    {
        graphics.requestCursor("pointing_hand");
    }

    public static void rectangle(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int color)
    {
        // fill takes two corners, so the far corner is x + width, y + height.
        graphics.fill(x, y, x + width, y + height, color);
    }

    public static void texturedModalRect(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int u, int v, int width, int height)
    {
        graphics.blit(texture, x, y, u, v, width, height);
    }

    public static void rectangleVerticalGradient(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int top, int bottom)
    {
        // The top color is used at y and the bottom color at y + height.
        graphics.fillGradient(x, y, x + width, y + height, top, bottom);
    }

    public static void pushPose(GuiGraphicsExtractor graphics)
    {
        // Each push needs a matching popPose, or the translate and scale made after it stay on the
        // stack for everything drawn later.
        graphics.pose().pushMatrix();
    }

    public static void popPose(GuiGraphicsExtractor graphics)
    {
        graphics.pose().popMatrix();
    }

    public static void translate(GuiGraphicsExtractor graphics, float x, float y)
    {
        graphics.pose().translate(x, y);
    }

    public static void scale(GuiGraphicsExtractor graphics, float scale)
    {
        // The same factor is used on both axes, so shapes keep their proportions.
        graphics.pose().scale(scale, scale);
    }
}
