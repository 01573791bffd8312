/*
 * Builds submits with submit(), which sets MythicGlint's three thread-locals around the Submit
 * constructor so that the Submit mixin captures them. build() then runs
 * ItemFeatureRenderer.buildGroup and collects what each render-type RecordingBuffer received into
 * one map, which is compared as a whole. Quads come from quad(), whose four vertices share one
 * packed UV, so the chosen (u, v) is the UV the routing sees. The last three tests drive
 * MythicFoilConsumer's flat/side/sweep split and DeferredFoilQuads directly on RecordingBuffers.
 */
package lgf.mods.ss1.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.RecordingBuffer;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.feature.FeatureFrameContext;
import net.minecraft.client.renderer.feature.ItemFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/** The mythic foil and depth lift, through the stand-in renderer under the real Mixin. */
class MythicFoilTest {

    /**
     * A MYTHIC submit at angle 0.3 sends its north quad to the star layer and its up quad to the
     * ember layer at scale 2560, and sends both to the sweep at the same 0.3. The NONE submit's
     * quad lands only in RenderType.GLINT. Because the whole map is compared, any extra render
     * type that received a buffer would break the equality.
     */
    @Test
    void genericMythicQuadsReachStarsEmbersAndSweepAtTheirAngleNotTheGlint() {
        BakedQuad north = quad(Direction.NORTH, "item/blade", 0.5f, 0.5f);
        BakedQuad up = quad(Direction.UP, "item/blade", 0.5f, 0.5f);
        BakedQuad plain = quad(Direction.NORTH, "item/compass", 0.5f, 0.5f);
        assertEquals(Map.of(
                MythicGlint.starDrift(0.3f), List.of(north),
                MythicGlint.emberEdge(2560), List.of(up),
                MythicGlint.sweep(0.3f), List.of(north, up),
                RenderType.GLINT, List.of(plain)
        ), build(submit(MythicVariant.MYTHIC, 0, 0.3f, north, up), submit(MythicVariant.NONE, 0, 0.3f, plain)));
    }

    /**
     * The ember choice differs per variant: here the trowel's north quad at u 0.9, the modifier's
     * north quad at v 0.2 and the fine west quad take embers. The trowel has no ember layer of its
     * own and shares emberEdge(2560). That key matches only because emberEdge returns the same
     * cached type for the same scale.
     */
    @Test
    void namedVariantsRouteToTheirOwnLayers() {
        BakedQuad trowelCap = quad(Direction.NORTH, "item/trowel", 0.9f, 0.5f);
        BakedQuad trowelTop = quad(Direction.UP, "item/trowel", 0.5f, 0.5f);
        BakedQuad cage = quad(Direction.NORTH, "item/modifier", 0.5f, 0.2f);
        BakedQuad core = quad(Direction.UP, "item/modifier", 0.5f, 0.5f);
        BakedQuad fineFlat = quad(Direction.SOUTH, "item/fine", 0.9f, 0.5f);
        BakedQuad fineEdge = quad(Direction.WEST, "item/fine", 0.5f, 0.5f);
        assertEquals(Map.of(
                MythicGlint.trowelStars(), List.of(trowelTop),
                MythicGlint.emberEdge(2560), List.of(trowelCap),
                MythicGlint.trowelSweep(), List.of(trowelCap, trowelTop),
                MythicGlint.modifierStars(), List.of(core),
                MythicGlint.modifierEmbers(), List.of(cage),
                MythicGlint.modifierSweep(), List.of(cage, core),
                MythicGlint.fineStars(), List.of(fineFlat),
                MythicGlint.fineEmbers(), List.of(fineEdge),
                MythicGlint.fineSweep(), List.of(fineFlat, fineEdge)
        ), build(submit(MythicVariant.MYTHIC_TROWEL, 0, 0f, trowelCap, trowelTop),
                submit(MythicVariant.MYTHIC_MODIFIER, 0, 0f, cage, core),
                submit(MythicVariant.MYTHIC_FINE, 0, 0f, fineFlat, fineEdge)));
    }

