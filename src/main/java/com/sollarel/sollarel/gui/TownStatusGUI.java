/*
 * Builds and opens a 54-slot chest menu that shows one town's level, XP, active buffs and daily
 * quest progress. openGUI reads the town's DailyTaskState once and frames the grid with gray
 * panes. It puts a beacon summary in slot 4, then fills the quest slots through createTaskItem for
 * open quests and createConditionalTaskItem for gated ones. createConditionalTaskItem either
 * returns a lock item or hands off to createTaskItem. Counts are read only while the inventory is
 * built, so the menu is a snapshot that nothing in this class refreshes.
 */
package com.sollarel.sollarel.gui;

import com.sollarel.sollarel.SollaRelPlugin;
import com.sollarel.sollarel.task.DailyTaskState;
import com.sollarel.sollarel.town.Town;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stateless menu builder apart from the plugin handle, so one instance can serve any number of
 * players and towns.
 */
public class TownStatusGUI {
    /**
     * Source of the daily task manager, the town manager (for XP thresholds) and the HereRolePlay
     * helper that decides whether pillar XP lines are shown.
     */
    private final SollaRelPlugin plugin;

    public TownStatusGUI(SollaRelPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Builds the whole inventory and then opens it for the player. Slots 0-8 and 33-53 are frame
     * (except 4), slots 9-25 and 27-32 are quests, and slot 26 stays a pane because no quest uses
     * it.
     */
    public void openGUI(Player player, Town town) {
        // Every count and target below comes from this one state object, so all slots show the
        // same moment's progress.
        DailyTaskState state = plugin.getDailyTaskManager().getDailyTask(town);
        
        String titleText = "🏘 " + town.getName() + " Status";
        // 54 slots is six rows of nine, which is the largest chest layout and matches the 0-53
        // indices used below.
        Inventory inv = Bukkit.createInventory(null, 54, Component.text(titleText).color(NamedTextColor.GOLD).decorate(TextDecoration.BOLD));

        // A blank-named pane, so hovering a frame slot shows only a space rather than the item's
        // default name.
        ItemStack border = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta borderMeta = border.getItemMeta();
        if (borderMeta != null) {
            borderMeta.displayName(Component.text(" "));
            border.setItemMeta(borderMeta);
        }
        
        // Fill every slot with border panes except the core slot and the quest slots
        for (int i = 0; i < 54; i++) {
            if (i == 4) continue; // Slot 4 is Core
            // Only 26 inside the 9-32 range is framed. Slot 33 onward falls through to a pane.
            if (i >= 9 && i != 26 && i <= 32) continue; // Quest slots 9-32, slot 26 excluded
            inv.setItem(i, border);
        }

        // Slot 4: Town Core
        inv.setItem(4, createTownCoreItem(town));

        // Slots 9-17: always-available quests
        inv.setItem(9, createTaskItem(Material.BREAD, "§6Feed Villagers", state.getFeedCount(), state.getFeedTarget(), "Collect", "Donate Bread, Carrots, Potatoes, or Beetroots in the [Food Here!] chest or feed villagers manually."));
        // Always-open quests go straight to createTaskItem, so they show progress no matter the
        // town level.
        inv.setItem(10, createTaskItem(Material.WHEAT_SEEDS, "§6Breed Villagers", state.getBreedCount(), state.getBreedTarget(), "Collect", "Breed baby villagers within the 100-block town limits."));
        inv.setItem(11, createTaskItem(Material.COBBLESTONE_WALL, "§6Build Fortifications", state.getBlockCount(), state.getBlockTarget(), "Craft", "Place fences, walls, gates, stone bricks, or doors to defend the town."));
        inv.setItem(12, createTaskItem(Material.LECTERN, "§6Establish Workstations", state.getWorkstationCount(), state.getWorkstationTarget(), "Craft", "Place job-site blocks (Lecterns, Smokers, Brewing Stands) to employ villagers."));
        inv.setItem(13, createTaskItem(Material.IRON_SWORD, "§6Defend the Gates", state.getMobCount(), state.getMobTarget(), "Combat", "Slay hostile monsters within the town limits."));
        inv.setItem(14, createTaskItem(Material.IRON_BLOCK, "§6Reinforce Security", state.getGolemCount(), state.getGolemTarget(), "Craft", "Spawn Iron Golems using blocks of iron and carved pumpkins."));
        inv.setItem(15, createTaskItem(Material.TORCH, "§6Light the Streets", state.getLightCount(), state.getLightTarget(), "Craft", "Place torches or lanterns to illuminate and protect the town's streets."));
        inv.setItem(16, createTaskItem(Material.EMERALD, "§6Thriving Commerce", state.getTradeCount(), state.getTradeTarget(), "Collect", "Complete trades with villagers inside the town limits."));
        inv.setItem(17, createTaskItem(Material.DIRT_PATH, "§6Pave the Roads", state.getRoadCount(), state.getRoadTarget(), "Craft", "Use a shovel on dirt or grass blocks to create roads and paths."));

        // Slots 18-25: level-gated quests
        inv.setItem(18, createConditionalTaskItem(Material.WHEAT, "§6Breed Animals I", state.getBreedAnimalsCount(), state.getBreedAnimalsTarget(), "Collect", "Breed any animals inside the town boundaries.", 2, town.getLevel(), true, "", true));
        inv.setItem(19, createConditionalTaskItem(Material.TRIPWIRE_HOOK, "§6Lay Traps", state.getLayTrapsCount(), state.getLayTrapsTarget(), "Craft", "Place 3 tripwire hooks or tripwires near droppers, dispensers, observers, or TNT.", 2, town.getLevel(), true, "", true));
        inv.setItem(20, createConditionalTaskItem(Material.WHITE_WOOL, "§6Collect Wool I", state.getCollectWoolCount(), state.getCollectWoolTarget(), "Collect", "Shear sheep inside the town boundaries.", 3, town.getLevel(), true, "", true));
        inv.setItem(21, createConditionalTaskItem(Material.RED_BED, "§6Place Beds I", state.getPlaceBedsCount(), state.getPlaceBedsTarget(), "Craft", "Place beds in the town to expand living quarters.", 4, town.getLevel(), true, "", true));
        inv.setItem(22, createConditionalTaskItem(Material.STONE_BRICKS, "§6Build Fortifications II", state.getBlockCountII(), state.getBlockTargetII(), "Craft", "Place fences, walls, gates, stone bricks, or doors to defend the town.", 5, town.getLevel(), false, "Build Fortifications I", state.getBlockCount() >= state.getBlockTarget()));
        inv.setItem(23, createConditionalTaskItem(Material.GOLDEN_CARROT, "§6Breed Villagers II", state.getBreedCountII(), state.getBreedTargetII(), "Collect", "Breed baby villagers within the town limits.", 6, town.getLevel(), false, "Breed Villagers I", state.getBreedCount() >= state.getBreedTarget()));
        inv.setItem(24, createConditionalTaskItem(Material.STONE_HOE, "§6Till Soil I", state.getTillSoilCount(), state.getTillSoilTarget(), "Collect", "Till grass blocks or dirt with a hoe to prepare farmland.", 5, town.getLevel(), true, "", true));
        // First-tier gated quests pass an empty previous-tier name and true, so only the level
        // check can lock them.
        inv.setItem(25, createConditionalTaskItem(Material.WHEAT_SEEDS, "§6Plant Crops I", state.getPlantCropsCount(), state.getPlantCropsTarget(), "Collect", "Plant crops like wheat, carrots, potatoes, or beetroots on farmland.", 5, town.getLevel(), true, "", true));

        // Slots 27-32: higher tiers, gated by level and by completing the previous tier
        inv.setItem(27, createConditionalTaskItem(Material.HAY_BLOCK, "§6Breed Animals II", state.getBreedAnimalsCountII(), state.getBreedAnimalsTargetII(), "Collect", "Breed any animals inside the town boundaries.", 7, town.getLevel(), false, "Breed Animals I", state.getBreedAnimalsCount() >= state.getBreedAnimalsTarget()));
        inv.setItem(28, createConditionalTaskItem(Material.BLUE_BED, "§6Place Beds II", state.getPlaceBedsCountII(), state.getPlaceBedsTargetII(), "Craft", "Place beds in the town to expand living quarters.", 8, town.getLevel(), false, "Place Beds I", state.getPlaceBedsCount() >= state.getPlaceBedsTarget()));
        inv.setItem(29, createConditionalTaskItem(Material.SHEARS, "§6Collect Wool II", state.getCollectWoolCountII(), state.getCollectWoolTargetII(), "Collect", "Shear sheep inside the town boundaries.", 9, town.getLevel(), false, "Collect Wool I", state.getCollectWoolCount() >= state.getCollectWoolTarget()));
        // Fortifications III chains off tier II's count and target, not tier I, so all three tiers
        // must be finished in order.
        inv.setItem(30, createConditionalTaskItem(Material.OBSIDIAN, "§6Build Fortifications III", state.getBlockCountIII(), state.getBlockTargetIII(), "Craft", "Place fences, walls, gates, stone bricks, or doors to defend the town.", 10, town.getLevel(), false, "Build Fortifications II", state.getBlockCountII() >= state.getBlockTargetII()));
        inv.setItem(31, createConditionalTaskItem(Material.DIAMOND_HOE, "§6Till Soil II", state.getTillSoilCountII(), state.getTillSoilTargetII(), "Collect", "Till grass blocks or dirt with a hoe to prepare farmland.", 9, town.getLevel(), false, "Till Soil I", state.getTillSoilCount() >= state.getTillSoilTarget()));
        inv.setItem(32, createConditionalTaskItem(Material.BEETROOT_SEEDS, "§6Plant Crops II", state.getPlantCropsCountII(), state.getPlantCropsTargetII(), "Collect", "Plant crops like wheat, carrots, potatoes, or beetroots on farmland.", 9, town.getLevel(), false, "Plant Crops I", state.getPlantCropsCount() >= state.getPlantCropsTarget()));

        // The inventory has no holder (null above), so it is opened directly here rather than tied
        // to a block or entity.
        player.openInventory(inv);
        // Pitch 1.2 plays the chest-open sound slightly higher than normal, at full volume.
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1.0f, 1.2f);
    }

