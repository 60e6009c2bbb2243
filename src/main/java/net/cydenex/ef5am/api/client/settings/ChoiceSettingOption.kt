package net.cydenex.ef5am.api.client.settings

import net.minecraft.network.chat.Component

/** Choice setting. */
data class ChoiceSettingOption(
    override val id: String,
    override val title: Component,
    override val description: Component,
    val choices: List<SettingsChoice>,
    val currentChoice: () -> String,
    val onChanged: (String) -> Unit,
) : SettingsOption
