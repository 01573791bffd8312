// Stand-in for Minecraft's item tags (host): the spears tag only.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
	public static final TagKey<Item> SPEARS = new TagKey<>(Identifier.withDefaultNamespace("spears"));
}
