/*
 * Settings entry pairing a button label with an action that receives a Screen.
 */
package net.cydenex.ef5am.api.client.settings

import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

/**
 * Both callbacks and components compare by their own equals.
 */
data class ActionSettingOption(
    override val id: String,
    override val title: Component,
    override val description: Component,
    val buttonTitle: Component,
    val action: (Screen) -> Unit,
) : SettingsOption
