// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** Two chests side by side: slots 0-26 are the left half's, 27-53 the right's. */
public class DoubleChest implements InventoryHolder {
    private final Chest left;
    private final Chest right;

    public DoubleChest(Chest left, Chest right) {
        this.left = left;
        this.right = right;
    }

    public InventoryHolder getLeftSide() {
        return left;
    }

    public InventoryHolder getRightSide() {
        return right;
    }

    @Override
    public Inventory getInventory() {
        Inventory a = left.getBlock().inventory();
        Inventory b = right.getBlock().inventory();
        return new Inventory(this, 54, null) {
            @Override
            public ItemStack getItem(int slot) {
                return slot < 27 ? a.getItem(slot) : b.getItem(slot - 27);
            }

            @Override
            public void setItem(int slot, ItemStack item) {
                if (slot < 27) {
                    a.setItem(slot, item);
                } else {
                    b.setItem(slot - 27, item);
                }
            }
        };
    }
}
