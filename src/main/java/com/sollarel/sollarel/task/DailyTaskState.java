/*
 * Holds one town's progress for a single date across many daily tasks, each kept as a count and a
 * target for the base tier and for the tier II, tier III and farming variants. All values come in
 * through the constructor and are then read and overwritten through plain getters and setters,
 * with no rule tying a count to its target. Beside the numbers, a map records which players have
 * contributed to each task, keyed by the lower-cased task type. That map is not a constructor
 * parameter, so each new instance starts with no contributors, and the transient modifier leaves
 * it out of Java serialization.
 */
package com.sollarel.sollarel.task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Every task is a separate count/target field pair, and neither field is derived from the other;
 * whether a task is complete is left to callers that compare the two.
 */
public class DailyTaskState {
    /**
     * The town id and date are final and have no setters, so a state for another town or day needs
     * a new instance.
     */
    private final UUID townUuid;
    /**
     * Stored exactly as passed; this class never parses or compares the date.
     */
    private final String date;
    
    // Feed villagers
    private int feedCount;
    /**
     * The constructor sets this target, but setFeedTarget can replace it later, as the other
     * target setters can for theirs.
     */
    private int feedTarget;
    
    // Breeding task
    private int breedCount;
    private int breedTarget;
    
    // Block task
    private int blockCount;
    private int blockTarget;
    
    // Workstation task
    private int workstationCount;
    private int workstationTarget;
    
    // Mob task
    private int mobCount;
    private int mobTarget;
    
    // Golem task
    private int golemCount;
    private int golemTarget;
    
    // Light task
    private int lightCount;
    private int lightTarget;
    
    // Villager trades
    private int tradeCount;
    private int tradeTarget;

    // Road task
    private int roadCount;
    private int roadTarget;

    // Animal husbandry task
    private int breedAnimalsCount, breedAnimalsTarget;

    // Trapping task
    private int layTrapsCount, layTrapsTarget;

    // Wool task
    private int collectWoolCount, collectWoolTarget;

    // Sleep task — place beds
    private int placeBedsCount, placeBedsTarget;

    // Tier II tasks
    private int blockCountII, blockTargetII;
    /**
     * Tier II counters are kept apart from their base-tier fields, so progress on one tier never
     * moves the other.
     */
    private int breedCountII, breedTargetII;
    private int breedAnimalsCountII, breedAnimalsTargetII;
    private int placeBedsCountII, placeBedsTargetII;
    private int collectWoolCountII, collectWoolTargetII;

    // Tier III tasks
    private int blockCountIII, blockTargetIII;

    // Farming tasks — till soil and plant crops
    private int tillSoilCount, tillSoilTarget;
    private int plantCropsCount, plantCropsTarget;
    private int tillSoilCountII, tillSoilTargetII;
    private int plantCropsCountII, plantCropsTargetII;


    // Transient tracking of contributors for each task, keyed by lower-case task type
    private final transient Map<String, Set<UUID>> contributors = new HashMap<>();

