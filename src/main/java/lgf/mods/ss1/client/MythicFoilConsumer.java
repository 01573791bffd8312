package lgf.mods.ss1.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.QuadInstance;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

/**
 * Splits baked quads between a flat-face and a side-face consumer, and feeds every quad
 * to the sweep consumer as well. Tracker needle quads are skipped entirely; raw vertex
 * calls go to the sweep consumer only.
 */
public final class MythicFoilConsumer implements VertexConsumer {

	/**
	 * Both bounds are fractions of the sprite, not atlas UVs. The cap band is the rightmost 12% of
	 * the sprite width, skipping the top 11% of its height.
	 */
	private static final float CAP_U_MIN = 0.88f;
	private static final float CAP_V_MIN = 0.11f;

	private final VertexConsumer flatFaces;
	private final VertexConsumer sideFaces;
	private final VertexConsumer sweepFaces;
	private final boolean allRound;
	/** Sprite-relative V (0..1) at or below which all-round routing sends quads to the side faces; NaN sends only caps there. */
	private final float splitV;

	public MythicFoilConsumer(VertexConsumer flatFaces, VertexConsumer sideFaces, VertexConsumer sweepFaces) {
		// Defaults to direction-based routing; the NaN split only matters when allRound is set.
		this(flatFaces, sideFaces, sweepFaces, false, Float.NaN);
	}

	public MythicFoilConsumer(VertexConsumer flatFaces, VertexConsumer sideFaces, VertexConsumer sweepFaces,
							  boolean allRound) {
		this(flatFaces, sideFaces, sweepFaces, allRound, Float.NaN);
	}

	public MythicFoilConsumer(VertexConsumer flatFaces, VertexConsumer sideFaces, VertexConsumer sweepFaces,
							  boolean allRound, float splitV) {
		this.flatFaces = flatFaces;
		this.sideFaces = sideFaces;
		this.sweepFaces = sweepFaces;
		this.allRound = allRound;
		this.splitV = splitV;
	}

	/** True when the quad's UV centre lies in the sprite's right-hand cap band, below its top strip. */
	private static boolean isCap(BakedQuad quad) {
		TextureAtlasSprite sprite = quad.materialInfo().sprite();
		// Vertices 0 and 2 are opposite corners, so their mean is the quad centre. With U0 0.5, U1
		// 0.6 and a centre of 0.59, the relative U is 0.9, which counts as cap.
		float u = (UVPair.unpackU(quad.packedUV(0)) + UVPair.unpackU(quad.packedUV(2))) * 0.5f;
		return (u - sprite.getU0()) / (sprite.getU1() - sprite.getU0()) >= CAP_U_MIN && relV(quad) >= CAP_V_MIN;
	}

	private static float relV(BakedQuad quad) {
		TextureAtlasSprite sprite = quad.materialInfo().sprite();
		float v = (UVPair.unpackV(quad.packedUV(0)) + UVPair.unpackV(quad.packedUV(2))) * 0.5f;
		// Gives 0 at the sprite's V0 edge and 1 at V1, wherever the sprite sits in the atlas.
		return (v - sprite.getV0()) / (sprite.getV1() - sprite.getV0());
	}

	/** Tracker needle quads get no foil overlay at all. */
	private static boolean isNeedle(BakedQuad quad) {
		TextureAtlasSprite sprite = quad.materialInfo().sprite();
		return sprite != null && sprite.contents().name().getPath().startsWith("item/mythique/tracker/needle");
	}

	@Override
	public void putBakedQuad(PoseStack.Pose pose, BakedQuad quad, QuadInstance instance) {
		// A needle quad returns before any routing, so it reaches neither face consumer nor the
		// sweep.
		if (isNeedle(quad)) {
			return;
		}
		boolean side;
		if (allRound) {
			// Caps go to the side consumer whatever splitV is. The V test only adds quads whose
			// centre lies within splitV of the sprite's V0 edge.
			side = isCap(quad) || relV(quad) <= splitV;
		} else {
			Direction direction = quad.direction();
			// Only NORTH and SOUTH quads count as flat; UP, DOWN, EAST and WEST all go to the side
			// consumer.
			side = direction != Direction.NORTH && direction != Direction.SOUTH;
		}
		(side ? sideFaces : flatFaces).putBakedQuad(pose, quad, instance);
		// Every non-needle quad is submitted twice: once to the flat or side consumer, then to the
		// sweep consumer.
		sweepFaces.putBakedQuad(pose, quad, instance);
	}

	@Override
	public VertexConsumer addVertex(float x, float y, float z) {
		// Each setter returns the sweep consumer's own result, so chained calls carry on against
		// the sweep consumer and never return through this router.
		return sweepFaces.addVertex(x, y, z);
	}

	@Override
	public VertexConsumer setColor(int r, int g, int b, int a) {
		return sweepFaces.setColor(r, g, b, a);
	}

	@Override
	public VertexConsumer setColor(int argb) {
		return sweepFaces.setColor(argb);
	}

	@Override
	public VertexConsumer setUv(float u, float v) {
		return sweepFaces.setUv(u, v);
	}

	@Override
	public VertexConsumer setUv1(int u, int v) {
		return sweepFaces.setUv1(u, v);
	}

	@Override
	public VertexConsumer setUv2(int u, int v) {
		return sweepFaces.setUv2(u, v);
	}

	@Override
	public VertexConsumer setNormal(float x, float y, float z) {
		return sweepFaces.setNormal(x, y, z);
	}

	@Override
	public VertexConsumer setLineWidth(float width) {
		return sweepFaces.setLineWidth(width);
	}
}
