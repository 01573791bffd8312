package lgf.mods.ss1.client;

/** Mythic state that an item submit took from {@link MythicGlint}'s per-thread values when it was made. */
public interface MythicTagged {
	MythicVariant lgfSs1$mythicVariant();

	int lgfSs1$depthTier();

	float lgfSs1$sweepAngle();
}
