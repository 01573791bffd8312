// Stand-in for Minecraft's client start (host): starts the client and the mod, submits a few items
// as a caller of the mod would, builds their group and prints what each buffer received, then
// prints Renown's answers for advancements of the shipped data.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import lgf.mods.ss1.client.MythicGlint;
import lgf.mods.ss1.client.MythicVariant;
import lgf.mods.ss1.client.Quality;
import lgf.mods.ss1.client.Renown;

import net.fabricmc.loader.StandInLoader;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.feature.FeatureFrameContext;
import net.minecraft.client.renderer.feature.ItemFeatureRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Main {
	/**
	 * Ignores its arguments and runs a fixed demo, unlike Minecraft's client main, which parses
	 * launch options and starts the game.
	 */
	public static void main(String[] args) throws ReflectiveOperationException {
		ReloadableResourceManager resources = new ReloadableResourceManager(true);
		new Minecraft(resources);
		StandInLoader.runClientEntrypoints();
		resources.reload();

		ItemFeatureRenderer renderer = new ItemFeatureRenderer();
		List<ItemFeatureRenderer.Submit> submits = List.of(
				submit(new ItemStack(Items.COMPASS), MythicVariant.NONE, 0, "item/compass"),
				submit(new ItemStack(Items.register("netherite_sword")), MythicVariant.MYTHIC, 4, "item/netherite_sword"));
		renderer.buildGroup(new FeatureFrameContext(), submits);
		renderer.buffers().forEach((type, buffer) -> System.out.println("buffer " + type + " <- " + buffer.received()));
		submits.forEach(submit -> System.out.println("pose scale " + submit.pose().pose().m00() + ", z " + submit.pose().pose().m32()));

		for (String path : List.of("story/mine_stone", "story/enter_the_nether", "end/kill_dragon")) {
			AdvancementHolder advancement = new AdvancementHolder(Identifier.withDefaultNamespace(path));
			Quality quality = Renown.qualityOf(advancement);
			System.out.printf("%s: %s color %08X renown %d%n", advancement.id(), quality, Renown.color(quality), Renown.renown(quality));
			String tier = Renown.keyTierOf(advancement);
			if (Renown.isKeyNode(advancement)) {
				System.out.printf("  key %s color %08X count %d legend %s%n", tier, Renown.keyColor(tier), Renown.keyCount(tier), Renown.isLegend(tier));
			}
		}
	}

	/** Makes one foil submit, with a north and an east quad on the item's sprite, while the mod's per-thread state is set. */
	private static ItemFeatureRenderer.Submit submit(ItemStack stack, MythicVariant variant, int tier, String sprite) {
		TextureAtlasSprite atlas = new TextureAtlasSprite(Identifier.withDefaultNamespace(sprite), 0, 1, 0, 1);
		long[] uvs = {UVPair.pack(0.1f, 0.2f), 0, UVPair.pack(0.3f, 0.4f), 0};
		MythicGlint.SUBMITTING.set(variant);
		MythicGlint.DEPTH_TIER.set(tier);
		MythicGlint.SWEEP_ANGLE_TL.set(MythicGlint.heldAngle(stack, ItemDisplayContext.GUI));
		try {
			return new ItemFeatureRenderer.Submit(new PoseStack.Pose(), List.of(
					new BakedQuad(Direction.NORTH, new BakedQuad.MaterialInfo(atlas), uvs),
					new BakedQuad(Direction.EAST, new BakedQuad.MaterialInfo(atlas), uvs)), true);
		} finally {
			MythicGlint.SUBMITTING.remove();
			MythicGlint.DEPTH_TIER.remove();
			MythicGlint.SWEEP_ANGLE_TL.remove();
		}
	}
}
