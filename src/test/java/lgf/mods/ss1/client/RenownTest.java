/*
 * Builds a client around a ReloadableResourceManager, with or without the classpath resources per
 * the flag, and optionally adds packs from src/test/resources/packs. It then checks what Renown
 * derives after a reload: a quality per advancement, a colour and renown points per quality, and
 * key tiers with their colours and counts.
 */
package lgf.mods.ss1.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.fabricmc.loader.StandInLoader;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ReloadableResourceManager;

import org.junit.jupiter.api.Test;

/** Renown, loaded by the mod's entrypoint on each resource reload. */
class RenownTest {

    private static final AdvancementHolder STONE = advancement("story/mine_stone");
    private static final AdvancementHolder NETHER = advancement("story/enter_the_nether");
    private static final AdvancementHolder DRAGON = advancement("end/kill_dragon");

    /**
     * Renown is loaded here only through the listener Ss1Client registers when
     * runClientEntrypoints runs, so reload() must follow it. keyColor gives -1 for MYTHIC. Adding
     * the unknown pack and reloading turns mine_stone's quality to null, which shows each reload
     * rereads the data.
     */
    @Test
    void entrypointLoadsTheShippedDataOnEveryReload() throws ReflectiveOperationException {
        ReloadableResourceManager resources = client(true);
        StandInLoader.runClientEntrypoints();
        resources.reload();
        assertEquals(Quality.COMMON, Renown.qualityOf(STONE));
        assertEquals(Quality.EPIC, Renown.qualityOf(DRAGON));
        assertEquals(0xFF5555FF, Renown.color(Quality.RARE));
        assertEquals(30, Renown.renown(Quality.RARE));
        assertEquals("RARE", Renown.keyTierOf(NETHER));
        assertFalse(Renown.isKeyNode(STONE));
        assertEquals("LEGEND", Renown.keyTierOf(DRAGON));
        assertTrue(Renown.isLegend(Renown.keyTierOf(DRAGON)));
        assertEquals(0xFFFFAA00, Renown.keyColor("LEGEND"));
        assertEquals(-1, Renown.keyColor("MYTHIC"));
        assertEquals(1, Renown.keyCount("LEGEND"));

        resources.addPack(pack("unknown"));
        resources.reload();
        assertNull(Renown.qualityOf(STONE));
    }

    /**
     * The remaining tests call Renown.reload() directly instead of going through a registered
     * listener.
     */
    @Test
    void tiersWithoutARenownClassifyNothing() {
        ReloadableResourceManager resources = client(true);
        resources.addPack(pack("no-renown"));
        Renown.reload();
        assertNull(Renown.qualityOf(NETHER));
        assertFalse(Renown.isKeyNode(NETHER));
    }

    @Test
    void withoutKeysFileQualitiesLoadButNoKeys() {
        client(false).addPack(pack("no-keys"));
        Renown.reload();
        assertEquals(Quality.RARE, Renown.qualityOf(NETHER));
        assertFalse(Renown.isKeyNode(NETHER));
    }

    /**
     * The unknown pack drops mine_stone's quality and nether's key tier but keeps nether's RARE
     * quality and the dragon's LEGEND key, so an unknown entry removes only itself.
     */
    @Test
    void unknownQualityAndUnknownKeyTierAreDropped() {
        client(true).addPack(pack("unknown"));
        Renown.reload();
        assertNull(Renown.qualityOf(STONE));
        assertEquals(Quality.RARE, Renown.qualityOf(NETHER));
        assertFalse(Renown.isKeyNode(NETHER));
        assertEquals("LEGEND", Renown.keyTierOf(DRAGON));
    }

    private static ReloadableResourceManager client(boolean classPath) {
        ReloadableResourceManager resources = new ReloadableResourceManager(classPath);
        new Minecraft(resources);
        return resources;
    }

    /**
     * The path is relative, so tests must run with the project root as the working directory.
     */
    private static Path pack(String name) {
        return Path.of("src/test/resources/packs", name);
    }

    private static AdvancementHolder advancement(String path) {
        return new AdvancementHolder(Identifier.withDefaultNamespace(path));
    }
}
