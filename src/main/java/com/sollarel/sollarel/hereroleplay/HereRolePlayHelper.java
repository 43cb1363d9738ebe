package com.sollarel.sollarel.hereroleplay;

import com.hereroleplay.HereRolePlay;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Bridge to HereRolePlay, which keeps each player's Collect, Craft and Combat XP. Every call
 * other than init and isAvailable needs HereRolePlay to be available.
 */
public class HereRolePlayHelper {

    private HereRolePlay hereRolePlay;

    /** Finds HereRolePlay if it is enabled; it loads before SollaRel, which soft-depends on it. */
    public void init() {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("HereRolePlay");
        if (plugin != null && plugin.isEnabled()) {
            hereRolePlay = (HereRolePlay) plugin;
        }
    }

    public boolean isAvailable() {
        return hereRolePlay != null;
    }

    public void addCollectXp(Player player, double amount) {
        hereRolePlay.addXp(player.getUniqueId(), "Collect", amount);
    }

    public void addCraftXp(Player player, double amount) {
        hereRolePlay.addXp(player.getUniqueId(), "Craft", amount);
    }

    public void addCombatXp(Player player, double amount) {
        hereRolePlay.addXp(player.getUniqueId(), "Combat", amount);
    }
}