    /**
     * Parameters are positional count/target pairs in field declaration order, ending with the
     * farming tier II pair; swapping two adjacent ints still compiles but silently mixes up tasks,
     * so each call site must match this order exactly.
     */
    public DailyTaskState(UUID townUuid, String date, int feedCount, int feedTarget, 
                          int breedCount, int breedTarget, int blockCount, int blockTarget,
                          int workstationCount, int workstationTarget, int mobCount, int mobTarget,
                          int golemCount, int golemTarget, int lightCount, int lightTarget,
                          int tradeCount, int tradeTarget, int roadCount, int roadTarget,
                          int breedAnimalsCount, int breedAnimalsTarget, int layTrapsCount, int layTrapsTarget,
                          int collectWoolCount, int collectWoolTarget, int placeBedsCount, int placeBedsTarget,
                          int blockCountII, int blockTargetII, int breedCountII, int breedTargetII,
                          int breedAnimalsCountII, int breedAnimalsTargetII, int placeBedsCountII, int placeBedsTargetII,
                          int collectWoolCountII, int collectWoolTargetII, int blockCountIII, int blockTargetIII,
                          int tillSoilCount, int tillSoilTarget, int plantCropsCount, int plantCropsTarget,
                          int tillSoilCountII, int tillSoilTargetII, int plantCropsCountII, int plantCropsTargetII) {
        // Each value is copied as given, with no check for negatives or for a count already above
        // its target.
        this.townUuid = townUuid;
        this.date = date;
        this.feedCount = feedCount;
        this.feedTarget = feedTarget;
        this.breedCount = breedCount;
        this.breedTarget = breedTarget;
        this.blockCount = blockCount;
        this.blockTarget = blockTarget;
        this.workstationCount = workstationCount;
        this.workstationTarget = workstationTarget;
        this.mobCount = mobCount;
        this.mobTarget = mobTarget;
        this.golemCount = golemCount;
        this.golemTarget = golemTarget;
        this.lightCount = lightCount;
        this.lightTarget = lightTarget;
        this.tradeCount = tradeCount;
        this.tradeTarget = tradeTarget;
        this.roadCount = roadCount;
        this.roadTarget = roadTarget;
        this.breedAnimalsCount = breedAnimalsCount;
        this.breedAnimalsTarget = breedAnimalsTarget;
        this.layTrapsCount = layTrapsCount;
        this.layTrapsTarget = layTrapsTarget;
        this.collectWoolCount = collectWoolCount;
        this.collectWoolTarget = collectWoolTarget;
        this.placeBedsCount = placeBedsCount;
        this.placeBedsTarget = placeBedsTarget;
        // The tier II, tier III and farming pairs follow the base-tier pairs in the same order the
        // parameters list them.
        this.blockCountII = blockCountII;
        this.blockTargetII = blockTargetII;
        this.breedCountII = breedCountII;
        this.breedTargetII = breedTargetII;
        this.breedAnimalsCountII = breedAnimalsCountII;
        this.breedAnimalsTargetII = breedAnimalsTargetII;
        this.placeBedsCountII = placeBedsCountII;
        this.placeBedsTargetII = placeBedsTargetII;
        this.collectWoolCountII = collectWoolCountII;
        this.collectWoolTargetII = collectWoolTargetII;
        this.blockCountIII = blockCountIII;
        this.blockTargetIII = blockTargetIII;
        this.tillSoilCount = tillSoilCount;
        this.tillSoilTarget = tillSoilTarget;
        this.plantCropsCount = plantCropsCount;
        this.plantCropsTarget = plantCropsTarget;
        this.tillSoilCountII = tillSoilCountII;
        this.tillSoilTargetII = tillSoilTargetII;
        this.plantCropsCountII = plantCropsCountII;
        this.plantCropsTargetII = plantCropsTargetII;
    }

    /**
     * Getters return the current field values, so a read after a setter call sees the new number.
     */
    public UUID getTownUuid() { return townUuid; }
    public String getDate() { return date; }
    
    public int getFeedCount() { return feedCount; }
    /**
     * Stores the value as given, with no clamping against feedTarget and no lower bound; callers
     * that increment must read, add and write back themselves.
     */
    public void setFeedCount(int feedCount) { this.feedCount = feedCount; }
    public int getFeedTarget() { return feedTarget; }
    
    public int getBreedCount() { return breedCount; }
    public void setBreedCount(int breedCount) { this.breedCount = breedCount; }
    public int getBreedTarget() { return breedTarget; }
    
    public int getBlockCount() { return blockCount; }
    public void setBlockCount(int blockCount) { this.blockCount = blockCount; }
    public int getBlockTarget() { return blockTarget; }
    
    public int getWorkstationCount() { return workstationCount; }
    public void setWorkstationCount(int workstationCount) { this.workstationCount = workstationCount; }
    public int getWorkstationTarget() { return workstationTarget; }
    
