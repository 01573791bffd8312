/*
 * Checks MythicGlint's cached render types, their texture transforms, the colour modulator, and
 * the held-angle and worn-slot rules. Time-dependent values are pinned by replacing the static
 * Util.timeSource with a fixed clock. realClock restores it after each test so later tests see
 * real time again. Transforms are read back from each setup's texture-transform supplier and
 * compared within 1e-4 by assertClose.
 */
package lgf.mods.ss1.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Util;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomModelData;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.joml.Vector4fc;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** MythicGlint's layers, colours and headings, on the stand-in render setup. */
class MythicGlintTest {

	/**
	 * The angle heldAngle gives an unmarked diamond sword in the GUI; crossbows and first-person
	 * spears give its negation.
	 */
	private static final float HELD = -0.7853982f;
	/**
	 * Its registry path iron_helmet is what WornSlot.of maps to HELMET and what starDriftWorn
	 * names its type after.
	 */
	private static final ItemStack HELMET = new ItemStack(Items.register("iron_helmet"));
	/**
	 * Captured at class load, before any test swaps the clock, so realClock can put it back.
	 */
	private static final LongSupplier REAL_CLOCK = Util.timeSource;

	@AfterEach
	void realClock() {
		Util.timeSource = REAL_CLOCK;
	}

	@Test
	void layersAreCachedNamedGlintTypesWithTheirTextureSamplerAndLayering() {
		List<Supplier<RenderType>> layers = List.of(MythicGlint::trowelStars, MythicGlint::trowelSweep,
				MythicGlint::modifierStars, MythicGlint::modifierEmbers, MythicGlint::modifierSweep,
				MythicGlint::shieldStars, MythicGlint::shieldSweep, MythicGlint::shieldEmbers,
				MythicGlint::fineStars, MythicGlint::fineSweep, MythicGlint::fineEmbers,
				() -> MythicGlint.starDrift(HELD), () -> MythicGlint.sweep(HELD), () -> MythicGlint.emberEdge(64),
				() -> MythicGlint.starDriftWorn(HELMET), () -> MythicGlint.sweepWorn(HELMET));
		Set<String> names = new HashSet<>();
		for (Supplier<RenderType> layer : layers) {
			RenderType type = layer.get();
			RenderSetup setup = type.setup();
			// The expected texture is derived from the type's name: a name with neither stars nor
			// sweep in it is checked as embers.
			String kind = type.name().contains("stars") ? "constellation" : type.name().contains("sweep") ? "sweep" : "embers";
			assertSame(type, layer.get());
			names.add(type.name());
			assertEquals(type.name(), setup.textureTransform().name());
			assertEquals(RenderPipelines.GLINT, setup.pipeline());
			assertEquals(Identifier.withDefaultNamespace("textures/misc/mythic_" + kind + ".png"), setup.texture());
			// Only ember layers carry a sampler, the cached NEAREST repeat one; the other layers'
			// sampler supplier gives null.
			assertEquals(kind.equals("embers") ? RenderSystem.getSamplerCache().getRepeat(FilterMode.NEAREST) : null, setup.sampler().get());
			assertEquals(type.name().contains("worn") ? LayeringTransform.VIEW_OFFSET_Z_LAYERING : LayeringTransform.NO_LAYERING,
					setup.layeringTransform());
		}
		// Equal sizes mean the sixteen layers have sixteen distinct names.
		assertEquals(layers.size(), names.size());
		assertEquals("lgf_mythic_stars_worn_helmet", MythicGlint.starDriftWorn(HELMET).name());

		// At a fixed 45 000 ms the held star drift sits at (0.5, -0.5) at scale 820, and the
		// trowel stars sit at (0, -0.5) at half that scale. The worn helmet sits at (0, -0.5) at a
		// non-square 6.56 by 3.28. The ember transform is a plain scale by its argument, with no
		// translation.
		Util.timeSource = () -> 45_000;
		assertClose(new Matrix4f().translation(0.5f, -0.5f, 0).scale(820, 820, 1), transform(MythicGlint.starDrift(HELD)));
		assertClose(new Matrix4f().translation(0, -0.5f, 0).scale(410, 410, 1), transform(MythicGlint.trowelStars()));
		assertClose(new Matrix4f().translation(0, -0.5f, 0).scale(6.56f, 3.28f, 1), transform(MythicGlint.starDriftWorn(HELMET)));
		assertClose(new Matrix4f().scale(64), transform(MythicGlint.emberEdge(64)));
	}

	/**
	 * emberEdge keys its cache and name on the scale truncated to an int, so 96.2 and 96.9 both
	 * give lgf_mythic_ember_96. The first call's 96.2 stays in the matrix and is reused for 96.9,
	 * while 97 makes a new type.
	 */
	@Test
	void emberScalesThatTruncateToOneIntegerShareOneType() {
		RenderType first = MythicGlint.emberEdge(96.2f);
		assertSame(first, MythicGlint.emberEdge(96.9f));
		assertEquals("lgf_mythic_ember_96", first.name());
		assertEquals(new Matrix4f().scale(96.2f), transform(first));
		assertNotEquals(first, MythicGlint.emberEdge(97));
	}

