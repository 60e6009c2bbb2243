/*
 * Tests the item alerts: low stock, low durability and the pickup overlay. ItemAlertMode chooses
 * sound, toast or both. Sounds are counted through player.playedSounds and toasts are read from
 * the toast manager. The stock and durability tests start from cleanWorld, because rules and
 * toasts carry over from test to test.
 */
package net.cydenex.ef5am.client

import net.minecraft.client.Minecraft
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ItemAlertsTest {
    /** A world with no item rules and no toasts yet. */
    private fun cleanWorld(): Minecraft {
        // Touching minecraft first starts the game and loads the settings before their rule lists
        // are read and emptied.
        TestGame.minecraft
        ElytraF5Settings.stockRules.forEach { ElytraF5Settings.removeStockItem(it.itemId) }
        ElytraF5Settings.durabilityRules.forEach { ElytraF5Settings.removeDurabilityItem(it.itemId) }
        return TestGame.inWorld().apply { gui.toastManager().toasts.clear() }
    }

    /**
     * Formats each toast as "title: message" to match the expected strings.
     */
    private fun Minecraft.toastTexts() = gui.toastManager().toasts.map { it.title.string + ": " + it.message.string }

    @Test
    fun `a stock rule warns once when the count falls to its threshold`() {
        val mc = cleanWorld()
        val arrows = ItemStack(Items.ARROW, 10)
        mc.player.offhandItem = arrows
        ElytraF5Settings.addStockItem("minecraft:arrow")
        fun holding(count: Int) {
            arrows.count = count
            mc.tick()
        }
        ElytraF5Settings.setItemAlertMode(ItemAlertMode.SOUND)
        // With the default threshold of four, going from 10 to 4 sounds once, and dropping on to 3
        // adds no second sound.
        holding(10)
        holding(4)
        holding(3)
        assertEquals(1, mc.player.playedSounds.size)
        // Rising to 5 re-arms the rule, so falling back to 4 warns again.
        holding(5)
        holding(4)
        assertEquals(2, mc.player.playedSounds.size)
        assertTrue(mc.gui.toastManager().toasts.isEmpty())

        // VISUAL gives one toast going from 10 to 1 and leaves the sound count at 2.
        ElytraF5Settings.setItemAlertMode(ItemAlertMode.VISUAL)
        holding(10)
        holding(1)
        assertEquals(listOf("Low stock: Arrow: 1 left"), mc.toastTexts())
        assertEquals(2, mc.player.playedSounds.size)

        ElytraF5Settings.setItemAlertMode(ItemAlertMode.BOTH)
        holding(10)
        holding(2)
        // Under BOTH, only the newest toast is expected in the list, and one more sound is
        // counted.
        assertEquals(listOf("Low stock: Arrow: 2 left"), mc.toastTexts())
        assertEquals(3, mc.player.playedSounds.size)
    }

    @Test
    fun `an elytra and a tool at or under their percent each warn once`() {
        val mc = cleanWorld()
        ElytraF5Settings.setItemAlertMode(ItemAlertMode.BOTH)
        ElytraF5Settings.addDurabilityItem("minecraft:elytra")
        ElytraF5Settings.addDurabilityItem("minecraft:diamond_pickaxe")
        ElytraF5Settings.setDurabilityThreshold("minecraft:diamond_pickaxe", DurabilityThreshold.TEN)
        // An elytra has 432 durability: with damage 346, 86 is left, 86/432 ≈ 19.9%, shown as 19%.
        // That is under the default TWENTY.
        mc.player.setItemSlot(EquipmentSlot.CHEST, ItemStack(Items.ELYTRA).apply { damageValue = 346 })
        // A diamond pickaxe has 1561 durability: with damage 1389, 172 is left, ≈ 11.0%, which is
        // still above TEN.
        val pickaxe = ItemStack(Items.DIAMOND_PICKAXE).apply { damageValue = 1389 }
        mc.player.inventory.nonEquipmentItems[5] = pickaxe
        mc.tick()
        // On the first tick only the elytra warns.
        assertEquals(1, mc.player.playedSounds.size)
        // With damage 1405, 156 is left, 156/1561 ≈ 9.99%, shown as 9%. That is under TEN, so the
        // pickaxe warns on the next tick and the tick after it adds nothing.
        pickaxe.damageValue = 1405
        mc.tick()
        mc.tick()
        assertEquals(
            listOf("Low durability: Elytra at 19% durability", "Low durability: Diamond Pickaxe at 9% durability"),
            mc.toastTexts(),
        )
        assertEquals(2, mc.player.playedSounds.size)
    }

    /**
     * Spawns an item entity and feeds the game a take-item packet naming `by` as the collector,
     * which by default is the local player.
     */
    private fun Minecraft.pickUp(item: Item, amount: Int, by: Int = player.id) {
        val entity = ItemEntity(ItemStack(item, amount))
        level.addEntity(entity)
        connection.handleTakeItemEntity(ClientboundTakeItemEntityPacket(entity.id, by, amount))
    }

    @Test
    fun `pickups of the local player show as rows in the chosen corner`() {
        val mc = TestGame.inWorld()
        ElytraF5Settings.setItemAlertMode(ItemAlertMode.VISUAL)
        ElytraF5Settings.pickupItemIds.forEach(ElytraF5Settings::removePickupItem)
        ElytraF5Settings.addPickupItem("minecraft:arrow")
        ElytraF5Settings.setPickupFilterMode(PickupFilterMode.INCLUDE_LIST)
        ElytraF5Settings.setPickupOverlayPosition(PickupOverlayPosition.TOP_LEFT)
        mc.pickUp(Items.ARROW, 3)
        mc.pickUp(Items.STONE, 1)
        // Another collector's pickup and a taken entity that is not an item entity are both
        // expected to add no row.
        mc.pickUp(Items.ARROW, 2, by = mc.player.id + 1000)
        val orb = Entity().also(mc.level::addEntity)
        mc.connection.handleTakeItemEntity(ClientboundTakeItemEntityPacket(orb.id, mc.player.id, 1))
        val rows = mc.frame().texts
        // Under INCLUDE_LIST only the listed arrows picked up by the local player show.
        assertEquals(listOf("Arrow x3"), rows.map { it.text })
        assertTrue(rows.single().x < 20 && rows.single().y < 20)

        ElytraF5Settings.setPickupFilterMode(PickupFilterMode.EXCLUDE_LIST)
        mc.pickUp(Items.ARROW, 1)
        // Under EXCLUDE_LIST the arrow is hidden and four stone pickups give four separate rows.
        repeat(4) { mc.pickUp(Items.STONE, it + 1) }
        ElytraF5Settings.setPickupOverlayPosition(PickupOverlayPosition.BOTTOM_RIGHT)
        val corner = mc.frame().texts
        // The earlier Arrow x3 row is absent from the expected list once arrows are excluded.
        assertEquals(listOf("Stone x1", "Stone x2", "Stone x3", "Stone x4"), corner.map { it.text })
        // Bottom right is checked as lying past half the GUI width and height.
        assertTrue(corner.all { it.x > mc.gui.width / 2 && it.y > mc.gui.height / 2 })

        // After 2.6 s every row is expected to be gone.
        Thread.sleep(2_600)
        assertTrue(mc.frame().texts.isEmpty())
    }
}
