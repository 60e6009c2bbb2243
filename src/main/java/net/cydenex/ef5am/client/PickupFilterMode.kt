package net.cydenex.ef5am.client

/**
 * Whether pickupItemIds lists the items to show or the items to hide.
 */
enum class PickupFilterMode(val titleKey: String) {
    INCLUDE_LIST("menu.ef5am.settings.items.pickup.filter.include_list"),
    EXCLUDE_LIST("menu.ef5am.settings.items.pickup.filter.exclude_list");
}
