/*
 * Checks the camera features against the running game. These are the automatic camera switch on
 * elytra flight and on swimming, fullbright through the lightmap, the zoom key's field of view,
 * the third-person distance, and the blend between camera types. Each test starts from
 * TestGame.inWorld and changes settings through ElytraF5Settings. It then drives mc.tick and
 * mc.frame and reads back what the game shows. The settings and the game carry over from test to
 * test, so each test first sets the settings it reads.
 */
package net.cydenex.ef5am.client

import kotlin.math.atan
import kotlin.math.tan
import net.minecraft.client.CameraType
import net.minecraft.client.KeyMapping
import net.minecraft.client.Minecraft
import net.minecraft.world.phys.Vec3
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CameraTest {
    /** Takes off and lands through [moving] under each mode that [setMode] sets. */
    private fun checkSwitch(setMode: (FlySwitchMode) -> Unit, moving: (Minecraft, Boolean) -> Unit) {
        val mc = TestGame.inWorld()
        // modeInFlight lets the mode change between take-off and landing; by default it stays the
        // same as the take-off mode.
        fun takeOffAndLand(mode: FlySwitchMode, modeInFlight: FlySwitchMode = mode): Pair<CameraType, CameraType> {
            setMode(mode)
            // Resetting to first person before each run keeps the previous run's landing state out
            // of the next one.
            mc.options.cameraType = CameraType.FIRST_PERSON
            moving(mc, true)
            mc.tick()
            val inFlight = mc.options.cameraType
            setMode(modeInFlight)
            moving(mc, false)
            mc.tick()
            return inFlight to mc.options.cameraType
        }
        // SIMPLE_SWITCH goes to third person and stays there, MAGIC_SWITCH goes to third person
        // and returns to first person on landing, and OFF leaves the camera alone.
        assertEquals(CameraType.THIRD_PERSON_BACK to CameraType.THIRD_PERSON_BACK, takeOffAndLand(FlySwitchMode.SIMPLE_SWITCH))
        assertEquals(CameraType.THIRD_PERSON_BACK to CameraType.FIRST_PERSON, takeOffAndLand(FlySwitchMode.MAGIC_SWITCH))
        assertEquals(CameraType.FIRST_PERSON to CameraType.FIRST_PERSON, takeOffAndLand(FlySwitchMode.OFF))
        // The mode at take-off decides the landing.
        assertEquals(CameraType.THIRD_PERSON_BACK to CameraType.FIRST_PERSON, takeOffAndLand(FlySwitchMode.MAGIC_SWITCH, FlySwitchMode.SIMPLE_SWITCH))
        assertEquals(CameraType.THIRD_PERSON_BACK to CameraType.THIRD_PERSON_BACK, takeOffAndLand(FlySwitchMode.SIMPLE_SWITCH, FlySwitchMode.MAGIC_SWITCH))
    }

    /**
     * Both tests run the same checks. The elytra test toggles isFallFlying and sets the fly mode,
     * and the swim test toggles isSwimming and sets the swim mode.
     */
    @Test
    fun `elytra flight switches the camera by the fly mode`() =
        checkSwitch(ElytraF5Settings::setMode) { mc, on -> mc.player.isFallFlying = on }

    @Test
    fun `swimming switches the camera by the swim mode`() =
        checkSwitch(ElytraF5Settings::setSwimMode) { mc, on -> mc.player.isSwimming = on }

    @Test
    fun `fullbright lights the lightmap without touching the gamma option`() {
        val mc = TestGame.inWorld()
        // The gamma option is set to 0.5 here and checked at the end, which proves the fullbright
        // gamma only reaches the lightmap and never the saved option.
        mc.options.gamma = 0.5
        fun litAt(light: Int): Boolean {
            mc.level.setLight(light)
            mc.tick()
            mc.frame()
            // A brightness of exactly 1.0 at index 0 is what the test counts as fully lit.
            return mc.lightTexture().getBrightness(0) == 1.0f
        }
        ElytraF5Settings.setFullbrightMode(FullbrightMode.ALWAYS)
        assertTrue(litAt(15))
        ElytraF5Settings.setFullbrightMode(FullbrightMode.MAGIC)
        // The levels are applied in this order, one after another, so each expected value follows
        // the state the level before it left.
        assertEquals(listOf(false, true, true, false), listOf(8, 7, 9, 10).map(::litAt))
        ElytraF5Settings.setFullbrightMode(FullbrightMode.OFF)
        assertEquals(false, litAt(0))
        assertEquals(0.5, mc.options.gamma)
    }

    @Test
    fun `holding the zoom key narrows the field of view by the zoom level`() {
        val mc = TestGame.inWorld()
        ElytraF5Settings.setSmoothTransition(false)
        fun fovWithKeyHeld(level: ZoomLevel): Float {
            ElytraF5Settings.setZoomLevel(level)
            // Key code 6 is the zoom key's binding, the one StartTest expects to be registered.
            KeyMapping.press(6)
            mc.tick()
            // The frame renders while the key is held; fov() is read after release and one more
            // tick, and the checks below expect the zoomed value from the held frame.
            mc.frame()
            KeyMapping.release(6)
            mc.tick()
            return mc.fov()
        }
        // 2x zoom halves the tangent of the half-angle of the 70° default: tan(35°) ≈ 0.700, half
        // is 0.350, atan gives ≈ 19.3°, and doubled that is ≈ 38.6°.
        val twoX = Math.toDegrees(2 * atan(tan(Math.toRadians(35.0)) / 2)).toFloat()
        assertEquals(38.6f, twoX, 0.05f)
        assertEquals(twoX, fovWithKeyHeld(ZoomLevel.TWO_X), 0.001f)
        assertEquals(70f, fovWithKeyHeld(ZoomLevel.OFF))
        // With the settings screen open, even EIGHT_X leaves 70°, so holding the key does not zoom
        // while a screen is shown.
        mc.gui.setScreen(ElytraF5SettingsScreen())
        assertEquals(70f, fovWithKeyHeld(ZoomLevel.EIGHT_X))
    }

    /**
     * Renders a frame so the camera position is up to date, then measures from the player's eye
     * point.
     */
    private fun distanceFromEye(mc: Minecraft): Double {
        mc.frame()
        return mc.camera().position().distanceTo(Vec3(mc.player.x, mc.player.eyeY, mc.player.z))
    }

    @Test
    fun `the third-person camera sits the chosen distance behind the player`() {
        val mc = TestGame.inWorld()
        ElytraF5Settings.setSmoothTransition(false)
        mc.player.setPos(10.0, 64.0, -3.0)
        // With a yaw of 45 and a pitch of 20 the camera offset lies along no single axis, so the
        // check covers the full 3D distance.
        mc.player.setRot(45f, 20f)
        mc.options.cameraType = CameraType.THIRD_PERSON_BACK
        for (distance in CameraDistance.entries) {
            ElytraF5Settings.setCameraDistance(distance)
            // The distance must match each CameraDistance entry's own value within 1e-4.
            assertEquals(distance.distance.toDouble(), distanceFromEye(mc), 1e-4)
        }
    }

    @Test
    fun `a camera type change blends over 220 ms unless smooth transitions are off`() {
        val mc = TestGame.inWorld()
        // VANILLA puts the camera 4.0 behind the eye, as the check after the wait expects.
        ElytraF5Settings.setCameraDistance(CameraDistance.VANILLA)
        ElytraF5Settings.setSmoothTransition(false)
        mc.options.cameraType = CameraType.FIRST_PERSON
        // A frame with smoothing off settles the camera at the eye, so the blend below starts from
        // zero.
        distanceFromEye(mc)
        ElytraF5Settings.setSmoothTransition(true)
        mc.options.cameraType = CameraType.THIRD_PERSON_BACK
        // Right after the switch the blend is only part of the way out, under 3.5 of the 4.0.
        assertTrue(distanceFromEye(mc) < 3.5)
        // 230 ms is just past the 220 ms blend, so the camera should have arrived.
        Thread.sleep(230)
        assertEquals(4.0, distanceFromEye(mc), 1e-4)

        ElytraF5Settings.setSmoothTransition(false)
        mc.options.cameraType = CameraType.FIRST_PERSON
        // With smoothing off, switching back to first person is instant.
        assertEquals(0.0, distanceFromEye(mc), 1e-4)
    }
}
