// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;

/**
 * One block of a world. A block that was never set reads as the world's generated ground and is
 * stored in the world once something is set on it, so its sign text, chest items and crop age last.
 */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type;
    private int age;
    private final String[][] lines = {{"", "", "", ""}, {"", "", "", ""}};
    private Inventory inventory;

    public Block(World world, int x, int y, int z, Material type) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        age = 0;
        world.store(this);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.dx, y + face.dy, z + face.dz);
    }

    public BlockState getState() {
        if (type == Material.CHEST || type == Material.TRAPPED_CHEST) {
            return new Chest(this);
        }
        return type.name().endsWith("_SIGN") ? new Sign(this) : new BlockState(this);
    }

    /** Crops carry an age from 0 to their maximum; other blocks plain data. */
    public BlockData getBlockData() {
        int max = switch (type) {
            case WHEAT, CARROTS, POTATOES -> 7;
            case BEETROOTS -> 3;
            default -> 0;
        };
        return max > 0 ? new Ageable(type, age, max) : new BlockData(type);
    }

    public void setBlockData(BlockData data) {
        type = data.getMaterial();
        age = data instanceof Ageable crop ? crop.getAge() : 0;
        world.store(this);
    }

    /** Sign text, front (0) and back (1). */
    public String[] lines(int side) {
        return lines[side];
    }

    /** The block's own 27 slots while it is a chest. */
    public Inventory inventory() {
        if (inventory == null) {
            inventory = new Inventory(new Chest(this), 27, null);
        }
        return inventory;
    }
}
