// Stand-in for Minecraft's render setup and its builder (host): what a render type is made of.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public record RenderSetup(RenderPipeline pipeline, String samplerName, Identifier texture, Supplier<GpuSampler> sampler,
						  TextureTransform textureTransform, LayeringTransform layeringTransform) {

	public static RenderSetupBuilder builder(RenderPipeline pipeline) {
		return new RenderSetupBuilder(pipeline);
	}

	public static final class RenderSetupBuilder {
		private final RenderPipeline pipeline;
		private String samplerName;
		private Identifier texture;
		private Supplier<GpuSampler> sampler;
		private TextureTransform textureTransform;
		private LayeringTransform layeringTransform = LayeringTransform.NO_LAYERING;

		private RenderSetupBuilder(RenderPipeline pipeline) {
			this.pipeline = pipeline;
		}

		public RenderSetupBuilder withTexture(String samplerName, Identifier texture, Supplier<GpuSampler> sampler) {
			this.samplerName = samplerName;
			this.texture = texture;
			this.sampler = sampler;
			return this;
		}

		public RenderSetupBuilder setTextureTransform(TextureTransform textureTransform) {
			this.textureTransform = textureTransform;
			return this;
		}

		public RenderSetupBuilder setLayeringTransform(LayeringTransform layeringTransform) {
			this.layeringTransform = layeringTransform;
			return this;
		}

		public RenderSetup createRenderSetup() {
			return new RenderSetup(pipeline, samplerName, texture, sampler, textureTransform, layeringTransform);
		}
	}
}
