// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path and answers the
// game folder and the entrypoints they list.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.loader.launch.Launch;

public final class FabricLoader {
	/** Names the game folder; the working directory when unset. */
	public static final String GAME_DIR_PROPERTY = "standin.gameDir";
	private static final FabricLoader INSTANCE = new FabricLoader();
	private final List<JsonObject> mods = new ArrayList<>();

	private FabricLoader() {
		try {
			for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getGameDir() {
		return Path.of(System.getProperty(GAME_DIR_PROPERTY, ".")).toAbsolutePath();
	}

	public Path getConfigDir() {
		return getGameDir().resolve("config");
	}

	/** Ids of the mods found, each also a namespace of assets. */
	public List<String> getModIds() {
		return mods.stream().map(mod -> mod.get("id").getAsString()).toList();
	}

	/** Mixin config files named by the mods. */
	public List<String> getMixinConfigs() {
		List<String> configs = new ArrayList<>();
		for (JsonObject mod : mods) {
			if (mod.has("mixins")) mod.getAsJsonArray("mixins").forEach(config -> configs.add(config.getAsString()));
		}
		return configs;
	}

	/** New instances of the classes listed under key, loaded through the woven game's class loader. */
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		for (JsonObject mod : mods) {
			JsonObject all = mod.getAsJsonObject("entrypoints");
			if (all == null || !all.has(key)) continue;
			for (JsonElement entry : all.getAsJsonArray(key)) {
				String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
				try {
					Class<?> found = Class.forName(name, true, Launch.gameClassLoader());
					// Each call builds new instances and reads value only as a class name, while
					// Fabric Loader reuses instances and accepts Class::member references.
					entrypoints.add(type.cast(found.getDeclaredConstructor().newInstance()));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Could not create entrypoint " + name, e);
				}
			}
		}
		return entrypoints;
	}
}
