// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit;

/** Only the sounds SollaRel plays; the runner prints them by name. */
public enum Sound {
    BLOCK_BEACON_POWER_SELECT, BLOCK_CHEST_OPEN, BLOCK_LAVA_EXTINGUISH, BLOCK_NOTE_BLOCK_CHIME,
    ENTITY_GENERIC_EAT, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_AMBIENT, ENTITY_VILLAGER_NO,
    UI_TOAST_CHALLENGE_COMPLETE
}
