// Stand-in for Minecraft's built-in registries (host): the item registry, which gives each item its id.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
	public static final Registry<Item> ITEM = new Registry<>();

	public static final class Registry<T> {
		private final Map<T, Identifier> keys = new HashMap<>();

		public T register(Identifier id, T value) {
			keys.put(value, id);
			return value;
		}

		public Identifier getKey(T value) {
			return keys.get(value);
		}
	}
}
