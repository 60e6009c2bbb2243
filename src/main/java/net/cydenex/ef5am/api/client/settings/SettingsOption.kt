/*
 * Sealed base for settings entries, each giving an id, title and description.
 */
package net.cydenex.ef5am.api.client.settings

import net.minecraft.network.chat.Component

sealed interface SettingsOption {
    val id: String
    val title: Component
    val description: Component
}
