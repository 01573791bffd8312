// Stand-in for Minecraft's per-quad draw data (host); the mod only hands it on.
package com.mojang.blaze3d.vertex;

public class QuadInstance {
}
