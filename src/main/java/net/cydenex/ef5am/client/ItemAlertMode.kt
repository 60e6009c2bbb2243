/*
 * Alert choices: ItemNotifier shows a toast for VISUAL, plays a sound for SOUND, and does both for
 * BOTH.
 */
package net.cydenex.ef5am.client

enum class ItemAlertMode(val titleKey: String) {
    OFF("menu.ef5am.settings.items.alert.off"),
    VISUAL("menu.ef5am.settings.items.alert.visual"),
    SOUND("menu.ef5am.settings.items.alert.sound"),
    BOTH("menu.ef5am.settings.items.alert.both");
}
