package lgf.mods.ss1.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** Qualités, tiers et clés de renommée des succès, chargés depuis les ressources ss1. */
public final class Renown {

    /** Tier pseudo LEGEND. */
    public static final String LEGEND = "LEGEND";

    private static final Identifier QUALITIES =
            Identifier.fromNamespaceAndPath("ss1", "renown/succes-qualites.json");
    private static final Identifier TIERS =
            Identifier.fromNamespaceAndPath("ss1", "renown/tiers.json");
    private static final Identifier KEYS =
            Identifier.fromNamespaceAndPath("ss1", "renown/cles.json");

    private static Map<String, Quality> byId = Map.of();
    private static Map<String, String> keysById = Map.of();             // id palier -> tier
    private static Map<String, Integer> tierColors = Map.of();          // tier -> argb
    private static Map<String, Integer> tierKeys = Map.of();            // tier -> nombre de clés
    private static final int[] COLORS = new int[Quality.values().length];
    private static final int[] RENOWN = new int[Quality.values().length]; // points par qualité

    private Renown() {
    }

    /** Charge les 3 .json via le ResourceManager client ; sans tiers valides, rien n'est classé. */
    public static void reload() {
        // Clear the per-advancement maps first, so a reload that fails leaves every advancement
        // unclassified and keyless.
        byId = Map.of();
        keysById = Map.of();
        try {
            ResourceManager rm = Minecraft.getInstance().getResourceManager();
            // Tiers load first: loadKeys filters on tierColors, so it must run after loadTiers has
            // stored them.
            if (loadTiers(rm)) {
                loadQualities(rm);  // impossible sans tiers => rien
                loadKeys(rm);       // clés optionnelles
            }
        } catch (RuntimeException ignored) {
            // garder le comportement non-crashant
        }
    }

    /**
     * Null when the advancement has no recognized quality.
     */
    public static Quality qualityOf(AdvancementHolder advancement) {
        return byId.get(advancement.id().toString());
    }

    /** Tier que donne le palier s'il est une clé, null sinon. */
    public static String keyTierOf(AdvancementHolder advancement) {
        return keysById.get(advancement.id().toString());
    }

    public static boolean isKeyNode(AdvancementHolder advancement) {
        return keysById.containsKey(advancement.id().toString());
    }

    public static boolean isLegend(String tier) {
        return LEGEND.equals(tier);
    }

    public static int color(Quality q) {
        // Zero until a loadTiers call has succeeded.
        return COLORS[q.ordinal()];
    }

    public static int renown(Quality q) {
        return RENOWN[q.ordinal()];
    }

    public static int keyColor(String tier) {
        // -1 (opaque white in ARGB) for a tier absent from tiers.json.
        return tierColors.getOrDefault(tier, -1);
    }

    public static int keyCount(String tier) {
        return tierKeys.getOrDefault(tier, 0);
    }

    /** tiers.json obligatoire : couleurs des qualités (objets color), factor et renown par tier. */
    private static boolean loadTiers(ResourceManager rm) {
        JsonObject root = read(rm, TIERS);
        if (root == null) {
            return false;
        }
        Map<String, Integer> colors = new HashMap<>();
        Map<String, Integer> keys = new HashMap<>();
        root.entrySet().forEach(e -> {
            if (!e.getValue().isJsonObject()) {
                return; // "factor" est numérique, les autres entrées sont des objets {color, renown, keys?}
            }
            JsonObject tier = e.getValue().getAsJsonObject();
            // The color is a hex string with alpha forced opaque, e.g. "55FF55" gives 0xFF55FF55.
            // A bad value throws, and reload catches it.
            colors.put(e.getKey(), 0xFF000000 | Integer.parseInt(tier.get("color").getAsString(), 16));
            if (tier.has("keys")) {
                keys.put(e.getKey(), tier.get("keys").getAsInt());
            }
        });
        // Renown points are factor times the tier's renown, e.g. factor 10 and renown 3 give 30.
        // Without "factor" the renown is used as is.
        int factor = root.has("factor") ? root.get("factor").getAsInt() : 1;
        for (Quality q : Quality.values()) {
            Integer argb = colors.get(q.name());
            JsonObject tier = root.getAsJsonObject(q.name());
            // Every Quality needs its own object with both color and renown, or the whole tiers
            // file counts as invalid.
            if (argb == null || tier == null || !tier.has("renown")) {
                return false; // couleur ou renown d'une qualité manquant => tout invalider
            }
            COLORS[q.ordinal()] = argb;
            RENOWN[q.ordinal()] = factor * tier.get("renown").getAsInt();
        }
        tierColors = Map.copyOf(colors);
        tierKeys = Map.copyOf(keys);
        return true;
    }

    private static void loadQualities(ResourceManager rm) {
        JsonObject root = read(rm, QUALITIES);
        if (root == null) {
            return;
        }
        Map<String, Quality> map = new HashMap<>();
        root.entrySet().forEach(e -> {
            try {
                map.put(e.getKey(), Quality.valueOf(e.getValue().getAsString()));
            } catch (IllegalArgumentException ignored) {
                // qualité non reconnue : palier laissé non classé
            }
        });
        byId = Map.copyOf(map);
    }

    /** cles.json optionnel : id de palier -> tier pour les paliers donnant une clé. */
    private static void loadKeys(ResourceManager rm) {
        JsonObject root = read(rm, KEYS);
        if (root == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        root.entrySet().forEach(e -> {
            String tier = e.getValue().getAsString();
            // Only tiers declared in tiers.json become keys. This can include pseudo tiers such as
            // LEGEND that are not a Quality.
            if (tierColors.containsKey(tier)) {
                map.put(e.getKey(), tier);
            }
        });
        keysById = Map.copyOf(map);
    }

    private static JsonObject read(ResourceManager rm, Identifier id) {
        Optional<Resource> res = rm.getResource(id);
        if (res.isEmpty()) {
            return null;
        }
        try (BufferedReader r = res.get().openAsReader()) {
            // A missing file, malformed JSON or a root that is not an object all give null.
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }
}
