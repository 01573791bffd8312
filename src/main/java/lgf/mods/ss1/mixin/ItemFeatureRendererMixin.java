/*
 * Changes how mythic items render. Before a group of item submits is built, each mythic submit
 * with a positive depth tier has its pose matrix adjusted so it draws slightly in front of or
 * behind its neighbours. When a submit asks for its foil buffer, mythic submits get a
 * MythicFoilConsumer that writes into three buckets of a DeferredFoilQuads instead of the normal
 * glint buffer. When that same foil preparation returns, the buffered quads are flushed to the
 * renderer's vertex builders. The two instance fields carry this per-submit state from the wrapped
 * call to the return hook, and that hook clears them.
 */
package lgf.mods.ss1.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.ProjectionType;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import lgf.mods.ss1.client.DeferredFoilQuads;
import lgf.mods.ss1.client.MythicFoilConsumer;
import lgf.mods.ss1.client.MythicGlint;
import lgf.mods.ss1.client.MythicTagged;
import lgf.mods.ss1.client.MythicVariant;

import net.minecraft.client.renderer.feature.FeatureFrameContext;
import net.minecraft.client.renderer.feature.ItemFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Décale la profondeur des objets mythiques et remplace leur reflet par des couches mythiques différées. */
@Mixin(ItemFeatureRenderer.class)
public class ItemFeatureRendererMixin {

    // Décalage par niveau de profondeur : rétrécissement en perspective, recul en Z en projection plane.
    @Unique
    private static final float lgfSs1$PERSPECTIVE_LIFT = 0.00024414062F;
    @Unique
    private static final float lgfSs1$ORTHO_LIFT = 0.001953125F;

    /**
     * Quads buffered for the submit now being prepared; non-null only between the first mythic
     * foil request and the return of prepareFoilSubmit.
     */
    @Unique
    private DeferredFoilQuads lgfSs1$deferredFoil;

    /**
     * Consumer over the buckets of lgfSs1$deferredFoil; it is set and cleared together with that
     * field.
     */
    @Unique
    private VertexConsumer lgfSs1$deferredConsumer;

    @Inject(
            method = "buildGroup",
            at = @At("HEAD")
    )
    private void lgfSs1$mythicDepthLift(FeatureFrameContext context, List<ItemFeatureRenderer.Submit> submits, CallbackInfo ci) {
        for (ItemFeatureRenderer.Submit submit : submits) {
            MythicTagged tagged = (MythicTagged) (Object) submit;
            // seuls les objets mythiques ont un niveau de profondeur
            int tier = tagged.lgfSs1$mythicVariant().isMythic() ? tagged.lgfSs1$depthTier() : 0;
            // Non-mythic submits and a zero or negative tier keep their pose unchanged.
            if (tier <= 0) {
                continue;
            }
            Matrix4f pose = submit.pose().pose();
            if (RenderSystem.getProjectionType() == ProjectionType.PERSPECTIVE) {
                // The scale is applied after the existing pose, so the whole transformed item
                // shrinks; for tier 2 the factor is 1 - 2 * 0.00024414062 = 0.99951171876.
                pose.scaleLocal(1.0F - tier * lgfSs1$PERSPECTIVE_LIFT);
            } else {
                // In any other projection the item is moved along Z instead; tier 2 moves it by 2
                // * 0.001953125 = 0.00390625.
                pose.translateLocal(0, 0, tier * lgfSs1$ORTHO_LIFT);
            }
        }
    }

    @WrapOperation(
            method = "prepareFoilSubmit",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/feature/ItemFeatureRenderer;getFoilBuffer(Lnet/minecraft/client/renderer/rendertype/RenderType;Lcom/mojang/blaze3d/vertex/PoseStack$Pose;)Lcom/mojang/blaze3d/vertex/VertexConsumer;")
    )
    private VertexConsumer lgfSs1$mythicFoil(ItemFeatureRenderer self, RenderType renderType, PoseStack.Pose foilDecalPose, Operation<VertexConsumer> original, @Local(argsOnly = true) ItemFeatureRenderer.Submit submit) {
        MythicVariant variant = ((MythicTagged) (Object) submit).lgfSs1$mythicVariant();
        if (!variant.isMythic()) {
            // Non-mythic items keep the normal glint buffer.
            return original.call(self, renderType, foilDecalPose);
        }

        // Several foil buffer requests within one prepareFoilSubmit share the same consumer, so
        // the buckets are built only on the first one; the variant is read from the same submit
        // each time.
        if (lgfSs1$deferredConsumer == null) {
            DeferredFoilQuads deferred = new DeferredFoilQuads();
            lgfSs1$deferredFoil = deferred;
            // Each variant pairs star, ember and sweep glint layers in that order; trowel and
            // modifier also pass extra settings, and the modifier one adds a cage split value.
            if (variant == MythicVariant.MYTHIC_TROWEL) {
                lgfSs1$deferredConsumer = new MythicFoilConsumer(
                        deferred.bucket(MythicGlint.trowelStars()),
                        deferred.bucket(MythicGlint.emberEdge(MythicGlint.EMBER_SCALE)),
                        deferred.bucket(MythicGlint.trowelSweep()),
                        true
                );
            } else if (variant == MythicVariant.MYTHIC_MODIFIER) {
                lgfSs1$deferredConsumer = new MythicFoilConsumer(
                        deferred.bucket(MythicGlint.modifierStars()),
                        deferred.bucket(MythicGlint.modifierEmbers()),
                        deferred.bucket(MythicGlint.modifierSweep()),
                        true, MythicGlint.MODIFIER_CAGE_V_SPLIT
                );
            } else if (variant == MythicVariant.MYTHIC_FINE) {
                lgfSs1$deferredConsumer = new MythicFoilConsumer(
                        deferred.bucket(MythicGlint.fineStars()),
                        deferred.bucket(MythicGlint.fineEmbers()),
                        deferred.bucket(MythicGlint.fineSweep())
                );
            } else {
                // The default mythic look rotates its star drift and sweep by the angle stored on
                // the submit.
                float angle = ((MythicTagged) (Object) submit).lgfSs1$sweepAngle();
                lgfSs1$deferredConsumer = new MythicFoilConsumer(
                        deferred.bucket(MythicGlint.starDrift(angle)),
                        deferred.bucket(MythicGlint.emberEdge(MythicGlint.EMBER_SCALE)),
                        deferred.bucket(MythicGlint.sweep(angle))
                );
            }
        }
        return lgfSs1$deferredConsumer;
    }

    @Inject(
            method = "prepareFoilSubmit",
            at = @At("RETURN")
    )
    private void lgfSs1$flushMythicFoil(ItemFeatureRenderer.Submit submit, CallbackInfo ci) {
        if (lgfSs1$deferredFoil == null) {
            return;
        }
        DeferredFoilQuads deferred = lgfSs1$deferredFoil;
        // Both fields are cleared before flushing, so the next submit starts a new buffer.
        lgfSs1$deferredFoil = null;
        lgfSs1$deferredConsumer = null;
        RenderTypeFeatureRendererAccessor buffers = (RenderTypeFeatureRendererAccessor) (Object) this;
        // The buffered quads are written into vertex builders obtained through the accessor for
        // the render types they need.
        deferred.flush(buffers::lgfSs1$getVertexBuilder);
    }
}