    /**
     * Beacon item summarising the town: name, level, XP toward the next level and the buff list
     * for the current level.
     */
    private ItemStack createTownCoreItem(Town town) {
        ItemStack item = new ItemStack(Material.BEACON);
        ItemMeta meta = item.getItemMeta();
        // Without meta there is nowhere to put name or lore, so a bare beacon is returned.
        if (meta == null) return item;

        meta.displayName(Component.text("🏘 " + town.getName() + " Core")
                .color(NamedTextColor.GOLD)
                .decorate(TextDecoration.BOLD));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text(""));
        lore.add(Component.text("Town Level: ")
                .color(NamedTextColor.YELLOW)
                .append(Component.text("Level " + town.getLevel())
                        .color(NamedTextColor.GREEN).decorate(TextDecoration.BOLD)));
        
        // Below level 10 this shows current XP against the threshold from the town manager,
        // otherwise "MAX LEVEL". "%.0f" needs getXp to be floating-point and rounds it, so 250.6
        // shows as "251 / ... XP". "%d" needs an integral threshold, or String.format throws.
        String xpText = town.getLevel() < 10 ? String.format("%.0f / %d XP", town.getXp(), plugin.getTownManager().getXpForNextLevel(town.getLevel())) : "MAX LEVEL";
        lore.add(Component.text("Progression: ")
                .color(NamedTextColor.YELLOW)
                .append(Component.text(xpText).color(NamedTextColor.WHITE)));

