/*
 * Preset camera distances, each pairing a float distance with a translation key for its title.
 */
package net.cydenex.ef5am.client

enum class CameraDistance(val distance: Float, val titleKey: String) {
    NEAR(2.0f, "menu.ef5am.settings.distance.near"),
    VANILLA(4.0f, "menu.ef5am.settings.distance.vanilla"),
    FAR(6.0f, "menu.ef5am.settings.distance.far"),
    VERY_FAR(8.0f, "menu.ef5am.settings.distance.very_far"),
}
