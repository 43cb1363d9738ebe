// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED, JUMP_BOOST, RESISTANCE, REGENERATION, HASTE, STRENGTH
}
