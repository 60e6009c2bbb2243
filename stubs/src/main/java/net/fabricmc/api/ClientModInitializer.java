// Stand-in for Fabric Loader's client entrypoint type (the real loader is not served here).
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