    public int getMobCount() { return mobCount; }
    public void setMobCount(int mobCount) { this.mobCount = mobCount; }
    public int getMobTarget() { return mobTarget; }
    
    public int getGolemCount() { return golemCount; }
    public void setGolemCount(int golemCount) { this.golemCount = golemCount; }
    public int getGolemTarget() { return golemTarget; }
    
    public int getLightCount() { return lightCount; }
    public void setLightCount(int lightCount) { this.lightCount = lightCount; }
    public int getLightTarget() { return lightTarget; }
    
    public int getTradeCount() { return tradeCount; }
    public void setTradeCount(int tradeCount) { this.tradeCount = tradeCount; }
    public int getTradeTarget() { return tradeTarget; }

    public int getRoadCount() { return roadCount; }
    public void setRoadCount(int roadCount) { this.roadCount = roadCount; }
    public int getRoadTarget() { return roadTarget; }
    /**
     * Road is the only base task whose target setter sits beside its count accessors; the other
     * base targets are set through the group below.
     */
    public void setRoadTarget(int roadTarget) { this.roadTarget = roadTarget; }

    // Target setters
    public void setFeedTarget(int feedTarget) { this.feedTarget = feedTarget; }
    public void setBreedTarget(int breedTarget) { this.breedTarget = breedTarget; }
    public void setBlockTarget(int blockTarget) { this.blockTarget = blockTarget; }
    public void setWorkstationTarget(int workstationTarget) { this.workstationTarget = workstationTarget; }
    public void setMobTarget(int mobTarget) { this.mobTarget = mobTarget; }
    public void setGolemTarget(int golemTarget) { this.golemTarget = golemTarget; }
    public void setLightTarget(int lightTarget) { this.lightTarget = lightTarget; }
    public void setTradeTarget(int tradeTarget) { this.tradeTarget = tradeTarget; }

    // Animal husbandry task
    public int getBreedAnimalsCount() { return breedAnimalsCount; }
    /**
     * Single-letter parameters here are counts (c) or targets (t), and these setters, like the
     * others, assign without validation.
     */
    public void setBreedAnimalsCount(int c) { this.breedAnimalsCount = c; }
    public int getBreedAnimalsTarget() { return breedAnimalsTarget; }
    public void setBreedAnimalsTarget(int t) { this.breedAnimalsTarget = t; }

    // Trapping task
    public int getLayTrapsCount() { return layTrapsCount; }
    public void setLayTrapsCount(int c) { this.layTrapsCount = c; }
    public int getLayTrapsTarget() { return layTrapsTarget; }
    public void setLayTrapsTarget(int t) { this.layTrapsTarget = t; }

    // Wool task
    public int getCollectWoolCount() { return collectWoolCount; }
    public void setCollectWoolCount(int c) { this.collectWoolCount = c; }
    public int getCollectWoolTarget() { return collectWoolTarget; }
    public void setCollectWoolTarget(int t) { this.collectWoolTarget = t; }

    // Sleep task — place beds
    public int getPlaceBedsCount() { return placeBedsCount; }
    public void setPlaceBedsCount(int c) { this.placeBedsCount = c; }
    public int getPlaceBedsTarget() { return placeBedsTarget; }
    public void setPlaceBedsTarget(int t) { this.placeBedsTarget = t; }

