// Stand-in for Minecraft's data components (host): the custom model data only.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomModelData;

public final class DataComponents {
	public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = new DataComponentType<>("custom_model_data");
}
