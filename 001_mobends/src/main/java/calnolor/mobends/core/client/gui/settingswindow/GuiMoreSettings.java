/*
 * Settings screen with two on/off trail toggles and one text box per ClientConfig pattern list.
 * The toggles write to the config as soon as they change. Box text is copied into the typed map on
 * every edit, and the constructor seeds that map from the config, so the text survives each
 * rebuild of the widgets in init. Leaving through Back or by closing parses every line and stores
 * the lists that differ. It then reloads animation once if anything changed, and only then opens
 * the next screen.
 */
package calnolor.mobends.core.client.gui.settingswindow;

import calnolor.mobends.core.CoreClient;
import calnolor.mobends.core.client.gui.Screens;
import calnolor.mobends.core.configuration.ClientConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Every tunable that does not fit on the main settings screen: what counts as
 * “using” or “attacking”, and which models are left to the vanilla renderer.
 * Each list is simply a comma-separated line of patterns.
 */
public class GuiMoreSettings extends Screen
{
    /**
     * Equals the two 150-wide toggle buttons plus a 10 px gap, so the right toggle ends where the
     * boxes end.
     */
    private static final int COLUMN_WIDTH = 310;
    private static final int ROW_HEIGHT = 20;
    private static final int LABEL_HEIGHT = 11;
    private static final int LIST_GAP = 5;
    private static final int MAX_LENGTH = 4096;

    /**
     * init reads LIST_KEYS[i] and LIST_TOOLTIPS[i] for the i-th PatternList constant, so both
     * arrays must follow the enum's order and be at least as long.
     */
    private static final String[] LIST_KEYS = {
            "mobends.config.item_use_classifications",
            "mobends.config.item_attack_classifications",
            "mobends.config.keep_armor_as_vanilla",
            "mobends.config.keep_entity_as_vanilla"
    };

    /** Which of the lists get a tooltip. */
    private static final boolean[] LIST_TOOLTIPS = {true, true, false, false};

    /**
     * Screen opened by the Back button.
     */
    private final Screen back;

    /**
     * Screen opened when the screen is closed; may be null, and is passed as is to Screens.open.
     */
    @Nullable
    private final Screen exit;

    /**
     * Rebuilt in each init; it is cleared first so no widgets from an earlier layout stay in it.
     */
    private final Map<ClientConfig.PatternList, EditBox> boxes = new EnumMap<>(ClientConfig.PatternList.class);

    /**
     * The most recently typed text for every list, whether or not it has been
     * committed. Widgets that are no longer on screen cannot be read, so the
     * edits are kept here instead.
     */
    private final Map<ClientConfig.PatternList, String> typed = new EnumMap<>(ClientConfig.PatternList.class);

    /**
     * Y of the first list's label; set in init and read in extractRenderState so labels line up
     * with their boxes.
     */
    private int listsTop;

    public GuiMoreSettings(Screen back, @Nullable Screen exit)
    {
        super(Component.translatable("mobends.gui.more_settings"));
        this.back = back;
        this.exit = exit;

        for (ClientConfig.PatternList list : ClientConfig.PatternList.values()) {
            // Patterns ["a", "b"] become the line "a, b".
            typed.put(list, String.join(", ", ClientConfig.INSTANCE.patterns(list)));
        }
    }

