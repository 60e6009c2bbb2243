/*
 * Tests how ElytraF5Settings saves and loads, and tests the settings API. loadFile writes raw text
 * into the config file and reloads it. The tests use it to check legacy keys, the fallback for bad
 * values and the parsing of lists. Other tests check chat shortcut trimming and limits, and the
 * registration, display and callbacks of API categories. A load replaces the shared settings, so
 * each test works from its own file or clears the list it uses.
 */
package net.cydenex.ef5am.client

import java.nio.file.Files
import net.cydenex.ef5am.api.client.settings.ActionSettingOption
import net.cydenex.ef5am.api.client.settings.BooleanSettingOption
import net.cydenex.ef5am.api.client.settings.ChoiceSettingOption
import net.cydenex.ef5am.api.client.settings.ElytraF5SettingsApi
import net.cydenex.ef5am.api.client.settings.SettingsCategory
import net.cydenex.ef5am.api.client.settings.SettingsChoice
import net.cydenex.ef5am.api.client.settings.SettingsOption
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class SettingsTest {
    private fun loadFile(text: String) {
        // Touching minecraft first starts the game, which writes its own config at start-up;
        // otherwise that write would replace the test text.
        TestGame.minecraft
        Files.writeString(TestGame.configFile, text)
        ElytraF5Settings.load()
    }

    @Test
    fun `a change is written to the config file and read back on load`() {
        TestGame.inWorld()
        ElytraF5Settings.setZoomLevel(ZoomLevel.FOUR_X)
        // A null old label adds a new shortcut.
        ElytraF5Settings.saveChatShortcut(null, "Spawn", "/spawn")
        assertEquals("FOUR_X", TestGame.saved("camera.zoom"))
        // The file is captured here, the settings are changed, and loading the captured text must
        // bring both values back.
        val file = Files.readString(TestGame.configFile)
        ElytraF5Settings.setZoomLevel(ZoomLevel.OFF)
        ElytraF5Settings.removeChatShortcut("Spawn")
        loadFile(file)
        assertEquals(ZoomLevel.FOUR_X, ElytraF5Settings.zoomLevel)
        assertTrue(ChatShortcut("Spawn", "/spawn") in ElytraF5Settings.chatShortcuts)
    }

    @Test
    fun `legacy keys give the settings they map to`() {
        // fullbright.enabled=true maps to ALWAYS, the old durability threshold becomes an elytra
        // rule, and ROCKETS with SIXTEEN becomes a firework rocket rule.
        loadFile("fullbright.enabled=true\nitems.durability_threshold=FIFTY\nitems.stock_target=ROCKETS\nitems.stock_threshold=SIXTEEN\n")
        assertEquals(FullbrightMode.ALWAYS, ElytraF5Settings.fullbrightMode)
        assertEquals(listOf(DurabilityRule("minecraft:elytra", DurabilityThreshold.FIFTY)), ElytraF5Settings.durabilityRules)
        assertEquals(listOf(StockRule("minecraft:firework_rocket", StockThreshold.SIXTEEN)), ElytraF5Settings.stockRules)

        // "TRUE" in capitals is not taken as true. SELECTED_ITEM with an item gives a rule with
        // the default FOUR.
        loadFile("fullbright.enabled=TRUE\nitems.stock_target=SELECTED_ITEM\nitems.selected_stock_item=minecraft:arrow\n")
        assertEquals(FullbrightMode.OFF, ElytraF5Settings.fullbrightMode)
        assertEquals(listOf(StockRule("minecraft:arrow", StockThreshold.FOUR)), ElytraF5Settings.stockRules)

        // A blank selected item gives no rule at all.
        loadFile("items.stock_target=SELECTED_ITEM\nitems.selected_stock_item= \n")
        assertEquals(emptyList<StockRule>(), ElytraF5Settings.stockRules)
    }

    @Test
    fun `bad values fall back to the defaults and bad list entries are dropped`() {
        loadFile(
            "flyswitch.mode=FAST\ncamera.zoom=3X\ncamera.smooth_transition=yes\nfullbright.mode=DIM\nfullbright.enabled=true\n" +
                "items.durability_rules=minecraft:elytra=BAD;=TEN;nosep;minecraft:bow=TEN;minecraft:bow=FIFTY\n" +
                "items.stock_rules=\nitems.stock_target=ROCKETS\n" +
                "chat.player_filter= Alice ;alice;bad name;Bob\nchat.shortcuts=!!!~abc;SGk~aGk;~eA;SGk~\n" +
                "items.pickup_filter=a;;a;b\n",
        )
        // "FAST" is not a mode and falls back to SIMPLE_SWITCH; "3X" gives TWO_X and "yes" gives
        // true.
        assertEquals(FlySwitchMode.SIMPLE_SWITCH, ElytraF5Settings.mode)
        assertEquals(ZoomLevel.TWO_X, ElytraF5Settings.zoomLevel)
        assertEquals(true, ElytraF5Settings.smoothTransition)
        // fullbright.mode=DIM is not valid, and the legacy fullbright.enabled=true is expected to
        // give ALWAYS.
        assertEquals(FullbrightMode.ALWAYS, ElytraF5Settings.fullbrightMode)
        // For durability rules, BAD, an empty id and an entry with no separator are all dropped;
        // of the two bow entries only the first is kept.
        assertEquals(listOf(DurabilityRule("minecraft:bow", DurabilityThreshold.TEN)), ElytraF5Settings.durabilityRules)
        // The stock_rules key is present but empty, so it yields no rules and the legacy ROCKETS
        // target adds none.
        assertEquals(emptyList<StockRule>(), ElytraF5Settings.stockRules)
        // " Alice " is trimmed, "alice" is a duplicate that differs only in case, and "bad name"
        // is refused.
        assertEquals(listOf("Alice", "Bob"), ElytraF5Settings.chatPlayerNames)
        // Shortcut entries pair a label and a text around ~; only SGk~aGk is expected to survive,
        // and the others have an unreadable or empty side.
        assertEquals(listOf(ChatShortcut("Hi", "hi")), ElytraF5Settings.chatShortcuts)
        // Empty entries and repeated ids are dropped from the pickup list, and the order is kept.
        assertEquals(listOf("a", "b"), ElytraF5Settings.pickupItemIds)
    }

    @Test
    fun `chat shortcuts are trimmed, cut to their limits and replaced by label`() {
        TestGame.minecraft
        ElytraF5Settings.chatShortcuts.forEach { ElytraF5Settings.removeChatShortcut(it.label) }
        // Labels and texts are trimmed. A 40-character label is cut to 32 and a 300-character text
        // to 256. A blank label or a blank text is refused. An existing old label is replaced in
        // place, and an old label that is not found adds the shortcut at the end.
        ElytraF5Settings.saveChatShortcut(null, "  Home  ", "  /home  ")
        ElytraF5Settings.saveChatShortcut(null, " " + "x".repeat(40), "y".repeat(300))
        ElytraF5Settings.saveChatShortcut(null, "   ", "text")
        ElytraF5Settings.saveChatShortcut(null, "label", "  ")
        ElytraF5Settings.saveChatShortcut("Home", "House", "/house")
        ElytraF5Settings.saveChatShortcut("Missing", "New", "n")
        assertEquals(
            listOf(ChatShortcut("House", "/house"), ChatShortcut("x".repeat(32), "y".repeat(256)), ChatShortcut("New", "n")),
            ElytraF5Settings.chatShortcuts,
        )
    }

    @Test
    fun `an API category shows in the settings screen and its widgets call back`() {
        val mc = TestGame.inWorld()
        var flag: Boolean? = null
        var size: String? = null
        var actedOn: Screen? = null
        fun category(id: String) = SettingsCategory(
            id,
            Component.literal("Extra"),
            listOf(
                BooleanSettingOption("flag", Component.literal("Flag"), Component.literal("A flag"), { false }) { flag = it },
                ChoiceSettingOption(
                    "size", Component.literal("Size"), Component.literal("A size"),
                    listOf(SettingsChoice("s", Component.literal("Small")), SettingsChoice("l", Component.literal("Large"))), { "s" },
                ) { size = it },
                ActionSettingOption("reset", Component.literal("Reset"), Component.literal("Resets"), Component.literal("Run")) { actedOn = it },
            ),
        )
        // An id of the form namespace:path is accepted; "Bad Id" gives IllegalArgumentException
        // and a second registration of the same id gives IllegalStateException.
        ElytraF5SettingsApi.registerCategory(category("testmod:extra"))
        assertThrows<IllegalArgumentException> { ElytraF5SettingsApi.registerCategory(category("Bad Id")) }
        assertThrows<IllegalStateException> { ElytraF5SettingsApi.registerCategory(category("testmod:extra")) }

        mc.gui.setScreen(ElytraF5SettingsScreen())
        // The fourth category lies below the sidebar until it is scrolled.
        assertTrue(TestGame.screen.mouseScrolled(50.0, 100.0, 0.0, -2.0))
        TestGame.clickTooltip("Extra")
        assertTrue(TestGame.texts().containsAll(listOf("Extra", "Flag", "A flag", "Size")))
        // The flag button reads Off from its getter, and a click passes true; the size button
        // reads Small, and a click passes "l".
        TestGame.click("Off")
        TestGame.click("Small")
        // The options area is scrolled at a point inside it, which the test expects to bring the
        // Run button into view.
        assertTrue(TestGame.screen.mouseScrolled(100.0, 130.0, 0.0, -2.0))
        TestGame.click("Run")
        assertEquals(true, flag)
        assertEquals("l", size)
        // The action callback receives the screen it was run from.
        assertSame(TestGame.screen, actedOn)
    }

    @Test
    fun `registration refuses bad options and choices`() {
        val title = Component.literal("T")
        fun choice(choices: List<String>, current: String) =
            ChoiceSettingOption("c", title, title, choices.map { SettingsChoice(it, title) }, { current }) {}
        fun register(vararg options: SettingsOption) =
            assertThrows<IllegalArgumentException> { ElytraF5SettingsApi.registerCategory(SettingsCategory("testmod:bad", title, options.toList())) }
        val flag = BooleanSettingOption("flag", title, title, { true }) {}
        // Each of these must be refused: a repeated option id, an id with a capital letter, no
        // choices, a repeated choice id, and a current value that is not among the choices.
        register(flag, flag)
        register(flag.copy(id = "Flag"))
        register(choice(emptyList(), "a"))
        register(choice(listOf("a", "a"), "a"))
        register(choice(listOf("a", "b"), "c"))
        // A refused category leaves nothing registered under its id.
        assertTrue(ElytraF5SettingsApi.registeredCategories().none { it.id == "testmod:bad" })
    }
}
