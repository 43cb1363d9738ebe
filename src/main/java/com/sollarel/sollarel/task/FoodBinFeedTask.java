/*
 * Refills villagers from nearby food-bin chests on each run, which the Bukkit scheduler calls once
 * the task is scheduled. For every town whose world is loaded, it finds the villagers inside the
 * town's radius and checks how much bread, carrot, potato and beetroot each one carries. A
 * villager holding fewer than 24 such items is fed from the closest chest that the food-bin
 * listener recognises, taking at most 12 items from the first food stack. Each item actually moved
 * adds to the town's "feed" daily task, with no player credited.
 */
package com.sollarel.sollarel.task;

import com.sollarel.sollarel.SollaRelPlugin;
import com.sollarel.sollarel.town.Town;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class FoodBinFeedTask extends BukkitRunnable {
    private final SollaRelPlugin plugin;
    /**
     * Only these four materials count toward a villager's food total or can be taken from a bin
     * chest.
     */
    private final Set<Material> targetFoods = new HashSet<>(Arrays.asList(
            Material.BREAD, Material.CARROT, Material.POTATO, Material.BEETROOT
    ));

    public FoodBinFeedTask(SollaRelPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        for (Town town : plugin.getTownManager().getTowns().values()) {
            // A town whose world is not loaded is skipped for this run.
            World world = Bukkit.getWorld(town.getWorldName());
            if (world == null) continue;
            
            Location townCenter = new Location(world, town.getCenterX(), town.getCenterY(), town.getCenterZ());
            // Comparing squared distances avoids a square root for each villager.
            double radiusSq = town.getRadius() * town.getRadius();
            
            // The box query reaches 60 blocks up and down, but the check below uses true 3D
            // distance, so a villager far above or below the centre can fall outside radiusSq and
            // be skipped.
            for (Entity entity : world.getNearbyEntities(townCenter, town.getRadius(), 60, town.getRadius())) {
                if (entity instanceof Villager villager) {
                    if (villager.getLocation().distanceSquared(townCenter) > radiusSq) continue;
                    
                    int foodCount = getVillagerFoodCount(villager);
                    // Example: 10 bread plus 8 carrots is 18, which is below 24, so this villager
                    // is fed.
                    if (foodCount < 24) {
                        Block granary = findNearestGranaryChest(villager.getLocation());
                        if (granary != null) {
                            feedVillagerFromChest(villager, granary, town);
                        }
                    }
                }
            }
        }
    }

    private int getVillagerFoodCount(Villager villager) {
        int count = 0;
        for (ItemStack item : villager.getInventory().getContents()) {
            if (item != null && targetFoods.contains(item.getType())) {
                count += item.getAmount();
            }
        }
        return count;
    }

    private Block findNearestGranaryChest(Location loc) {
        // The search covers a 25 by 9 by 25 block box around the villager, which is 5625 block
        // lookups per hungry villager.
        int radius = 12;
        Block closest = null;
        double closestDistSq = Double.MAX_VALUE;
        
        for (int x = -radius; x <= radius; x++) {
            for (int y = -4; y <= 4; y++) {
                for (int z = -radius; z <= radius; z++) {
                    // Location.add changes the location it is called on, so cloning keeps loc
                    // fixed for every offset in the loop.
                    Block b = loc.clone().add(x, y, z).getBlock();
                    if (b.getType() == Material.CHEST || b.getType() == Material.TRAPPED_CHEST) {
                        // Only chests that the food-bin listener accepts count, and the closest
                        // one by squared distance wins.
                        if (plugin.getFoodBinListener().isFoodBinChest(b)) {
                            double distSq = loc.distanceSquared(b.getLocation());
                            if (distSq < closestDistSq) {
                                closestDistSq = distSq;
                                closest = b;
                            }
                        }
                    }
                }
            }
        }
        return closest;
    }

    private void feedVillagerFromChest(Villager villager, Block chestBlock, Town town) {
        BlockState state = chestBlock.getState();
        Inventory chestInv;
        if (state instanceof Chest chest) {
            chestInv = chest.getInventory();
        } else {
            return;
        }
        
        // Transfers from the first food stack only
        for (int i = 0; i < chestInv.getSize(); i++) {
            ItemStack item = chestInv.getItem(i);
            if (item == null || item.getAmount() <= 0) continue;
            
            if (targetFoods.contains(item.getType())) {
                // Moves at most 12 items per villager per run.
                int toTransfer = Math.min(item.getAmount(), 12);
                
                ItemStack feedingFood = new ItemStack(item.getType(), toTransfer);
                Map<Integer, ItemStack> overflow = villager.getInventory().addItem(feedingFood);
                
                int actuallyTransferred = toTransfer;
                if (!overflow.isEmpty()) {
                    // addItem reports leftovers keyed by argument index, and only one stack is
                    // passed, so key 0 holds what did not fit; example: 20 bread with room for 5
                    // gives 12 - 7 = 5 moved, leaving 15 in the chest.
                    actuallyTransferred -= overflow.get(0).getAmount();
                }
                
                if (actuallyTransferred > 0) {
                    item.setAmount(item.getAmount() - actuallyTransferred);
                    // An emptied slot is set to null rather than left as a zero-amount stack.
                    chestInv.setItem(i, item.getAmount() <= 0 ? null : item);
                    
                    // Particles and sound
                    Location vLoc = villager.getLocation().add(0, 1.5, 0);
                    vLoc.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, vLoc, 6, 0.3, 0.3, 0.3);
                    vLoc.getWorld().playSound(vLoc, Sound.ENTITY_VILLAGER_AMBIENT, 1.0f, 1.2f);
                    vLoc.getWorld().playSound(vLoc, Sound.ENTITY_GENERIC_EAT, 0.5f, 1.0f);
                    
                    // Credit progress to the town with no contributing player
                    plugin.getDailyTaskManager().incrementProgress(null, town, "feed", actuallyTransferred);
                }
                // The loop stops at the first food stack even when nothing fitted, so no later
                // stacks are tried on this run.
                break;
            }
        }
    }
}
