/*
 * Fixed durability warning levels offered in the settings screen. Each has a percent, also used to
 * build tooltip keys, and a label translation key.
 */
package net.cydenex.ef5am.client

enum class DurabilityThreshold(
    val percent: Int,
    val titleKey: String
) {
    TEN(10, "menu.ef5am.settings.items.durability.10"),
    TWENTY(20, "menu.ef5am.settings.items.durability.20"),
    THIRTY(30, "menu.ef5am.settings.items.durability.30"),
    FIFTY(50, "menu.ef5am.settings.items.durability.50")
}
