/*
 * Fabric mod entry point; its initialization hook does nothing.
 */
package net.cydenex.ef5am

import net.fabricmc.api.ModInitializer

class Ef5am : ModInitializer {
    override fun onInitialize() {}
}
