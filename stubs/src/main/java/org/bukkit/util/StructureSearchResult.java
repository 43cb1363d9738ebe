// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.generator.structure.Structure;

public class StructureSearchResult {
    private final Structure structure;
    private final Location location;

    public StructureSearchResult(Structure structure, Location location) {
        this.structure = structure;
        this.location = location;
    }

    public Structure getStructure() {
        return structure;
    }

    public Location getLocation() {
        return location;
    }
}
