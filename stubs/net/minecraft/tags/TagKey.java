// Stand-in for Minecraft's tag key (host): its id and the values that the host binds to it.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location, Set<T> values) {
	public TagKey(Identifier location) {
		this(location, new HashSet<>());
	}
}
