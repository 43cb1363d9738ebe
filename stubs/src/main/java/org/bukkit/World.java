// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.generator.structure.GeneratedStructure;
import org.bukkit.generator.structure.Structure;
import org.bukkit.util.StructureSearchResult;

/**
 * A flat world held in memory: a grass block at y 63 over dirt, air above, plus every block that
 * was set, the entities in it and the generated structures.
 */
public class World {
    /** How many chunks around its centre a generated village reaches. */
    public static final int VILLAGE_CHUNK_REACH = 3;

    private record Pos(int x, int y, int z) {
    }

    private final Server server;
    private final String name;
    private final Map<Pos, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<StructureSearchResult> structures = new ArrayList<>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Block getBlockAt(int x, int y, int z) {
        Block block = blocks.get(new Pos(x, y, z));
        if (block != null) {
            return block;
        }
        return new Block(this, x, y, z, y == 63 ? Material.GRASS_BLOCK : y < 63 ? Material.DIRT : Material.AIR);
    }

    /** Keeps a block once something has been set on it. */
    public void store(Block block) {
        blocks.put(new Pos(block.getX(), block.getY(), block.getZ()), block);
    }

    public int getHighestBlockYAt(int x, int z) {
        // Never goes below 63, even where the ground block at 63 was set to air; Paper would
        // report the next solid block underneath.
        int top = 63;
        for (Block block : blocks.values()) {
            if (block.getX() == x && block.getZ() == z && block.getY() > top && block.getType() != Material.AIR) {
                top = block.getY();
            }
        }
        return top;
    }

    /** Generates a structure centred at the location. */
    public void addStructure(Structure structure, Location centre) {
        structures.add(new StructureSearchResult(structure, centre));
    }

    public Collection<GeneratedStructure> getStructures(int chunkX, int chunkZ) {
        List<GeneratedStructure> found = new ArrayList<>();
        for (StructureSearchResult s : structures) {
            Chunk c = s.getLocation().getChunk();
            // Every structure, whatever its kind, counts as reaching 3 chunks from its centre's
            // chunk, not its real bounds.
            if (Math.abs(c.getX() - chunkX) <= VILLAGE_CHUNK_REACH && Math.abs(c.getZ() - chunkZ) <= VILLAGE_CHUNK_REACH) {
                found.add(new GeneratedStructure(s.getStructure()));
            }
        }
        return found;
    }

    /** The nearest structure of that kind whose centre lies within radius chunks, or null. */
    public StructureSearchResult locateNearestStructure(Location origin, Structure structure, int radius, boolean findUnexplored) {
        StructureSearchResult best = null;
        double bestDist = Double.MAX_VALUE;
        Chunk from = origin.getChunk();
        for (StructureSearchResult s : structures) {
            Chunk c = s.getLocation().getChunk();
            double dist = origin.distanceSquared(s.getLocation());
            // findUnexplored is ignored and only structures added through addStructure are found,
            // whereas Paper searches where the world would generate them.
            if (s.getStructure() == structure && Math.abs(c.getX() - from.getX()) <= radius
                    && Math.abs(c.getZ() - from.getZ()) <= radius && dist < bestDist) {
                best = s;
                bestDist = dist;
            }
        }
        return best == null ? null : new StructureSearchResult(structure, best.getLocation().clone());
    }

    public List<Player> getPlayers() {
        List<Player> list = new ArrayList<>();
        for (Player p : server.getOnlinePlayers()) {
            if (p.getWorld() == this) {
                list.add(p);
            }
        }
        return list;
    }

    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>(entities);
        list.addAll(getPlayers());
        return list;
    }

    public Collection<Entity> getNearbyEntities(Location loc, double dx, double dy, double dz) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : getEntities()) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - loc.getX()) <= dx && Math.abs(l.getY() - loc.getY()) <= dy && Math.abs(l.getZ() - loc.getZ()) <= dz) {
                list.add(e);
            }
        }
        return list;
    }

    /** Creates an entity of that type without adding it; see addEntity. */
    public Entity create(Location loc, EntityType type) {
        try {
            Constructor<? extends Entity> c = type.getEntityClass().getConstructor(EntityType.class, Location.class);
            return c.newInstance(type, loc.clone());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type, e);
        }
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public <T extends Entity> T spawn(Location loc, Class<T> type) {
        T entity = type.cast(create(loc, EntityType.of(type)));
        addEntity(entity);
        return entity;
    }

    public void playSound(Location loc, Sound sound, float volume, float pitch) {
        // Volume and pitch are ignored; Paper plays the sound to nearby players.
        server.print("[sound] " + sound + " at " + loc);
    }

    public void spawnParticle(Particle particle, Location loc, int count, double offX, double offY, double offZ) {
        // Only prints; the offsets are ignored.
        server.print("[particle] " + particle + " x" + count + " at " + loc);
    }
}
