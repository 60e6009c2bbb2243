/*
 * Watches the player's items and raises alerts about them. onPickup checks a picked-up stack
 * against the configured list and passes matches to PickupNotificationOverlay. tick totals the
 * stock for each stock rule and finds the most worn matching damageable item for each durability
 * rule, then alerts when a value reaches its threshold. The warned maps keep per-item state
 * between tick calls, so an alert fires only on the change to low. The toast id maps give each
 * item one toast that later alerts update. notify sends each alert to a toast, a sound or both,
 * following ElytraF5Settings.itemAlertMode.
 */
package net.cydenex.ef5am.client

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.components.toasts.SystemToast
import net.minecraft.client.player.LocalPlayer
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.resources.Identifier
import net.minecraft.sounds.SoundEvents
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items

object ItemNotifier {
    /**
     * Ids are created on first use per item id and never removed, so an item keeps the same toast
     * slot for as long as this object lives.
     */
    private val stockToastIds = mutableMapOf<String, SystemToast.SystemToastId>()
    private val durabilityToastIds = mutableMapOf<String, SystemToast.SystemToastId>()
    /**
     * True while an item is already flagged low. Both maps are cleared when alerts are off or
     * there is no player, so alerts can fire again afterwards.
     */
    private val warnedStockItems = mutableMapOf<String, Boolean>()
    private val warnedDurabilityItems = mutableMapOf<String, Boolean>()

    fun onPickup(stack: ItemStack, amount: Int) {
        val client = Minecraft.getInstance()
        client.player ?: return
        if (stack.isEmpty || amount <= 0 || ElytraF5Settings.itemAlertMode == ItemAlertMode.OFF) return

        val itemId = BuiltInRegistries.ITEM.getKey(stack.item).toString()
        val isListed = itemId in ElytraF5Settings.pickupItemIds
        // With INCLUDE_LIST and minecraft:diamond listed, picking up diamonds is announced and
        // dirt is not; EXCLUDE_LIST reverses that.
        val shouldNotify = when (ElytraF5Settings.pickupFilterMode) {
            PickupFilterMode.INCLUDE_LIST -> isListed
            PickupFilterMode.EXCLUDE_LIST -> !isListed
        }
        if (!shouldNotify) return

        PickupNotificationOverlay.add(stack, amount)
    }

