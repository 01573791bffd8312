package lgf.mods.ss1.client;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/** Point d'entrée client : relit la renommée au premier chargement et à chaque rechargement des ressources. */
public final class Ss1Client implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ((ReloadableResourceManager) Minecraft.getInstance().getResourceManager())
                .registerReloadListener((ResourceManagerReloadListener) manager -> Renown.reload());
    }
}
