/*
 * Lists the four corners the pickup overlay can use, each with a translation key for its menu
 * label.
 */
package net.cydenex.ef5am.client

enum class PickupOverlayPosition(val titleKey: String) {
    TOP_LEFT("menu.ef5am.settings.items.pickup.position.top_left"),
    TOP_RIGHT("menu.ef5am.settings.items.pickup.position.top_right"),
    BOTTOM_LEFT("menu.ef5am.settings.items.pickup.position.bottom_left"),
    BOTTOM_RIGHT("menu.ef5am.settings.items.pickup.position.bottom_right"),
}
