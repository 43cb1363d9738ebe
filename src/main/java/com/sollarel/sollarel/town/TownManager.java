/*
 * Keeps every known town in one in-memory map keyed by UUID, filled from the database and kept in
 * step with it on each create, delete and XP change. A town is a circle of a stored radius around
 * a stored center, and getTownAt uses it to resolve locations. Towns are created from an explicit
 * name, from a nearby HereNavy village name, or by auto-claiming a village structure a player
 * walks into, which may open a chat naming session. XP drives levels 1 to 10, which set the
 * periodic potion buffs, the floating TextDisplay hologram above the center and the map marker.
 * The marker goes through HereNavy when it accepts the town and otherwise through SollaRel's own
 * BlueMap hook.
 */
package com.sollarel.sollarel.town;

import com.sollarel.sollarel.SollaRelPlugin;
import com.sollarel.sollarel.integration.HereNavyIntegrationHelper;
import com.sollarel.sollarel.task.DailyTaskState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.entity.Villager;
import org.bukkit.generator.structure.GeneratedStructure;
import org.bukkit.generator.structure.Structure;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.StructureSearchResult;

public class TownManager {
    private final SollaRelPlugin plugin;
    /**
     * The only registry of live towns. getTowns hands out this same map, so callers that change it
     * change this manager's state.
     */
    private final Map<UUID, Town> towns = new HashMap<>();

