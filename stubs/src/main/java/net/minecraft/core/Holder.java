// Stand-in for Minecraft's registry holder; a reference also carries the bound default components.
package net.minecraft.core;

import net.minecraft.core.component.DataComponentMap;

public interface Holder<T> {
	T value();

	final class Reference<T> implements Holder<T> {
		private final T value;
		private DataComponentMap components;

		public Reference(T value) {
			this.value = value;
		}

		@Override
		public T value() {
			return value;
		}

		public boolean areComponentsBound() {
			return components != null;
		}

		public void bindComponents(DataComponentMap components) {
			this.components = components;
		}

		public DataComponentMap components() {
			if (components == null) throw new IllegalStateException("Components not bound yet: " + value);
			return components;
		}
	}
}
