/*
 * Holds one chat shortcut: the button label and the text it sends.
 */
package net.cydenex.ef5am.client

data class ChatShortcut(
    val label: String,
    val text: String,
)
