package com.sollarel.sollarel.listener;

import com.sollarel.sollarel.SollaRelPlugin;
import com.sollarel.sollarel.town.Town;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.Sign;
import org.bukkit.block.sign.Side;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Protects "[Food Here!]" chests from unwanted item transfers (clicking, shift-clicking, dragging).
 * Ensures only Bread, Carrots, Potatoes, and Beetroots can be added.
 */
public class FoodBinListener implements Listener {

    private final SollaRelPlugin plugin;
    /**
     * Only these four item types may enter a granary; the click and drag handlers refuse
     * everything else.
     */
    private final Set<Material> allowedFoods = new HashSet<>(Arrays.asList(
            Material.BREAD,
            Material.CARROT,
            Material.POTATO,
            Material.BEETROOT
    ));

    public FoodBinListener(SollaRelPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Helper to check if a block is a chest attached to a "[Food Here!]" sign.
     */
    public boolean isFoodBinChest(Block block) {
        // Only signs around this one block are found; getChestBlock tries each half of a double
        // chest in turn.
        Material type = block.getType();
        if (type != Material.CHEST && type != Material.TRAPPED_CHEST) return false;

        // Check the four sides, the top and the bottom for a sign
        BlockFace[] faces = {
            BlockFace.NORTH,
            BlockFace.SOUTH,
            BlockFace.EAST,
            BlockFace.WEST,
            BlockFace.UP,
            BlockFace.DOWN
        };

        // Signs on the four sides, directly above or directly below count, as onSignChange
        // accepts a chest on any side of the sign.
        for (BlockFace face : faces) {
            Block relative = block.getRelative(face);
            if (relative.getState() instanceof Sign sign) {
                // Only the front side of the sign is checked
                String line = sign.getSide(Side.FRONT).getLine(0);
                // Compared ignoring case, matching the check in onSignChange.
                if (line.equalsIgnoreCase("[Food Here!]")) {
                    return true;
                }
            }
        }
        return false;
    }

    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        String line0 = event.getLine(0);
        // Signs without the granary header are left untouched.
        if (line0 == null || !line0.equalsIgnoreCase("[Food Here!]")) return;

        Block signBlock = event.getBlock();
        
        // 1. Verify it is attached to a chest
        if (!hasAdjacentChest(signBlock)) {
            player.sendMessage(Component.text("The [Food Here!] sign must be attached to or placed directly next to a Chest!").color(NamedTextColor.RED));
            // Cancelling discards the text typed on the sign.
            event.setCancelled(true);
            return;
        }

        // 2. Verify it is placed inside a claimed town
        Town town = plugin.getTownManager().getTownAt(signBlock.getLocation());
        if (town == null) {
            player.sendMessage(Component.text("You must place the [Food Here!] granary inside a claimed town boundary!").color(NamedTextColor.RED));
            event.setCancelled(true);
            return;
        }

        // Successfully registered sign
        event.setLine(0, "[Food Here!]");
        event.setLine(1, "§e§lTown Granary");
        event.setLine(2, "§7Dump food here");
        event.setLine(3, "§7to feed villagers");

        player.sendMessage(Component.text("★ Town Granary registered successfully in " + town.getName() + "!").color(NamedTextColor.GREEN));
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1.0f, 1.5f);
    }

    private boolean hasAdjacentChest(Block block) {
        // The chest may be on any side of the sign.
        BlockFace[] faces = {
            BlockFace.NORTH,
            BlockFace.SOUTH,
            BlockFace.EAST,
            BlockFace.WEST,
            BlockFace.DOWN, // Under the sign
            BlockFace.UP     // Hanging/Above
        };

        // Six faces are checked here, including below and above the sign.
        for (BlockFace f : faces) {
            Block relative = block.getRelative(f);
            if (relative.getType() == Material.CHEST || relative.getType() == Material.TRAPPED_CHEST) {
                return true;
            }
        }
        return false;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only handle clicks within a food bin chest inventory
        InventoryHolder holder = event.getInventory().getHolder();
        Block chestBlock = getChestBlock(holder);
        // Inventories not held by a granary chest are ignored.
        if (chestBlock == null || !isFoodBinChest(chestBlock)) return;

        Inventory topInventory = event.getInventory();
        // Raw slots number the top inventory first: a single chest has 27 slots, so raw 0 to 26
        // are the chest and 27 and up are the player's inventory. A double chest raises this to
        // 54.
        boolean clickInChest = event.getRawSlot() < topInventory.getSize();

        ItemStack clickedItem = event.getCurrentItem();
        ItemStack cursorItem = event.getCursor();

        Player player = (Player) event.getWhoClicked();

        // Case A: Shift-clicking an item from player inventory to chest
        if (event.isShiftClick() && !clickInChest) {
            // Shift-clicking out of the chest is never checked, so any item can be taken out.
            if (clickedItem != null && clickedItem.getType() != Material.AIR) {
                if (!allowedFoods.contains(clickedItem.getType())) {
                    cancelClick(event, player);
                    return;
                }
            }
        }
        // Case B: Placing an item from cursor into chest slot
        else if (clickInChest && cursorItem != null && cursorItem.getType() != Material.AIR) {
            if (!allowedFoods.contains(cursorItem.getType())) {
                cancelClick(event, player);
                return;
            }
        }
        // Case C: Moving items via Number Key (Hotbar) swapping
        else if (clickInChest && event.getAction().name().contains("HOTBAR")) {
            // This branch runs only with an empty cursor on a chest slot. -1 means no number key
            // was pressed.
            if (event.getHotbarButton() != -1) {
                ItemStack hotbarItem = player.getInventory().getItem(event.getHotbarButton());
                if (hotbarItem != null && hotbarItem.getType() != Material.AIR) {
                    if (!allowedFoods.contains(hotbarItem.getType())) {
                        cancelClick(event, player);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Cancels the click, tells the player which foods are accepted, and plays a refusal sound.
     */
    private void cancelClick(InventoryClickEvent event, Player player) {
        event.setCancelled(true);
        player.sendMessage(Component.text("Only Bread, Carrots, Potatoes, and Beetroots are accepted in the Town Granary!").color(NamedTextColor.RED));
        player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.8f, 1.0f);
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        Inventory inv = event.getInventory();
        InventoryHolder holder = inv.getHolder();
        Block chestBlock = getChestBlock(holder);
        if (chestBlock == null || !isFoodBinChest(chestBlock)) return;

        // Check if the dragged item is allowed
        ItemStack dragged = event.getOldCursor();
        // The item being dragged is the old cursor, not the current one.
        if (dragged != null && dragged.getType() != Material.AIR) {
            if (!allowedFoods.contains(dragged.getType())) {
                // Check if any of the dragged slots are the chest inventory slots
                for (int slot : event.getRawSlots()) {
                    // A drag that stays wholly in the player's inventory is allowed, even with a
                    // refused item.
                    if (slot < inv.getSize()) {
                        event.setCancelled(true);
                        Player player = (Player) event.getWhoClicked();
                        player.sendMessage(Component.text("Only Bread, Carrots, Potatoes, and Beetroots are accepted in the Town Granary!").color(NamedTextColor.RED));
                        player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.8f, 1.0f);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Only chest holders resolve to a block; a double chest resolves to its left half when a
     * granary sign stands by it, else to its right half, and any other holder gives null.
     */
    private Block getChestBlock(InventoryHolder holder) {
        if (holder instanceof Chest chest) {
            return chest.getBlock();
        } else if (holder instanceof DoubleChest dc) {
            if (dc.getLeftSide() instanceof Chest left && isFoodBinChest(left.getBlock())) {
                return left.getBlock();
            } else if (dc.getRightSide() instanceof Chest right) {
                return right.getBlock();
            }
        }
        return null;
    }

}