        lore.add(Component.text(""));
        lore.add(Component.text("Active Town Buffs:").color(NamedTextColor.YELLOW));
        
        int lvl = town.getLevel();
        // Levels below 2, including 0 or negative values, show the "None" line instead of any
        // buffs.
        if (lvl < 2) {
            lore.add(Component.text(" - None (Reach Lv. 2 to unlock)").color(NamedTextColor.GRAY));
        } else {
            // Level 1-10: Cumulative Buffs
            lore.add(Component.text(lvl >= 9 ? " - Speed II" : " - Speed I").color(NamedTextColor.GREEN));
            if (lvl >= 3) lore.add(Component.text(lvl >= 10 ? " - Instant Crop Growth" : " - Accelerated Crop Growth").color(NamedTextColor.GREEN));
            if (lvl >= 4) lore.add(Component.text(lvl >= 9 ? " - Jump Boost II" : " - Jump Boost I").color(NamedTextColor.GREEN));
            if (lvl >= 5) lore.add(Component.text(lvl >= 10 ? " - Resistance II" : " - Resistance I").color(NamedTextColor.GREEN));
            if (lvl >= 6) lore.add(Component.text(" - Rare Mob Drops").color(NamedTextColor.GREEN));
            if (lvl >= 7) lore.add(Component.text(lvl >= 10 ? " - Regeneration II" : " - Regeneration I").color(NamedTextColor.GREEN));
            if (lvl >= 8) lore.add(Component.text(lvl >= 10 ? " - Haste II" : " - Haste I").color(NamedTextColor.GREEN));
            if (lvl >= 10) lore.add(Component.text(" - Strength I").color(NamedTextColor.GREEN));
        }

        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds an unlocked quest item whose lore holds progress, the reward lines and word-wrapped
     * instructions. createConditionalTaskItem also falls back to it once both its gates pass.
     */
    private ItemStack createTaskItem(Material material, String displayName, int count, int target, String pillar, String description) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // Missing meta yields a plain item of the given material with no lore.
        if (meta == null) return item;