    /**
     * The needle_3 quad reaches no layer, yet the ember buffer is still opened with nothing in it,
     * so the expected map lists it with an empty list. The dial beside it is routed like any north
     * quad.
     */
    @Test
    void trackerNeedlesReachNoBuffer() {
        BakedQuad needle = quad(Direction.NORTH, "item/mythique/tracker/needle_3", 0.5f, 0.5f);
        BakedQuad dial = quad(Direction.NORTH, "item/mythique/tracker/dial", 0.5f, 0.5f);
        assertEquals(Map.of(
                MythicGlint.starDrift(0f), List.of(dial),
                MythicGlint.emberEdge(2560), List.of(),
                MythicGlint.sweep(0f), List.of(dial)
        ), build(submit(MythicVariant.MYTHIC, 0, 0f, needle, dial)));
    }

    /**
     * Tier 4 under the default perspective projection scales the pose by 1 - 4/4096 (0.99902).
     * Under orthographic it translates z by 4/512 (0.0078125) instead. Tier 0 and NONE submits
     * keep the identity.
     */
    @Test
    void buildGroupLiftsMythicPosesByTier() {
        ItemFeatureRenderer.Submit perspective = submit(MythicVariant.MYTHIC_FINE, 4, 0.7f);
        ItemFeatureRenderer.Submit tierZero = submit(MythicVariant.MYTHIC, 0, 0f);
        ItemFeatureRenderer.Submit plain = submit(MythicVariant.NONE, 4, 0f);
        // The cast through Object compiles only because the interface is added by the mixin at
        // load time; without the mixin it throws ClassCastException.
        MythicTagged tagged = (MythicTagged) (Object) perspective;
        assertEquals(List.of(MythicVariant.MYTHIC_FINE, 4, 0.7f),
                List.of(tagged.lgfSs1$mythicVariant(), tagged.lgfSs1$depthTier(), tagged.lgfSs1$sweepAngle()));
        build(perspective, tierZero, plain);
        assertEquals(new Matrix4f().scaling(1 - 4 / 4096f), perspective.pose().pose());
        assertEquals(new Matrix4f(), tierZero.pose().pose());
        assertEquals(new Matrix4f(), plain.pose().pose());

        ItemFeatureRenderer.Submit flat = submit(MythicVariant.MYTHIC, 4, 0f);
        // RenderSystem's projection is static, so finally restores PERSPECTIVE before later tests
        // run.
        RenderSystem.setProjectionType(ProjectionType.ORTHOGRAPHIC);
        try {
            build(flat);
        } finally {
            RenderSystem.setProjectionType(ProjectionType.PERSPECTIVE);
        }
        assertEquals(new Matrix4f().translation(0, 0, 4 / 512f), flat.pose().pose());
    }

    /**
     * Raw vertex calls bypass the quad split: each goes to the sweep buffer, and the consumer
     * returns the sweep's own return value. That is why the chained setColor after addVertex also
     * lands on the sweep while flat and side stay empty.
     */
    @Test
    void rawVertexCallsGoToTheSweepAndReturnItsResult() {
        RecordingBuffer flat = new RecordingBuffer();
        RecordingBuffer side = new RecordingBuffer();
        RecordingBuffer sweep = new RecordingBuffer();
        MythicFoilConsumer consumer = new MythicFoilConsumer(flat, side, sweep);
        assertSame(sweep, consumer.addVertex(1, 2, 3).setColor(-1));
        assertSame(sweep, consumer.setUv(0.5f, 0.25f));
        assertEquals(List.of("addVertex[1.0, 2.0, 3.0]", "setColor[-1]", "setUv[0.5, 0.25]"), sweep.received());
        assertEquals(List.of(), flat.received());
        assertEquals(List.of(), side.received());
    }