    // Tier II tasks
    public int getBlockCountII() { return blockCountII; }
    /**
     * Tier II block progress is written independently of blockCount, so a caller crediting both
     * tiers must call both setters.
     */
    public void setBlockCountII(int c) { this.blockCountII = c; }
    public int getBlockTargetII() { return blockTargetII; }
    public void setBlockTargetII(int t) { this.blockTargetII = t; }
    public int getBreedCountII() { return breedCountII; }
    public void setBreedCountII(int c) { this.breedCountII = c; }
    public int getBreedTargetII() { return breedTargetII; }
    public void setBreedTargetII(int t) { this.breedTargetII = t; }
    public int getBreedAnimalsCountII() { return breedAnimalsCountII; }
    public void setBreedAnimalsCountII(int c) { this.breedAnimalsCountII = c; }
    public int getBreedAnimalsTargetII() { return breedAnimalsTargetII; }
    public void setBreedAnimalsTargetII(int t) { this.breedAnimalsTargetII = t; }
    public int getPlaceBedsCountII() { return placeBedsCountII; }
    public void setPlaceBedsCountII(int c) { this.placeBedsCountII = c; }
    public int getPlaceBedsTargetII() { return placeBedsTargetII; }
    public void setPlaceBedsTargetII(int t) { this.placeBedsTargetII = t; }
    public int getCollectWoolCountII() { return collectWoolCountII; }
    public void setCollectWoolCountII(int c) { this.collectWoolCountII = c; }
    public int getCollectWoolTargetII() { return collectWoolTargetII; }
    public void setCollectWoolTargetII(int t) { this.collectWoolTargetII = t; }

    // Tier III tasks
    public int getBlockCountIII() { return blockCountIII; }
    /**
     * The only tier III pair; it is read and written like every other count/target pair.
     */
    public void setBlockCountIII(int c) { this.blockCountIII = c; }
    public int getBlockTargetIII() { return blockTargetIII; }
    public void setBlockTargetIII(int t) { this.blockTargetIII = t; }

    // Farming tasks
    public int getTillSoilCount() { return tillSoilCount; }
    /**
     * The farming pairs follow the same unchecked set-and-get pattern as the tiered tasks above.
     */
    public void setTillSoilCount(int c) { this.tillSoilCount = c; }
    public int getTillSoilTarget() { return tillSoilTarget; }
    public void setTillSoilTarget(int t) { this.tillSoilTarget = t; }
    public int getPlantCropsCount() { return plantCropsCount; }
    public void setPlantCropsCount(int c) { this.plantCropsCount = c; }
    public int getPlantCropsTarget() { return plantCropsTarget; }
    public void setPlantCropsTarget(int t) { this.plantCropsTarget = t; }
    public int getTillSoilCountII() { return tillSoilCountII; }
    public void setTillSoilCountII(int c) { this.tillSoilCountII = c; }
    public int getTillSoilTargetII() { return tillSoilTargetII; }
    public void setTillSoilTargetII(int t) { this.tillSoilTargetII = t; }
    public int getPlantCropsCountII() { return plantCropsCountII; }
    public void setPlantCropsCountII(int c) { this.plantCropsCountII = c; }
    public int getPlantCropsTargetII() { return plantCropsTargetII; }
    public void setPlantCropsTargetII(int t) { this.plantCropsTargetII = t; }


    /**
     * Returns true only the first time a given player is added for a task type, so callers can
     * tell a new contributor from a repeat.
     */
    public boolean addContributor(String taskType, UUID playerUuid) {
        // Lower-casing the key makes "Feed" and "feed" share one set; computeIfAbsent creates and
        // stores that set on first use, and a null task type throws because toLowerCase is called
        // on it.
        return contributors.computeIfAbsent(taskType.toLowerCase(), k -> new HashSet<>()).add(playerUuid);
    }

    /**
     * Lookup uses the same lower-casing as addContributor, so the task type's case never matters.
     */
    public Set<UUID> getContributors(String taskType) {
        // For a known task, the live stored set is returned and changes to it alter this state;
        // for an unknown task, a new empty set is returned that is never stored, so adding to it
        // records nothing.
        return contributors.getOrDefault(taskType.toLowerCase(), new HashSet<>());
    }

    /**
     * Empties the whole contributor map for every task at once but leaves every count and target
     * untouched.
     */
    public void clearContributors() {
        contributors.clear();
    }
}
