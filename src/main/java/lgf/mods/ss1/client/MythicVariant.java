package lgf.mods.ss1.client;

/** Variant of the mythic overlay that a submit draws; NONE keeps the vanilla foil. */
public enum MythicVariant {
	NONE,
	/** Generic variant: its submit carries its own sweep angle. */
	MYTHIC,
	MYTHIC_TROWEL,
	MYTHIC_MODIFIER,
	MYTHIC_FINE;

	public boolean isMythic() {
		return this != NONE;
	}
}
