package lgf.mods.ss1.mixin;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.feature.RenderTypeFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Gives the deferred mythic foil the render-type buffers of the feature renderer that owns them. */
@Mixin(RenderTypeFeatureRenderer.class)
public interface RenderTypeFeatureRendererAccessor {

    @Invoker("getVertexBuilder")
    VertexConsumer lgfSs1$getVertexBuilder(RenderType renderType);
}
