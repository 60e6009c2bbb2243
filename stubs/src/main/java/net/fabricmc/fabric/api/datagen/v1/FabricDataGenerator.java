// Stand-in for Fabric API's data generator: keeps the packs created and the providers added.
package net.fabricmc.fabric.api.datagen.v1;

import java.util.ArrayList;
import java.util.List;

public final class FabricDataGenerator {
	private final List<Pack> packs = new ArrayList<>();

	public Pack createPack() {
		Pack pack = new Pack();
		packs.add(pack);
		return pack;
	}

	public List<Pack> getPacks() {
		return packs;
	}

	public static final class Pack {
		private final List<Object> providers = new ArrayList<>();

		public void addProvider(Object provider) {
			providers.add(provider);
		}

		public List<Object> getProviders() {
			return providers;
		}
	}
}
