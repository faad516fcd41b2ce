/*
 * Shows one row per model definition inside a bordered list, each row giving the entity's name and
 * whether it is animated. The owning screen builds the rows and gives each a callback, and a left
 * click inside a row's 20-pixel band hands that row's definition to it. Rows keep their position
 * relative to the list, and the list's origin is added back on every click and draw.
 */
package calnolor.mobends.core.client.gui.settingswindow;

import calnolor.mobends.core.client.definition.DefinedEntities;
import calnolor.mobends.core.client.gui.elements.GuiList;
import calnolor.mobends.core.client.gui.elements.IGuiListElement;
import calnolor.mobends.core.configuration.ClientConfig;
import calnolor.mobends.core.util.Draw;

import java.util.LinkedList;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * The entities that have a model definition, one row each; a click on a row opens its settings.
 */
public class GuiBenderList extends GuiList<GuiBenderList.Row>
{
    /** The list and window frames, the toggle and the lock. */
    public static final Identifier LIST_TEXTURE = Identifier.fromNamespaceAndPath("mobends", "textures/gui/list.png");

    /**
     * The rows, returned as this live list by getListElements, not as a copy.
     */
    private final LinkedList<Row> elements = new LinkedList<>();

    public GuiBenderList(int x, int y, int width, int height)
    {
        super(x, y, width, height, 3, 3, 3, 3);
    }

    @Override
    protected void drawBackground(GuiGraphicsExtractor graphics, float partialTicks)
    {
        Draw.borderBox(graphics, LIST_TEXTURE, x, y, width, height, 4, 36, 117);
    }

    @Override
    public LinkedList<Row> getListElements()
    {
        return this.elements;
    }

    public static class Row implements IGuiListElement
    {
        /**
         * Every row is this tall, and both the click test and getHeight use it.
         */
        private static final int HEIGHT = 20;

        private final DefinedEntities.DefinedEntity defined;
        private final Consumer<DefinedEntities.DefinedEntity> onSelect;
        /**
         * Set by the owner, and used both for the click area and to place the on/off text from the
         * right edge.
         */
        private final int width;
        private int x;
        private int y;
        private int order;

        public Row(DefinedEntities.DefinedEntity defined, int width, Consumer<DefinedEntities.DefinedEntity> onSelect)
        {
            this.defined = defined;
            this.width = width;
            this.onSelect = onSelect;
        }

        @Override
        public void initGui(int x, int y)
        {
            this.x = x;
            this.y = y;
        }

        @Override
        public boolean handleMouseClicked(int originX, int originY, double mouseX, double mouseY, int button)
        {
            // The hit test uses the half-open box [left, left + width) by [top, top + 20). With
            // left 14 and width 204, a click at x 218 misses and one at 217.5 hits. Any button but
            // the left one is refused.
            int left = originX + this.x;
            int top = originY + this.y;
            if (button != 0 || mouseX < left || mouseX >= left + this.width || mouseY < top || mouseY >= top + HEIGHT)
            {
                return false;
            }
            this.onSelect.accept(this.defined);
            return true;
        }

        /**
         * Rows keep no hover state, so there is nothing to refresh.
         */
        @Override
        public void update(int mouseX, int mouseY)
        {
        }

        @Override
        public void draw(GuiGraphicsExtractor graphics, int originX, int originY, int mouseX, int mouseY, float partialTicks)
        {
            int left = originX + this.x;
            int top = originY + this.y;
            // A definition without a key has no switch and counts as always on, as on the settings
            // screen.
            boolean animated = this.defined.key() == null || ClientConfig.INSTANCE.isAnimated(this.defined.key());
            graphics.text(Minecraft.getInstance().font, GuiBenderSettings.nameOf(this.defined), left + 6, top + 6, 0xFFFFFFFF);
            Component state = Component.translatable(animated ? "mobends.gui.options.on" : "mobends.gui.options.off");
            // The state sits 30 pixels in from the row's right edge, coloured one way for on and
            // another for off.
            graphics.text(Minecraft.getInstance().font, state, left + this.width - 30, top + 6, animated ? 0xFF6FD35A : 0xFF9A9A9A);
        }

        @Override
        public int getX()
        {
            return this.x;
        }

        @Override
        public int getY()
        {
            return this.y;
        }

        @Override
        public int getHeight()
        {
            return HEIGHT;
        }

        @Override
        public int getOrder()
        {
            return this.order;
        }

        @Override
        public void setOrder(int order)
        {
            this.order = order;
        }
    }
}
