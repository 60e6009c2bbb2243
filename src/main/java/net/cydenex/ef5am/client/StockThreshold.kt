/*
 * Four stock counts; count selects the threshold tooltip key and titleKey the label in
 * StockSettingsScreen.
 */
package net.cydenex.ef5am.client

enum class StockThreshold(val count: Int, val titleKey: String) {
    ONE(1, "menu.ef5am.settings.items.stock.threshold.1"),
    FOUR(4, "menu.ef5am.settings.items.stock.threshold.4"),
    EIGHT(8, "menu.ef5am.settings.items.stock.threshold.8"),
    SIXTEEN(16, "menu.ef5am.settings.items.stock.threshold.16"),
}
