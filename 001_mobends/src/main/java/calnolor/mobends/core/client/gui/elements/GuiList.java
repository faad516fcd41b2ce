/*
 * A scrolling column of elements; subclasses supply the backing list through getListElements.
 * layOut places the elements in content coordinates and runs on initGui and addElement. update,
 * draw and click handling then pass the content origin, which is the list's x and its y moved down
 * by the top padding and up by the scroll, so each element works in those same coordinates. The
 * scroll is kept between 0 and the content height that overflows the view, and the scroll bar's
 * size and position are derived from these heights.
 */
package calnolor.mobends.core.client.gui.elements;

import calnolor.mobends.core.util.Draw;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * A scrolling column of elements, stacked in the order they were added.
 */
public abstract class GuiList<E extends IGuiListElement>
{
    /**
     * Pixels moved per wheel notch: one notch up (scrollY 1) lowers the scroll by 10.
     */
    private static final int SCROLL_STEP = 10;

    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected int scrollBarWidth = 6;
    protected int paddingLeft;
    protected int paddingRight;
    protected int paddingTop;
    protected int paddingBottom;
    protected boolean hovered;
    /**
     * How many pixels the content is moved up; setHeight and handleMouseScrolled keep it between 0
     * and maxScroll.
     */
    protected int scroll;

    public GuiList(int x, int y, int width, int height, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }

    public abstract List<E> getListElements();

    protected void drawBackground(GuiGraphicsExtractor graphics, float partialTicks)
    {
        Draw.rectangle(graphics, x, y, width, height, 0xFF000000);
    }

    public void setHeight(int height)
    {
        this.height = height;
        // A taller view lowers maxScroll, so the scroll is pulled back to keep the content from
        // sitting past its last element.
        this.scroll = Math.min(this.scroll, this.maxScroll());
    }

    public int getWidth()
    {
        return width;
    }

    public void initGui(int x, int y)
    {
        this.x = x;
        this.y = y;
        this.layOut();
    }

    public void clearElements()
    {
        this.getListElements().clear();
        // With no content left, any scroll would leave the view past its end, so it goes back to
        // the top.
        this.scroll = 0;
    }

    public void addElement(E element)
    {
        this.getListElements().add(element);
        this.layOut();
    }

    /** Stacks the elements from the top, each given its place in the order. */
    private void layOut()
    {
        int top = 0;
        int order = 0;
        for (E element : this.getListElements())
        {
            element.setOrder(order++);
            // Elements with heights 20, 30 and 10 get tops 0, 20 and 50, all at paddingLeft.
            element.initGui(paddingLeft, top);
            top += element.getHeight();
        }
    }

    private int contentHeight()
    {
        return this.getListElements().stream().mapToInt(IGuiListElement::getHeight).sum();
    }

    private int viewHeight()
    {
        return height - paddingTop - paddingBottom;
    }

    private int maxScroll()
    {
        return Math.max(0, this.contentHeight() - this.viewHeight());
    }

    private int originX()
    {
        return x;
    }

    private int originY()
    {
        // For example, y 40, paddingTop 5 and scroll 12 put the content origin at 33.
        return y + paddingTop - scroll;
    }

    private boolean isInside(double mouseX, double mouseY)
    {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void update(int mouseX, int mouseY)
    {
        this.hovered = this.isInside(mouseX, mouseY);
        for (E element : this.getListElements())
        {
            element.update(mouseX - this.originX(), mouseY - this.originY());
        }
    }

    public void draw(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks)
    {
        this.hovered = this.isInside(mouseX, mouseY);
        this.drawBackground(graphics, partialTicks);
        // Clips element drawing to the view between the paddings, so elements scrolled partly out
        // are cut off at its edges.
        graphics.enableScissor(x, y + paddingTop, x + width, y + height - paddingBottom);
        for (E element : this.getListElements())
        {
            element.draw(graphics, this.originX(), this.originY(), mouseX, mouseY, partialTicks);
        }
        graphics.disableScissor();
        if (this.maxScroll() > 0)
        {
            // The bar's share of the view matches the view's share of the content, at least 8
            // pixels; a view of 100 over content of 400 gives 25. The content height is above 0
            // here, since maxScroll is.
            int barHeight = Math.max(8, this.viewHeight() * this.viewHeight() / this.contentHeight());
            // With view 100, bar 25, scroll 150 and maxScroll 300, the bar starts (100 - 25) * 150
            // / 300 = 37 pixels below the view's top, in integer division.
            int barY = y + paddingTop + (this.viewHeight() - barHeight) * scroll / this.maxScroll();
            Draw.rectangle(graphics, x + width - paddingRight - scrollBarWidth, barY, scrollBarWidth, barHeight, 0xFF808080);
        }
    }

    /** Clicks inside the list go to its elements until one takes it. */
    public boolean handleMouseClicked(double mouseX, double mouseY, int button)
    {
        if (!this.isInside(mouseX, mouseY))
        {
            return false;
        }
        // Iterates over a copy, so an element whose click handler changes the list does not
        // disturb this loop.
        for (E element : List.copyOf(this.getListElements()))
        {
            if (element.handleMouseClicked(this.originX(), this.originY(), mouseX, mouseY, button))
            {
                return true;
            }
        }
        return false;
    }

    public void handleMouseReleased(double mouseX, double mouseY, int button)
    {
    }

    public boolean handleMouseScrolled(double mouseX, double mouseY, double scrollY)
    {
        if (!this.isInside(mouseX, mouseY))
        {
            return false;
        }
        // A wheel step down (scrollY -1) from scroll 5 gives 15, then the result is clamped into
        // 0..maxScroll.
        this.scroll = Math.clamp(this.scroll - (int) Math.round(scrollY * SCROLL_STEP), 0, this.maxScroll());
        return true;
    }
}
