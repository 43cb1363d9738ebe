// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/** A snapshot of a block's data; sign text and chest items stay live, as on a real server. */
public class BlockState {
    private final Block block;
    private BlockData data;

    public BlockState(Block block) {
        this.block = block;
        this.data = block.getBlockData();
    }

    public Block getBlock() {
        return block;
    }

    public Material getType() {
        return data.getMaterial();
    }

    public BlockData getBlockData() {
        return data;
    }

    public void setBlockData(BlockData data) {
        this.data = data;
    }

    /** Writes this snapshot's data back to its block. */
    public void update() {
        block.setBlockData(data);
    }
}