	/**
	 * For the input (0.1, 0.2, 0.3, 0.4) the star layer returns (0.75002, 0.60002, 0.22501, 1),
	 * the same value starTint gives, and the fine embers return (0.775, 0.6045, 0.248, 1). A
	 * non-mythic type such as GLINT gets the very same vector object back.
	 */
	@Test
	void colorModulatorGivesHeatToStarsMetalToEmbersAndPassesOthersThrough() {
		Util.timeSource = () -> 2_400; // no dip and no spike: temperature 0.5
		Vector4fc original = new Vector4f(0.1f, 0.2f, 0.3f, 0.4f);
		assertClose(new Vector4f(0.75002f, 0.60002f, 0.22501f, 1), MythicGlint.colorModulator(MythicGlint.starDrift(1f), original));
		assertClose(new Vector4f(0.75002f, 0.60002f, 0.22501f, 1), MythicGlint.starTint());
		assertClose(new Vector4f(0.775f, 0.6045f, 0.248f, 1), MythicGlint.colorModulator(MythicGlint.fineEmbers(), original));
		assertSame(original, MythicGlint.colorModulator(RenderType.GLINT, original));
	}

	/**
	 * From a start of 1e9 ms the modifier sweep's grey reads 0, 0.2 at 360 ms, 0.4 at 3 000, 0.2
	 * at 5 640, then 0 at 6 000 and still 0 at 6 400. Meanwhile sweep(0)'s y translation falls by
	 * 0.5 over the first 3 000 ms and is identical at 6 000 and 6 400.
	 */
	@Test
	void sweepRampsInHoldsFadesOutThenGoesBlackInItsGap() {
		long start = 1_000_000_000L;
		long[] offsets = {0, 360, 3_000, 5_640, 6_000, 6_400};
		float[] greys = {0, 0.2f, 0.4f, 0.2f, 0, 0};
		float[] slides = new float[offsets.length];
		for (int i = 0; i < offsets.length; i++) {
			long now = start + offsets[i];
			// now is a new local on each pass, so each lambda returns its own fixed time.
			Util.timeSource = () -> now;
			assertEquals(greys[i], MythicGlint.colorModulator(MythicGlint.modifierSweep(), new Vector4f()).x(), 1e-5f);
			slides[i] = transform(MythicGlint.sweep(0f)).m31();
		}
		assertEquals(-0.5f, slides[2] - slides[0], 1e-5f);
		assertEquals(slides[4], slides[5]);
	}

	/**
	 * The armored_elytra model-data marker forces 0 even on a sword. A spear in the SPEARS tag
	 * gives HELD on a shelf but its negation in the first-person right hand. Brush, stick, compass
	 * and helmet give 0, and an unmarked diamond sword in the GUI gives HELD.
	 */
	@Test
	void heldAngleFollowsMarkerItemSpearContextAndSpriteRules() {
		ItemStack marked = new ItemStack(Items.register("diamond_sword"))
				.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(List.of("armored_elytra")));
		Item spear = Items.register("iron_spear");
		// The tag's value set is mutable here, so iron_spear is tagged by adding it directly.
		ItemTags.SPEARS.values().add(spear);
		assertEquals(0f, MythicGlint.heldAngle(marked, ItemDisplayContext.GUI));
		assertEquals(0f, MythicGlint.heldAngle(new ItemStack(Items.BRUSH), ItemDisplayContext.GUI));
		assertEquals(0f, MythicGlint.heldAngle(new ItemStack(Items.STICK), ItemDisplayContext.GUI));
		assertEquals(-HELD, MythicGlint.heldAngle(new ItemStack(Items.CROSSBOW), ItemDisplayContext.GUI));
		assertEquals(HELD, MythicGlint.heldAngle(new ItemStack(spear), ItemDisplayContext.ON_SHELF));
		assertEquals(-HELD, MythicGlint.heldAngle(new ItemStack(spear), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND));
		assertEquals(0f, MythicGlint.heldAngle(new ItemStack(Items.COMPASS), ItemDisplayContext.GUI));
		assertEquals(0f, MythicGlint.heldAngle(HELMET, ItemDisplayContext.GUI));
		assertEquals(HELD, MythicGlint.heldAngle(new ItemStack(Items.register("diamond_sword")), ItemDisplayContext.GUI));
	}

	/**
	 * The marker is checked before the path, so a marked iron_helmet is ELYTRA, not HELMET.
	 * Without the marker the path suffix decides: gold_chestplate gives CHEST.
	 */
	@Test
	void wornSlotChecksTheElytraMarkerThenThePathSuffixes() {
		ItemStack markedHelmet = new ItemStack(Items.register("iron_helmet"))
				.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(List.of("armored_elytra")));
		assertEquals(MythicGlint.WornSlot.ELYTRA, MythicGlint.WornSlot.of(markedHelmet));
		assertEquals(MythicGlint.WornSlot.HELMET, MythicGlint.WornSlot.of(HELMET));
		assertEquals(MythicGlint.WornSlot.LEGGINGS, MythicGlint.WornSlot.of(new ItemStack(Items.register("gold_leggings"))));
		assertEquals(MythicGlint.WornSlot.BOOTS, MythicGlint.WornSlot.of(new ItemStack(Items.register("gold_boots"))));
		assertEquals(MythicGlint.WornSlot.CHEST, MythicGlint.WornSlot.of(new ItemStack(Items.register("gold_chestplate"))));
	}

	/**
	 * The matrix is fetched from the supplier on each call, so time-dependent transforms reflect
	 * Util.timeSource as set at that moment.
	 */
	private static Matrix4f transform(RenderType type) {
		return type.setup().textureTransform().matrix().get();
	}

	/**
	 * Chooses the matrix or the vector tolerant comparison by the expected value's type; a failure
	 * message prints both values.
	 */
	private static void assertClose(Object expected, Object actual) {
		boolean close = expected instanceof Matrix4f matrix ? matrix.equals((Matrix4f) actual, 1e-4f)
				: ((Vector4fc) expected).equals((Vector4fc) actual, 1e-4f);
		assertTrue(close, () -> expected + " != " + actual);
	}
}
