// Stand-in for Minecraft's render pipelines (host): the glint pipeline only.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
	public static final RenderPipeline GLINT = new RenderPipeline("glint");
}
