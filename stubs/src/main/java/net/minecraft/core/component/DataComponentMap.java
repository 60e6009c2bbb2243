// Stand-in for Minecraft's data component map.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;

public final class DataComponentMap {
	private final Map<DataComponentType<?>, Object> values;

	private DataComponentMap(Map<DataComponentType<?>, Object> values) {
		this.values = values;
	}

	public static Builder builder() {
		return new Builder();
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<T> type) {
		return (T) values.get(type);
	}

	public static final class Builder {
		private final Map<DataComponentType<?>, Object> values = new HashMap<>();

		public <T> Builder set(DataComponentType<T> type, T value) {
			values.put(type, value);
			return this;
		}

		public DataComponentMap build() {
			return new DataComponentMap(Map.copyOf(values));
		}
	}
}
