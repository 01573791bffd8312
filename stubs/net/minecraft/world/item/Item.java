// Stand-in for Minecraft's Item (host); its id lives in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
}
