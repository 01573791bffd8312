// Stand-in for Minecraft's resource manager (host).
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
	Optional<Resource> getResource(Identifier id);
}
