package lgf.mods.ss1.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;

import lgf.mods.ss1.mixin.RenderTypeAccessor;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.TextureTransform;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Util;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomModelData;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.joml.Vector4fc;

/**
 * Render types and colour rules for the mythic item overlay: a drifting constellation
 * layer, ember edges and a periodic light sweep.
 *
 * <p>Render types are created lazily and cached; the colour of each layer is picked
 * per frame by {@link #colorModulator}.
 */
public final class MythicGlint {
	/** Which variant the in-progress submit is drawing. */
	public static final ThreadLocal<MythicVariant> SUBMITTING = ThreadLocal.withInitial(() -> MythicVariant.NONE);
	/** Per-thread sweep angle. */
	public static final ThreadLocal<Float> SWEEP_ANGLE_TL = ThreadLocal.withInitial(() -> 0f);
	/** Per-thread depth tier. */
	public static final ThreadLocal<Integer> DEPTH_TIER = ThreadLocal.withInitial(() -> 0);

	/** Base texture scale of the ember edge layer. */
	public static final float EMBER_SCALE = 2560f;

	private static final Identifier CONSTELLATION_TEXTURE = Identifier.withDefaultNamespace("textures/misc/mythic_constellation.png");
	private static final Identifier EMBER_TEXTURE = Identifier.withDefaultNamespace("textures/misc/mythic_embers.png");
	private static final Identifier SWEEP_TEXTURE = Identifier.withDefaultNamespace("textures/misc/mythic_sweep.png");

	// -- Star layer knobs: drift speed and density for every star surface. --
	/** Star texture scale for in-world items. */
	private static final float STAR_SCALE = 820f;
	/** Scale factor applied to the star and sweep layers on worn items. */
	private static final float WORN_SCALE_FACTOR = 0.0039999997f;
	/** 1 star tile = one full cycle. */
	private static final long STAR_PERIOD_MS = 90_000;
	/**
	 * Tiles drifted per period; 2 would double the drift speed.
	 */
	private static final int STAR_TILES = 1;
	/** Scales the heading's sine and cosine before rounding, so diagonal headings drift a whole tile on both axes. */
	private static final float STAR_DIAG = 1.41421356f;

	// -- Sweep layer knobs --
	/** Sweep texture scale for in-world items. */
	private static final float SWEEP_SCALE = 128f;

	// -- Held-item headings (radians) --
	private static final float HELD_ANGLE = -0.7853982f;
	private static final float HELD_ANGLE_MIRROR = -HELD_ANGLE;
	private static final float HELD_ANGLE_UPRIGHT = 0f;

	/** Heading of the trowel layers. */
	public static final float TROWEL_ANGLE = 0f;
	private static final float TROWEL_STAR_SCALE = STAR_SCALE * 0.5f;

	private static final float TROWEL_SWEEP_SCALE = 51.2f;

	// -- Modifier material knobs --

	/** Heading of the modifier layers. */
	public static final float MODIFIER_ANGLE = 0f;

	/** Sprite-relative V split for the modifier cage. */
	public static final float MODIFIER_CAGE_V_SPLIT = 0.24375f;

	private static final float MODIFIER_STAR_SCALE = STAR_SCALE * 0.5f;
	private static final float MODIFIER_EMBER_SCALE = EMBER_SCALE * 0.5f;
	/**
	 * About 56.9.
	 */
	private static final float MODIFIER_SWEEP_SCALE = SWEEP_SCALE * (4f / 9f);

	// -- Fine and shield scale factors --

	private static final float FINE_SCALE_FACTOR = 0.125f;

	private static final float SHIELD_SCALE_FACTOR = 0.00625f;

	private static final float SHIELD_ANGLE = 0f;

	public static final float SHIELD_EMBER_SCALE = 128f / 8f;

	// -- Sweep alpha envelope knobs --
	/** Moving-window alpha shape: ramps in, holds bright, then fades out. */
	private static final float SWEEP_FADE = 0.12f;  // 12% ramp-in + 12% fade-out => 76% steady brightness

	/** Distance the sweep travels in texture space during one crossing. */
	private static final float SWEEP_SPAN = 1.0f;

	/** Peak sweep brightness during the travel window. */
	private static final float SWEEP_BRIGHTNESS = 0.4f;

	/** Duration of one sweep crossing. */
	private static final long SWEEP_TRAVEL_MS = 6_000;

	/** Idle gap after a crossing, randomized per cycle. */
	private static final long SWEEP_GAP_MIN_MS = 500;
	private static final long SWEEP_GAP_MAX_MS = 2_000;