        meta.displayName(Component.text(displayName).decoration(TextDecoration.ITALIC, false));
        
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text(""));
        // Overshoot counts as done, and a target of 0 shows as completed from the start.
        boolean complete = count >= target;
        NamedTextColor progressColor = complete ? NamedTextColor.GREEN : NamedTextColor.YELLOW;
        lore.add(Component.text("Progress: ").color(NamedTextColor.GRAY)
                .append(Component.text(count + " / " + target).color(progressColor))
                .append(complete ? Component.text(" (Completed)").color(NamedTextColor.GREEN).decorate(TextDecoration.BOLD) : Component.empty()));
        
        lore.add(Component.text("Completing this awards:").color(NamedTextColor.GRAY));
        lore.add(Component.text(" +100 Town XP").color(NamedTextColor.GOLD));
        // The pillar XP line (Collect, Craft or Combat) is listed only when the HereRolePlay
        // helper reports itself available. The Town XP line is always listed.
        if (plugin.getHereRolePlayHelper().isAvailable()) {
            lore.add(Component.text(" +100 " + pillar + " XP (HereRolePlay)").color(NamedTextColor.YELLOW));
        }

        lore.add(Component.text(""));
        lore.add(Component.text("Instructions:").color(NamedTextColor.YELLOW));
        
        // Word-wrap description into lore lines of roughly 36 characters
        String[] words = description.split(" ");
        // Lines start with one space to indent them under "Instructions:". A word is flushed to a
        // new line before appending if the current length plus the word would exceed 36. For
        // example, " Breed baby villagers within the " is 33 long, and adding "100-block" (9)
        // would make 42, so that word starts the next line.
        StringBuilder currentLine = new StringBuilder(" ");
        for (String word : words) {
            if (currentLine.length() + word.length() > 36) {
                lore.add(Component.text(currentLine.toString()).color(NamedTextColor.GRAY));
                currentLine = new StringBuilder(" ");
            }
            currentLine.append(word).append(" ");
        }
        // Length 1 means only the leading space is left, so no empty trailing line is added.
        if (currentLine.length() > 1) {
            lore.add(Component.text(currentLine.toString()).color(NamedTextColor.GRAY));
        }

        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Picks one of three items in this order: a red pane if the town level is too low, a barrier
     * if the previous tier is unfinished, otherwise the normal quest item. The level check runs
     * first, so a too-low town never sees the tier message.
     */
    private ItemStack createConditionalTaskItem(Material material, String displayName, int count, int target, String pillar, String description, int requiredLevel, int currentLevel, boolean isFirstTier, String prevTierName, boolean isPrevTierComplete) {
        if (currentLevel < requiredLevel) {
            ItemStack lockItem = new ItemStack(Material.RED_STAINED_GLASS_PANE);
            ItemMeta meta = lockItem.getItemMeta();
            if (meta != null) {
                meta.displayName(Component.text("§cLocked Quest").decoration(TextDecoration.ITALIC, false));
                List<Component> lore = new ArrayList<>();
                lore.add(Component.text(""));
                lore.add(Component.text("Required Town Level: ").color(NamedTextColor.GRAY)
                        .append(Component.text("Level " + requiredLevel).color(NamedTextColor.RED).decorate(TextDecoration.BOLD)));
                meta.lore(lore);
                lockItem.setItemMeta(meta);
            }
            return lockItem;
        }
        // First-tier quests skip this gate whatever isPrevTierComplete holds.
        if (!isFirstTier && !isPrevTierComplete) {
            ItemStack barrier = new ItemStack(Material.BARRIER);
            ItemMeta meta = barrier.getItemMeta();
            if (meta != null) {
                meta.displayName(Component.text(displayName + " §7(Locked)").decoration(TextDecoration.ITALIC, false));
                List<Component> lore = new ArrayList<>();
                lore.add(Component.text(""));
                // Always shows 0 rather than the real count, because a tier that is still blocked
                // displays as not started.
                lore.add(Component.text("Progress: ").color(NamedTextColor.GRAY).append(Component.text("0 / " + target).color(NamedTextColor.RED)));
                lore.add(Component.text("Instructions:").color(NamedTextColor.YELLOW));
                // Wrapped with the same 36-character rule as createTaskItem, so the locked hint
                // lines up like ordinary instructions.
                String fullDesc = "Unlock by completing " + prevTierName + " first.";
                String[] words = fullDesc.split(" ");
                StringBuilder currentLine = new StringBuilder(" ");
                for (String word : words) {
                    if (currentLine.length() + word.length() > 36) {
                        lore.add(Component.text(currentLine.toString()).color(NamedTextColor.GRAY));
                        currentLine = new StringBuilder(" ");
                    }
                    currentLine.append(word).append(" ");
                }
                if (currentLine.length() > 1) {
                    lore.add(Component.text(currentLine.toString()).color(NamedTextColor.GRAY));
                }
                meta.lore(lore);
                barrier.setItemMeta(meta);
            }
            return barrier;
        }
        // Both gates passed, so the quest shows its real progress and rewards.
        return createTaskItem(material, displayName, count, target, pillar, description);
    }
}