    fun tick(client: Minecraft) {
        val player = client.player
        if (player == null || ElytraF5Settings.itemAlertMode == ItemAlertMode.OFF) {
            warnedStockItems.clear()
            warnedDurabilityItems.clear()
            return
        }

        // Covers the non-equipment slots, the offhand and the four armor slots, so worn items
        // count toward stock and durability.
        val inventory = player.inventory.nonEquipmentItems +
            player.offhandItem +
            listOf(
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET,
            ).map(player::getItemBySlot)

        val stockRules = ElytraF5Settings.stockRules.associateBy { it.itemId }
        // Drops the warned state of removed rules, so a rule that is added again starts unwarned.
        warnedStockItems.keys.filter { it !in stockRules }.forEach(warnedStockItems::remove)
        stockRules.values.forEach { rule ->
            val count = inventory
                .filter { !it.isEmpty && BuiltInRegistries.ITEM.getKey(it.item).toString() == rule.itemId }
                .sumOf { it.count }
            // The check is inclusive: with a threshold count of 8, holding exactly 8 already
            // counts as low.
            val isLow = count <= rule.threshold.count
            val alreadyWarned = warnedStockItems[rule.itemId] == true
            // Alerts only on the change into low. While the count stays low the flag stays true
            // and nothing fires until the count rises above the threshold.
            if (isLow && !alreadyWarned) {
                val itemName = itemName(rule.itemId, inventory)
                val message = Component.translatable("notification.ef5am.items.stock.item", itemName, count)
                val toastId = stockToastIds.getOrPut(rule.itemId) {
                    // Stock ids count up from 4000 in order of first use, and durability ids count
                    // up from 5000.
                    SystemToast.SystemToastId(4_000L + stockToastIds.size)
                }
                notify(client, player, message, toastId, "notification.ef5am.items.stock.title")
            }
            warnedStockItems[rule.itemId] = isLow
        }

        val durabilityRules = ElytraF5Settings.durabilityRules.associateBy { it.itemId }
        warnedDurabilityItems.keys.filter { it !in durabilityRules }.forEach(warnedDurabilityItems::remove)
        durabilityRules.values.forEach { rule ->
            val stack = inventory
                .filter {
                    !it.isEmpty &&
                        BuiltInRegistries.ITEM.getKey(it.item).toString() == rule.itemId &&
                        it.isDamageableItem
                }
                .minByOrNull(::remainingDurabilityPercent)

            // When no matching item is held, the warning is forgotten, so picking up one that is
            // already worn alerts at once.
            if (stack == null) {
                warnedDurabilityItems.remove(rule.itemId)
                return@forEach
            }

            val percent = remainingDurabilityPercent(stack)
            val isLow = percent <= rule.threshold.percent
            if (isLow && warnedDurabilityItems[rule.itemId] != true) {
                // The elytra message takes only the percent, while other tools also pass their
                // displayed name.
                val message = if (stack.item == Items.ELYTRA) {
                    Component.translatable("notification.ef5am.items.durability.elytra", percent)
                } else {
                    Component.translatable(
                        "notification.ef5am.items.durability.tool",
                        stack.hoverName,
                        percent,
                    )
                }
                val toastId = durabilityToastIds.getOrPut(rule.itemId) {
                    SystemToast.SystemToastId(5_000L + durabilityToastIds.size)
                }
                notify(client, player, message, toastId, "notification.ef5am.items.durability.title")
            }
            warnedDurabilityItems[rule.itemId] = isLow
        }
    }

    /**
     * Gives the remaining durability as a whole percent, rounded down. With maxDamage 432 and
     * damage 400 it is 32*100/432 = 7.4, which gives 7. It is only called on damageable stacks.
     */
    private fun remainingDurabilityPercent(stack: ItemStack): Int =
        (((stack.maxDamage - stack.damageValue) * 100.0) / stack.maxDamage)
            .toInt()
            .coerceIn(0, 100)

    // Falls back to the registry name, then to the raw id if it cannot be parsed
    private fun itemName(itemId: String, inventory: List<ItemStack>): Component =
        inventory.firstOrNull {
            !it.isEmpty && BuiltInRegistries.ITEM.getKey(it.item).toString() == itemId
        }?.hoverName ?: runCatching {
            BuiltInRegistries.ITEM.get(Identifier.parse(itemId)).orElse(null)?.value()
        }.getOrNull()?.let {
            Component.translatable(it.descriptionId)
        } ?: Component.literal(itemId)

    private fun notify(
        client: Minecraft,
        player: LocalPlayer,
        message: Component,
        toastId: SystemToast.SystemToastId,
        titleKey: String,
    ) {
        // tick returns early when the mode is OFF, so the OFF branch only completes the when.
        when (ElytraF5Settings.itemAlertMode) {
            ItemAlertMode.OFF -> Unit
            ItemAlertMode.VISUAL -> showToast(client, toastId, titleKey, message)
            ItemAlertMode.SOUND -> playSound(player)
            ItemAlertMode.BOTH -> {
                showToast(client, toastId, titleKey, message)
                playSound(player)
            }
        }
    }

    private fun showToast(
        client: Minecraft,
        toastId: SystemToast.SystemToastId,
        titleKey: String,
        message: Component,
    ) {
        // addOrUpdate reuses an open toast with the same id, so a repeat alert for one item
        // replaces its text instead of stacking a new toast.
        SystemToast.addOrUpdate(
            client.gui.toastManager(),
            toastId,
            Component.translatable(titleKey),
            message,
        )
    }

    private fun playSound(player: LocalPlayer) {
        // Stock and durability alerts play the same sound, at volume 0.7 and pitch 0.9.
        player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 0.7f, 0.9f)
    }
}
