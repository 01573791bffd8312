package lgf.mods.ss1.client;

/** Qualités des succès, de la plus commune à la plus rare ; chacune a son objet dans tiers.json. */
public enum Quality {
    COMMON,
    RARE,
    EPIC
}
