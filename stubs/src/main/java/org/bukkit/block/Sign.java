// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.block;

import org.bukkit.block.sign.Side;
import org.bukkit.block.sign.SignSide;

public class Sign extends BlockState {
    public Sign(Block block) {
        super(block);
    }

    public SignSide getSide(Side side) {
        return new SignSide(getBlock().lines(side.ordinal()));
    }
}
