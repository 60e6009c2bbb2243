// Part of the stand-in launch: runs the tests inside the woven game, by making the weaving class
// loader the one that JUnit loads the test classes through.
package net.fabricmc.loader.launch;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class WovenTestSession implements LauncherSessionListener {
	@Override
	public void launcherSessionOpened(LauncherSession session) {
		// This must happen when the session opens, before JUnit loads any test class through the
		// context loader.
		Thread.currentThread().setContextClassLoader(Launch.gameClassLoader());
	}
}
