// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.generator.structure;

import org.bukkit.NamespacedKey;

public class Structure {
    public static final Structure VILLAGE_PLAINS = new Structure(new NamespacedKey("minecraft", "village_plains"));

    private final NamespacedKey key;

    public Structure(NamespacedKey key) {
        this.key = key;
    }

    public NamespacedKey getKey() {
        return key;
    }
}
