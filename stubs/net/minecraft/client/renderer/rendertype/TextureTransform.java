// Stand-in for Minecraft's texture transform (host): a name and the matrix it gives each frame.
package net.minecraft.client.renderer.rendertype;

import java.util.function.Supplier;

import org.joml.Matrix4f;

public record TextureTransform(String name, Supplier<Matrix4f> matrix) {
}
