// Stand-in for Minecraft's feature renderer that owns one vertex buffer per render type (host).
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.RecordingBuffer;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

public class RenderTypeFeatureRenderer {
	private final Map<RenderType, RecordingBuffer> buffers = new LinkedHashMap<>();

	protected VertexConsumer getVertexBuilder(RenderType renderType) {
		return buffers.computeIfAbsent(renderType, type -> new RecordingBuffer());
	}

	/** What each render type's buffer has received, for the host to read back. */
	public Map<RenderType, RecordingBuffer> buffers() {
		return buffers;
	}
}