    /**
     * With the fourth constructor argument true, the north quad at (0.88, 0.11) and the up quad at
     * (1, 1) count as caps and go to side. Up quads at (0.87, 0.5), (0.9, 0.1) and (0.5, 0) go to
     * flat, which pins both sides of the band edges.
     */
    @Test
    void capBandEdgesAndNaNSplitSendOnlyCapsToTheSide() {
        List<BakedQuad> caps = List.of(quad(Direction.NORTH, "item/x", 0.88f, 0.11f), quad(Direction.UP, "item/x", 1f, 1f));
        List<BakedQuad> flats = List.of(quad(Direction.UP, "item/x", 0.87f, 0.5f), quad(Direction.UP, "item/x", 0.9f, 0.1f),
                quad(Direction.UP, "item/x", 0.5f, 0f));
        RecordingBuffer flat = new RecordingBuffer();
        RecordingBuffer side = new RecordingBuffer();
        MythicFoilConsumer consumer = new MythicFoilConsumer(flat, side, new RecordingBuffer(), true);
        caps.forEach(quad -> consumer.putBakedQuad(null, quad, null));
        flats.forEach(quad -> consumer.putBakedQuad(null, quad, null));
        assertEquals(caps, side.received());
        assertEquals(flats, flat.received());
    }

    /**
     * bucket(type) gives the same bucket for the same type, so both fineStars calls fill one list,
     * with raw calls and baked quads kept in call order. The flushed map holds each
     * RecordingBuffer's live received() list, which fills as flush replays into it.
     */
    @Test
    void deferredBucketsKeepEverythingInOrderUntilFlush() {
        DeferredFoilQuads deferred = new DeferredFoilQuads();
        BakedQuad quad = quad(Direction.NORTH, "item/x", 0.5f, 0.5f);
        VertexConsumer stars = deferred.bucket(MythicGlint.fineStars());
        stars.addVertex(1, 2, 3).setColor(-1);
        deferred.bucket(MythicGlint.fineSweep()).setLineWidth(2);
        deferred.bucket(MythicGlint.fineStars()).putBakedQuad(null, quad, null);
        Map<RenderType, List<Object>> flushed = new HashMap<>();
        deferred.flush(type -> {
            RecordingBuffer buffer = new RecordingBuffer();
            flushed.put(type, buffer.received());
            return buffer;
        });
        assertEquals(Map.of(
                MythicGlint.fineStars(), List.of("addVertex[1.0, 2.0, 3.0]", "setColor[-1]", quad),
                MythicGlint.fineSweep(), List.of("setLineWidth[2.0]")
        ), flushed);
    }

    /** A quad on a whole-atlas sprite, so that its centre U and V are sprite-relative too. */
    static BakedQuad quad(Direction direction, String sprite, float u, float v) {
        // UVPair.pack folds both coordinates into one long, and all four vertices get that same
        // value.
        long uv = UVPair.pack(u, v);
        TextureAtlasSprite atlas = new TextureAtlasSprite(Identifier.withDefaultNamespace(sprite), 0, 1, 0, 1);
        return new BakedQuad(direction, new BakedQuad.MaterialInfo(atlas), new long[] {uv, uv, uv, uv});
    }

    /** Makes a foil submit while MythicGlint's per-thread state says what it draws, as the mod's callers do. */
    private static ItemFeatureRenderer.Submit submit(MythicVariant variant, int tier, float angle, BakedQuad... quads) {
        // The Submit mixin reads these thread-locals in its field initialisers during the
        // constructor below, so they must be set first. Removing them in finally keeps one
        // submit's state out of the next submit or test on this thread.
        MythicGlint.SUBMITTING.set(variant);
        MythicGlint.DEPTH_TIER.set(tier);
        MythicGlint.SWEEP_ANGLE_TL.set(angle);
        try {
            return new ItemFeatureRenderer.Submit(new PoseStack.Pose(), List.of(quads), true);
        } finally {
            MythicGlint.SUBMITTING.remove();
            MythicGlint.DEPTH_TIER.remove();
            MythicGlint.SWEEP_ANGLE_TL.remove();
        }
    }

    /**
     * A fresh renderer per call keeps buffers from an earlier build out of the result. The
     * received() lists are taken live, not copied.
     */
    private static Map<RenderType, List<Object>> build(ItemFeatureRenderer.Submit... submits) {
        ItemFeatureRenderer renderer = new ItemFeatureRenderer();
        renderer.buildGroup(new FeatureFrameContext(), List.of(submits));
        Map<RenderType, List<Object>> received = new HashMap<>();
        renderer.buffers().forEach((type, buffer) -> received.put(type, buffer.received()));
        return received;
    }
}
