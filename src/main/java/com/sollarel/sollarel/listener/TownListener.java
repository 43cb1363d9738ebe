/*
 * Reacts to player, block and entity events in four ways. A move into another chunk hands off to
 * the town manager's auto-claim. A chat line from a player with an open naming session becomes the
 * new town's name. Each counted action is mapped to a daily-quest task string and passed to the
 * daily task manager for the town at that place. Two level-gated effects are applied here
 * directly: extra monster drops from level 6 and faster crop growth from level 3. The
 * naming-session map is the only state the handlers share; sessions are opened through
 * startNamingSession and closed by an accepted name or by 'cancel'.
 */
package com.sollarel.sollarel.listener;

import com.sollarel.sollarel.SollaRelPlugin;
import com.sollarel.sollarel.town.Town;

import io.papermc.paper.event.player.AsyncChatEvent;
import io.papermc.paper.event.player.PlayerTradeEvent;

import java.util.EnumSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Registers villages as players walk into them, names them from chat, counts town actions toward
 * the daily quests, and applies the two town buffs that are not potion effects.
 */
public class TownListener implements Listener {

    /**
     * These are item forms, not crop blocks: what a player holds when right-clicking a villager to
     * feed it.
     */
    private static final Set<Material> FOODS = EnumSet.of(Material.BREAD, Material.CARROT, Material.POTATO, Material.BEETROOT);
    private static final Set<Material> WORKSTATIONS = EnumSet.of(Material.LECTERN, Material.SMOKER, Material.BREWING_STAND,
            Material.BLAST_FURNACE, Material.BARREL, Material.CARTOGRAPHY_TABLE, Material.COMPOSTER, Material.FLETCHING_TABLE,
            Material.GRINDSTONE, Material.LOOM, Material.SMITHING_TABLE, Material.STONECUTTER, Material.CAULDRON);
    /**
     * Wall variants are listed because a torch placed against a wall is a different block type
     * from one placed on the ground.
     */
    private static final Set<Material> LIGHTS = EnumSet.of(Material.TORCH, Material.WALL_TORCH, Material.SOUL_TORCH,
            Material.SOUL_WALL_TORCH, Material.LANTERN, Material.SOUL_LANTERN);
    private static final Set<Material> TRAP_TRIGGERS = EnumSet.of(Material.DROPPER, Material.DISPENSER, Material.OBSERVER, Material.TNT);
    /**
     * These are block forms (CARROTS, not CARROT), because onBlockPlace sees the placed block.
     */
    private static final Set<Material> CROPS = EnumSet.of(Material.WHEAT, Material.CARROTS, Material.POTATOES, Material.BEETROOTS);
    /**
     * One is picked with equal chance, so each item makes up a third of all rare drops.
     */
    private static final Material[] RARE_DROPS = {Material.DIAMOND, Material.EMERALD, Material.GOLDEN_APPLE};

    private final SollaRelPlugin plugin;
    /**
     * Players naming a discovered village, with the village centre. Concurrent because chat
     * events arrive off the server thread.
     */
    private final Map<UUID, Location> namingSessions = new ConcurrentHashMap<>();
    private final Random random = new Random();

