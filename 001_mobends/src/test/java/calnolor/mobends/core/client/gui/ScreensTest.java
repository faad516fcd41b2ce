/*
 * Drives the mod's screens through the running client. start launches the client once with a
 * temporary config directory whose API data ApiFixture serves, and each test then opens its own
 * starting screen with Screens.open. Targets are found either among the current screen's widgets
 * or in the text lines the GUI reports as drawn. Clicks, typing and key presses go to whichever
 * screen the client shows at that moment. Settings are checked by reading mobends.json back from
 * the config directory, and API replies are awaited by ticking the client.
 */
package calnolor.mobends.core.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import calnolor.mobends.ClientStartTest;
import calnolor.mobends.TestAddon;
import calnolor.mobends.core.util.ApiFixture;
import calnolor.mobends.core.client.gui.settingswindow.GuiMoreSettings;
import calnolor.mobends.core.client.gui.settingswindow.GuiSettingsWindow;
import calnolor.mobends.core.client.gui.supporterswindow.GuiSupportersWindow;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;

/** The screens as the game drives them: opened, clicked, typed into; against the API stand-in. */
class ScreensTest
{
    /**
     * Set once in start and shared by all tests; saved() and the account check read files under
     * it.
     */
    static Path config;
    static final Minecraft MC = Minecraft.getInstance();

    @BeforeAll
    static void start(@TempDir Path dir) throws IOException
    {
        // The API data holds one link code file named by its code and one accessory, which the
        // account and supporters tests look for.
        ApiFixture api = new ApiFixture(dir);
        api.data("codes/ABCD-1234.json", "{\"displayName\": \"Alex\"}");
        api.data("accessories.json", "{\"wings\": {\"displayName\": \"Wings\", \"parts\": []}}");
        config = api.config;
        ClientStartTest.launch(config, "client");
        MC.reloadResourcePacks();
    }

    @Test
    void menuOpensFromModMenuAndTheKeyAndReachesEachScreen()
    {
        // An empty anonymous screen plays the mod list that the config screen is opened from; Done
        // must return to this very instance.
        Screen modList = new Screen(Component.literal("Mods")) {};
        // The first modmenu entrypoint registered for ModMenuApi is taken as the mod's own.
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypointContainers("modmenu", ModMenuApi.class).get(0).getEntrypoint();
        Screens.open(modMenu.getModConfigScreenFactory().create(modList));
        // Each pair names a menu button and the screen class it must open; Back has to return to
        // the menu before the next pair is tried.
        for (var reached : List.of(List.of("Entity settings", GuiSettingsWindow.class), List.of("More settings", GuiMoreSettings.class),
                List.of("Supporters", GuiSupportersWindow.class), List.of("Link account", GuiLinkAccount.class)))
        {
            click((String) reached.get(0));
            assertInstanceOf((Class<?>) reached.get(1), screen());
            click("Back");
            assertInstanceOf(GuiBendsMenu.class, screen());
        }
        click("Done");
        assertSame(modList, screen());

        // With no screen open, the bound key is clicked and the client ticked so the key mapping
        // is consumed; the next key press then closes the menu, leaving no screen.
        Screens.open(null);
        KeyMapping.click(71);
        MC.tick();
        assertInstanceOf(GuiBendsMenu.class, screen());
        key(256);
        assertNull(screen());
    }

    @Test
    void zombieAnimationSwitchesOffAndOn() throws IOException
    {
        openZombieSettings();
        click("Animated");
        // Only the disabled entity is stored: switching it off writes false under its id, and
        // switching it back on removes the entry rather than writing true.
        assertEquals("{\"mobends:zombie\":false}", saved().get("animated").toString());
        click("Animated");
        assertEquals("{}", saved().get("animated").toString());
    }

    @Test
    void zombieOptionsChangeAndReset() throws IOException
    {
        openZombieSettings();
        click("Options");
        // The [+] button and the ON toggle each change one option, so two entries are saved; Reset
        // then empties the options object.
        click("[+]");
        click("ON");
        JsonObject options = saved().getAsJsonObject("options");
        assertEquals(2, options.size());
        assertTrue(options.toString().contains("walkSpeed\":0.75"), options.toString());
        assertTrue(options.toString().contains("armsOut\":0.0"), options.toString());
        click("Reset");
        assertEquals("{}", saved().get("options").toString());
    }

