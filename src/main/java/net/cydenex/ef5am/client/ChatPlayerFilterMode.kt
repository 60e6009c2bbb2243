/*
 * Modes of the chat player filter, each pairing with a translation key for its label.
 */
package net.cydenex.ef5am.client

enum class ChatPlayerFilterMode(val titleKey: String) {
    OFF("menu.ef5am.settings.chat.filter.off"),
    ONLY_LIST("menu.ef5am.settings.chat.filter.only_list"),
    HIDE_LIST("menu.ef5am.settings.chat.filter.hide_list"),
}
