// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** A villager, with the eight-slot inventory it carries food in. */
public class Villager extends LivingEntity implements InventoryHolder {
    private final Inventory inventory = new Inventory(this, 8, net.kyori.adventure.text.Component.text("Villager"));

    public Villager(EntityType type, Location location) {
        super(type, location);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
