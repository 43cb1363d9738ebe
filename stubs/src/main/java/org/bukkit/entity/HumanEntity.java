// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory(this);

    protected HumanEntity(EntityType type, Location location, UUID uuid) {
        super(type, location, uuid);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }
}
