// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** A chest or trapped chest; beside another of its kind the two share one large inventory. */
public class Chest extends BlockState implements InventoryHolder {
    public Chest(Block block) {
        super(block);
    }

    @Override
    public Inventory getInventory() {
        Block block = getBlock();
        for (BlockFace face : new BlockFace[] {BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH}) {
            Block other = block.getRelative(face);
            if (other.getType() == block.getType()) {
                // The half with the lower x, then z, counts as the left one.
                boolean first = face == BlockFace.EAST || face == BlockFace.SOUTH;
                return new DoubleChest(new Chest(first ? block : other), new Chest(first ? other : block)).getInventory();
            }
        }
        return block.inventory();
    }
}
