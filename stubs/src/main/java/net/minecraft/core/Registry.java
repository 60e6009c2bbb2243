// Stand-in for Minecraft's registry: values by id, in registration order.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;

public final class Registry<T> implements Iterable<T> {
	private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
	private final Map<T, Identifier> keys = new HashMap<>();

	public void register(Identifier id, Holder.Reference<T> holder) {
		// A duplicate id replaces the entry; Minecraft throws.
		byId.put(id, holder);
		keys.put(holder.value(), id);
	}

	/** The id of value, or null when it is not registered. */
	public Identifier getKey(T value) {
		return keys.get(value);
	}

	public Optional<Holder.Reference<T>> get(Identifier id) {
		return Optional.ofNullable(byId.get(id));
	}

	@Override
	public Iterator<T> iterator() {
		return byId.values().stream().map(Holder.Reference::value).iterator();
	}
}
