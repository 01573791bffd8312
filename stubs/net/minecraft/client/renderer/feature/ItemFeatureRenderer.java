// Stand-in for Minecraft's item feature renderer (host): builds a group of item submits and
// prepares the foil of each one that has it, through the glint buffer.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.resources.model.geometry.BakedQuad;

public class ItemFeatureRenderer extends RenderTypeFeatureRenderer {

	/**
	 * This stub only writes foil quads; the game's item renderer also draws each submit's own
	 * model quads.
	 */
	public void buildGroup(FeatureFrameContext context, List<Submit> submits) {
		for (Submit submit : submits) {
			if (submit.hasFoil()) {
				prepareFoilSubmit(submit);
			}
		}
	}

	private void prepareFoilSubmit(Submit submit) {
		VertexConsumer foil = getFoilBuffer(RenderType.GLINT, submit.pose());
		for (BakedQuad quad : submit.quads()) {
			foil.putBakedQuad(submit.pose(), quad, new QuadInstance());
		}
	}

	private VertexConsumer getFoilBuffer(RenderType renderType, PoseStack.Pose pose) {
		return getVertexBuilder(renderType);
	}

	public static class Submit {
		private final PoseStack.Pose pose;
		private final List<BakedQuad> quads;
		private final boolean hasFoil;

		public Submit(PoseStack.Pose pose, List<BakedQuad> quads, boolean hasFoil) {
			this.pose = pose;
			this.quads = quads;
			this.hasFoil = hasFoil;
		}

		public PoseStack.Pose pose() {
			return pose;
		}

		public List<BakedQuad> quads() {
			return quads;
		}

		public boolean hasFoil() {
			return hasFoil;
		}
	}
}
