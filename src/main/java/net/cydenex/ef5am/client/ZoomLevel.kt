/*
 * Zoom choices pairing a multiplier, with OFF at 1.0, and a translation key.
 */
package net.cydenex.ef5am.client

enum class ZoomLevel(val multiplier: Float, val titleKey: String) {
    OFF(1.0f, "menu.ef5am.settings.zoom.off"),
    TWO_X(2.0f, "menu.ef5am.settings.zoom.2x"),
    FOUR_X(4.0f, "menu.ef5am.settings.zoom.4x"),
    EIGHT_X(8.0f, "menu.ef5am.settings.zoom.8x"),
}
