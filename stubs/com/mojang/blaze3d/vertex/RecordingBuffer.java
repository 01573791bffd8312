// Stand-in for a render-type vertex buffer (host): records what it receives, baked quads as they are
// and raw vertex calls as text, instead of uploading it to a GPU.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;

public final class RecordingBuffer implements VertexConsumer {
	private final List<Object> received = new ArrayList<>();

	public List<Object> received() {
		return received;
	}

	private VertexConsumer call(String name, Object... args) {
		received.add(name + List.of(args));
		return this;
	}

	@Override
	public void putBakedQuad(PoseStack.Pose pose, BakedQuad quad, QuadInstance instance) {
		received.add(quad);
	}

	@Override
	public VertexConsumer addVertex(float x, float y, float z) {
		return call("addVertex", x, y, z);
	}

	@Override
	public VertexConsumer setColor(int r, int g, int b, int a) {
		return call("setColor", r, g, b, a);
	}

	@Override
	public VertexConsumer setColor(int argb) {
		return call("setColor", argb);
	}

	@Override
	public VertexConsumer setUv(float u, float v) {
		return call("setUv", u, v);
	}

	@Override
	public VertexConsumer setUv1(int u, int v) {
		return call("setUv1", u, v);
	}

	@Override
	public VertexConsumer setUv2(int u, int v) {
		return call("setUv2", u, v);
	}

	@Override
	public VertexConsumer setNormal(float x, float y, float z) {
		return call("setNormal", x, y, z);
	}

	@Override
	public VertexConsumer setLineWidth(float width) {
		return call("setLineWidth", width);
	}
}
