// Stand-in for Minecraft's client (host): the one instance and its resource manager.
package net.minecraft.client;

import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
	private static Minecraft instance;
	private final ReloadableResourceManager resourceManager;

	public Minecraft(ReloadableResourceManager resourceManager) {
		this.resourceManager = resourceManager;
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}
}
