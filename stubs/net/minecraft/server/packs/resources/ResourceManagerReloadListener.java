// Stand-in for Minecraft's resource reload listener (host).
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
	void onResourceManagerReload(ResourceManager manager);
}
