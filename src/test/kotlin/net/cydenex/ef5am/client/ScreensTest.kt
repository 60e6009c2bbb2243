/*
 * Drives the settings screens the way a player would, through TestGame's click and key helpers. It
 * covers the settings key, the selectors, the durability, stock and pickup rule screens, the item
 * picker grid and the chat player filter screen. After each change the test reads the config file
 * through TestGame.saved, so the checks cover what was written to disk as well as the setting in
 * memory. Buttons are found by their label or tooltip, so the checks depend on those texts.
 */
package net.cydenex.ef5am.client

import net.minecraft.client.gui.components.AbstractWidget
import net.minecraft.client.gui.components.EditBox
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.input.KeyEvent
import net.minecraft.world.item.Item
import net.minecraft.world.item.Items
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW

class ScreensTest {
    @Test
    fun `the settings key opens the settings, a category shows its settings and a selector saves`() {
        val mc = TestGame.inWorld()
        ElytraF5Settings.setMode(FlySwitchMode.SIMPLE_SWITCH)
        ElytraF5Settings.setItemAlertMode(ItemAlertMode.VISUAL)
        // While another screen is open, the settings key leaves that screen in place.
        mc.gui.setScreen(ChatShortcutPickerScreen())
        TestGame.pressKey(GLFW.GLFW_KEY_C)
        assertTrue(TestGame.screen is ChatShortcutPickerScreen)
        mc.gui.setScreen(null)
        TestGame.pressKey(GLFW.GLFW_KEY_C)
        assertTrue(TestGame.texts().containsAll(listOf("EF5AM Settings", "Camera", "Elytra camera")))

        // Clicking the selector labelled Simple steps the fly mode on to MAGIC_SWITCH and saves
        // it.
        TestGame.click("Simple", 0)
        assertEquals(FlySwitchMode.MAGIC_SWITCH, ElytraF5Settings.mode)
        assertEquals("MAGIC_SWITCH", TestGame.saved("flyswitch.mode"))
        TestGame.clickTooltip("Items")
        assertTrue(TestGame.texts().containsAll(listOf("Items", "Item alerts", "Durability alerts")))
        // The selector labelled Toast shows VISUAL; one click steps it to SOUND.
        TestGame.click("Toast")
        assertEquals("SOUND", TestGame.saved("items.alert_mode"))
        // With no parent behind it, Done leaves no screen open.
        TestGame.click("Done")
        assertNull(mc.gui.screen())
    }

    /** Opens [screen] over the settings, adds [item] through the picker, and returns the parent. */
    private fun openAndAdd(screen: (Screen) -> Screen, item: String): Screen {
        val parent = ElytraF5SettingsScreen()
        TestGame.minecraft.gui.setScreen(parent)
        TestGame.minecraft.gui.setScreen(screen(parent))
        TestGame.click("+")
        TestGame.clickTooltip(item)
        TestGame.click("Cancel")
        return parent
    }

    @Test
    fun `the durability screen adds, changes and removes a rule`() {
        TestGame.inWorld()
        ElytraF5Settings.durabilityRules.forEach { ElytraF5Settings.removeDurabilityItem(it.itemId) }
        openAndAdd(::DurabilitySettingsScreen, "Elytra")
        // A new durability rule starts at TWENTY and is saved as itemId=THRESHOLD.
        assertEquals("minecraft:elytra=TWENTY", TestGame.saved("items.durability_rules"))
        assertTrue(TestGame.texts().contains("Elytra"))
        // The threshold button labelled 20% steps the rule to THIRTY.
        TestGame.click("20%")
        assertEquals("minecraft:elytra=THIRTY", TestGame.saved("items.durability_rules"))
        TestGame.click("×")
        // Removing the last rule saves an empty value and shows the empty-list text.
        assertEquals("", TestGame.saved("items.durability_rules"))
        assertTrue(TestGame.texts().contains("No items watched."))
    }

    @Test
    fun `the stock screen adds, changes and removes a rule`() {
        TestGame.inWorld()
        ElytraF5Settings.stockRules.forEach { ElytraF5Settings.removeStockItem(it.itemId) }
        val parent = openAndAdd(::StockSettingsScreen, "Arrow")
        // A new stock rule starts at FOUR, and its button labelled "4 left" steps it to EIGHT.
        assertEquals("minecraft:arrow=FOUR", TestGame.saved("items.stock_rules"))
        TestGame.click("4 left")
        assertEquals("minecraft:arrow=EIGHT", TestGame.saved("items.stock_rules"))
        TestGame.click("×")
        assertEquals("", TestGame.saved("items.stock_rules"))
        TestGame.click("Done")
        // Done returns to the exact parent that openAndAdd built.
        assertSame(parent, TestGame.screen)
    }

