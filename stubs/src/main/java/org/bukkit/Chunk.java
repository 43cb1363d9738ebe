// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit;

/** A 16 x 16 column of a world, named by its chunk coordinates. */
public record Chunk(World world, int x, int z) {
    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }
}