    public TownListener(SollaRelPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Replaces any session the player already had, so only the newest centre is kept and the
     * reference check below treats the older one as ended.
     */
    public void startNamingSession(UUID playerId, Location villageCenter) {
        namingSessions.put(playerId, villageCenter);
    }

    public boolean isInNamingSession(UUID playerId) {
        return namingSessions.containsKey(playerId);
    }

    /**
     * Whether the player's session is still the one started with this very centre: each search
     * gives a new Location, so a later session for the same village is another one.
     */
    public boolean isInNamingSession(UUID playerId, Location villageCenter) {
        return namingSessions.get(playerId) == villageCenter;
    }

    /**
     * The session is removed even if the player has gone offline; the message is sent only when
     * Bukkit still finds the player.
     */
    public void cancelNamingSession(UUID playerId) {
        namingSessions.remove(playerId);
        Player player = Bukkit.getPlayer(playerId);
        if (player != null) {
            player.sendMessage(Component.text("Town naming cancelled.").color(NamedTextColor.RED));
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        // Shifting block coordinates right by 4 gives chunk coordinates. For example, x 15 and x
        // 16 fall in chunks 0 and 1, and the arithmetic shift puts x -1 in chunk -1. So a step
        // across any chunk edge, or into another world, goes on to the auto-claim check.
        Location from = event.getFrom();
        Location to = event.getTo();
        // Only a step into another chunk can reach a new village.
        if (from.getWorld() == to.getWorld() && from.getBlockX() >> 4 == to.getBlockX() >> 4
                && from.getBlockZ() >> 4 == to.getBlockZ() >> 4) return;
        plugin.getTownManager().checkAndAutoClaimTown(event.getPlayer(), to);
    }

    @EventHandler(ignoreCancelled = true)
    public void onChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        Location villageCenter = namingSessions.get(player.getUniqueId());
        if (villageCenter == null) return;

        // The line is the village's name, not a message for others.
        event.setCancelled(true);
        // Serialising to plain text drops colours and formatting, and trim removes outer spaces,
        // so ' Oakvale ' is registered as 'Oakvale'.
        String name = PlainTextComponentSerializer.plainText().serialize(event.message()).trim();
        // Matched in any case, so 'CANCEL' also ends the session and can never become a town name.
        if (name.equalsIgnoreCase("cancel")) {
            cancelNamingSession(player.getUniqueId());
            return;
        }
        // Chat arrives off the server thread; towns and the database are only touched on it.
        Bukkit.getScheduler().runTask(plugin, () -> {
            // A taken name leaves the session open, so the player's next chat line is tried as the
            // name.
            if (plugin.getTownManager().isNameTaken(name)) {
                player.sendMessage(Component.text("A town named " + name + " already exists. Please type another name (or 'cancel'):").color(NamedTextColor.RED));
                return;
            }
            // The session is removed only here, on the server thread and after the name check, so
            // a rejected name never loses the stored centre.
            namingSessions.remove(player.getUniqueId());
            plugin.getTownManager().createTown(player, name, villageCenter);
            player.sendMessage(Component.text("★ Registered town " + name + " to the daily progression system!").color(NamedTextColor.GREEN));
        });
    }

    /** Counts one unit of the task for the town at the place, if there is one. */
    private void credit(Player player, Location loc, String taskType) {
        Town town = plugin.getTownManager().getTownAt(loc);
        if (town != null) {
            plugin.getDailyTaskManager().incrementProgress(player, town, taskType, 1);
        }
    }

    /**
     * Both the town lookup and the food check must pass; otherwise the click goes on as a normal
     * villager interaction.
     */
    @EventHandler(ignoreCancelled = true)
    public void onFeedVillager(PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof Villager villager)) return;
        Player player = event.getPlayer();
        ItemStack hand = player.getInventory().getItemInMainHand();
        Town town = plugin.getTownManager().getTownAt(villager.getLocation());
        if (!FOODS.contains(hand.getType()) || town == null) return;