	private static final Random SWEEP_RNG = new Random();
	/** Start time of the current sweep cycle. */
	private static long sweepCycleStart;
	/** Length of the current cycle: travel plus idle gap. */
	private static long sweepCycleLength = SWEEP_GAP_MIN_MS;
	/** Random texture-space offset of the current sweep. */
	private static float sweepPhase;

	// -- Render-type caches --

	private static RenderType trowelStars;
	private static RenderType trowelSweep;
	private static RenderType modifierStars;
	private static RenderType modifierSweep;
	private static RenderType shieldStars;
	private static RenderType shieldSweep;
	private static RenderType fineStars;
	private static RenderType fineSweep;
	private static final Map<Float, RenderType> starDrifts = new HashMap<>();
	private static final Map<Float, RenderType> sweeps = new HashMap<>();
	private static final Map<String, RenderType> emberEdges = new HashMap<>();
	private static final Map<WornSlot, RenderType> wornStars = new EnumMap<>(WornSlot.class);
	private static final Map<WornSlot, RenderType> wornSweeps = new EnumMap<>(WornSlot.class);

	private MythicGlint() {
	}

	// -- Per-surface parameters --

	/** Worn slot with the heading and horizontal aspect of its layers. */
	public enum WornSlot {
		CHEST(0f, 2f),
		HELMET(0f, 2f),
		LEGGINGS(0f, 2f),
		BOOTS(0f, 2f),
		ELYTRA(0f, 2f);

		public final float angle;
		public final float aspect;

		WornSlot(float angle, float aspect) {
			this.angle = angle;
			this.aspect = aspect;
		}

		public static WornSlot of(ItemStack stack) {
			// The elytra marker is checked before the item path. Any path not ending in helmet,
			// leggings or boots, chestplates included, counts as CHEST.
			CustomModelData cmd = stack.get(DataComponents.CUSTOM_MODEL_DATA);
			if (cmd != null && cmd.strings().contains("armored_elytra")) return ELYTRA;
			String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
			if (path.endsWith("_helmet")) return HELMET;
			if (path.endsWith("_leggings")) return LEGGINGS;
			if (path.endsWith("_boots")) return BOOTS;
			return CHEST;
		}
	}

	/** Star-drift and sweep heading for a held or displayed item. */
	public static float heldAngle(ItemStack item, ItemDisplayContext context) {
		CustomModelData cmd = item.get(DataComponents.CUSTOM_MODEL_DATA);
		// The elytra marker, brush and stick all return heading 0 before any other rule is tried.
		if (cmd != null && cmd.strings().contains("armored_elytra")) return 0f;
		if (item.getItem() == Items.BRUSH) return 0;
		if (item.getItem() == Items.STICK) return 0;
		if (item.getItem() == Items.CROSSBOW) return HELD_ANGLE_MIRROR;
		// Spears use HELD_ANGLE in GUI, ground, fixed and shelf views, and the mirrored heading in
		// every other context.
		if (item.is(ItemTags.SPEARS)) {
			return switch (context) {
				case GUI, GROUND, FIXED, ON_SHELF -> HELD_ANGLE;
				default -> HELD_ANGLE_MIRROR;
			};
		}
		return uprightSprite(item) ? HELD_ANGLE_UPRIGHT : HELD_ANGLE;
	}

	private static boolean uprightSprite(ItemStack item) {
		return item.getItem() == Items.GLASS_BOTTLE
				|| item.getItem() == Items.POTION
				|| item.getItem() == Items.COMPASS
				|| item.getItem() == Items.ECHO_SHARD
				|| drawsUprightVanilla(item);
	}

	private static boolean drawsUprightVanilla(ItemStack item) {
		// Only the registry path is tested, so these suffixes match items of any namespace.
		String p = BuiltInRegistries.ITEM.getKey(item.getItem()).getPath();
		return p.endsWith("_helmet") || p.endsWith("_chestplate") || p.endsWith("_leggings")
				|| p.endsWith("_boots") || p.endsWith("_spawn_egg");
	}

	// -- Render type accessors --

	public static RenderType trowelStars() {
		return trowelStars == null ? trowelStars = starType("lgf_mythic_stars_trowel", TROWEL_ANGLE, false, TROWEL_STAR_SCALE, TROWEL_STAR_SCALE) : trowelStars;
	}

	public static RenderType trowelSweep() {
		return trowelSweep == null ? trowelSweep = sweepType("lgf_mythic_sweep_trowel", TROWEL_ANGLE, false, TROWEL_SWEEP_SCALE) : trowelSweep;
	}

