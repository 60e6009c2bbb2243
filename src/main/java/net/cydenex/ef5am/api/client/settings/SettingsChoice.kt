/*
 * Pairs a string id with a display title for one selectable entry.
 */
package net.cydenex.ef5am.api.client.settings

import net.minecraft.network.chat.Component

data class SettingsChoice(
    val id: String,
    val title: Component,
)
