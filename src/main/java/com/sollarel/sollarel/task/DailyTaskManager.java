/*
 * Tracks per-town daily task progress, keeping one DailyTaskState per town UUID, stamped with the
 * current local date. getDailyTask is the entry point: on a new day it loads the state from the
 * database manager or creates a fresh one, sets the targets from the town level, saves it and
 * caches it. incrementProgress sends each increment to the right tier, caps it at the target,
 * records the player as a contributor and saves the state. When a task first reaches its target,
 * handleTaskCompletion plays sounds, grants town XP, broadcasts a message and rewards
 * contributors. Lookup tables map task keys to targets, display names and XP pillars.
 */
package com.sollarel.sollarel.task;

import com.sollarel.sollarel.SollaRelPlugin;
import com.sollarel.sollarel.town.Town;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class DailyTaskManager {

    private final SollaRelPlugin plugin;
    /**
     * In-memory cache keyed by town UUID. Each entry holds one date's state and is replaced only
     * when getDailyTask sees that the date has changed, so a stale entry can stay here until that
     * town is next queried.
     */
    private final Map<UUID, DailyTaskState> activeTasks = new HashMap<>();

    public DailyTaskManager(SollaRelPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * LocalDate.toString gives the ISO yyyy-MM-dd form in the JVM default time zone. A new day is
     * detected lazily, on the first call after the date string changes, by comparing it with the
     * cached state's date.
     */
    public DailyTaskState getDailyTask(Town town) {
        String currentDate = LocalDate.now().toString();
        DailyTaskState state = activeTasks.get(town.getUuid());

        if (state == null || !state.getDate().equals(currentDate)) {
            // Check database
            state = plugin.getDatabaseManager().loadDailyTask(town.getUuid(), currentDate);
            // No row exists for this town and date, so every count starts at zero and every target
            // comes from getTargetForTask. The constructor takes (count, target) pairs by
            // position, in the same order as updateTargetsForLevel. Saving at once means later
            // loads for the same date find this row.
            if (state == null) {
                // Initialize new daily task for town
                state = new DailyTaskState(
                        town.getUuid(), currentDate,
                        0, getTargetForTask("feed", town.getLevel()),
                        0, getTargetForTask("breed", town.getLevel()),
                        0, getTargetForTask("block", town.getLevel()),
                        0, getTargetForTask("workstation", town.getLevel()),
                        0, getTargetForTask("mob", town.getLevel()),
                        0, getTargetForTask("golem", town.getLevel()),
                        0, getTargetForTask("light", town.getLevel()),
                        0, getTargetForTask("trade", town.getLevel()),
                        0, getTargetForTask("road", town.getLevel()),
                        0, getTargetForTask("breed_animals", town.getLevel()),
                        0, getTargetForTask("lay_traps", town.getLevel()),
                        0, getTargetForTask("collect_wool", town.getLevel()),
                        0, getTargetForTask("place_beds", town.getLevel()),
                        0, getTargetForTask("block_ii", town.getLevel()),
                        0, getTargetForTask("breed_villagers_ii", town.getLevel()),
                        0, getTargetForTask("breed_animals_ii", town.getLevel()),
                        0, getTargetForTask("place_beds_ii", town.getLevel()),
                        0, getTargetForTask("collect_wool_ii", town.getLevel()),
                        0, getTargetForTask("block_iii", town.getLevel()),
                        0, getTargetForTask("till_soil", town.getLevel()),
                        0, getTargetForTask("plant_crops", town.getLevel()),
                        0, getTargetForTask("till_soil_ii", town.getLevel()),
                        0, getTargetForTask("plant_crops_ii", town.getLevel())
                );
                plugin.getDatabaseManager().saveDailyTask(state);
            } else {
                // Loaded from database, refresh targets for the current town level
                updateTargetsForLevel(state, town.getLevel());
                // The stored targets were computed at the level the row was created with.
                // Recomputing them applies a level change made since then, while the stored counts
                // are kept as they are.
                plugin.getDatabaseManager().saveDailyTask(state);
            }
            // Cached only after the state is saved, so later calls on the same date skip the
            // database.
            activeTasks.put(town.getUuid(), state);
        }

        return state;
    }

    /**
     * taskType is matched case-insensitively. A null or unknown player still adds progress but
     * records no contributor. Adding a new task key means updating this method's two switches, the
     * constructor call in getDailyTask, getTargetForTask, getPrettyTaskName, getTaskPillar and
     * updateTargetsForLevel together.
     */
    public void incrementProgress(Player player, Town town, String taskType, int amount) {
        DailyTaskState state = getDailyTask(town);
        
        // Auto-route to next tier if current tier is already completed
        String subType = taskType.toLowerCase();
        if (subType.equals("block")) {
            if (state.getBlockCount() >= state.getBlockTarget()) {
                if (town.getLevel() >= 5 && state.getBlockCountII() < state.getBlockTargetII()) {
                    subType = "block_ii";
                } else if (town.getLevel() >= 10 && state.getBlockCountIII() < state.getBlockTargetIII()) {
                    subType = "block_iii";
                } else {
                    return; // No open block tier left
                }
            }
        } else if (subType.equals("breed")) {
            // Like the block routing, but with a single extra tier. The level checks in these
            // branches match the unlock levels in getTargetForTask. A locked tier also has target
            // 0, so its count < target check fails too.
            if (state.getBreedCount() >= state.getBreedTarget()) {
                if (town.getLevel() >= 6 && state.getBreedCountII() < state.getBreedTargetII()) {
                    subType = "breed_villagers_ii";
                } else {
                    return;
                }
            }
        } else if (subType.equals("breed_animals")) {
            if (state.getBreedAnimalsCount() >= state.getBreedAnimalsTarget()) {
                if (town.getLevel() >= 7 && state.getBreedAnimalsCountII() < state.getBreedAnimalsTargetII()) {
                    subType = "breed_animals_ii";
                } else {
                    return;
                }
            }
        } else if (subType.equals("collect_wool")) {
            if (state.getCollectWoolCount() >= state.getCollectWoolTarget()) {
                if (town.getLevel() >= 9 && state.getCollectWoolCountII() < state.getCollectWoolTargetII()) {
                    subType = "collect_wool_ii";
                } else {
                    return;
                }
            }
        } else if (subType.equals("place_beds")) {
            if (state.getPlaceBedsCount() >= state.getPlaceBedsTarget()) {
                if (town.getLevel() >= 8 && state.getPlaceBedsCountII() < state.getPlaceBedsTargetII()) {
                    subType = "place_beds_ii";
                } else {
                    return;
                }
            }
        } else if (subType.equals("till_soil")) {
            if (state.getTillSoilCount() >= state.getTillSoilTarget()) {
                if (town.getLevel() >= 9 && state.getTillSoilCountII() < state.getTillSoilTargetII()) {
                    subType = "till_soil_ii";
                } else {
                    return;
                }
            }
        } else if (subType.equals("plant_crops")) {
            if (state.getPlantCropsCount() >= state.getPlantCropsTarget()) {
                if (town.getLevel() >= 9 && state.getPlantCropsCountII() < state.getPlantCropsTargetII()) {
                    subType = "plant_crops_ii";
                } else {
                    return;
                }
            }
        }

        // Reads the routed task's current count and target. An unknown key returns here silently,
        // which lets the write-back switch below omit a default case.
        int currentCount = 0;
        int targetCount = 0;

        switch (subType) {
            case "feed" -> { currentCount = state.getFeedCount(); targetCount = state.getFeedTarget(); }
            case "breed" -> { currentCount = state.getBreedCount(); targetCount = state.getBreedTarget(); }
            case "block" -> { currentCount = state.getBlockCount(); targetCount = state.getBlockTarget(); }
            case "workstation" -> { currentCount = state.getWorkstationCount(); targetCount = state.getWorkstationTarget(); }
            case "mob" -> { currentCount = state.getMobCount(); targetCount = state.getMobTarget(); }
            case "golem" -> { currentCount = state.getGolemCount(); targetCount = state.getGolemTarget(); }
            case "light" -> { currentCount = state.getLightCount(); targetCount = state.getLightTarget(); }
            case "trade" -> { currentCount = state.getTradeCount(); targetCount = state.getTradeTarget(); }
            case "road" -> { currentCount = state.getRoadCount(); targetCount = state.getRoadTarget(); }
            case "breed_animals" -> { currentCount = state.getBreedAnimalsCount(); targetCount = state.getBreedAnimalsTarget(); }
            case "lay_traps" -> { currentCount = state.getLayTrapsCount(); targetCount = state.getLayTrapsTarget(); }
            case "collect_wool" -> { currentCount = state.getCollectWoolCount(); targetCount = state.getCollectWoolTarget(); }
            case "place_beds" -> { currentCount = state.getPlaceBedsCount(); targetCount = state.getPlaceBedsTarget(); }
            case "block_ii" -> { currentCount = state.getBlockCountII(); targetCount = state.getBlockTargetII(); }
            case "breed_villagers_ii" -> { currentCount = state.getBreedCountII(); targetCount = state.getBreedTargetII(); }
            case "breed_animals_ii" -> { currentCount = state.getBreedAnimalsCountII(); targetCount = state.getBreedAnimalsTargetII(); }
            case "place_beds_ii" -> { currentCount = state.getPlaceBedsCountII(); targetCount = state.getPlaceBedsTargetII(); }
            case "collect_wool_ii" -> { currentCount = state.getCollectWoolCountII(); targetCount = state.getCollectWoolTargetII(); }
            case "block_iii" -> { currentCount = state.getBlockCountIII(); targetCount = state.getBlockTargetIII(); }
            case "till_soil" -> { currentCount = state.getTillSoilCount(); targetCount = state.getTillSoilTarget(); }
            case "plant_crops" -> { currentCount = state.getPlantCropsCount(); targetCount = state.getPlantCropsTarget(); }
            case "till_soil_ii" -> { currentCount = state.getTillSoilCountII(); targetCount = state.getTillSoilTargetII(); }
            case "plant_crops_ii" -> { currentCount = state.getPlantCropsCountII(); targetCount = state.getPlantCropsTargetII(); }
            default -> { return; }
        }

        // Stops once the task is done. It also blocks locked tasks: their target is 0, so 0 >= 0
        // holds, and a task below its unlock level never gains progress.
        if (currentCount >= targetCount) return;

        // Caps progress at the target. For example, a count of 28, a target of 30 and an amount of
        // 5 give 30, not 33.
        int newCount = Math.min(targetCount, currentCount + amount);

        // Writes back to the same field that was read above. Its keys must match the first switch
        // exactly, or the computed value is silently dropped.
        switch (subType) {
            case "feed" -> state.setFeedCount(newCount);
            case "breed" -> state.setBreedCount(newCount);
            case "block" -> state.setBlockCount(newCount);
            case "workstation" -> state.setWorkstationCount(newCount);
            case "mob" -> state.setMobCount(newCount);
            case "golem" -> state.setGolemCount(newCount);
            case "light" -> state.setLightCount(newCount);
            case "trade" -> state.setTradeCount(newCount);
            case "road" -> state.setRoadCount(newCount);
            case "breed_animals" -> state.setBreedAnimalsCount(newCount);
            case "lay_traps" -> state.setLayTrapsCount(newCount);
            case "collect_wool" -> state.setCollectWoolCount(newCount);
            case "place_beds" -> state.setPlaceBedsCount(newCount);
            case "block_ii" -> state.setBlockCountII(newCount);
            case "breed_villagers_ii" -> state.setBreedCountII(newCount);
            case "breed_animals_ii" -> state.setBreedAnimalsCountII(newCount);
            case "place_beds_ii" -> state.setPlaceBedsCountII(newCount);
            case "collect_wool_ii" -> state.setCollectWoolCountII(newCount);
            case "block_iii" -> state.setBlockCountIII(newCount);
            case "till_soil" -> state.setTillSoilCount(newCount);
            case "plant_crops" -> state.setPlantCropsCount(newCount);
            case "till_soil_ii" -> state.setTillSoilCountII(newCount);
            case "plant_crops_ii" -> state.setPlantCropsCountII(newCount);
        }

        // Track active contributor
        if (player != null) {
            // The contributor is stored under the routed subType, so handleTaskCompletion finds
            // the players who worked on the tier that was actually completed, not on the tier the
            // caller named.
            state.addContributor(subType, player.getUniqueId());
        }

        // If target reached for the first time, reward whole town
        if (newCount >= targetCount && currentCount < targetCount) {
            handleTaskCompletion(town, subType, state);
        }

        // Saved on every successful increment, after any completion rewards, so the database stays
        // in step with the cache. The hologram refresh makes the new counts visible right away.
        plugin.getDatabaseManager().saveDailyTask(state);
        plugin.getTownManager().updateHologram(town); // Refresh progress holograms
    }

    /**
     * Runs once per completed task. It needs the contributor set from the same state that
     * incrementProgress just updated.
     */
    private void handleTaskCompletion(Town town, String taskType, DailyTaskState state) {
        // Celebration sound for players around the Town
        World world = Bukkit.getWorld(town.getWorldName());
        // If the town's world is not loaded, the sounds are skipped, but the XP, the broadcast and
        // the contributor rewards below still happen.
        if (world != null) {
            Location center = new Location(world, town.getCenterX(), town.getCenterY(), town.getCenterZ());
            for (Player p : world.getPlayers()) {
                // Comparing squared distance with radius squared avoids a square root. For
                // example, a radius of 50 gives a limit of 2500, so a player 40 blocks away (1600)
                // hears the sound. Only players in the town's own world are looped over, which
                // matters because Bukkit's distanceSquared throws for locations in different
                // worlds.
                if (p.getLocation().distanceSquared(center) <= town.getRadius() * town.getRadius()) {
                    // Play sound
                    p.playSound(p.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 1.0f, 1.3f);
                }
            }
        }

        // Reward Town XP
        plugin.getTownManager().addTownXp(town, 100.0);

        // Broadcast success message
        String prettyTask = getPrettyTaskName(taskType);
        // The message hard-codes "+100 Town XP", so it must be kept in line with the amount passed
        // to addTownXp above.
        Component successMsg = Component.text("[Quest Complete] ").color(NamedTextColor.GREEN).decorate(TextDecoration.BOLD)
                .append(Component.text("Town ").color(NamedTextColor.GOLD))
                .append(Component.text(town.getName()).color(NamedTextColor.YELLOW).decorate(TextDecoration.BOLD))
                .append(Component.text(" has completed the '" + prettyTask + "' task! +100 Town XP.").color(NamedTextColor.GOLD));
        // Bukkit.broadcast sends the message to every online player on the server, not only to
        // those near the town.
        Bukkit.broadcast(successMsg);

        // Reward Active Contributors in HereRolePlay
        if (plugin.getHereRolePlayHelper().isAvailable()) {
            // getTaskPillar falls back to "Craft", so every key maps to one of the three branches
            // below and each online contributor gets exactly one XP grant.
            String pillar = getTaskPillar(taskType);
            Set<UUID> contributors = state.getContributors(taskType);

            for (UUID uuid : contributors) {
                Player p = Bukkit.getPlayer(uuid);
                // Offline contributors get nothing, and nothing here stores a reward for them to
                // receive later.
                if (p != null && p.isOnline()) {
                    if (pillar.equals("Collect")) {
                        plugin.getHereRolePlayHelper().addCollectXp(p, 100.0);
                        p.sendMessage(Component.text("★ Quest Contributor! You received 100 Collect XP (HereRolePlay)").color(NamedTextColor.YELLOW));
                    } else if (pillar.equals("Craft")) {
                        plugin.getHereRolePlayHelper().addCraftXp(p, 100.0);
                        p.sendMessage(Component.text("★ Quest Contributor! You received 100 Craft XP (HereRolePlay)").color(NamedTextColor.YELLOW));
                    } else if (pillar.equals("Combat")) {
                        plugin.getHereRolePlayHelper().addCombatXp(p, 100.0);
                        p.sendMessage(Component.text("★ Quest Contributor! You received 100 Combat XP (HereRolePlay)").color(NamedTextColor.YELLOW));
                    }
                    p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.6f, 1.5f);
                }
            }
        }
    }

    /**
     * Base tasks have fixed targets at every level. Tiered and unlockable tasks return 0 below
     * their unlock level, and that 0 is what locks them in incrementProgress. For example, level 4
     * gives place_beds 4, block_ii 0 and till_soil 0, while level 5 gives block_ii 100. Targets do
     * not keep growing above the unlock level. Unknown keys get 10.
     */
    public int getTargetForTask(String taskType, int townLevel) {
        // Base targets
        return switch (taskType.toLowerCase()) {
            case "feed" -> 20;
            case "breed" -> 2;
            case "block" -> 30;
            case "workstation" -> 2;
            case "mob" -> 10;
            case "golem" -> 1;
            case "light" -> 10;
            case "trade" -> 3;
            case "road" -> 10;
            case "breed_animals" -> (townLevel >= 2 ? 10 : 0);
            case "lay_traps" -> (townLevel >= 2 ? 3 : 0);
            case "collect_wool" -> (townLevel >= 3 ? 20 : 0);
            case "place_beds" -> (townLevel >= 4 ? 4 : 0);
            case "block_ii" -> (townLevel >= 5 ? 100 : 0);
            case "breed_villagers_ii" -> (townLevel >= 6 ? 10 : 0);
            case "breed_animals_ii" -> (townLevel >= 7 ? 10 : 0);
            case "place_beds_ii" -> (townLevel >= 8 ? 10 : 0);
            case "collect_wool_ii" -> (townLevel >= 9 ? 50 : 0);
            case "block_iii" -> (townLevel >= 10 ? 200 : 0);
            case "till_soil" -> (townLevel >= 5 ? 10 : 0);
            case "plant_crops" -> (townLevel >= 5 ? 10 : 0);
            case "till_soil_ii" -> (townLevel >= 9 ? 20 : 0);
            case "plant_crops_ii" -> (townLevel >= 9 ? 100 : 0);
            default -> 10;
        };
    }

    /**
     * Display names used in the completion broadcast. An unknown key shows as "Daily Quest" rather
     * than failing.
     */
    public String getPrettyTaskName(String taskType) {
        return switch (taskType.toLowerCase()) {
            case "feed" -> "Feed Villagers";
            case "breed" -> "Breed Villagers";
            case "block" -> "Build Fortifications";
            case "workstation" -> "Establish Workstations";
            case "mob" -> "Defend the Gates";
            case "golem" -> "Reinforce Security";
            case "light" -> "Light the Streets";
            case "trade" -> "Thriving Commerce";
            case "road" -> "Pave the Roads";
            case "breed_animals" -> "Breed Animals";
            case "lay_traps" -> "Lay Traps";
            case "collect_wool" -> "Collect Wool";
            case "place_beds" -> "Place Beds";
            case "block_ii" -> "Build Fortifications II";
            case "breed_villagers_ii" -> "Breed Villagers II";
            case "breed_animals_ii" -> "Breed Animals II";
            case "place_beds_ii" -> "Place Beds II";
            case "collect_wool_ii" -> "Collect Wool II";
            case "block_iii" -> "Build Fortifications III";
            case "till_soil" -> "Till Soil I";
            case "plant_crops" -> "Plant Crops I";
            case "till_soil_ii" -> "Till Soil II";
            case "plant_crops_ii" -> "Plant Crops II";
            default -> "Daily Quest";
        };
    }

    /**
     * Decides which HereRolePlay XP type contributors receive. Only "mob" maps to Combat. Unlisted
     * keys default to Craft, so handleTaskCompletion always finds a matching branch.
     */
    public String getTaskPillar(String taskType) {
        return switch (taskType.toLowerCase()) {
            case "feed", "breed" -> "Collect";
            case "block", "workstation", "golem", "light", "road" -> "Craft";
            case "mob" -> "Combat";
            case "trade" -> "Collect";
            case "breed_animals" -> "Collect";
            case "lay_traps" -> "Craft";
            case "collect_wool" -> "Collect";
            case "place_beds" -> "Craft";
            case "block_ii" -> "Craft";
            case "breed_villagers_ii" -> "Collect";
            case "breed_animals_ii" -> "Collect";
            case "place_beds_ii" -> "Craft";
            case "collect_wool_ii" -> "Collect";
            case "block_iii" -> "Craft";
            case "till_soil", "plant_crops", "till_soil_ii", "plant_crops_ii" -> "Collect";
            default -> "Craft";
        };
    }

    /**
     * Recomputes all 23 targets from the level and leaves the counts alone. The task list must
     * match the constructor call in getDailyTask, or a task keeps an outdated target after a
     * reload.
     */
    public void updateTargetsForLevel(DailyTaskState state, int townLevel) {
        state.setFeedTarget(getTargetForTask("feed", townLevel));
        state.setBreedTarget(getTargetForTask("breed", townLevel));
        state.setBlockTarget(getTargetForTask("block", townLevel));
        state.setWorkstationTarget(getTargetForTask("workstation", townLevel));
        state.setMobTarget(getTargetForTask("mob", townLevel));
        state.setGolemTarget(getTargetForTask("golem", townLevel));
        state.setLightTarget(getTargetForTask("light", townLevel));
        state.setTradeTarget(getTargetForTask("trade", townLevel));
        state.setRoadTarget(getTargetForTask("road", townLevel));
        state.setBreedAnimalsTarget(getTargetForTask("breed_animals", townLevel));
        state.setLayTrapsTarget(getTargetForTask("lay_traps", townLevel));
        state.setCollectWoolTarget(getTargetForTask("collect_wool", townLevel));
        state.setPlaceBedsTarget(getTargetForTask("place_beds", townLevel));
        state.setBlockTargetII(getTargetForTask("block_ii", townLevel));
        state.setBreedTargetII(getTargetForTask("breed_villagers_ii", townLevel));
        state.setBreedAnimalsTargetII(getTargetForTask("breed_animals_ii", townLevel));
        state.setPlaceBedsTargetII(getTargetForTask("place_beds_ii", townLevel));
        state.setCollectWoolTargetII(getTargetForTask("collect_wool_ii", townLevel));
        state.setBlockTargetIII(getTargetForTask("block_iii", townLevel));
        state.setTillSoilTarget(getTargetForTask("till_soil", townLevel));
        state.setPlantCropsTarget(getTargetForTask("plant_crops", townLevel));
        state.setTillSoilTargetII(getTargetForTask("till_soil_ii", townLevel));
        state.setPlantCropsTargetII(getTargetForTask("plant_crops_ii", townLevel));
    }
}
