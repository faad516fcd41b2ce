/*
 * Runs the account-linking flow as a state machine on one screen. Submitting a code calls
 * MinecraftLink.start, and its answer moves the screen to CONFIRM. Confirming calls
 * MinecraftLink.confirm, which ends in LINKED or, through fail, in FAILED. Every state change goes
 * through setState, which stores the message and lets updateButtons show, hide and relabel the
 * widgets. Answers can arrive after the player has moved on, so each callback first checks isOpen
 * and drops the answer if this screen is no longer shown.
 */
package calnolor.mobends.core.client.gui;

import calnolor.mobends.core.connection.MinecraftLink;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Walks the player through linking this client's Minecraft profile to an online account,
 * without ever leaving the game:
 * - type the link code,
 * - confirm the profile that will be linked,
 * - see the result.
 */
public class GuiLinkAccount extends Screen {
    private static final int CONTENT_WIDTH = 260;
    private static final int CODE_FIELD_WIDTH = 120;
    private static final int CODE_FIELD_HEIGHT = 20;

    private enum State {
        ENTER_CODE,
        STARTING,
        CONFIRM,
        LINKING,
        LINKED,
        FAILED,
    }

    private final Screen parent;

    private EditBox codeField;
    private Button backButton;
    private Button actionButton;

    private State state = State.ENTER_CODE;
    /**
     * Kept apart from the edit box so that init, which rebuilds the widgets, can put the typed
     * text back into the new field.
     */
    private String code = "";
    /**
     * Set by the start callback and handed to MinecraftLink.confirm; it is only read once the
     * state is CONFIRM.
     */
    private MinecraftLink.Start start;
    private Component message = CommonComponents.EMPTY;

    /**
     * Whether the last failure used up the typed code, so a new one has to be entered.
     */
    private boolean codeSpent;

