// Stand-in for Minecraft's cycling button: pressing it moves to the next value, wrapping, updates
// its message and tooltip and reports the new value.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
	private final Component name;
	private final List<T> values;
	private final Function<T, Component> valueStringifier;
	private final Function<T, Tooltip> tooltipSupplier;
	private final boolean displayOnlyValue;
	private final OnValueChange<T> onValueChange;
	private T value;

	private CycleButton(int x, int y, int width, int height, Component name, Builder<T> builder, OnValueChange<T> onValueChange) {
		super(x, y, width, height, name);
		this.name = name;
		this.values = builder.values;
		this.valueStringifier = builder.valueStringifier;
		this.tooltipSupplier = builder.tooltipSupplier;
		this.displayOnlyValue = builder.displayOnlyValue;
		this.onValueChange = onValueChange;
		show(builder.initialValue);
	}

	public static <T> Builder<T> builder(Function<T, Component> valueStringifier, T initialValue) {
		return new Builder<>(valueStringifier, initialValue);
	}

	public T getValue() {
		return value;
	}

	private void show(T value) {
		this.value = value;
		Component label = valueStringifier.apply(value);
		setMessage(displayOnlyValue ? label : name.copy().append(Component.literal(": ")).append(label));
		if (tooltipSupplier != null) setTooltip(tooltipSupplier.apply(value));
	}

	@Override
	public void onClick() {
		// This stub always steps forward through the values; Minecraft's cycle button steps back
		// to the previous value when Shift is held.
		show(values.get((values.indexOf(value) + 1) % values.size()));
		onValueChange.onValueChange(this, value);
	}

	@FunctionalInterface
	public interface OnValueChange<T> {
		void onValueChange(CycleButton<T> button, T value);
	}

	public static final class Builder<T> {
		private final Function<T, Component> valueStringifier;
		private final T initialValue;
		private List<T> values = new ArrayList<>();
		private Function<T, Tooltip> tooltipSupplier;
		private boolean displayOnlyValue;

		private Builder(Function<T, Component> valueStringifier, T initialValue) {
			this.valueStringifier = valueStringifier;
			this.initialValue = initialValue;
		}

		public Builder<T> withValues(Collection<T> values) {
			this.values = List.copyOf(values);
			return this;
		}

		public Builder<T> withTooltip(Function<T, Tooltip> tooltipSupplier) {
			this.tooltipSupplier = tooltipSupplier;
			return this;
		}

		public Builder<T> displayOnlyValue() {
			this.displayOnlyValue = true;
			return this;
		}

		public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
			return new CycleButton<>(x, y, width, height, name, this, onValueChange);
		}
	}
}
