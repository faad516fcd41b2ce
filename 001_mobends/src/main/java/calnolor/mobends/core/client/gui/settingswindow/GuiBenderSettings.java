/*
 * Shows one entity's settings: its name as the title, an on/off toggle for animation written
 * straight into ClientConfig, a button to its options window, and a Back button. The screen it
 * came from is kept, and both Back and Escape reopen it.
 */
package calnolor.mobends.core.client.gui.settingswindow;

import calnolor.mobends.core.client.definition.DefinedEntities;
import calnolor.mobends.core.client.gui.Screens;
import calnolor.mobends.core.configuration.ClientConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * One entity's settings: whether it is animated, and its options.
 */
public class GuiBenderSettings extends Screen
{
    private final DefinedEntities.DefinedEntity defined;
    private final Screen back;

    public GuiBenderSettings(DefinedEntities.DefinedEntity defined, Screen back)
    {
        super(nameOf(defined));
        this.defined = defined;
        this.back = back;
    }

    /** The entity type's name, or the definition's key when it names no type. */
    public static Component nameOf(DefinedEntities.DefinedEntity defined)
    {
        // For type minecraft:zombie the title is the translation of entity.minecraft.zombie. A
        // definition without a type falls back to the text of its key.
        Identifier type = defined.entityTypeId();
        if (type != null)
        {
            return Component.translatable("entity." + type.getNamespace() + "." + type.getPath());
        }
        return Component.literal(String.valueOf(defined.key()));
    }

    @Override
    protected void init()
    {
        // The buttons form a 200-wide column centred on the screen, starting 30 pixels above the
        // middle. The options button sits 24 below the toggle's row even when there is no toggle.
        int left = this.width / 2 - 100;
        int top = this.height / 2 - 30;
        String key = this.defined.key();

        // Without a key there is no switch: the entity is always animated.
        if (key != null)
        {
            // The toggle starts from the value read at init and saves each change at once.
            this.addRenderableWidget(CycleButton.onOffBuilder(ClientConfig.INSTANCE.isAnimated(key))
                    .create(left, top, 200, 20, Component.translatable("mobends.gui.animated"),
                            (button, value) -> ClientConfig.INSTANCE.setAnimated(key, value)));
        }
        this.addRenderableWidget(Button.builder(Component.translatable("mobends.gui.options"),
                        button -> Screens.open(new GuiOptionsWindow(this.defined, this)))
                .bounds(left, top + 24, 200, 20).build());
        this.addRenderableWidget(Button.builder(Component.translatable("mobends.gui.back"), button -> this.onClose())
                .bounds(10, this.height - 30, 60, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks)
    {
        super.extractRenderState(graphics, mouseX, mouseY, partialTicks);
        // Drawn after the widgets so it lies on top, 20 pixels above the toggle's row.
        graphics.centeredText(this.font, this.title, this.width / 2, this.height / 2 - 50, 0xFFFFFFFF);
    }

    @Override
    public void onClose()
    {
        Screens.open(this.back);
    }

    @Override
    public boolean isPauseScreen()
    {
        return false;
    }
}