	public static RenderType modifierStars() {
		return modifierStars == null ? modifierStars = starType("lgf_mythic_stars_modifier", MODIFIER_ANGLE, false, MODIFIER_STAR_SCALE, MODIFIER_STAR_SCALE) : modifierStars;
	}

	public static RenderType modifierEmbers() {
		return emberEdge(MODIFIER_EMBER_SCALE);
	}

	public static RenderType modifierSweep() {
		return modifierSweep == null ? modifierSweep = sweepType("lgf_mythic_sweep_modifier", MODIFIER_ANGLE, false, MODIFIER_SWEEP_SCALE) : modifierSweep;
	}

	public static RenderType shieldStars() {
		// The shield star scale is 820 × 0.00625 = 5.125; its sweep scale is 0.8.
		return shieldStars == null ? shieldStars = starType("lgf_mythic_stars_shield", MODIFIER_ANGLE, false, STAR_SCALE * SHIELD_SCALE_FACTOR, STAR_SCALE * SHIELD_SCALE_FACTOR) : shieldStars;
	}

	public static RenderType shieldSweep() {
		return shieldSweep == null ? shieldSweep = sweepType("lgf_mythic_sweep_shield", MODIFIER_ANGLE, false, SWEEP_SCALE * SHIELD_SCALE_FACTOR) : shieldSweep;
	}

	public static RenderType shieldEmbers() {
		return emberEdge(SHIELD_EMBER_SCALE);
	}

	public static RenderType fineStars() {
		// The fine star scale is 102.5, its sweep scale 16 and its ember scale 320.
		return fineStars == null ? fineStars = starType("lgf_mythic_stars_fine", MODIFIER_ANGLE, false, STAR_SCALE * FINE_SCALE_FACTOR, STAR_SCALE * FINE_SCALE_FACTOR) : fineStars;
	}

	public static RenderType fineSweep() {
		return fineSweep == null ? fineSweep = sweepType("lgf_mythic_sweep_fine", MODIFIER_ANGLE, false, SWEEP_SCALE * FINE_SCALE_FACTOR) : fineSweep;
	}

	public static RenderType fineEmbers() {
		return emberEdge(EMBER_SCALE * FINE_SCALE_FACTOR);
	}

	public static RenderType starDrift(float angleRadians) {
		// Float keys compare by bit pattern, so 0.0f and -0.0f build separate render types. The
		// angle's decimal form becomes part of the name.
		return starDrifts.computeIfAbsent(angleRadians,
				angle -> starType("lgf_mythic_stars_" + angle, angle, false, STAR_SCALE, STAR_SCALE));
	}

	/** Star layer for a worn item, one per slot. */
	public static RenderType starDriftWorn(ItemStack stack) {
		return starDriftWorn(WornSlot.of(stack));
	}

	private static RenderType starDriftWorn(WornSlot slot) {
		// Worn star scale is 820 × 0.004 ≈ 3.28 on Y, doubled by the slot aspect to about 6.56 on
		// X.
		return wornStars.computeIfAbsent(slot,
				s -> starType("lgf_mythic_stars_worn_" + s.name().toLowerCase(Locale.ROOT),
						s.angle, true, STAR_SCALE * WORN_SCALE_FACTOR * s.aspect, STAR_SCALE * WORN_SCALE_FACTOR));
	}

	private static RenderType starType(String name, float angle, boolean viewOffset, float scaleX, float scaleY) {
		// Round the heading to a whole-tile drift direction so the repeat wrap stays seamless.
		int nx = -Math.round((float) Math.sin(angle) * STAR_DIAG) * STAR_TILES;
		int ny = -Math.round((float) Math.cos(angle) * STAR_DIAG) * STAR_TILES;
		return create(name, CONSTELLATION_TEXTURE, () -> {
			// A sawtooth in [0,1) over 90 s: 45 000 ms into the period gives 0.5, and it drops
			// back to 0 when the next period starts.
			float t = (Util.getMillis() % STAR_PERIOD_MS) / (float) STAR_PERIOD_MS;
			// The translation is applied after the scale, so drift is counted in tiles of the
			// scaled texture. The snap of t from near 1 back to 0 then shifts by whole tiles,
			// which a repeating texture hides.
			return new Matrix4f().translation(nx * t, ny * t, 0).scale(scaleX, scaleY, 1f);
		}, () -> null, viewOffset);
	}

