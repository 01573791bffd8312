/*
 * Exposes RenderType.create(name, setup) as a static call through Mixin's invoker. The
 * AssertionError body runs only if the mixin was not applied.
 */
package lgf.mods.ss1.mixin;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Opens RenderType's non-public factory to the mythic layers. */
@Mixin(RenderType.class)
public interface RenderTypeAccessor {

    @Invoker("create")
    static RenderType lgfSs1$create(String name, RenderSetup setup) {
        throw new AssertionError();
    }
}
