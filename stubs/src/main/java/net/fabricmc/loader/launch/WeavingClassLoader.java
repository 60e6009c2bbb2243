// Stand-in for Fabric Loader's game class loader: defines the game's, Fabric API's, Mod Menu's and
// the mods' classes itself, passing their bytes through Mixin's transformer; everything else (the
// mixin classes among it) comes from the parent.
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class WeavingClassLoader extends ClassLoader {
	private final List<String> woven = new CopyOnWriteArrayList<>(List.of("net.minecraft.", "com.mojang.", "net.fabricmc.fabric.", "com.terraformersmc.", "net.cydenex."));

	static {
		registerAsParallelCapable();
	}

	private final IMixinTransformer transformer;

	WeavingClassLoader(ClassLoader parent, IMixinTransformer transformer) {
		super("woven-game", parent);
		this.transformer = transformer;
	}

	/** Classes whose names start with prefix are loaded here too, such as a driver program's. */
	void weave(String prefix) {
		woven.add(prefix);
	}

	private boolean isWoven(String name) {
		return !name.contains(".mixin.") && woven.stream().anyMatch(name::startsWith);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (!isWoven(name)) return super.loadClass(name, resolve);
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null) {
				byte[] bytes;
				try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
					if (in == null) throw new ClassNotFoundException(name);
					bytes = in.readAllBytes();
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
				bytes = transformer.transformClassBytes(name, name, bytes);
				loaded = defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) resolveClass(loaded);
			return loaded;
		}
	}
}
