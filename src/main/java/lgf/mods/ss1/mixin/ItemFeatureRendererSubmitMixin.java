/*
 * Adds MythicTagged to ItemFeatureRenderer.Submit. The three field initialisers run while a Submit
 * is being constructed, so each submit copies the calling thread's MythicGlint variant, depth tier
 * and sweep angle at that moment. It then keeps them, unchanged, for the later draw. Changing
 * those thread-locals after construction does not reach an existing submit.
 */
package lgf.mods.ss1.mixin;

import lgf.mods.ss1.client.MythicGlint;
import lgf.mods.ss1.client.MythicTagged;
import lgf.mods.ss1.client.MythicVariant;

import net.minecraft.client.renderer.feature.ItemFeatureRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Tags each submit, when it is made, with the mythic state of the submit in progress. */
@Mixin(ItemFeatureRenderer.Submit.class)
public class ItemFeatureRendererSubmitMixin implements MythicTagged {

    @Unique private final MythicVariant lgfSs1$mythicVariant = MythicGlint.SUBMITTING.get();

    @Unique private final int lgfSs1$depthTier = MythicGlint.DEPTH_TIER.get();

    @Unique private final float lgfSs1$sweepAngle = MythicGlint.SWEEP_ANGLE_TL.get();

    @Override
    public MythicVariant lgfSs1$mythicVariant() {
        return lgfSs1$mythicVariant;
    }

    @Override
    public int lgfSs1$depthTier() {
        return lgfSs1$depthTier;
    }

    @Override
    public float lgfSs1$sweepAngle() {
        return lgfSs1$sweepAngle;
    }
}
