// Stand-in for Minecraft's projection kind (host).
package com.mojang.blaze3d;

public enum ProjectionType {
	PERSPECTIVE,
	ORTHOGRAPHIC
}
