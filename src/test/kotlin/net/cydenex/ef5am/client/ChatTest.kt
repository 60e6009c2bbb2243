/*
 * Tests two chat features. The first is the player name filter on incoming player chat. The second
 * is chat shortcuts, which are created in the settings editor, sent through the picker key and
 * removed from the list. Both tests first empty the list they use, because ElytraF5Settings keeps
 * entries across tests.
 */
package net.cydenex.ef5am.client

import com.mojang.authlib.GameProfile
import java.util.UUID
import net.minecraft.client.gui.components.EditBox
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW

class ChatTest {
    @Test
    fun `the player filter lets through or blocks listed players, and system messages always pass`() {
        val mc = TestGame.inWorld()
        ElytraF5Settings.chatPlayerNames.forEach(ElytraF5Settings::removeChatPlayer)
        ElytraF5Settings.addChatPlayer("Alice")
        fun shown(mode: ChatPlayerFilterMode): List<String> {
            ElytraF5Settings.setChatPlayerFilterMode(mode)
            mc.gui.chat.clear()
            // The sender name aLICE must match the listed Alice, so name matching ignores case.
            mc.connection.handlePlayerChat(GameProfile(UUID.randomUUID(), "aLICE"), "hi")
            mc.connection.handlePlayerChat(GameProfile(UUID.randomUUID(), "Bob"), "hey")
            // System chat has no sender, and every mode expects it to be shown.
            mc.connection.handleSystemChat("Server restarting")
            return mc.gui.chat.map { it.string }
        }
        assertEquals(listOf("<aLICE> hi", "Server restarting"), shown(ChatPlayerFilterMode.ONLY_LIST))
        assertEquals(listOf("<Bob> hey", "Server restarting"), shown(ChatPlayerFilterMode.HIDE_LIST))
        assertEquals(listOf("<aLICE> hi", "<Bob> hey", "Server restarting"), shown(ChatPlayerFilterMode.OFF))
    }

    @Test
    fun `shortcuts are added in the editor, sent from the picker and removed from the list`() {
        val mc = TestGame.inWorld()
        ElytraF5Settings.chatShortcuts.forEach { ElytraF5Settings.removeChatShortcut(it.label) }
        // Key C opens the settings; the Chat category and then the shortcut list are reached by
        // their tooltips.
        TestGame.pressKey(GLFW.GLFW_KEY_C)
        TestGame.clickTooltip("Chat")
        TestGame.clickTooltip("Add, edit and remove chat shortcuts.")
        val list = TestGame.screen
        // The surrounding spaces in " /home" and "hello there " are trimmed on save, as the sent
        // values below show.
        for ((label, text) in listOf("Home" to " /home", "Hi" to "hello there ")) {
            TestGame.click("+")
            val (labelBox, textBox) = TestGame.widgets().filterIsInstance<EditBox>()
            labelBox.value = label
            textBox.value = text
            TestGame.click("Save")
        }
        // Each Save returns to the same list screen object.
        assertEquals(list, TestGame.screen)
        assertTrue(TestGame.texts().containsAll(listOf("Home", "Hi")))

        // The picker's key does nothing while a screen is open.
        TestGame.pressKey(10)
        assertEquals(list, TestGame.screen)
        mc.gui.setScreen(null)
        // Key 10 is the shortcut picker's binding, as registered in StartTest.
        TestGame.pressKey(10)
        TestGame.click("Home")
        // Choosing a shortcut sends it and closes the picker.
        assertNull(mc.gui.screen())
        TestGame.pressKey(10)
        TestGame.click("Hi")
        // The text "/home" goes out as the command "home" without its slash, while the other text
        // goes out as plain chat.
        assertEquals(listOf("home"), mc.connection.sentCommands)
        assertEquals(listOf("hello there"), mc.connection.sentChat)

        mc.gui.setScreen(list)
        // The first × belongs to Home, the first shortcut added.
        TestGame.click("×", 0)
        assertEquals(listOf(ChatShortcut("Hi", "hello there")), ElytraF5Settings.chatShortcuts)
        assertEquals(listOf("Hi"), TestGame.widgets().filter { it.message.string in setOf("Home", "Hi") }.map { it.message.string })
    }
}
