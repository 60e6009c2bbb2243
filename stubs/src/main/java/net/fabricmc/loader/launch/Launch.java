// Stand-in for Fabric Loader's launch: bootstraps the real Mixin library with the mixin configs
// that fabric.mod.json names, then runs the game (or another main class given first on the
// command line) through a class loader that weaves the game's and the mods' classes.
package net.fabricmc.loader.launch;

import java.lang.reflect.Method;
import java.util.Arrays;
import net.fabricmc.loader.api.FabricLoader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Launch {
	private static ClassLoader gameClassLoader;

	private Launch() {
	}

	/** The weaving class loader; the first call bootstraps Mixin. */
	public static synchronized ClassLoader gameClassLoader() {
		if (gameClassLoader == null) {
			MixinBootstrap.init();
			// The configs go in before the side and phase are set, and before any target loads.
			FabricLoader.getInstance().getMixinConfigs().forEach(Mixins::addConfiguration);
			MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
			try {
				Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
				gotoPhase.setAccessible(true);
				gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
				gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Could not start Mixin", e);
			}
			StandInMixinService service = (StandInMixinService) MixinService.getService();
			gameClassLoader = new WeavingClassLoader(Launch.class.getClassLoader(), service.createTransformer());
		}
		return gameClassLoader;
	}

	public static void main(String[] args) throws Throwable {
		String mainClass = args.length > 0 ? args[0] : "net.minecraft.client.main.Main";
		String[] rest = args.length > 0 ? Arrays.copyOfRange(args, 1, args.length) : args;
		ClassLoader loader = gameClassLoader();
		((WeavingClassLoader) loader).weave(mainClass);
		Thread.currentThread().setContextClassLoader(loader);
		Class.forName(mainClass, true, loader).getMethod("main", String[].class).invoke(null, (Object) rest);
	}
}
