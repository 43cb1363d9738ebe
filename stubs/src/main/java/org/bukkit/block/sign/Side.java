// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.block.sign;

public enum Side {
    FRONT, BACK
}