    public TownManager(SollaRelPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Clearing first makes a reload replace the map instead of merging into it. Towns whose world
     * is not loaded get no hologram, because updateHologram returns early for them.
     */
    public void loadAllTowns() {
        towns.clear();
        List<Town> loaded = plugin.getDatabaseManager().loadAllTowns();
        for (Town town : loaded) {
            towns.put(town.getUuid(), town);
            updateHologram(town);
        }
    }

    /**
     * Linear scan that returns the first match in HashMap order, so overlapping towns give no
     * fixed winner. Only X and Z count, so a town reaches any height. Example: center (0,64,0),
     * radius 100, point (60,10,80) gives 3600+6400 = 10000 <= 10000, which is inside.
     */
    public Town getTownAt(Location loc) {
        if (loc == null || loc.getWorld() == null) return null;
        String world = loc.getWorld().getName();
        for (Town town : towns.values()) {
            if (!town.getWorldName().equals(world)) continue;
            double dx = town.getCenterX() - loc.getX();
            double dy = town.getCenterY() - loc.getY();
            double dz = town.getCenterZ() - loc.getZ();
            double distSq = dx * dx + dz * dz;
            if (distSq <= town.getRadius() * town.getRadius()) {
                return town;
            }
        }
        return null;
    }

    /**
     * Case-insensitive, so "Oakvale" and "OAKVALE" count as the same name.
     */
    public boolean isNameTaken(String name) {
        for (Town town : towns.values()) {
            if (town.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A non-empty name is used as given. Only the HereNavy fallback name is checked against
     * isNameTaken here. Returns null only when no name could be found. The town goes into the map
     * before it is saved, so getTownAt finds it at once, and the marker is synced with the given
     * location rather than one rebuilt from the town.
     */
    public Town createTown(Player creator, String name, Location loc) {
        UUID uuid = UUID.randomUUID();
        
        // Without a given name, take the name of a nearby HereNavy village
        String finalName = name;
        if (finalName == null || finalName.isEmpty()) {
            String navyName = getNearbyNavyVillageName(loc);
            if (navyName != null && !isNameTaken(navyName)) {
                finalName = navyName;
            } else {
                // No usable name available, so no town is created
                return null;
            }
        }

        Town town = new Town(uuid, finalName, loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(),
                100.0, creator.getUniqueId(), 1, 0.0, System.currentTimeMillis());
        towns.put(uuid, town);
        
        // Save to database
        plugin.getDatabaseManager().saveTown(town);

        // Update hologram
        updateHologram(town);

        // Sync with BlueMap
        syncBlueMapMarker(town, loc);

        return town;
    }

    /**
     * Deletes a town, removing it from database, hologram, and synchronizing with HereNavy.
     */
    public void deleteTown(Town town) {
        // Removing it from the map first stops getTownAt and applyBeaconEffects from seeing the
        // town. The hologram can still be cleared because removeHologram works only from the
        // town's stored coordinates.
        towns.remove(town.getUuid());
        plugin.getDatabaseManager().deleteTown(town.getUuid());
        removeHologram(town);

        // Deregistrar marcadores en BlueMap
        if (plugin.getBlueMapHook() != null) {
            plugin.getBlueMapHook().removeMarker(town);
        }

        // Notificar a HereNavy de la disolución
        if (Bukkit.getPluginManager().getPlugin("HereNavy") != null) {
            HereNavyIntegrationHelper.handleDisband(plugin, town);
        }
    }

    /**
     * Rebuilds the center from stored fields for callers such as addTownXp that have no Location
     * at hand.
     */
    public void syncBlueMapMarker(Town town) {
        Location loc = new Location(Bukkit.getWorld(town.getWorldName()), town.getCenterX(), town.getCenterY(), town.getCenterZ());
        syncBlueMapMarker(town, loc);
    }

    /**
     * Either path returns quietly when the BlueMap hook is absent. The HereNavy result also
     * decides whether the town keeps its own marker at all.
     */
    public void syncBlueMapMarker(Town town, Location loc) {
        // 1. Intentar sincronizar mediante HereNavy
        boolean navySynced = false;
        if (Bukkit.getPluginManager().getPlugin("HereNavy") != null) {
            navySynced = HereNavyIntegrationHelper.syncWithHereNavyVillage(plugin, town, loc);
        }

        if (navySynced) {
            // HereNavy tiene prioridad. Borrar el marcador propio de SollaRel para evitar duplicidades.
            if (plugin.getBlueMapHook() != null) {
                plugin.getBlueMapHook().removeMarker(town);
            }
        } else {
            // 2. Fallback: registrar el marcador propio de SollaRel
            if (plugin.getBlueMapHook() != null) {
                plugin.getBlueMapHook().addMarker(town);
            }
        }
    }

    /**
     * Runs for a player's current location. It ends quietly when the chunk holds no village, the
     * structure lookup throws, no center is found, or a town already covers that center.
     */
    public void checkAndAutoClaimTown(Player player, Location loc) {
        if (loc == null || loc.getWorld() == null) return;

        // Verify if this chunk contains a village structure
        Chunk chunk = loc.getChunk();
        Structure villageStruct = null;
        try {
            for (GeneratedStructure genStruct : loc.getWorld().getStructures(chunk.getX(), chunk.getZ())) {
                Structure struct = genStruct.getStructure();
                String key = struct.getKey().toString();
                // Any structure whose namespaced key contains "village" counts, so every village
                // variant matches. The first one found wins.
                if (key.contains("village")) {
                    villageStruct = struct;
                    break;
                }
            }
        } catch (Exception e) {
            return;
        }

        if (villageStruct == null) return;

        // Locate the center of this village structure
        StructureSearchResult search = loc.getWorld().locateNearestStructure(loc, villageStruct, 10, false);
        if (search == null) return;

        Location centerLoc = search.getLocation();
        // A result at Y 0 or below is lifted to the highest block of that column, so the center
        // and the hologram 3 blocks above it sit at the surface.
        if (centerLoc.getY() <= 0) {
            double highestY = centerLoc.getWorld().getHighestBlockYAt(centerLoc.getBlockX(), centerLoc.getBlockZ());
            centerLoc.setY(highestY);
        }

        // Check if town already exists at this center location
        if (getTownAt(centerLoc) != null) return;

        // Try to get name dynamically from HereNavy
        String nameFromNavy = null;
        boolean navyInstalled = Bukkit.getPluginManager().getPlugin("HereNavy") != null;
        boolean inNavyNaming = false;

        if (navyInstalled) {
            inNavyNaming = HereNavyIntegrationHelper.isInNamingSession(player);
            nameFromNavy = getNearbyNavyVillageName(centerLoc);
        }

        // With a non-empty name createTown always creates a town, so the confirmation message
        // always matches a real town.
        if (nameFromNavy != null && !nameFromNavy.isEmpty()) {
            createTown(player, nameFromNavy, centerLoc);
            player.sendMessage(Component.text("★ Registered town " + nameFromNavy + " to the daily progression system!").color(NamedTextColor.GREEN));
        } else {
            // If we have a naming session in progress with HereNavy, let it handle/own the naming UI
            if (inNavyNaming) return;

            // Otherwise, begin SollaRel natural naming session if not already active
            if (!plugin.getTownListener().isInNamingSession(player.getUniqueId())) {
                plugin.getTownListener().startNamingSession(player.getUniqueId(), centerLoc);
                player.sendMessage(Component.text("\n🏘 DISCOVERED AN UNNAMED SETTLEMENT 🏘")
                        .color(NamedTextColor.GOLD)
                        .decorate(TextDecoration.BOLD));
                player.sendMessage(Component.text("Please type a custom name for this village in chat within the next 60 seconds (or type 'cancel' to abort):")
                        .color(NamedTextColor.YELLOW));
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 0.5f);

                // Timeout task: cancels session after 60 seconds if no name or 'cancel' is typed
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    // Runs 1200 ticks later, which is 60 seconds at 20 ticks per second; a session
                    // that already ended, or a newer one started since, is left alone.
                    if (plugin.getTownListener().isInNamingSession(player.getUniqueId(), centerLoc)) {
                        plugin.getTownListener().cancelNamingSession(player.getUniqueId());
                    }
                }, 1200L);
            }
        }
    }

    /**
     * Towns at level 10 take no more XP. A negative amount lowers XP but never lowers the level.
     * Example: level 1 with 500 XP plus 2000 gives 2500, minus 1000 leaves level 2 with 1500,
     * which is below 2000, so the loop stops. One broadcast and one sound are made for each level
     * gained.
     */
    public void addTownXp(Town town, double amount) {
        if (town.getLevel() >= 10) return; // Max level 10 reached

        double currentXp = town.getXp() + amount;
        int currentLevel = town.getLevel();
        int nextXp = getXpForNextLevel(currentLevel);

        // The level cap ends the loop even when XP is left over, so a town can reach 10 with spare
        // XP.
        while (currentXp >= nextXp && currentLevel < 10) {
            currentXp -= nextXp;
            currentLevel++;
            nextXp = getXpForNextLevel(currentLevel);

            // Level Up Notification & Effect
            Bukkit.broadcast(Component.text("★ Town Level Up! ")
                    .color(NamedTextColor.GOLD)
                    .append(Component.text(town.getName()).color(NamedTextColor.YELLOW).decorate(TextDecoration.BOLD))
                    .append(Component.text(" has reached Level " + currentLevel + "!").color(NamedTextColor.GOLD)));

            // Sonido festivo para cercanos
            World world = Bukkit.getWorld(town.getWorldName());
            if (world != null) {
                Location center = new Location(world, town.getCenterX(), town.getCenterY(), town.getCenterZ());
                for (Player p : world.getPlayers()) {
                    if (p.getLocation().distanceSquared(center) <= town.getRadius() * town.getRadius()) {
                        p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.2f);
                    }
                }
            }
        }

        // If leveled up, automatically re-calculate target size of the current daily task!
        if (currentLevel != town.getLevel()) {
            DailyTaskState todayTask = plugin.getDailyTaskManager().getDailyTask(town);
            plugin.getDailyTaskManager().updateTargetsForLevel(todayTask, currentLevel);
            plugin.getDatabaseManager().saveDailyTask(todayTask);
        }

        // The town is written only once, after the loop, so the broadcasts show levels the object
        // does not hold yet.
        town.setXp(currentXp);
        town.setLevel(currentLevel);

        // Update DB and hologram
        plugin.getDatabaseManager().saveTown(town);
        updateHologram(town);
        syncBlueMapMarker(town);
    }

