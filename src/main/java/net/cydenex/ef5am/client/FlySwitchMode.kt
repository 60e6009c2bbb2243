/*
 * Fly switch choices, each holding the translation key for its label.
 */
package net.cydenex.ef5am.client

enum class FlySwitchMode(val titleKey: String) {
    OFF("menu.ef5am.settings.mode.off"),
    SIMPLE_SWITCH("menu.ef5am.settings.mode.simple"),
    MAGIC_SWITCH("menu.ef5am.settings.mode.magic");
}
