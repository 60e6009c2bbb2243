/*
 * Modal form for creating or editing one chat shortcut, with a label box, a text box, and Save and
 * Cancel buttons drawn over a centred panel. Save passes the typed label and text to
 * ElytraF5Settings.saveChatShortcut, plus the old label when editing, and returns to the parent
 * screen. Cancel returns without saving. The panel's geometry is recomputed from the current
 * screen size on every read, so init and both drawing passes agree on positions after a resize.
 */
package net.cydenex.ef5am.client

import kotlin.math.min
import net.minecraft.ChatFormatting
import net.minecraft.client.gui.TextAlignment
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.components.EditBox
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

class ChatShortcutEditorScreen(
    private val parent: Screen,
    private val existing: ChatShortcut? = null,
) : Screen(Component.translatable("menu.ef5am.settings.chat.shortcuts.editor.title")) {

    private val panelHeight = 190
    /**
     * Capped at 360 but leaves a 12-pixel margin on each side of narrow screens; for example,
     * width 300 gives 276 wide with panelLeft 12.
     */
    private val panelWidth: Int
        get() = min(360, width - 24)
    private val panelLeft: Int
        get() = (width - panelWidth) / 2
    private val panelTop: Int
        get() = (height - panelHeight) / 2

    private lateinit var labelInput: EditBox
    private lateinit var textInput: EditBox

    override fun init() {
        labelInput = EditBox(font, panelLeft + 12, panelTop + 52, panelWidth - 24, 20, Component.empty()).apply {
            setHint(Component.translatable("menu.ef5am.settings.chat.shortcuts.editor.label_hint"))
            // Limits the label to 32 characters.
            setMaxLength(32)
            // Editing pre-fills both boxes from the existing shortcut; a new one starts empty. A
            // later init, as on a resize, keeps what was typed.
            value = if (::labelInput.isInitialized) labelInput.value else existing?.label ?: ""
        }
        textInput = EditBox(font, panelLeft + 12, panelTop + 92, panelWidth - 24, 20, Component.empty()).apply {
            setHint(Component.translatable("menu.ef5am.settings.chat.shortcuts.editor.text_hint"))
            // Limits the shortcut text to 256 characters.
            setMaxLength(256)
            value = if (::textInput.isInitialized) textInput.value else existing?.text ?: ""
        }
        addRenderableWidget(labelInput)
        addRenderableWidget(textInput)

        addRenderableWidget(
            Button.builder(Component.translatable("menu.ef5am.settings.chat.shortcuts.editor.save")) {
                // oldLabel is null for a new shortcut and the original label when editing, so the
                // settings side can tell which entry the edit replaces.
                ElytraF5Settings.saveChatShortcut(
                    oldLabel = existing?.label,
                    label = labelInput.value,
                    text = textInput.value,
                )
                minecraft.gui.setScreen(parent)
            }.bounds(width / 2 + 4, panelTop + panelHeight - 28, 92, 20).build(),
        )
        addRenderableWidget(
            Button.builder(Component.translatable("gui.cancel")) {
                minecraft.gui.setScreen(parent)
            }.bounds(width / 2 - 96, panelTop + panelHeight - 28, 92, 20).build(),
        )
    }

    override fun extractBackground(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick)
        // Fills the whole panel, then a 2-pixel strip along its top edge.
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xE5101720.toInt())
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 2, 0xFFD8B56D.toInt())
    }

    override fun extractRenderState(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick)
        graphics.nextStratum()
        val texts = graphics.textRenderer()
        texts.accept(
            TextAlignment.CENTER,
            width / 2,
            panelTop + 16,
            Component.translatable("menu.ef5am.settings.chat.shortcuts.editor.title")
                .withStyle(ChatFormatting.BOLD),
        )
        // Each caption sits 12 pixels above its box: label caption at +40 over the box at +52,
        // text caption at +80 over the box at +92.
        texts.accept(
            TextAlignment.LEFT,
            panelLeft + 14,
            panelTop + 40,
            Component.translatable("menu.ef5am.settings.chat.shortcuts.editor.label")
                .withStyle(ChatFormatting.GRAY),
        )
        texts.accept(
            TextAlignment.LEFT,
            panelLeft + 14,
            panelTop + 80,
            Component.translatable("menu.ef5am.settings.chat.shortcuts.editor.text")
                .withStyle(ChatFormatting.GRAY),
        )
    }
}
