// Stand-in for Minecraft's language: the en_us.json of the game and of each mod on the class path.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.loader.api.FabricLoader;

public final class Language {
	private static Map<String, String> translations;

	private Language() {
	}

	private static synchronized Map<String, String> translations() {
		if (translations == null) {
			translations = new HashMap<>();
			List<String> namespaces = new ArrayList<>(List.of("minecraft"));
			namespaces.addAll(FabricLoader.getInstance().getModIds());
			for (String namespace : namespaces) {
				try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
					if (in == null) continue;
					JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
						.entrySet().forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		return translations;
	}

	/** The text for key with each %s filled by the next argument and %% as %; the key itself when none has it. */
	public static String translate(String key, List<String> args) {
		String pattern = translations().get(key);
		if (pattern == null) return key;
		StringBuilder text = new StringBuilder();
		int next = 0;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			char after = i + 1 < pattern.length() ? pattern.charAt(i + 1) : 0;
			// Positional %1$s placeholders are not handled, unlike Minecraft.
			if (c == '%' && after == 's') {
				text.append(next < args.size() ? args.get(next++) : "");
				i++;
			} else if (c == '%' && after == '%') {
				text.append('%');
				i++;
			} else {
				text.append(c);
			}
		}
		return text.toString();
	}
}