	/** Ember edge layer, cached per integer scale and sampled with nearest-filter repeat. */
	public static RenderType emberEdge(float scale) {
		// Scales that truncate to the same integer share one entry, and the first scale requested
		// is kept. 1280 (modifier), 320 (fine) and 16 (shield) each get their own entry.
		return emberEdges.computeIfAbsent(Integer.toString((int) scale), key -> create(
				"lgf_mythic_ember_" + key, EMBER_TEXTURE, () -> new Matrix4f().scale(scale),
				() -> RenderSystem.getSamplerCache().getRepeat(FilterMode.NEAREST)));
	}

	public static RenderType sweep(float angleRadians) {
		return sweeps.computeIfAbsent(angleRadians,
				angle -> sweepType("lgf_mythic_sweep_" + angle, angle, false, SWEEP_SCALE));
	}

	/** Sweep layer for a worn item, one per slot. */
	public static RenderType sweepWorn(ItemStack stack) {
		return sweepWorn(WornSlot.of(stack));
	}

	private static RenderType sweepWorn(WornSlot slot) {
		// Worn sweep scale is 128 × 0.004 ≈ 0.512, with no aspect factor.
		return wornSweeps.computeIfAbsent(slot,
				s -> sweepType("lgf_mythic_sweep_worn_" + s.name().toLowerCase(Locale.ROOT),
						s.angle, true, SWEEP_SCALE * WORN_SCALE_FACTOR));
	}

	private static RenderType sweepType(String name, float angle, boolean viewOffset, float scale) {
		// The sweep starts at a random offset and slides along -Y during the travel window.
		return create(name, SWEEP_TEXTURE, () -> {
			// advanceSweep also runs from colorModulator, and the cycle state is static. Whichever
			// call comes first after a cycle ends starts the next one, so every sweep layer moves
			// in step.
			advanceSweep();
			// Clamped at 1 so the sweep parks at its end position during the idle gap, while
			// colorModulator drives its brightness to 0.
			float travel = Math.min(1.0f, (Util.getMillis() - sweepCycleStart) / (float) SWEEP_TRAVEL_MS);
			// The translation is outermost, so the slide stays along texture -Y whatever the
			// heading. Halfway through travel with a phase of 0.3, the offset is -0.8.
			return new Matrix4f().translation(0, -(SWEEP_SPAN * travel + sweepPhase), 0)
					.rotateZ(angle).scale(scale);
		}, () -> null, viewOffset);
	}

	/** Starts the next cycle once the current one has run its length. */
	private static void advanceSweep() {
		long now = Util.getMillis();
		if (now - sweepCycleStart >= sweepCycleLength) {
			sweepCycleStart = now;
			// The phase is in [0,1) and is picked once per cycle. The cycle then lasts from 6 500
			// ms to just under 8 000 ms.
			sweepPhase = SWEEP_RNG.nextFloat();
			// Travel time plus a uniformly random idle gap.
			sweepCycleLength = SWEEP_TRAVEL_MS + SWEEP_GAP_MIN_MS
					+ (long) (SWEEP_RNG.nextDouble() * (SWEEP_GAP_MAX_MS - SWEEP_GAP_MIN_MS));
		}
	}

	/** Trapezoid alpha envelope over the travel window: ramp in, hold, fade out. */
	private static float sweepFade(float range) {
		// Range 0.06 gives 0.5, anything from 0.12 to 0.88 gives 1, and 0.94 gives 0.5; both ramps
		// meet the hold at exactly 1.
		if (range < SWEEP_FADE) {
			return range / SWEEP_FADE;
		}
		if (range > 1 - SWEEP_FADE) {
			return (1 - range) / SWEEP_FADE;
		}
		return 1;
	}

	// -- Per-vertex color rules --

	public static Vector4fc colorModulator(RenderType type, Vector4fc original) {
		// Layers are recognised by identity against the caches. Any RenderType built elsewhere
		// passes its original colour through unchanged.
		if (starDrifts.containsValue(type) || wornStars.containsValue(type)
				|| type == trowelStars || type == modifierStars || type == shieldStars || type == fineStars) {
			return starHeat(temperature());
		}
		if (sweeps.containsValue(type) || wornSweeps.containsValue(type)
				|| type == trowelSweep || type == modifierSweep || type == shieldSweep || type == fineSweep) {
			advanceSweep();
			float range = (Util.getMillis() - sweepCycleStart) / (float) SWEEP_TRAVEL_MS;
			// Three seconds into a cycle, range is 0.5 and the grey is 0.4. From range 1 onward,
			// through the idle gap, all three channels are 0.
			float brightness = range < 1 ? SWEEP_BRIGHTNESS * sweepFade(range) : 0;
			return new Vector4f(brightness, brightness, brightness, 1);
		}
		if (emberEdges.containsValue(type)) {
			return metalEdge(temperature());
		}
		return original;
	}

