/*
 * Builds one list row for a KumoOption. Boolean options get a toggle button, and all others get a
 * − and + pair that moves the value by one step. initGui stores the position relative to the list.
 * layOut adds the origin passed to each call and places the buttons, and it runs at the start of
 * both draw and handleMouseClicked. draw reads the option every frame, so the shown value, the
 * toggle state and which buttons are active follow any outside change to the option.
 */
package calnolor.mobends.core.client.gui.settingswindow;

import calnolor.mobends.core.client.gui.elements.GuiCustomButton;
import calnolor.mobends.core.client.gui.elements.GuiSmallToggleButton;
import calnolor.mobends.core.client.gui.elements.IGuiListElement;
import calnolor.mobends.core.kumo.option.KumoOption;
import calnolor.mobends.core.util.Draw;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/**
 * One tunable of a model, a type or an extension. Boolean settings are a toggle
 * button; numeric ones show their value between a − and a + that move it by its step.
 */
public class GuiOptionEntry implements IGuiListElement
{
    private static final int BUTTON_SIZE = 20;
    /**
     * Offset from the row's left edge to the right edge of its controls.
     */
    private static final int RIGHT = 252;

    /**
     * Used when the option has no positive step: its range is split into this many steps.
     */
    private static final int STEPS_WITHOUT_STEP = 20;

    private final KumoOption option;
    /**
     * Shown before the default value in the grey details line.
     */
    private final String source;

    /**
     * The constructor fills either toggle or both downButton and upButton, never both kinds,
     * according to option.isBoolean().
     */
    @Nullable
    private final GuiSmallToggleButton toggle;

    @Nullable
    private final GuiCustomButton downButton;

    @Nullable
    private final GuiCustomButton upButton;

    private int x;
    private int y;
    private int listOrder;

    public GuiOptionEntry(KumoOption option, String source)
    {
        this.option = option;
        this.source = source;

        if (option.isBoolean()) {
            this.toggle = new GuiSmallToggleButton();
            this.downButton = null;
            this.upButton = null;
        } else {
            this.toggle = null;
            this.downButton = new GuiCustomButton(BUTTON_SIZE, BUTTON_SIZE, Component.literal("-"));
            this.upButton = new GuiCustomButton(BUTTON_SIZE, BUTTON_SIZE, Component.literal("+"));
        }
    }

    /**
     * The translated label if the language knows it, otherwise the raw label,
     * otherwise the option's name.
     */
    public static String labelOf(KumoOption option)
    {
        String label = option.getLabel();

        if (label != null && Language.getInstance().has(label)) {
            return I18n.get(label);
        }

        return label != null ? label : option.getName();
    }

    /**
     * Booleans print the translated on or off, with any non-zero value counting as on. Whole
     * numbers print without decimals, so 3.0 gives "3". Other values get three decimals with
     * trailing zeros removed, so 0.5 gives "0.5".
     */
    public static String format(KumoOption option, double value)
    {
        if (option.isBoolean()) {
            return I18n.get(value != 0 ? "mobends.gui.options.on" : "mobends.gui.options.off");
        }

        if (value == Math.rint(value)) {
            return Long.toString((long) value);
        }

        String text = String.format(Locale.ROOT, "%.3f", value);

        // If rounding leaves only zeros, the bare dot is removed too: 2.0004 gives "2.000", then
        // "2.", then "2".
        return text.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    private double step()
    {
        // With step 0, min 0 and max 1, each press moves the value by 1/20 = 0.05.
        return this.option.getStep() > 0
                ? this.option.getStep()
                : (this.option.getMax() - this.option.getMin()) / STEPS_WITHOUT_STEP;
    }

    @Override
    public void initGui(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    private void layOut(int originX, int originY)
    {
        final int left = originX + this.x;
        final int top = originY + this.y;

        if (this.toggle != null) {
            this.toggle.initGui(left + RIGHT - 30, top + 8);
        } else {
            this.upButton.setPosition(left + RIGHT - BUTTON_SIZE, top + 5);
            // Up sits at RIGHT-20 and down at RIGHT-64, which leaves a 24 px gap between them for
            // the value text.
            this.downButton.setPosition(left + RIGHT - 3 * BUTTON_SIZE - 4, top + 5);
        }
    }

    @Override
    public boolean handleMouseClicked(int originX, int originY, double mouseX, double mouseY, int button)
    {
        this.layOut(originX, originY);

        if (this.toggle != null) {
            if (this.toggle.mousePressed(mouseX, mouseY, button)) {
                // Writes 1 or 0 from the toggle's state after the press is handled.
                this.option.set(this.toggle.getToggleState() ? 1 : 0);
                return true;
            }

            return false;
        }

        if (this.downButton.mousePressed(mouseX, mouseY, button)) {
            // Moves by one step; draw greys out the button once the value reaches min.
            this.option.set(this.option.get() - this.step());
            return true;
        }

        if (this.upButton.mousePressed(mouseX, mouseY, button)) {
            this.option.set(this.option.get() + this.step());
            return true;
        }

        return false;
    }

    @Override
    public void update(int mouseX, int mouseY)
    {
    }

    @Override
    public void draw(GuiGraphicsExtractor graphics, int originX, int originY, int mouseX, int mouseY, float partialTicks)
    {
        this.layOut(originX, originY);

        Font font = Minecraft.getInstance().font;

        final int left = originX + this.x;
        final int top = originY + this.y;

        int textWidth = 180;

        // Second line: where the option comes from, then its default as formatted by format.
        String details = this.source + " · " + I18n.get("mobends.gui.options.default", format(this.option, this.option.getDefault()));
        graphics.text(font, font.plainSubstrByWidth(labelOf(this.option), textWidth), left + 6, top + 6,
                this.option.isDefault() ? 0xFFFFFFFF : 0xFFFFE680);
        graphics.text(font, font.plainSubstrByWidth(details, textWidth), left + 6, top + 18, 0xFF9A9A9A, false);

        if (this.toggle != null) {
            // Toggle state comes from the option each frame, so a reset shows at once.
            this.toggle.setToggleState(this.option.isOn());
            Draw.widget(graphics, this.toggle, mouseX, mouseY, partialTicks);
        } else {
            // Each button is disabled once the value reaches its limit.
            this.downButton.active = this.option.get() > this.option.getMin();
            this.upButton.active = this.option.get() < this.option.getMax();

            String value = format(this.option, this.option.get());
            // RIGHT-20-2-10 = RIGHT-32, the middle of the gap between the two buttons.
            int center = left + RIGHT - BUTTON_SIZE - 2 - BUTTON_SIZE / 2;

            graphics.text(font, value, center - font.width(value) / 2, top + 11, 0xFFFFFFFF);

            Draw.widget(graphics, this.downButton, mouseX, mouseY, partialTicks);
            Draw.widget(graphics, this.upButton, mouseX, mouseY, partialTicks);
        }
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
        // Fixed height covering the label at +6, the details at +18 and the buttons at +5.
        return 30;
    }

    @Override
    public int getOrder()
    {
        return this.listOrder;
    }

    @Override
    public void setOrder(int order)
    {
        this.listOrder = order;
    }
}
