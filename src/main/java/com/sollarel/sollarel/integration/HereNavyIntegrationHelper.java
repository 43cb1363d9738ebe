package com.sollarel.sollarel.integration;

import com.herenavy.HereNavy;
import com.sollarel.sollarel.SollaRelPlugin;
import com.sollarel.sollarel.town.Town;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Bridge to HereNavy, which names villages and shows them on its map. Callers check that HereNavy
 * is installed before calling, so its classes are only loaded when it is there.
 */
public final class HereNavyIntegrationHelper {

    /** How far from a place a HereNavy village may lie and still count: a town's radius. */
    private static final double VILLAGE_RANGE = 100.0;

    private HereNavyIntegrationHelper() {
    }

    private static HereNavy navy() {
        return (HereNavy) Bukkit.getPluginManager().getPlugin("HereNavy");
    }

    /** The HereNavy village nearest the place within a town's radius, or null. */
    private static HereNavy.Village nearestVillage(Location loc) {
        HereNavy.Village nearest = null;
        double nearestSq = VILLAGE_RANGE * VILLAGE_RANGE;
        for (HereNavy.Village village : navy().getVillages()) {
            Location at = village.location();
            if (at.getWorld() != loc.getWorld()) continue;
            double distSq = at.distanceSquared(loc);
            if (distSq <= nearestSq) {
                nearest = village;
                nearestSq = distSq;
            }
        }
        return nearest;
    }

    public static String getNearbyNavyVillageName(Location loc) {
        HereNavy.Village village = nearestVillage(loc);
        return village == null ? null : village.name();
    }

    public static boolean isInNamingSession(Player player) {
        return navy().isNaming(player.getUniqueId());
    }

    /**
     * Links the town, with its current level, to the HereNavy village at its centre, so HereNavy
     * shows it on the map. Returns false when no HereNavy village is there.
     */
    public static boolean syncWithHereNavyVillage(SollaRelPlugin plugin, Town town, Location loc) {
        HereNavy.Village village = nearestVillage(loc);
        if (village == null) return false;
        navy().linkTown(village.name(), town.getName(), town.getLevel());
        return true;
    }

    public static void handleDisband(SollaRelPlugin plugin, Town town) {
        navy().unlinkTown(town.getName());
    }
}