    public GuiLinkAccount(Screen parent) {
        super(Component.translatable("mobends.gui.link.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;

        this.codeField = new EditBox(this.font, centerX - CODE_FIELD_WIDTH / 2, this.height / 2 - 10,
                CODE_FIELD_WIDTH, CODE_FIELD_HEIGHT, Component.translatable("mobends.gui.link.title"));
        this.codeField.setMaxLength(32);
        this.codeField.setHint(Component.literal("ABCD-EFGH"));
        // The text is restored before the responder is attached, so the restore does not run the
        // responder.
        this.codeField.setValue(this.code);
        this.codeField.setResponder(typed -> {
            this.code = typed;
            this.updateButtons();
        });
        this.addRenderableWidget(this.codeField);

        this.actionButton = this.addRenderableWidget(Button.builder(CommonComponents.EMPTY, button -> this.onAction())
                .bounds(centerX - 50, this.height / 2 + 18, 100, 20).build());

        this.backButton = this.addRenderableWidget(Button.builder(CommonComponents.EMPTY, button -> this.onBack())
                .bounds(10, this.height - 30, 60, 20).build());

        Component dashboard = Component.translatable("mobends.gui.link.dashboard");
        this.addRenderableWidget(Button.builder(dashboard, button -> WebLink.ACCOUNT.open())
                .bounds(75, this.height - 30, this.font.width(dashboard) + 20, 20).build());

        this.updateButtons();
    }

    @Override
    protected void setInitialFocus() {
        if (this.state == State.ENTER_CODE) {
            this.setInitialFocus(this.codeField);
        } else {
            super.setInitialFocus();
        }
    }

    private void setState(State state, Component message) {
        this.state = state;
        this.message = message;
        this.updateButtons();
        if (state == State.ENTER_CODE && this.codeField != null) {
            this.setFocused(this.codeField);
        }
    }

    private void updateButtons() {
        // init creates the back button after the code field and the action button, so a non-null
        // back button means all three exist; before init there is nothing to update.
        if (this.backButton == null) {
            return;
        }
        boolean enteringCode = this.state == State.ENTER_CODE;
        this.codeField.visible = enteringCode;
        this.codeField.active = enteringCode;

        this.backButton.setMessage(this.state == State.CONFIRM ? CommonComponents.GUI_CANCEL
                : Component.translatable("mobends.gui.back"));

        // Hidden while a request is running, so the same request cannot be sent twice by clicking.
        this.actionButton.visible = this.state != State.STARTING && this.state != State.LINKING;
        this.actionButton.setMessage(switch (this.state) {
            case CONFIRM -> Component.translatable("mobends.gui.link.confirm");
            case LINKED -> CommonComponents.GUI_DONE;
            // After a failure, the label tells whether the old code can be reused or a new one is
            // needed.
            case FAILED -> Component.translatable(this.codeSpent ? "mobends.gui.link.new_code" : "mobends.gui.link.retry");
            default -> Component.translatable("mobends.gui.link.continue");
        });
        // Only code entry needs a usable code; in every other state the action is enabled.
        this.actionButton.active = !enteringCode || this.hasCode();
    }

    private boolean hasCode() {
        // A code counts once it holds at least one ASCII letter or digit: "ab-1" passes, while
        // "----" or blanks do not.
        return this.code.matches(".*[A-Za-z0-9].*");
    }

    private void onBack() {
        // Cancelling the confirmation returns to code entry with the typed code intact. In any
        // other state, including while a request runs, the screen closes and isOpen makes later
        // answers be ignored.
        if (this.state == State.CONFIRM) {
            this.setState(State.ENTER_CODE, CommonComponents.EMPTY);
        } else {
            this.onClose();
        }
    }

    private void onAction() {
        switch (this.state) {
            case ENTER_CODE -> this.startLinking();
            case CONFIRM -> this.confirmLinking();
            case LINKED -> this.onClose();
            case FAILED -> {
                // A spent code is cleared, so the player has to type a new one before continuing.
                if (this.codeSpent) {
                    this.codeField.setValue("");
                }
                this.setState(State.ENTER_CODE, CommonComponents.EMPTY);
            }
            default -> {
            }
        }
    }

    private void startLinking() {
        // The submit keys reach here without the button's enabled check, so the state and the code
        // are checked again.
        if (this.state != State.ENTER_CODE || !this.hasCode()) {
            return;
        }

        this.setState(State.STARTING, Component.translatable("mobends.gui.link.starting"));
        MinecraftLink.start(this.code,
                start -> {
                    if (!this.isOpen()) {
                        return;
                    }

                    // Stored for confirmLinking; the prompt names both the local player and the
                    // display name returned by the start call.
                    this.start = start;
                    this.setState(State.CONFIRM, Component.translatable("mobends.gui.link.confirm_prompt",
                            this.minecraft.getUser().getName(), start.displayName()));
                },
                this::fail
        );
    }

    private void confirmLinking() {
        if (this.state != State.CONFIRM) {
            return;
        }

        this.setState(State.LINKING, Component.translatable("mobends.gui.link.linking"));
        MinecraftLink.confirm(this.start,
                result -> {
                    if (this.isOpen()) {
                        this.setState(State.LINKED, Component.translatable("mobends.gui.link.linked",
                                result.username(), result.displayName()));
                    }
                },
                this::fail
        );
    }

    private void fail(MinecraftLink.Failure failure) {
        if (this.isOpen()) {
            // Remembered so that updateButtons and onAction can choose between retrying and asking
            // for a new code.
            this.codeSpent = failure.codeSpent();
            this.setState(State.FAILED, Component.translatable(failure.translationKey()));
        }
    }

    /**
     * Whether the screen is still the visible one; the requests report back later and
     * the player may have closed or replaced it in the meantime.
     */
    private boolean isOpen() {
        return Screens.current() == this;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        boolean handled = super.mouseClicked(event, doubleClick);
        // Any click while a code is expected, even on empty space, hands focus back to the field
        // so typing keeps going into it.
        if (this.state == State.ENTER_CODE && this.getFocused() != this.codeField) {
            this.setFocused(this.codeField);
        }
        return handled;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The submit check runs first, so those keys start linking instead of going to the default
        // key handling.
        return this.enterCode(event.key()) || super.keyPressed(event);
    }

    private boolean enterCode(int keyCode) {
        if (this.state != State.ENTER_CODE) {
            return false;
        }
        // Keys that submit the typed code.
        if (keyCode != 257 && keyCode != 335) {
            return false;
        }
        this.startLinking();
        return true;
    }

    @Override
    public void onClose() {
        // Every close path here, Done, Back and the inherited ones, leads back to the parent
        // screen.
        Screens.open(this.parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        graphics.centeredText(this.font, this.title, centerX, this.height / 2 - 70, 0xFFFFFFFF);

        if (this.state == State.ENTER_CODE) {
            this.drawLines(graphics, Component.translatable("mobends.gui.link.enter_code"), this.height / 2 - 45, 0xFFAAAAAA);
        } else {
            int color = switch (this.state) {
                case FAILED -> 0xFFFF5555;
                case LINKED -> 0xFF55FF55;
                default -> 0xFFFFFFFF;
            };
            // The message sits a little lower than the entry prompt, and during CONFIRM a warning
            // follows 8 pixels below its last line.
            int y = this.drawLines(graphics, this.message, this.height / 2 - 40, color);
            if (this.state == State.CONFIRM) {
                this.drawLines(graphics, Component.translatable("mobends.gui.link.confirm_warning"), y + 8, 0xFFAAAAAA);
            }
        }
    }

    /** Draws a paragraph, centred and wrapped to the content width; returns the y just below it. */
    private int drawLines(GuiGraphicsExtractor graphics, Component text, int y, int color) {
        for (FormattedCharSequence line : this.font.split(text, CONTENT_WIDTH)) {
            graphics.centeredText(this.font, line, this.width / 2, y, color);
            // Each wrapped line advances y by the font's line height plus one pixel, so n lines
            // move it by n times that amount.
            y += this.font.lineHeight + 1;
        }
        return y;
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }
}
