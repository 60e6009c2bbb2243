// Stand-in for Minecraft's default item components: one pending registration per item whose
// components are not bound yet.
package net.minecraft.core.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class DataComponentInitializers {
	public List<Pending> build(RegistryAccess registryAccess) {
		List<Pending> pending = new ArrayList<>();
		for (Item item : BuiltInRegistries.ITEM) {
			if (item.builtInRegistryHolder().areComponentsBound()) continue;
			Identifier id = BuiltInRegistries.ITEM.getKey(item);
			DataComponentMap.Builder components = DataComponentMap.builder()
				.set(DataComponents.ITEM_MODEL, id)
				.set(DataComponents.ITEM_NAME, Component.translatable(item.getDescriptionId()))
				.set(DataComponents.MAX_STACK_SIZE, item.getDurability() > 0 ? 1 : 64);
			if (item.getDurability() > 0) components.set(DataComponents.MAX_DAMAGE, item.getDurability());
			pending.add(new Pending(item.builtInRegistryHolder(), components.build()));
		}
		return pending;
	}

	public record Pending(Holder.Reference<Item> holder, DataComponentMap components) {
		public void apply() {
			holder.bindComponents(components);
		}
	}
}