    /**
     * Level n needs n*1000 XP to advance, so going from 1 to 10 takes 45000 XP in total. The 10000
     * for level 10 never acts as a requirement, because addTownXp stops at 10.
     */
    public int getXpForNextLevel(int level) {
        if (level >= 10) return 10000;
        return level * 1000;
    }

    public void applyBeaconEffects() {
        for (Town town : towns.values()) {
            World world = Bukkit.getWorld(town.getWorldName());
            if (world == null) continue;

            Location center = new Location(world, town.getCenterX(), town.getCenterY(), town.getCenterZ());
            double radiusSq = town.getRadius() * town.getRadius();

            int level = town.getLevel();

            // The hologram also lists crop growth and mob drops, which this method does not grant.
            if (level < 2) continue; // Buffs aren't awarded until Level 2

            // Determine which effects to grant based on town level
            Map<PotionEffectType, Integer> effects = new HashMap<>();

            // Speed I (Level 2) -> Speed II (Level 9)
            effects.put(PotionEffectType.SPEED, level >= 9 ? 1 : 0);
            // Jump Boost I/II (Level 4 -> 9)
            if (level >= 4) effects.put(PotionEffectType.JUMP_BOOST, level >= 9 ? 1 : 0);
            // Resistance I/II (Level 5 -> 10)
            if (level >= 5) effects.put(PotionEffectType.RESISTANCE, level >= 10 ? 1 : 0);
            // Regeneration I/II (Level 7 -> 10)
            if (level >= 7) effects.put(PotionEffectType.REGENERATION, level >= 10 ? 1 : 0);
            // Haste I/II (Level 8 -> 10)
            if (level >= 8) effects.put(PotionEffectType.HASTE, level >= 10 ? 1 : 0);
            // Strength I (Level 10)
            if (level >= 10) effects.put(PotionEffectType.STRENGTH, 0);

            // Apply to players in range
            for (Player p : world.getPlayers()) {
                // Players are tested by full 3D distance, unlike getTownAt's horizontal test. A
                // player far above or below the center can be in the town yet get nothing.
                if (p.getLocation().distanceSquared(center) <= radiusSq) {
                    for (Map.Entry<PotionEffectType, Integer> entry : effects.entrySet()) {
                        // The flags set ambient on, particles off and the status icon shown.
                        p.addPotionEffect(new PotionEffect(entry.getKey(), 160, entry.getValue(), true, false, true));
                    }
                }
            }

            // Apply to nearby villagers
            for (Entity e : world.getNearbyEntities(center, town.getRadius(), 60, town.getRadius())) {
                if (e instanceof Villager villager) {
                    for (Map.Entry<PotionEffectType, Integer> entry : effects.entrySet()) {
                        villager.addPotionEffect(new PotionEffect(entry.getKey(), 160, entry.getValue(), true, false, true));
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the hologram from scratch each time instead of editing the old one. Callers must
     * re-run it after any change to the name, level, XP or task progress.
     */
    public void updateHologram(Town town) {
        World world = Bukkit.getWorld(town.getWorldName());
        if (world == null) return;

        // Location at y + 3.0 meters above the settlement center
        Location spawnLoc = new Location(world, town.getCenterX(), town.getCenterY() + 3.0, town.getCenterZ());

        // Remove any existing TextDisplay entities at this spot to avoid duplicate holograms
        Collection<Entity> nearby = world.getNearbyEntities(spawnLoc, 1.5, 1.5, 1.5);
        for (Entity e : nearby) {
            if (e instanceof TextDisplay td) {
                td.remove();
            }
        }

        // Spawn a new TextDisplay at the calculated position
        TextDisplay display = world.spawn(spawnLoc, TextDisplay.class);
        display.setBillboard(Display.Billboard.CENTER);
        display.setSeeThrough(false);
        display.setBackgroundColor(Color.fromARGB(150, 0, 0, 0)); // Subtle semi-transparent black background

        // Build Multiline Hologram Text
        DailyTaskState taskState = plugin.getDailyTaskManager().getDailyTask(town);
        // Holds one square per task. The nine base tasks always appear, and each optional tier
        // shows only when its target is above zero. Example: only feeding done gives one green
        // square followed by eight gray ones.
        List<Boolean> completedList = new ArrayList<>();
        completedList.add(taskState.getFeedCount() >= taskState.getFeedTarget());
        completedList.add(taskState.getBreedCount() >= taskState.getBreedTarget());
        completedList.add(taskState.getBlockCount() >= taskState.getBlockTarget());
        completedList.add(taskState.getWorkstationCount() >= taskState.getWorkstationTarget());
        completedList.add(taskState.getMobCount() >= taskState.getMobTarget());
        completedList.add(taskState.getGolemCount() >= taskState.getGolemTarget());
        completedList.add(taskState.getLightCount() >= taskState.getLightTarget());
        completedList.add(taskState.getTradeCount() >= taskState.getTradeTarget());
        completedList.add(taskState.getRoadCount() >= taskState.getRoadTarget());

        if (taskState.getBreedAnimalsTarget() > 0) {
            completedList.add(taskState.getBreedAnimalsCount() >= taskState.getBreedAnimalsTarget());
        }
        if (taskState.getLayTrapsTarget() > 0) {
            completedList.add(taskState.getLayTrapsCount() >= taskState.getLayTrapsTarget());
        }
        if (taskState.getCollectWoolTarget() > 0) {
            completedList.add(taskState.getCollectWoolCount() >= taskState.getCollectWoolTarget());
        }
        if (taskState.getPlaceBedsTarget() > 0) {
            completedList.add(taskState.getPlaceBedsCount() >= taskState.getPlaceBedsTarget());
        }
        if (taskState.getBlockTargetII() > 0) {
            completedList.add(taskState.getBlockCountII() >= taskState.getBlockTargetII());
        }
        if (taskState.getBreedTargetII() > 0) {
            completedList.add(taskState.getBreedCountII() >= taskState.getBreedTargetII());
        }
        if (taskState.getBreedAnimalsTargetII() > 0) {
            completedList.add(taskState.getBreedAnimalsCountII() >= taskState.getBreedAnimalsTargetII());
        }
        if (taskState.getPlaceBedsTargetII() > 0) {
            completedList.add(taskState.getPlaceBedsCountII() >= taskState.getPlaceBedsTargetII());
        }
        if (taskState.getCollectWoolTargetII() > 0) {
            completedList.add(taskState.getCollectWoolCountII() >= taskState.getCollectWoolTargetII());
        }
        if (taskState.getBlockTargetIII() > 0) {
            completedList.add(taskState.getBlockCountIII() >= taskState.getBlockTargetIII());
        }
        if (taskState.getTillSoilTarget() > 0) {
            completedList.add(taskState.getTillSoilCount() >= taskState.getTillSoilTarget());
        }
        if (taskState.getPlantCropsTarget() > 0) {
            completedList.add(taskState.getPlantCropsCount() >= taskState.getPlantCropsTarget());
        }
        if (taskState.getTillSoilTargetII() > 0) {
            completedList.add(taskState.getTillSoilCountII() >= taskState.getTillSoilTargetII());
        }
        if (taskState.getPlantCropsTargetII() > 0) {
            completedList.add(taskState.getPlantCropsCountII() >= taskState.getPlantCropsTargetII());
        }

        StringBuilder progressBar = new StringBuilder("§8[");
        for (boolean comp : completedList) {
            if (comp) progressBar.append("§a■");
            else progressBar.append("§7■");
        }
        progressBar.append("§8]");

        // Build list of current active buffs
        StringBuilder buffs = new StringBuilder("§fActive Buffs: ");
        // These thresholds mirror applyBeaconEffects, so changing a buff level there means
        // changing it here too.
        int lvl = town.getLevel();
        if (lvl < 2) {
            buffs.append("§7None");
        } else {
            List<String> activeBuffNames = new ArrayList<>();
            if (lvl >= 2) activeBuffNames.add(lvl >= 9 ? "§aSpeed II" : "§aSpeed I");
            if (lvl >= 3) activeBuffNames.add(lvl >= 10 ? "§aInstant Growth" : "§aCrop Growth");
            if (lvl >= 4) activeBuffNames.add(lvl >= 9 ? "§aJump II" : "§aJump I");
            if (lvl >= 5) activeBuffNames.add(lvl >= 10 ? "§aResistance II" : "§aResistance I");
            if (lvl >= 6) activeBuffNames.add("§aMob Drops");
            if (lvl >= 7) activeBuffNames.add(lvl >= 10 ? "§aRegen II" : "§aRegen I");
            if (lvl >= 8) activeBuffNames.add(lvl >= 10 ? "§aHaste II" : "§aHaste I");
            if (lvl >= 10) activeBuffNames.add("§aStrength I");

            buffs.append(String.join(", ", activeBuffNames));
        }

        // %.0f rounds the XP. Example: level 3 with 1250.4 XP shows "1250/ 3000 XP".
        String xpText = (town.getLevel() < 10)
                ? String.format("%.0f/ %d XP", town.getXp(), getXpForNextLevel(town.getLevel()))
                : "§d§lMAX LEVEL";

        String hologramText = "§6§l🏘 " + town.getName() + " 🏘\n" +
                "§e§lLevel " + town.getLevel() + " §7(" + xpText + ")\n" +
                progressBar + "\n" +
                buffs;

        display.text(Component.text(hologramText));
    }

    /**
     * Uses the same spot and 1.5 box as updateHologram, so the two must change together or old
     * holograms will stay behind.
     */
    public void removeHologram(Town town) {
        World world = Bukkit.getWorld(town.getWorldName());
        if (world == null) return;

        Location spawnLoc = new Location(world, town.getCenterX(), town.getCenterY() + 3.0, town.getCenterZ());
        Collection<Entity> nearby = world.getNearbyEntities(spawnLoc, 1.5, 1.5, 1.5);
        for (Entity e : nearby) {
            if (e instanceof TextDisplay) {
                e.remove();
            }
        }
    }

    /**
     * Reaches only towns still in the map, so a town already removed from it keeps any hologram it
     * has.
     */
    public void removeAllHolograms() {
        for (Town town : towns.values()) {
            removeHologram(town);
        }
    }

    /**
     * Returns null when HereNavy is not installed, so the helper is never called in that case.
     */
    private String getNearbyNavyVillageName(Location loc) {
        if (Bukkit.getPluginManager().getPlugin("HereNavy") == null) {
            return null;
        }
        return HereNavyIntegrationHelper.getNearbyNavyVillageName(loc);
    }

    public Map<UUID, Town> getTowns() {
        return towns;
    }
}