    @Test
    void moreSettingsAreSavedAndReloadOnceOnLeaving() throws IOException
    {
        Screens.open(new GuiBendsMenu(null));
        click("More settings");
        // The first edit box on the screen is the item-use field, and it is clicked before typing
        // so the characters reach it.
        EditBox uses = (EditBox) screen().children().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
        click(uses);
        type("minecraft:*_sword=block");
        click("Sword trails");
        // The refresh count is taken just before Back, so the check below proves that leaving
        // triggers exactly one more refresh and not one per change.
        int refreshes = Collections.frequency(TestAddon.CALLS, "refresh");
        click("Back");

        JsonObject saved = saved();
        assertEquals("[\"minecraft:*_sword=block\"]", saved.get("itemUseClassifications").toString());
        assertEquals("[]", saved.get("keepEntityAsVanilla").toString());
        assertFalse(saved.get("showSwordTrail").getAsBoolean());
        assertEquals(refreshes + 1, Collections.frequency(TestAddon.CALLS, "refresh"));
        assertInstanceOf(GuiBendsMenu.class, screen());
    }

    @Test
    void linksAnAccountWithACodeFromTheApi()
    {
        Screens.open(new GuiBendsMenu(null));
        click("Link account");
        // Continue stays inactive until a code has been typed.
        assertFalse(widget("Continue").active);
        type("ABCD-1234");
        assertTrue(widget("Continue").active);
        // The letter X is typed, not a key that submits.
        key(88);
        assertTrue(widget("Continue").visible);
        // This key press submits the code; the API's reply is handled during ticks, so the test
        // ticks until Confirm is drawn.
        key(257);
        tickUntil(() -> has("Confirm"));
        click("Confirm");
        tickUntil(() -> has("Linked Player to Alex."));
        // Confirming writes account.json under the mobends config folder.
        assertTrue(Files.isRegularFile(config.resolve("mobends/account.json")));
    }

    @Test
    void supportersListTheAccessoriesLocked()
    {
        Screens.open(new GuiBendsMenu(null));
        click("Supporters");
        tickUntil(() -> has("Wings"));
        // The accessory row draws the list texture region checked here, and nothing drawn says
        // Unlocked.
        assertTrue(drawn().stream().anyMatch(line -> line.startsWith("blit mobends:textures/gui/list.png 8x10 from 80,120")));
        assertFalse(has("Unlocked"));
    }

    static void openZombieSettings()
    {
        Screens.open(new GuiBendsMenu(null));
        click("Entity settings");
        click("Zombie");
    }

    static Screen screen()
    {
        return MC.gui.screen();
    }

    static List<String> drawn()
    {
        // Each call asks the GUI for a fresh list of drawn lines, so the result reflects the
        // screen after the latest tick or click.
        return MC.gui.extract(-1, -1, 0).drawn();
    }

    static boolean has(String text)
    {
        // Text lines quote their string, and some start with a bracket, so a label is matched
        // right after the opening quote or after a quote and bracket.
        return drawn().stream().anyMatch(line -> line.contains("\"" + text) || line.contains("\"[" + text));
    }

    static AbstractWidget widget(String label)
    {
        // Picks the first child whose message starts with the label, so a prefix also matches
        // longer labels; returns null when none matches.
        return screen().children().stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElse(null);
    }

    /** A left click on the widget of that label, or on the drawn text that starts with it. */
    static void click(String label)
    {
        AbstractWidget widget = widget(label);
        if (widget != null)
        {
            click(widget);
            return;
        }
        // Drawn text lines end with @x,y; the click lands two pixels right of and below that point
        // so it falls on the text. orElseThrow fails the test when neither a widget nor a line
        // matches.
        String line = drawn().stream().filter(l -> l.startsWith("text \"" + label)).findFirst().orElseThrow();
        String[] at = line.substring(line.lastIndexOf('@') + 1).split(",");
        screen().mouseClicked(new MouseButtonEvent(Integer.parseInt(at[0]) + 2, Integer.parseInt(at[1]) + 2, new MouseButtonInfo(0, 0)), false);
    }

    static void click(AbstractWidget widget)
    {
        // Clicks one pixel inside the widget's top-left corner, with button 0 and no modifiers.
        screen().mouseClicked(new MouseButtonEvent(widget.getX() + 1, widget.getY() + 1, new MouseButtonInfo(0, 0)), false);
    }

    static void type(String text)
    {
        // Each character goes to the current screen as its own event, with no modifiers.
        text.chars().forEach(c -> screen().charTyped(new CharacterEvent(c, 0)));
    }

    static void key(int key)
    {
        screen().keyPressed(new KeyEvent(key, 0, 0));
    }

    /** Ticks the game (which runs the replies handed to the render thread) until the condition holds. */
    static void tickUntil(BooleanSupplier condition)
    {
        // At most 200 rounds of a 20 ms sleep and a tick, about four seconds of sleeping, before
        // the final assertion fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new IllegalStateException(e);
            }
            MC.tick();
        }
        assertTrue(condition.getAsBoolean());
    }

    static JsonObject saved() throws IOException
    {
        // Reads the whole mobends.json afresh on each call, so a check sees what the screen last
        // saved.
        return JsonParser.parseString(Files.readString(config.resolve("mobends.json"))).getAsJsonObject();
    }
}
