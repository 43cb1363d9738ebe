// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.inventory;

/** A player's 36 slots: 0-8 the hotbar, the held item in slot 0. */
public class PlayerInventory extends Inventory {
    public PlayerInventory(InventoryHolder holder) {
        super(holder, 36, net.kyori.adventure.text.Component.text("Inventory"));
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item != null ? item : new ItemStack(org.bukkit.Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(0, item == null || item.getAmount() <= 0 ? null : item);
    }
}
