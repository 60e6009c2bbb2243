/*
 * Fullbright choices, each paired with the translation key that labels it.
 */
package net.cydenex.ef5am.client

enum class FullbrightMode(val titleKey: String) {
    OFF("menu.ef5am.settings.fullbright.off"),
    ALWAYS("menu.ef5am.settings.fullbright.always"),
    MAGIC("menu.ef5am.settings.fullbright.magic");
}
