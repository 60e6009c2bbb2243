/*
 * Starts one game lazily, writing a config file first, and offers helpers to click widgets, press
 * keys, read rendered text and read saved properties. Every test uses this same game, so state
 * left by one test carries into the next unless that test resets it.
 */
package net.cydenex.ef5am.client

import java.nio.file.Files
import java.util.Properties
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.components.AbstractWidget
import net.minecraft.client.gui.screens.Screen
import org.junit.jupiter.api.Assertions.assertTrue

/** The one woven game of the test run, in the game folder the build names, and what a player does in it. */
object TestGame {
    val configFile = FabricLoader.getInstance().configDir.resolve("ef5am.properties")
    var distanceAtStart: CameraDistance? = null

    /**
     * The config file is written before the game is built so that start-up loads
     * camera.distance=FAR. distanceAtStart captures it before any test changes it.
     */
    val minecraft: Minecraft by lazy {
        Files.createDirectories(configFile.parent)
        Files.writeString(configFile, "camera.distance=FAR\n")
        Minecraft().also { distanceAtStart = ElytraF5Settings.cameraDistance }
    }

    /** The game with no screen open, in a new world. */
    fun inWorld(): Minecraft = minecraft.apply {
        gui.setScreen(null)
        joinWorld()
        tick()
    }

    val screen: Screen get() = minecraft.gui.screen()!!

    /**
     * Only visible widgets count, so hidden ones are never found by label or clicked.
     */
    fun widgets(): List<AbstractWidget> = screen.children().filter { it.visible }

    /**
     * Clicks one pixel inside the widget's top-left corner and fails unless the screen reports the
     * click as handled.
     */
    fun click(widget: AbstractWidget) = assertTrue(screen.mouseClicked(widget.x + 1.0, widget.y + 1.0))

    /**
     * index picks among widgets that share a label; an index out of range throws.
     */
    fun click(label: String, index: Int = 0) = click(widgets().filter { it.message.string == label }[index])

    /**
     * Clicks the first widget whose tooltip matches; it throws if there is none.
     */
    fun clickTooltip(tooltip: String) = click(widgets().first { it.tooltip?.message?.string == tooltip })

    fun texts(): List<String> = minecraft.frame().texts.map { it.text }

    /**
     * The key is held for exactly one tick and then released.
     */
    fun pressKey(key: Int) {
        KeyMapping.press(key)
        minecraft.tick()
        KeyMapping.release(key)
    }

    /**
     * Reads the file again on every call and returns null when the key is absent.
     */
    fun saved(key: String): String? =
        Properties().apply { Files.newInputStream(configFile).use { load(it) } }.getProperty(key)
}
