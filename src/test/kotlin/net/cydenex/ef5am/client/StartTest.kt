/*
 * Checks the start-up wiring. The config file that TestGame writes before the game starts must
 * already be loaded at start. The three key mappings must be registered with their default keys.
 * The Mod Menu factory must open the settings over the parent it is given. The data generation
 * entrypoint must make one pack with no providers.
 */
package net.cydenex.ef5am.client

import com.terraformersmc.modmenu.api.ModMenuApi
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.client.KeyMapping
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW

class StartTest {
    @Test
    fun `the start loads the settings file and registers the three keys`() {
        TestGame.minecraft
        // distanceAtStart is recorded right after the game is built, so the FAR written beforehand
        // proves that start-up loaded the file.
        assertEquals(CameraDistance.FAR, TestGame.distanceAtStart)
        assertEquals(
            mapOf("key.ef5am.open_settings" to GLFW.GLFW_KEY_C, "key.ef5am.zoom" to 6, "key.ef5am.open_chat_shortcuts" to 10),
            KeyMapping.registered().associate { it.name to it.key },
        )
    }

    @Test
    fun `the Mod Menu factory opens the settings and Done returns to the mod list`() {
        val mc = TestGame.inWorld()
        val modList = object : Screen(Component.literal("Mods")) {}
        // single() fails unless there is exactly one modmenu entrypoint.
        val factory = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi::class.java).single().modConfigScreenFactory
        mc.gui.setScreen(modList)
        mc.gui.setScreen(factory.create(modList))
        assertTrue(TestGame.texts().contains("EF5AM Settings"))
        TestGame.click("Done")
        // Done must return to the mod list passed into the factory.
        assertSame(modList, mc.gui.screen())
    }

    @Test
    fun `data generation creates one pack with no providers`() {
        TestGame.minecraft
        val generator = FabricDataGenerator()
        FabricLoader.getInstance().getEntrypoints("fabric-datagen", DataGeneratorEntrypoint::class.java)
            .forEach { it.onInitializeDataGenerator(generator) }
        assertEquals(1, generator.packs.size)
        assertTrue(generator.packs.single().providers.isEmpty())
    }
}