        ItemStack one = hand.clone();
        one.setAmount(1);
        // addItem returns what did not fit. A non-empty result means the villager's inventory is
        // full, so nothing is taken from the player and the event stays uncancelled.
        if (!villager.getInventory().addItem(one).isEmpty()) return;
        // The one-item copy was accepted, so the held stack now loses exactly one; a stack of 1
        // drops to amount 0.
        hand.setAmount(hand.getAmount() - 1);
        player.getInventory().setItemInMainHand(hand);
        // Feeding replaces the trade window.
        event.setCancelled(true);
        plugin.getDailyTaskManager().incrementProgress(player, town, "feed", 1);
    }

    @EventHandler(ignoreCancelled = true)
    public void onBreed(EntityBreedEvent event) {
        Location loc = event.getEntity().getLocation();
        if (event.getEntity() instanceof Villager) {
            // Villagers breed on their own, so no player is credited.
            credit(null, loc, "breed");
        } else {
            // Animal breeding still counts for the town when the breeder is not a player, but then
            // no player is credited.
            credit(event.getBreeder() instanceof Player breeder ? breeder : null, loc, "breed_animals");
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Block block = event.getBlockPlaced();
        Material type = block.getType();
        // Name suffixes cover every wood and stone variant. OAK_DOOR ends in '_DOOR' but
        // OAK_TRAPDOOR does not. OAK_FENCE_GATE needs its own '_FENCE_GATE' test because it does
        // not end in '_FENCE'.
        String name = type.name();
        String task = null;
        if (name.endsWith("_FENCE") || name.endsWith("_WALL") || name.endsWith("_FENCE_GATE") || name.endsWith("_DOOR")
                || type == Material.STONE_BRICKS) {
            task = "block";
        } else if (WORKSTATIONS.contains(type)) {
            task = "workstation";
        } else if (LIGHTS.contains(type)) {
            task = "light";
        } else if (name.endsWith("_BED")) {
            task = "place_beds";
        } else if (CROPS.contains(type) && block.getRelative(BlockFace.DOWN).getType() == Material.FARMLAND) {
            // Reached only for a crop block sitting on farmland; a crop block placed anywhere else
            // earns nothing.
            task = "plant_crops";
        } else if ((type == Material.TRIPWIRE_HOOK || type == Material.TRIPWIRE) && nearTrapTrigger(block)) {
            task = "lay_traps";
        }
        if (task != null) {
            credit(event.getPlayer(), block.getLocation(), task);
        }
    }

    /** A trap needs a dropper, dispenser, observer or TNT within 3 blocks. */
    private boolean nearTrapTrigger(Block block) {
        // Scans a 7×7×7 cube, 343 blocks including the placed one, and stops at the first trigger
        // found; the cube's corners lie about 5.2 blocks away.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                for (int dz = -3; dz <= 3; dz++) {
                    Block near = block.getWorld().getBlockAt(block.getX() + dx, block.getY() + dy, block.getZ() + dz);
                    if (TRAP_TRIGGERS.contains(near.getType())) return true;
                }
            }
        }
        return false;
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        Player killer = entity.getKiller();
        // getKiller is null when no player caused the death, and non-monsters are skipped, so
        // neither case gets drops or quest credit.
        if (!(entity instanceof Monster) || killer == null) return;
        Town town = plugin.getTownManager().getTownAt(entity.getLocation());
        if (town == null) return;

        // Rare Mob Drops, listed on the dashboard and hologram from level 6.
        if (town.getLevel() >= 6 && random.nextInt(10) == 0) {
            // nextInt(10) == 0 is a one-in-ten roll per kill; the item is added to the normal
            // drops rather than replacing them.
            event.getDrops().add(new ItemStack(RARE_DROPS[random.nextInt(RARE_DROPS.length)]));
        }
        plugin.getDailyTaskManager().incrementProgress(killer, town, "mob", 1);
    }

    @EventHandler(ignoreCancelled = true)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        // Only golems built from blocks count; golems spawned for any other reason are ignored.
        if (event.getSpawnReason() == CreatureSpawnEvent.SpawnReason.BUILD_IRONGOLEM) {
            credit(null, event.getLocation(), "golem");
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onTrade(PlayerTradeEvent event) {
        credit(event.getPlayer(), event.getVillager().getLocation(), "trade");
    }

    @EventHandler(ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || block == null || event.getItem() == null) return;
        if (block.getType() != Material.GRASS_BLOCK && block.getType() != Material.DIRT) return;
        String item = event.getItem().getType().name();
        // Any shovel counts as road work and any hoe as tilling, matched by the '_SHOVEL' and
        // '_HOE' name suffixes.
        if (item.endsWith("_SHOVEL")) {
            credit(event.getPlayer(), block.getLocation(), "road");
        } else if (item.endsWith("_HOE")) {
            credit(event.getPlayer(), block.getLocation(), "till_soil");
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onShear(PlayerShearEntityEvent event) {
        if (event.getEntity() instanceof Sheep) {
            credit(event.getPlayer(), event.getEntity().getLocation(), "collect_wool");
        }
    }

    /** Crop Growth from level 3: one extra stage per growth, full age at once at level 10. */
    @EventHandler(ignoreCancelled = true)
    public void onCropGrow(BlockGrowEvent event) {
        Town town = plugin.getTownManager().getTownAt(event.getBlock().getLocation());
        if (town == null || town.getLevel() < 3 || !(event.getNewState().getBlockData() instanceof Ageable crop)) return;
        // getNewState already holds the grown age, so one more stage is added on top. Wheat (max
        // 7) growing to age 4 is set to 5 at levels 3 to 9, and to 7 at level 10. Math.min keeps a
        // step that reaches 7 at 7.
        crop.setAge(town.getLevel() >= 10 ? crop.getMaximumAge() : Math.min(crop.getMaximumAge(), crop.getAge() + 1));
        // Writing the data back into the new state is what makes the boosted age take effect when
        // the event completes.
        event.getNewState().setBlockData(crop);
    }
}
