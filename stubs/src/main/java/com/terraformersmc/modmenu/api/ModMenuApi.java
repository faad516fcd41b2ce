// Stand-in for Mod Menu's ModMenuApi: the "modmenu" entrypoint a mod gives Mod Menu.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
	default ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> null;
	}
}
