/*
 * Shows a window listing supporter accessories next to a preview of a player model wearing the
 * selected one. The constructor, and every tick in which the local player's settings map or the
 * details revision has changed, calls fetchAccessories. That method rebuilds the rows sorted by
 * display name, creates or reuses one EntityPreview per key and dresses the preview entities
 * again; tick then calls rebuildWidgets, which reruns init and recomputes the layout from the
 * header. Each tick also runs a repeating cycle in which the preview stands still or swings, then
 * turns 180°. When the screen is removed, every dressed entity has its accessories cleared and the
 * preview world is closed.
 */
package calnolor.mobends.core.client.gui.supporterswindow;

import calnolor.mobends.MoBends;
import calnolor.mobends.core.client.definition.DefinedEntities;
import calnolor.mobends.core.client.event.DataUpdateHandler;
import calnolor.mobends.core.client.gui.GuiBendsMenu;
import calnolor.mobends.core.client.gui.Screens;
import calnolor.mobends.core.client.gui.WebLink;
import calnolor.mobends.core.client.gui.settingswindow.GuiBenderList;
import calnolor.mobends.core.client.gui.settingswindow.GuiSettingsWindow;
import calnolor.mobends.core.client.preview.EntityPreview;
import calnolor.mobends.core.client.preview.PreviewWorld;
import calnolor.mobends.core.supporters.AccessoryDetails;
import calnolor.mobends.core.supporters.AccessorySettings;
import calnolor.mobends.core.supporters.SupporterContent;
import calnolor.mobends.core.types.EntityTypeRegistry;
import calnolor.mobends.core.util.Draw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class GuiSupportersWindow extends Screen
{
    /**
     * The window is at most 280 wide and 280 tall, and keeps 40 pixels clear of the top and bottom
     * of the screen.
     */
    private static final int EDITOR_WIDTH = 280;
    private static final int MAX_EDITOR_HEIGHT = 280;
    private static final int SCREEN_MARGIN = 40;

    private static final int PADDING = 5;
    /**
     * With 5 pixels of padding on each side this is 280 - 10 = 270.
     */
    private static final int INNER_WIDTH = EDITOR_WIDTH - PADDING * 2;
    private static final int GAP = 4;
    /**
     * Longer headers are cut off after the third wrapped line.
     */
    private static final int MAX_HEADER_LINES = 3;

    private static final int PREVIEW_WIDTH = 100;
    private static final float PREVIEW_SCALE = 0.85F;
    private static final int BUTTON_HEIGHT = 20;

    /** Ticks spent standing still before the turnaround begins. */
    private static final int STAND_TICKS = 40;
    /** Ticks the full 180° turnaround takes. */
    private static final int TURN_TICKS = 20;
    /** Accessory that is shown off with a combo of sword swings. */
    private static final String SWORD_TRAIL_KEY = "sword_trail";
    private static final int COMBO_SWINGS = 5;
    /** Ticks between the entity's swing animations. */
    private static final int SWING_TICKS = 12;
    /** Settling into the turn after the last swing. */
    private static final int SETTLE_TICKS = 8;

    /**
     * Top-left corner of the window, set in init from the screen size.
     */
    private int x, y;
    private int editorHeight;
    /**
     * The header is wrapped in init; until then nothing is drawn.
     */
    private List<FormattedCharSequence> headerLines = Collections.emptyList();
    /**
     * The body spans from below the header to 8 pixels above the bottom buttons; the preview and
     * the list share it.
     */
    private int bodyTop;
    private int bodyHeight;

    /**
     * Last mouse position seen while rendering, which tick passes to the list's update.
     */
    private int mouseX;
    private int mouseY;

    /**
     * The position and height given here are placeholders; init sets the height and places the
     * list.
     */
    private final GuiAccessoryList accessoryList = new GuiAccessoryList(0, 0, 166, 100);

    private final PreviewWorld previewWorld = new PreviewWorld();
    /**
     * Previews are kept across refetches, so a key that is fetched again reuses its entity.
     */
    private final Map<String, EntityPreview> previews = new HashMap<>();
    // The preview entities the accessories are currently applied to, so they
    // can be stripped again when the screen closes.
    private final List<LivingEntity> dressed = new ArrayList<>();
    /**
     * Looked up once; when it is null, fetchAccessories adds no rows.
     */
    private final @Nullable DefinedEntities.DefinedEntity playerModel =
            EntityTypeRegistry.INSTANCE.modelByKey("mobends:player");

    // Fetched presentations, by key.
    private final Map<String, AccessoryDetails> accessories = new HashMap<>();
    // The accessory currently shown in the preview.
    private @Nullable String selectedKey;

    // The accessory the preview is animated for, and for how long.
    private @Nullable String animatedKey;
    /**
     * Counts ticks since animatedKey was selected; the cycle position is this value modulo the
     * cycle length.
     */
    private int animatedTicks;
    // The player's own settings, by key: whether they own the accessory and
    // the color they last chose. Refetched whenever they change.
    private @Nullable Map<String, AccessorySettings> ownSettings;
    /**
     * Revision of the presentations at the last fetch; tick compares it with the current one.
     */
    private int accessoryDetailsRevision;
    private final @Nullable Screen exit;

    public GuiSupportersWindow(@Nullable Screen exit)
    {
        super(Component.translatable("mobends.gui.supporters"));
        this.exit = exit;

        // If no presentations are cached yet, a fetch is requested here; tick rebuilds the screen
        // once the revision it reports changes.
        this.fetchAccessories();
        if (SupporterContent.getAccessories().isEmpty())
        {
            SupporterContent.fetchAccessoryDetails();
        }
    }

    @Override
    protected void init()
    {
        // For a screen 300 tall this is min(280, 300 - 80) = 220, and y = (300 - 220) / 2 = 40.
        this.editorHeight = Math.min(MAX_EDITOR_HEIGHT, this.height - SCREEN_MARGIN * 2);
        this.x = (this.width - EDITOR_WIDTH) / 2;
        this.y = (this.height - this.editorHeight) / 2;

        int contentX = this.x + PADDING;

        // The header is wrapped to the 270-pixel inner width before it is clipped to three lines.
        this.headerLines = this.font.split(this.headerMessage(), INNER_WIDTH);
        if (this.headerLines.size() > MAX_HEADER_LINES)
        {
            this.headerLines = this.headerLines.subList(0, MAX_HEADER_LINES);
        }
        // With two header lines and a line height of 9, the body starts at y + 5 + 18 + 8.
        this.bodyTop = this.y + PADDING + this.headerLines.size() * this.font.lineHeight + 8;
        int buttonsY = this.y + this.editorHeight - PADDING - BUTTON_HEIGHT;
        // The body ends 8 pixels above the row of buttons at the bottom of the window.
        this.bodyHeight = buttonsY - 8 - this.bodyTop;

        // Back
        this.addRenderableWidget(Button.builder(Component.translatable("mobends.gui.back"),
                        (button) -> Screens.open(new GuiBendsMenu(this.exit)))
                .bounds(10, this.height - 10 - BUTTON_HEIGHT, 60, BUTTON_HEIGHT)
                .build());

        Component refreshLabel = Component.translatable("mobends.gui.supporters.refresh");
        // Refresh is sized to its label plus 20; Support takes the rest of the inner width, minus
        // the gap between them.
        int refreshWidth = this.font.width(refreshLabel) + 20;
        int supportWidth = INNER_WIDTH - refreshWidth - GAP;

        this.addRenderableWidget(Button.builder(Component.translatable("mobends.gui.supporters.support"),
                        (button) -> WebLink.SUPPORT.open())
                .bounds(contentX, buttonsY, supportWidth, BUTTON_HEIGHT)
                .build());
        this.addRenderableWidget(Button.builder(refreshLabel, (button) -> this.refresh())
                .bounds(contentX + INNER_WIDTH - refreshWidth, buttonsY, refreshWidth, BUTTON_HEIGHT)
                .build());

        // The list sits to the right of the 100-pixel preview column and has the same height.
        this.accessoryList.setHeight(this.bodyHeight);
        this.accessoryList.initGui(contentX + PREVIEW_WIDTH + GAP, this.bodyTop);
    }

    /**
     * Refetches the accessory presentations and forgets what is cached about
     * the local player, so their accessories are looked up again.
     */
    private void refresh()
    {
        SupporterContent.fetchAccessoryDetails();
        // The cache is cleared by profile name, and only when a player exists, such as when a
        // world is loaded.
        LocalPlayer player = this.minecraft.player;
        if (player != null)
        {
            SupporterContent.forgetPlayer(player.getGameProfile().name());
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks)
    {
        super.extractRenderState(graphics, mouseX, mouseY, partialTicks);

        // Kept so that tick can pass the mouse position to the list, since tick receives none.
        this.mouseX = mouseX;
        this.mouseY = mouseY;

        // The tooltip is set after super has drawn the widgets, so it shows for the next frame
        // over the screen.
        if (this.accessoryList.isLockHovered())
        {
            graphics.setTooltipForNextFrame(this.font,
                    Component.translatable("mobends.gui.supporters.locked"), mouseX, mouseY);
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks)
    {
        super.extractBackground(graphics, mouseX, mouseY, partialTicks);

        // The window frame is drawn 4 pixels outside x and y, around the padded content.
        GuiSettingsWindow.drawWindow(graphics, this.x - 4, this.y - 4, EDITOR_WIDTH, this.editorHeight);

        graphics.text(this.font, this.title, this.x + 2, this.y - 13, 0xFFFFFFFF);

        // The header turns green once any of the player's accessories is unlocked.
        int headerColor = this.isSupporter() ? 0xFF2E7D32 : 0xFF404040;
        int lineY = this.y + PADDING + 1;
        for (FormattedCharSequence line : this.headerLines)
        {
            graphics.text(this.font, line, this.x + PADDING, lineY, headerColor, false);
            lineY += this.font.lineHeight;
        }

        // The preview and the list are animated with DataUpdateHandler's partial ticks rather than
        // this method's parameter.
        float animationPartialTicks = DataUpdateHandler.partialTicks;
        this.drawPreview(graphics, animationPartialTicks);
        this.accessoryList.draw(graphics, mouseX, mouseY, animationPartialTicks);

        // The empty-list message is held back while a fetch is still running, so it does not flash
        // before the rows arrive.
        if (this.accessoryList.getListElements().isEmpty() && !SupporterContent.isFetchingAccessories())
        {
            int listLeft = this.x + PADDING + PREVIEW_WIDTH + GAP;
            int emptyY = this.bodyTop + 10;
            for (FormattedCharSequence line : this.font.split(
                    Component.translatable("mobends.gui.supporters.empty"),
                    this.accessoryList.getWidth() - 16))
            {
                graphics.text(this.font, line, listLeft + 8, emptyY, 0xFF9A9A9A, false);
                emptyY += this.font.lineHeight;
            }
        }
    }

    private void drawPreview(GuiGraphicsExtractor graphics, float partialTicks)
    {
        int left = this.x + PADDING;
        // The frame uses the same list texture as the settings window.
        Draw.borderBox(graphics, GuiBenderList.LIST_TEXTURE,
                left, this.bodyTop, PREVIEW_WIDTH, this.bodyHeight, 4, 36, 117);

        int innerLeft = left + 3;
        int innerTop = this.bodyTop + 3;
        int innerWidth = PREVIEW_WIDTH - 6;
        int innerHeight = this.bodyHeight - 6;

        // Background gradient, lighter along the top.
        Draw.rectangleVerticalGradient(graphics, innerLeft, innerTop,
                innerWidth, innerHeight, 0xFF2C2C2C, 0xFF171717);

        EntityPreview preview = this.selectedKey != null ? this.previews.get(this.selectedKey) : null;
        if (preview == null)
        {
            return;
        }

        // The scissor keeps the entity inside the inner box; it is turned off again right after
        // the draw.
        graphics.enableScissor(innerLeft, innerTop, innerLeft + innerWidth, innerTop + innerHeight);
        // For bodyHeight 150, innerHeight is 144, and the size passed is round((144 - 12) * 0.85)
        // = round(112.2) = 112.
        preview.draw(graphics, innerLeft, innerTop, innerLeft + innerWidth, innerTop + innerHeight,
                Math.round((innerHeight - 2 * 6) * PREVIEW_SCALE), partialTicks);
        graphics.disableScissor();
    }

    @Override
    public void tick()
    {
        super.tick();

        // This compares references, so a new map object from SupporterContent triggers a rebuild
        // even if its contents are equal; without a player the shared empty map keeps the check
        // stable.
        if (this.fetchOwnSettings() != this.ownSettings
                || SupporterContent.getAccessoryDetailsRevision() != this.accessoryDetailsRevision)
        {
            this.fetchAccessories();
            // rebuildWidgets reruns init, so the header and layout follow a change in supporter
            // status.
            this.rebuildWidgets();
        }

        this.accessoryList.update(this.mouseX, this.mouseY);

        this.animatePreview();
    }

    /**
     * Turns the preview entity around at regular intervals while the accessory
     * is shown, swinging it first for the sword trail.
     */
    private void animatePreview()
    {
        EntityPreview preview = this.selectedKey != null ? this.previews.get(this.selectedKey) : null;
        if (preview == null)
        {
            return;
        }
        // Selecting a different accessory restarts the cycle from tick 0.
        if (!this.selectedKey.equals(this.animatedKey))
        {
            this.animatedKey = this.selectedKey;
            this.animatedTicks = 0;
        }

        // Ticks the preview before reading its entity, so the entity can exist on this tick.
        preview.tick(false);

        LivingEntity entity = preview.getEntity();
        if (entity == null)
        {
            return;
        }

        // Only the sword trail swings; every other accessory stands for 40 ticks before it turns.
        boolean swings = SWORD_TRAIL_KEY.equals(this.selectedKey);
        int cycleTicks = (swings ? COMBO_SWINGS * SWING_TICKS : STAND_TICKS) + TURN_TICKS
                + (swings ? SETTLE_TICKS : 0);
        // One cycle lasts cycleTicks ticks and then repeats. Without swings that is 40 + 20 = 60 ticks;
        // with the sword trail it is 5 * 12 + 20 + 8 = 88. The counter only advances while the
        // preview has an entity.
        int tick = this.animatedTicks++ % cycleTicks;

        // Swings fall on ticks 0, 12, 24, 36 and 48, so there are five in the first 60 ticks of
        // each cycle.
        if (swings && tick < COMBO_SWINGS * SWING_TICKS && tick % SWING_TICKS == 0)
        {
            preview.swing();
        }

        // The step is the difference of the eased angle between this tick and the next. Over a
        // cycle the steps add up to 180°; before the turn and in the settle ticks they are 0. For
        // example, without swings tick 49 turns from 0.45 to 0.5 of the way, and reaches 90° at
        // tick 50.
        float yaw = turnedBy(tick + 1, swings ? COMBO_SWINGS * SWING_TICKS : STAND_TICKS)
                - turnedBy(tick, swings ? COMBO_SWINGS * SWING_TICKS : STAND_TICKS);
        // The previous rotations are saved first, so that rendering interpolates across only this
        // tick's step.
        entity.yRotO = entity.getYRot();
        entity.yBodyRotO = entity.yBodyRot;
        entity.yHeadRotO = entity.yHeadRot;
        entity.setYRot(entity.getYRot() + yaw);
        entity.yBodyRot += yaw;
        entity.yHeadRot += yaw;
    }

    /** Rotation covered by smoothstep easing up to the given tick. */
    private static float turnedBy(int tick, int standTicks)
    {
        // Smoothstep, 3t² - 2t³, over the 20 turn ticks; t is clamped, so ticks before the turn
        // give 0 and ticks after it give 180.
        float t = Mth.clamp((tick - standTicks) / (float) TURN_TICKS, 0.0F, 1.0F);
        return 180.0F * t * t * (3.0F - 2.0F * t);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick)
    {
        // The screen's widgets get the click first; the list sees it only when no widget took it.
        return super.mouseClicked(event, doubleClick)
                || this.accessoryList.handleMouseClicked(event.x(), event.y(), event.button());
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event)
    {
        // The list always gets the release, even when the click went to something else, so any
        // press it holds ends.
        this.accessoryList.handleMouseReleased(event.x(), event.y(), event.button());
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY)
    {
        // The list handles scrolling first and passes it on only when it does not use it.
        return this.accessoryList.handleMouseScrolled(mouseX, mouseY, scrollY)
                || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose()
    {
        Screens.open(this.exit);
    }

    @Override
    public void removed()
    {
        // Strip the accessories off the entities they're applied to.
        for (LivingEntity entity : this.dressed)
        {
            // Passing null clears the preview accessories set by dress.
            SupporterContent.setPreviewAccessories(entity, null);
        }
        // Emptied so that each entity is stripped only once.
        this.dressed.clear();
        this.previewWorld.close();
    }

    @Override
    public boolean isPauseScreen()
    {
        return false;
    }

    private boolean isSupporter()
    {
        // False until fetchAccessories has run, and false for an empty map.
        return this.ownSettings != null
                && this.ownSettings.values().stream().anyMatch(AccessorySettings::unlocked);
    }

    private Component headerMessage()
    {
        return Component.translatable(this.isSupporter() ? "mobends.gui.supporters.thanks" : "mobends.gui.supporters.pitch");
    }

    private static Map<String, AccessorySettings> fetchOwnSettings()
    {
        LocalPlayer player = Minecraft.getInstance().player;
        // Without a player this returns the empty map, and fetchAccessories treats that as no
        // settings.
        return player == null ? Collections.emptyMap() : SupporterContent.getAccessorySettingsMapFor(player);
    }

    /**
     * Rebuilds the accessory rows and their preview entities from the current
     * presentations, keeping the selection stable across refetches.
     */
    private void fetchAccessories()
    {
        // The settings and the revision are captured first, so the next tick sees no change and
        // does not rebuild again.
        this.ownSettings = fetchOwnSettings();
        this.accessoryDetailsRevision = SupporterContent.getAccessoryDetailsRevision();
        this.accessoryList.clearElements();
        this.accessories.clear();

        // Without a player model the list stays empty and selectedKey is left as it was.
        if (this.playerModel == null)
        {
            MoBends.LOGGER.warn("Unable to preview the supporter accessories: players have no model.");
            return;
        }

        List<Map.Entry<String, AccessoryDetails>> sorted =
                new ArrayList<>(SupporterContent.getAccessories().entrySet());
        // Rows are ordered by display name, ignoring case.
        sorted.sort(Comparator.comparing(entry -> entry.getValue().displayName(),
                String.CASE_INSENSITIVE_ORDER));

        for (Map.Entry<String, AccessoryDetails> entry : sorted)
        {
            String key = entry.getKey();

            // Accessories fetched by a previous round keep their preview.
            this.accessories.put(key, entry.getValue());
            // The callback dresses the entity it is given, records it so removed can strip it, and
            // gives the sword trail an iron sword when the main hand holds nothing tagged as a
            // sword.
            EntityPreview preview = this.previews.computeIfAbsent(key,
                    (k) -> new EntityPreview(this.previewWorld, this.playerModel, (entity) ->
                    {
                        this.dress(entity, key);
                        this.dressed.add(entity);
                        if (SWORD_TRAIL_KEY.equals(key) && !entity.getMainHandItem().is(ItemTags.SWORDS))
                        {
                            // The trail needs a sword in hand; hand over a
                            // plain iron one.
                            entity.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
                        }
                    }));
            // Existing previews are dressed again with the current settings.
            if (preview.getEntity() != null)
            {
                this.dress(preview.getEntity(), key);
            }

            // A key the player has no settings for gets AccessorySettings.DEFAULT; the two lambdas
            // read and set the selection for this row's key.
            this.accessoryList.addElement(new GuiAccessoryRow(this.accessoryList, entry.getValue().displayName(),
                    this.ownSettings.getOrDefault(key, AccessorySettings.DEFAULT),
                    () -> key.equals(this.selectedKey),
                    () -> this.selectedKey = key));
        }

        // The selection is kept if its key is still present; otherwise the first sorted key is
        // chosen, or null when there are none.
        if (this.selectedKey == null || !this.accessories.containsKey(this.selectedKey))
        {
            this.selectedKey = sorted.isEmpty() ? null : sorted.get(0).getKey();
        }
    }

    /**
     * Dresses an entity up as the player would be, owned or not: the preview
     * shows what would be unlocked, and a locked row shows its default color.
     */
    private void dress(LivingEntity entity, String key)
    {
        // Before the first fetch ownSettings is null, so the accessory counts as not owned.
        AccessorySettings own = this.ownSettings == null ? null : this.ownSettings.get(key);
        AccessoryDetails details = this.accessories.get(key);
        // A key with no fetched presentation falls back to white.
        int defaultColor = details != null ? details.defaultColorOrWhite() : 0xFFFFFF;
        // Unlocked accessories use the player's chosen color, falling back to the default; locked
        // ones always show the default color.
        int color = own != null && own.unlocked() ? own.colorOr(defaultColor) : defaultColor;

        // The entity gets a single-entry map holding only this key, so each preview shows one
        // accessory.
        SupporterContent.setPreviewAccessories(entity,
                Collections.singletonMap(key, new AccessorySettings(true, false, color)));
    }
}
