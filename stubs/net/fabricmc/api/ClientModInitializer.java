// Stand-in for Fabric Loader's client entrypoint type (mod loader).
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
