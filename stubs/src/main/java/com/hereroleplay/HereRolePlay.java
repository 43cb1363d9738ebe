// Stand-in for the HereRolePlay plug-in, written for SollaRel's runner and tests; not the real HereRolePlay.
package com.hereroleplay;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

/** Keeps each player's XP in the Collect, Craft and Combat pillars. */
public class HereRolePlay extends JavaPlugin {
    private final Map<UUID, Map<String, Double>> xp = new HashMap<>();

    public void addXp(UUID player, String pillar, double amount) {
        xp.computeIfAbsent(player, id -> new TreeMap<>()).merge(pillar, amount, Double::sum);
    }

    public Map<String, Double> getXp(UUID player) {
        return xp.getOrDefault(player, Map.of());
    }
}