    @Override
    protected void init()
    {
        int left = (this.width - COLUMN_WIDTH) / 2;

        int halfWidth = 150;
        // Centres a 174 px block below a 30 px margin, but never above 30: height 300 gives
        // (300-30-174)/2 = 48, and height 200 gives -2, which becomes 30.
        int top = Math.max(30, (this.height - 30 - 174) / 2);

        this.addRenderableWidget(CycleButton.onOffBuilder(ClientConfig.INSTANCE.showSwordTrail())
                .withTooltip(value -> Tooltip.create(Component.translatable("mobends.config.show_sword_trails.tooltip")))
                .create(left, top, halfWidth, ROW_HEIGHT, Component.translatable("mobends.config.show_sword_trails"),
                        (button, value) -> ClientConfig.INSTANCE.setShowSwordTrail(value)));

        this.addRenderableWidget(CycleButton.onOffBuilder(ClientConfig.INSTANCE.showArrowTrails())
                .withTooltip(value -> Tooltip.create(Component.translatable("mobends.config.show_arrow_trails.tooltip")))
                .create(left + COLUMN_WIDTH - halfWidth, top, halfWidth, ROW_HEIGHT,
                        Component.translatable("mobends.config.show_arrow_trails"),
                        (button, value) -> ClientConfig.INSTANCE.setShowArrowTrails(value)));

        // Lists start one row and two gaps below the toggles.
        this.listsTop = top + ROW_HEIGHT + LIST_GAP * 2;
        this.boxes.clear();

        ClientConfig.PatternList[] all = ClientConfig.PatternList.values();

        for (int i = 0; i < all.length; i++) {
            final ClientConfig.PatternList list = all[i];
            // Each list takes label, box and gap (11+20+5 = 36 px), and the box sits LABEL_HEIGHT
            // below its label: with listsTop 78, list 2's box is at 78+72+11 = 161.
            final int y = this.listsTop + i * (ROW_HEIGHT + LIST_GAP + LABEL_HEIGHT) + LABEL_HEIGHT;

            EditBox box = new EditBox(this.font, left, y, COLUMN_WIDTH, ROW_HEIGHT,
                    Component.translatable(LIST_KEYS[i]));
            box.setMaxLength(MAX_LENGTH);
            box.setValue(typed.get(list));
            // Keeps typed current, because leave reads typed rather than the widgets.
            box.setResponder(text -> typed.put(list, text));

            if (LIST_TOOLTIPS[i]) {
                box.setTooltip(Tooltip.create(Component.translatable(LIST_KEYS[i] + ".tooltip")));
            }

            this.boxes.put(list, this.addRenderableWidget(box));
        }

        // Back sits at the bottom-left and goes to back, not exit.
        this.addRenderableWidget(Button.builder(Component.translatable("mobends.gui.back"), button -> this.leave(this.back))
                .bounds(10, this.height - 30, 60, ROW_HEIGHT)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks)
    {
        super.extractRenderState(graphics, mouseX, mouseY, partialTicks);

        graphics.centeredText(this.font, this.title,
                this.width / 2, 12, -1);

        int left = (this.width - COLUMN_WIDTH) / 2;

        for (int i = 0; i < LIST_KEYS.length; i++) {
            // Same spacing as the boxes in init, without the LABEL_HEIGHT offset, so each label
            // sits just above its box.
            int y = this.listsTop + i * (ROW_HEIGHT + LIST_GAP + LABEL_HEIGHT);
            graphics.text(this.font, Component.translatable(LIST_KEYS[i]), left, y + 1, 0xFFA0A0A0);
        }
    }

    @Override
    public void onClose()
    {
        // Closing goes to exit, which may be null.
        this.leave(this.exit);
    }

    /**
     * Compares parsed entries with the stored list by List.equals, so reordering entries also
     * counts as a change. Animation is reloaded once, however many lists changed.
     */
    private void leave(@Nullable Screen next)
    {
        boolean changed = false;

        for (ClientConfig.PatternList list : ClientConfig.PatternList.values()) {
            List<String> entries = parse(this.typed.get(list));

            if (!entries.equals(ClientConfig.INSTANCE.patterns(list))) {
                ClientConfig.INSTANCE.setPatterns(list, entries);
                changed = true;
            }
        }

        if (changed) {
            CoreClient.reloadAnimation();
        }

        Screens.open(next);
    }

    /**
     * Turns the typed line into patterns, dropping the blank entries a stray
     * comma or a trailing space would otherwise leave behind.
     */
    private static List<String> parse(String line)
    {
        List<String> entries = new ArrayList<>();

        for (String entry : line.split(",")) {
            String trimmed = entry.trim();

            if (!trimmed.isEmpty()) {
                entries.add(trimmed);
            }
        }

        return entries;
    }

    @Override
    public boolean isPauseScreen()
    {
        // The game keeps running while this screen is open.
        return false;
    }
}
