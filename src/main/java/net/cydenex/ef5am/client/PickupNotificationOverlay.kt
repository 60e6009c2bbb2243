/*
 * Keeps recent item pickups and draws them as stacked rows in a screen corner. add stamps each
 * pickup with an expiry, drops expired ones and keeps the newest four. render prunes again each
 * frame, then lays out and draws the rows under a 0.75 scale. Both share the notices list, which
 * is oldest first, so the oldest row sits on top.
 */
package net.cydenex.ef5am.client

import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack

object PickupNotificationOverlay {
    private val notices = mutableListOf<Notice>()

    private const val NOTICE_DURATION_MS = 2_500L
    private const val NOTICE_HEIGHT = 22
    private const val NOTICE_GAP = 2
    private const val EDGE_PADDING = 5
    private const val OVERLAY_SCALE = 0.75F

    fun add(stack: ItemStack, amount: Int) {
        val now = System.currentTimeMillis()
        // Expired notices are dropped here as well as in render, so the cap below counts only live
        // ones.
        notices.removeAll { it.expiresAt <= now }
        notices += Notice(stack.copy(), amount, now + NOTICE_DURATION_MS)
        // Index 0 is the oldest, so a fifth live pickup evicts the earliest one.
        while (notices.size > 4) {
            notices.removeAt(0)
        }
    }

    fun render(graphics: GuiGraphicsExtractor) {
        if (ElytraF5Settings.itemAlertMode == ItemAlertMode.OFF) {
            return
        }

        val now = System.currentTimeMillis()
        notices.removeAll { it.expiresAt <= now }
        if (notices.isEmpty()) {
            return
        }

        val client = Minecraft.getInstance()
        // Nothing is drawn without a player or while the HUD is hidden, though expired notices
        // were already pruned above.
        if (client.player == null || client.gui.hud.isHidden) {
            return
        }

        val position = ElytraF5Settings.pickupOverlayPosition
        val rightAligned = position == PickupOverlayPosition.TOP_RIGHT || position == PickupOverlayPosition.BOTTOM_RIGHT
        val bottomAligned = position == PickupOverlayPosition.BOTTOM_LEFT || position == PickupOverlayPosition.BOTTOM_RIGHT
        val font = client.font
        // Text budget in scaled units: a 320 gui width gives (320 - 10) / 0.75 - 26 = 387, and it
        // never drops below 32.
        val maxTextWidth = (((graphics.guiWidth() - EDGE_PADDING * 2) / OVERLAY_SCALE) - 26).toInt().coerceAtLeast(32)
        val texts = notices.map { notice ->
            val text = Component.translatable(
                "notification.ef5am.items.pickup.item",
                notice.stack.hoverName,
                notice.amount
            )
            Triple(notice, text, font.width(text).coerceAtMost(maxTextWidth))
        }
        // 26 covers the 19 units before the text plus a 7-unit right margin, and the row is capped
        // at the scaled screen width less padding.
        val width = (26 + texts.maxOf { it.third })
            .coerceAtMost((graphics.guiWidth() / OVERLAY_SCALE - EDGE_PADDING * 2).toInt())
        // Three notices give 3 * 22 + 2 * 2 = 70 units, since gaps fall only between rows.
        val height = texts.size * NOTICE_HEIGHT + (texts.size - 1) * NOTICE_GAP
        // Positions are in scaled space, so the screen padding is divided by the overlay scale
        val left = if (rightAligned) {
            (graphics.guiWidth() / OVERLAY_SCALE - EDGE_PADDING / OVERLAY_SCALE - width).toInt()
        } else {
            (EDGE_PADDING / OVERLAY_SCALE).toInt()
        }
        val top = if (bottomAligned) {
            (graphics.guiHeight() / OVERLAY_SCALE - EDGE_PADDING / OVERLAY_SCALE - height).toInt()
        } else {
            (EDGE_PADDING / OVERLAY_SCALE).toInt()
        }

        graphics.pose().pushMatrix()
        graphics.pose().scale(OVERLAY_SCALE, OVERLAY_SCALE)
        texts.forEachIndexed { index, (notice, text, _) ->
            val rowTop = top + index * (NOTICE_HEIGHT + NOTICE_GAP)
            val rowRight = left + width
            graphics.fill(left, rowTop, rowRight, rowTop + NOTICE_HEIGHT, 0xD9101720.toInt())
            graphics.fill(left, rowTop, left + 2, rowTop + NOTICE_HEIGHT, 0xFFD8B56D.toInt())

            graphics.pose().pushMatrix()
            graphics.pose().translate((left + 4).toFloat(), (rowTop + 5).toFloat())
            // This second 0.75 scale stacks on the outer one, so the icon ends up at 0.5625 of
            // normal size.
            graphics.pose().scale(0.75F, 0.75F)
            graphics.item(notice.stack, 0, 0)
            graphics.pose().popMatrix()

            // Names wider than maxTextWidth are cut to fit it.
            val displayText = if (font.width(text) > maxTextWidth) {
                font.plainSubstrByWidth(text.string, maxTextWidth)
            } else {
                text.string
            }
            graphics.text(font, displayText, left + 19, rowTop + 7, 0xFFF2F0E9.toInt())
        }
        graphics.pose().popMatrix()
    }

    private data class Notice(
        val stack: ItemStack,
        val amount: Int,
        val expiresAt: Long,
    )
}
