// Stand-in for Minecraft's item stack (host): an item and its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.tags.TagKey;

public class ItemStack {
	private final Item item;
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();

	public ItemStack(Item item) {
		this.item = item;
	}

	public Item getItem() {
		return item;
	}

	/**
	 * Gives only components set here; Minecraft also falls back to item defaults.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<T> type) {
		return (T) components.get(type);
	}

	public <T> ItemStack set(DataComponentType<T> type, T value) {
		components.put(type, value);
		return this;
	}

	public boolean is(TagKey<Item> tag) {
		return tag.values().contains(item);
	}
}