    @Test
    fun `the pickup screen adds an item, changes the filter and corner, and removes it`() {
        TestGame.inWorld()
        ElytraF5Settings.pickupItemIds.forEach(ElytraF5Settings::removePickupItem)
        ElytraF5Settings.setPickupFilterMode(PickupFilterMode.INCLUDE_LIST)
        ElytraF5Settings.setPickupOverlayPosition(PickupOverlayPosition.TOP_RIGHT)
        openAndAdd(::PickupSettingsScreen, "Torch")
        assertEquals("minecraft:torch", TestGame.saved("items.pickup_filter"))
        // The filter button labelled "Only listed" shows INCLUDE_LIST and steps to EXCLUDE_LIST;
        // the corner steps from TOP_RIGHT to BOTTOM_LEFT.
        TestGame.click("Only listed")
        assertEquals("EXCLUDE_LIST", TestGame.saved("items.pickup_filter_mode"))
        TestGame.click("Top right")
        assertEquals("BOTTOM_LEFT", TestGame.saved("items.pickup_overlay_position"))
        TestGame.click("×")
        assertEquals("", TestGame.saved("items.pickup_filter"))
    }

    /**
     * Grid cells are the visible widgets with an empty label and a height of 18; their tooltips
     * give the item names in display order.
     */
    private fun grid(): List<String> =
        TestGame.widgets().filter { it.message.string.isEmpty() && it.height == 18 }.map { it.tooltip.message.string }

    @Test
    fun `the item picker filters, searches, scrolls and selects`() {
        val mc = TestGame.inWorld()
        val parent = ElytraF5SettingsScreen()
        var picked: Item? = null
        mc.gui.setScreen(ItemPickerScreen(parent) { picked = it })
        val all = listOf("Stone", "Torch", "Elytra", "Diamond Pickaxe", "Firework Rocket", "Arrow")
        assertEquals(all, grid())
        TestGame.click("Blocks")
        // The Blocks tab keeps Stone and Torch, and the Items tab keeps the other four.
        assertEquals(listOf("Stone", "Torch"), grid())
        TestGame.click("Items")
        assertEquals(all.drop(2), grid())
        TestGame.click("All")
        val search = TestGame.widgets().filterIsInstance<EditBox>().single()
        // "pick" matches "Diamond Pickaxe" and " rocket " matches "Firework Rocket", so the search
        // ignores case and surrounding spaces.
        search.value = "pick"
        assertEquals(listOf("Diamond Pickaxe"), grid())
        search.value = " rocket "
        assertEquals(listOf("Firework Rocket"), grid())
        search.value = ""
        // Choosing a cell hands the item to the callback and keeps the picker open, now showing it
        // as Chosen.
        TestGame.clickTooltip("Arrow")
        assertEquals(Items.ARROW, picked)
        assertTrue(TestGame.texts().containsAll(listOf("Arrow", "Chosen")))
        // Escape is reported as handled but does not close the picker.
        assertTrue(TestGame.screen.keyPressed(KeyEvent(GLFW.GLFW_KEY_ESCAPE)))
        assertTrue(TestGame.screen is ItemPickerScreen)

        // A small window shows two cells at a time; the wheel moves one row.
        mc.gui.width = 200
        mc.gui.height = 150
        try {
            mc.gui.setScreen(ItemPickerScreen(parent) {})
            val firstCell: AbstractWidget = TestGame.widgets().first { it.height == 18 }
            assertEquals(listOf("Stone", "Torch"), grid())
            assertTrue(TestGame.screen.mouseScrolled(firstCell.x + 1.0, firstCell.y + 1.0, 0.0, -1.0))
            assertEquals(listOf("Elytra", "Diamond Pickaxe"), grid())
        } finally {
            // The finally block restores the 427×240 size so that later tests see the usual layout
            // even if a check above fails.
            mc.gui.width = 427
            mc.gui.height = 240
        }
        TestGame.click("Cancel")
        assertSame(parent, TestGame.screen)
    }

    @Test
    fun `the chat player filter screen adds valid names only and removes them`() {
        val mc = TestGame.inWorld()
        ElytraF5Settings.chatPlayerNames.forEach(ElytraF5Settings::removeChatPlayer)
        mc.gui.setScreen(ChatPlayerFilterScreen(ElytraF5SettingsScreen()))
        // "Steve_1" is added. The empty name and "bad name" with its space are refused, and
        // "STEVE_1" is refused as a duplicate that differs only in case.
        for (name in listOf("Steve_1", "", "bad name", "STEVE_1")) {
            TestGame.widgets().filterIsInstance<EditBox>().single().value = name
            TestGame.click("+")
        }
        assertEquals(listOf("Steve_1"), ElytraF5Settings.chatPlayerNames)
        assertEquals("Steve_1", TestGame.saved("chat.player_filter"))
        assertTrue(TestGame.texts().contains("Steve_1"))
        TestGame.click("×")
        assertEquals("", TestGame.saved("chat.player_filter"))
    }
}
