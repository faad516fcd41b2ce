/*
 * Mod Menu integration: the config button for this mod opens the menu built by
 * GuiBendsMenu.fromModList.
 */
package calnolor.mobends.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import calnolor.mobends.core.client.gui.GuiBendsMenu;

public class MoBendsModMenu implements ModMenuApi
{
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory()
    {
        return GuiBendsMenu::fromModList;
    }
}
