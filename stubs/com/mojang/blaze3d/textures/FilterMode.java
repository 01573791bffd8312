// Stand-in for Minecraft's texture filter mode (host).
package com.mojang.blaze3d.textures;

public enum FilterMode {
	NEAREST,
	LINEAR
}
