// Stand-in for Minecraft's custom model data (host): its strings only.
package net.minecraft.world.item.component;

import java.util.List;

public record CustomModelData(List<String> strings) {
}
