// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.entity;

import org.bukkit.Location;

public class Sheep extends Animals {
    public Sheep(EntityType type, Location location) {
        super(type, location);
    }
}
