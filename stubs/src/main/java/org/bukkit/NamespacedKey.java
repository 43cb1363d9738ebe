// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {
    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
