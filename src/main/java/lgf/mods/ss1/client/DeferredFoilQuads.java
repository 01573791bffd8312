package lgf.mods.ss1.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.geometry.BakedQuad;

/**
 * Holds what the mythic foil writes, one bucket per render type, until {@link #flush} hands it to
 * the render-type buffers. Nothing reaches a buffer before that.
 */
public final class DeferredFoilQuads {

	private final Map<RenderType, Bucket> buckets = new LinkedHashMap<>();

	/** The one bucket of this render type; it keeps baked quads and raw vertex calls in order. */
	public VertexConsumer bucket(RenderType renderType) {
		return buckets.computeIfAbsent(renderType, type -> new Bucket());
	}

	/** Replays each bucket, in order, into the buffer that {@code buffers} gives for its render type. */
	public void flush(Function<RenderType, VertexConsumer> buffers) {
		buckets.forEach((type, bucket) -> {
			VertexConsumer buffer = buffers.apply(type);
			bucket.calls.forEach(call -> call.accept(buffer));
		});
	}

	private static final class Bucket implements VertexConsumer {
		private final List<Consumer<VertexConsumer>> calls = new ArrayList<>();

		private VertexConsumer record(Consumer<VertexConsumer> call) {
			calls.add(call);
			return this;
		}

		@Override
		public void putBakedQuad(PoseStack.Pose pose, BakedQuad quad, QuadInstance instance) {
			record(buffer -> buffer.putBakedQuad(pose, quad, instance));
		}

		@Override
		public VertexConsumer addVertex(float x, float y, float z) {
			return record(buffer -> buffer.addVertex(x, y, z));
		}

		@Override
		public VertexConsumer setColor(int r, int g, int b, int a) {
			return record(buffer -> buffer.setColor(r, g, b, a));
		}

		@Override
		public VertexConsumer setColor(int argb) {
			return record(buffer -> buffer.setColor(argb));
		}

		@Override
		public VertexConsumer setUv(float u, float v) {
			return record(buffer -> buffer.setUv(u, v));
		}

		@Override
		public VertexConsumer setUv1(int u, int v) {
			return record(buffer -> buffer.setUv1(u, v));
		}

		@Override
		public VertexConsumer setUv2(int u, int v) {
			return record(buffer -> buffer.setUv2(u, v));
		}

		@Override
		public VertexConsumer setNormal(float x, float y, float z) {
			return record(buffer -> buffer.setNormal(x, y, z));
		}

		@Override
		public VertexConsumer setLineWidth(float width) {
			return record(buffer -> buffer.setLineWidth(width));
		}
	}
}
