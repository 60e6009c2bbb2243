/*
 * Hooks into Mod Menu so its config button opens ElytraF5SettingsScreen, with the calling screen
 * kept as parent.
 */
package net.cydenex.ef5am.client

import com.terraformersmc.modmenu.api.ConfigScreenFactory
import com.terraformersmc.modmenu.api.ModMenuApi

import net.minecraft.client.gui.screens.Screen

class Ef5amModMenu : ModMenuApi {
    override fun getModConfigScreenFactory(): ConfigScreenFactory<Screen> =
        ConfigScreenFactory { parent -> ElytraF5SettingsScreen(parent) }
}
