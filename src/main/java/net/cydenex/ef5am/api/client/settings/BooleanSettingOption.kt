package net.cydenex.ef5am.api.client.settings

import net.minecraft.network.chat.Component

/** On/off setting. */
data class BooleanSettingOption(
    override val id: String,
    override val title: Component,
    override val description: Component,
    val currentValue: () -> Boolean,
    val onChanged: (Boolean) -> Unit,
) : SettingsOption