	/** The current star colour, for surfaces that draw their own star layer. */
	public static Vector4fc starTint() {
		return starHeat(temperature());
	}

	/** Current overlay temperature in 0..1. */
	private static double temperature() {
		// seconds runs from 0 to 600 and restarts every ten minutes.
		double seconds = (Util.getMillis() % 600_000L) / 1000.0;
		// Slow dip below the 0.5 base, plus two sharp spikes on different periods.
		double dip = Math.pow(Math.max(0, -Math.sin(2 * Math.PI * seconds / 8.3)), 1.5);

		// Raising the sine to the 10th or 12th power keeps it near 0 except close to its peaks, so
		// each term is a short spike in 0..1.
		double excite = Math.max(Math.pow(Math.max(0, Math.sin(2 * Math.PI * seconds / 4.3)), 10),
				Math.pow(Math.max(0, Math.sin(2 * Math.PI * seconds / 6.7 + 2)), 12));

		// With neither term active the result is 0.5; a full dip alone gives 0 and a full spike
		// alone gives 1.
		return Math.clamp(0.5 - 0.5 * dip + 0.5 * excite, 0, 1);
	}

	/** Star colour ramp: blue when cool, through pale yellow, to red-orange when hot. */
	private static Vector4f starHeat(double temp) {
		float r;
		float g;
		float b;
		// Both branches meet at (1.0, 0.8, 0.3) at temp 0.5; keep those endpoints equal or the
		// colour jumps there.
		if (temp < 0.5) {
			float a = (float) (temp / 0.5);
			r = lerp(0.45f, 1.0f, a);
			g = lerp(0.65f, 0.8f, a);
			b = lerp(1.0f, 0.3f, a);
		} else {
			float a = (float) ((temp - 0.5) / 0.5);
			r = 1.0f;
			g = lerp(0.8f, 0.24f, a);
			b = lerp(0.3f, 0.1f, a);
		}
		// Brightness is 0 at temp 0, so cold stars go black; it is about 0.75 at 0.5 and 1 at 1.
		float p = (float) Math.pow(temp, 0.415);
		return new Vector4f(r * p, g * p, b * p, 1.0f);
	}

	/** Ember edge colour ramp: steel blue when cool, through pale yellow, to orange when hot. */
	private static Vector4f metalEdge(double temp) {
		float r;
		float g;
		float b;
		// Both branches meet at (1.0, 0.78, 0.32) at temp 0.5.
		if (temp < 0.5) {
			float a = (float) (temp / 0.5);
			r = lerp(0.40f, 1.0f, a);
			g = lerp(0.58f, 0.78f, a);
			b = lerp(0.95f, 0.32f, a);
		} else {
			float a = (float) ((temp - 0.5) / 0.5);
			r = 1.0f;
			g = lerp(0.78f, 0.60f, a);
			b = lerp(0.32f, 0.26f, a);
		}
		// Brightness floor of 0.4 plus a linear temperature term.
		float p = 0.4f + 0.75f * (float) temp;
		// p runs from 0.4 at temp 0 to 1.15 at temp 1, so hot edges push red above 1.0.
		return new Vector4f(r * p, g * p, b * p, 1.0f);
	}

	private static float lerp(float from, float to, float mix) {
		return from + (to - from) * mix;
	}

	// -- Render type factory --

	private static RenderType create(String name, Identifier texture, Supplier<Matrix4f> texTransform,
									 Supplier<GpuSampler> sampler) {
		return create(name, texture, texTransform, sampler, false);
	}

	/** {@code offsetOverlay} adds view-offset Z layering to the render type. */
	private static RenderType create(String name, Identifier texture, Supplier<Matrix4f> texTransform,
									 Supplier<GpuSampler> sampler, boolean offsetOverlay) {
		RenderSetup.RenderSetupBuilder builder = RenderSetup.builder(RenderPipelines.GLINT)
				.withTexture("Sampler0", texture, sampler)
				.setTextureTransform(new TextureTransform(name, texTransform));
		// Only the worn star and sweep builders pass true; every other layer, embers included,
		// gets no view-offset layering.
		if (offsetOverlay) {
			builder = builder.setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING);
		}
		// The name serves as both the texture-transform name and the render type name, so each
		// cache builds a distinct name per entry.
		return RenderTypeAccessor.lgfSs1$create(name, builder.createRenderSetup());
	}
}
