/*
 * Client entry point. It loads settings, filters chat by sender name, and registers three key
 * mappings. At the end of every client tick it runs the zoom state, the item notifier, fullbright,
 * camera switching and menu shortcuts. Camera switching is edge-triggered: the mode is captured
 * when fall flying or swimming starts, and third person is set if that mode is not OFF. When the
 * activity ends, only a captured MAGIC_SWITCH returns the camera to first person, so changing the
 * setting mid-flight does not change how that flight ends.
 */
package net.cydenex.ef5am.client

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents
import net.minecraft.client.CameraType
import net.minecraft.client.KeyMapping
import org.lwjgl.glfw.GLFW

class Ef5amClient : ClientModInitializer {
    /**
     * The previous tick's flags, used to detect when flying or swimming starts and stops.
     */
    private var wasFallFlying = false
    private var modeAtFlightStart = FlySwitchMode.OFF
    private var wasSwimming = false
    private var modeAtSwimStart = FlySwitchMode.OFF

    override fun onInitializeClient() {
        ElytraF5Settings.load()
        // Messages with no sender profile are always allowed; otherwise the settings decide by the
        // sender's name.
        ClientReceiveMessageEvents.ALLOW_CHAT.register { _, _, profile, _, _ ->
            profile?.name()?.let(ElytraF5Settings::shouldShowChatMessage) ?: true
        }

        val openMenuKey = KeyMappingHelper.registerKeyMapping(
            KeyMapping(
                "key.ef5am.open_settings",
                GLFW.GLFW_KEY_C,
                KeyMapping.Category.MISC
            )
        )
        val zoomKey = KeyMappingHelper.registerKeyMapping(
            KeyMapping(
                "key.ef5am.zoom",
                6,
                KeyMapping.Category.MISC
            )
        )
        val openChatShortcutsKey = KeyMappingHelper.registerKeyMapping(
            KeyMapping(
                "key.ef5am.open_chat_shortcuts",
                10,
                KeyMapping.Category.MISC
            )
        )

        ClientTickEvents.END_CLIENT_TICK.register { client ->
            ElytraF5Settings.updateZoomKeyState(zoomKey.isDown && client.gui.screen() == null)
            ItemNotifier.tick(client)

            val player = client.player
            // With no player, the flags are reset so that joining a world mid-flight counts as a
            // fresh start. Fullbright is given the maximum light level, 15.
            if (player == null) {
                wasFallFlying = false
                wasSwimming = false
                ElytraF5Settings.updateMagicFullbright(15)
            } else {
                ElytraF5Settings.updateMagicFullbright(
                    player.level().getMaxLocalRawBrightness(player.blockPosition())
                )
                val isFallFlying = player.isFallFlying
                val isSwimming = player.isSwimming
                // Rising edge: record the mode for this flight and switch to the rear third-person
                // view unless it is OFF.
                if (isFallFlying && !wasFallFlying) {
                    modeAtFlightStart = ElytraF5Settings.mode
                    if (modeAtFlightStart != FlySwitchMode.OFF) {
                        client.options.cameraType = CameraType.THIRD_PERSON_BACK
                    }
                } else if (!isFallFlying && wasFallFlying && modeAtFlightStart == FlySwitchMode.MAGIC_SWITCH) {
                    client.options.cameraType = CameraType.FIRST_PERSON
                }
                wasFallFlying = isFallFlying

                if (isSwimming && !wasSwimming) {
                    modeAtSwimStart = ElytraF5Settings.swimMode
                    if (modeAtSwimStart != FlySwitchMode.OFF) {
                        client.options.cameraType = CameraType.THIRD_PERSON_BACK
                    }
                } else if (!isSwimming && wasSwimming && modeAtSwimStart == FlySwitchMode.MAGIC_SWITCH) {
                    client.options.cameraType = CameraType.FIRST_PERSON
                }
                wasSwimming = isSwimming
            }

            // consumeClick drains one queued press, and the menu opens only when no other screen
            // is showing.
            if (openMenuKey.consumeClick() && client.gui.screen() == null) {
                client.gui.setScreen(ElytraF5SettingsScreen())
            }
            // The chat shortcuts picker also needs a player in the world.
            if (openChatShortcutsKey.consumeClick() && client.player != null && client.gui.screen() == null) {
                client.gui.setScreen(ChatShortcutPickerScreen())
            }
        }
    }
}
