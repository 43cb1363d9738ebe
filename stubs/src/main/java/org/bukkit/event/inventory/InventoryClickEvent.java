// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A click in an open inventory. Raw slots count the top inventory first, then the player's 27
 * storage slots and the 9 hotbar slots. The hotbar button is -1 unless a number key was pressed.
 */
public class InventoryClickEvent extends Event implements Cancellable {
    private final HumanEntity who;
    private final Inventory top;
    private final int rawSlot;
    private final ItemStack current;
    private final ItemStack cursor;
    private final boolean shift;
    private final int hotbarButton;
    private final InventoryAction action;

    public InventoryClickEvent(HumanEntity who, Inventory top, int rawSlot, ItemStack current, ItemStack cursor,
                               boolean shift, int hotbarButton, InventoryAction action) {
        this.who = who;
        this.top = top;
        this.rawSlot = rawSlot;
        this.current = current;
        this.cursor = cursor;
        this.shift = shift;
        this.hotbarButton = hotbarButton;
        this.action = action;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public Inventory getInventory() {
        return top;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        return current;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public boolean isShiftClick() {
        return shift;
    }

    public int getHotbarButton() {
        return hotbarButton;
    }

    public InventoryAction getAction() {
        return action;
    }
}
