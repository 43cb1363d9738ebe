// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A mob is about to enter the world; cancelled, it does not. */
public class CreatureSpawnEvent extends Event implements Cancellable {
    public enum SpawnReason { NATURAL, BREEDING, BUILD_IRONGOLEM, SPAWNER_EGG, CUSTOM }

    private final Entity entity;
    private final SpawnReason reason;

    public CreatureSpawnEvent(Entity entity, SpawnReason reason) {
        this.entity = entity;
        this.reason = reason;
    }

    public Entity getEntity() {
        return entity;
    }

    public Location getLocation() {
        return entity.getLocation();
    }

    public SpawnReason getSpawnReason() {
        return reason;
    }
}
