// Stand-in for Minecraft's advancement holder (host): its id only.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id) {
}
