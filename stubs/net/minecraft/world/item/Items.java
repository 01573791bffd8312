// Stand-in for Minecraft's Items (host): the items that the mod names, and a way to register others.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
	public static final Item BRUSH = register("brush");
	public static final Item STICK = register("stick");
	public static final Item CROSSBOW = register("crossbow");
	public static final Item GLASS_BOTTLE = register("glass_bottle");
	public static final Item POTION = register("potion");
	public static final Item COMPASS = register("compass");
	public static final Item ECHO_SHARD = register("echo_shard");

	public static Item register(String path) {
		return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), new Item());
	}
}
