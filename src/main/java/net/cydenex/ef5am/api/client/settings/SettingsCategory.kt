/*
 * Groups a list of settings options under an id and title, with an optional icon identifier.
 */
package net.cydenex.ef5am.api.client.settings

import net.minecraft.network.chat.Component
import net.minecraft.resources.Identifier

data class SettingsCategory(
    val id: String,
    val title: Component,
    val options: List<SettingsOption>,
    val icon: Identifier? = null,
)
