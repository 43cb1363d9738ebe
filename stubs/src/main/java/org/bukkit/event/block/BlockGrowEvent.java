// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A block is about to grow into the new state, which handlers may change. */
public class BlockGrowEvent extends Event implements Cancellable {
    private final Block block;
    private final BlockState newState;

    public BlockGrowEvent(Block block, BlockState newState) {
        this.block = block;
        this.newState = newState;
    }

    public Block getBlock() {
        return block;
    }

    public BlockState getNewState() {
        return newState;
    }
}
