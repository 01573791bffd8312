// Stand-in for Minecraft's baked quad (host): its face, its sprite and the packed UV of each vertex.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public record BakedQuad(Direction direction, MaterialInfo materialInfo, long[] packedUVs) {
	public long packedUV(int vertex) {
		return packedUVs[vertex];
	}

	@Override
	public String toString() {
		return "quad " + direction + " " + materialInfo.sprite().contents().name();
	}

	public record MaterialInfo(TextureAtlasSprite sprite) {
	}
}
