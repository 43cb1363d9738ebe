// Stand-in for the Paper server's start: starts the stand-in server with SollaRel's jar and plays
// typed player actions on it. Not a real server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.herenavy.HereNavy;
import com.hereroleplay.HereRolePlay;

import io.papermc.paper.event.player.AsyncChatEvent;
import io.papermc.paper.event.player.PlayerTradeEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.data.Ageable;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.entity.Villager;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.generator.structure.Structure;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Does the server's part for one plug-in: one flat world named "world", the stand-ins asked for,
 * the plug-in loaded from its plugin.yml with the data folder plugins/NAME, then one player action
 * per line, each firing the event a real server fires. exec returns what the action printed.
 */
public class Runner {
    private final StringBuilder out = new StringBuilder();
    private final Server server = new Server(line -> out.append(line).append('\n'));
    private final World world = server.createWorld("world");
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(Component message) {
            server.print("[console] " + plain(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private BlueMapPlugin blueMap;
    private HereNavy navy;
    private HereRolePlay rolePlay;

    /** Starts the server in workDir with the stand-ins named in with, loading the plug-in from loader. */
    public Runner(File workDir, ClassLoader loader, Collection<String> with) throws Exception {
        File plugins = new File(workDir, "plugins");
        for (String name : with) {
            switch (name) {
                case "BlueMap" -> blueMap = standIn(new BlueMapPlugin(), name, plugins);
                case "HereNavy" -> navy = standIn(new HereNavy(), name, plugins);
                case "HereRolePlay" -> rolePlay = standIn(new HereRolePlay(), name, plugins);
                default -> throw new IllegalArgumentException("No stand-in named " + name);
            }
        }
        server.loadPlugin(loader, plugins).setEnabled(true);
        if (blueMap != null) {
            blueMap.serverStarted();
        }
    }

    private <T extends JavaPlugin> T standIn(T plugin, String name, File plugins) {
        server.register(plugin, name, new File(plugins, name), null);
        plugin.setEnabled(true);
        return plugin;
    }

    public Server getServer() {
        return server;
    }

    /** Runs one action and whatever it scheduled to run at once; returns what was printed. */
    public String exec(String line) {
        try {
            act(line);
            // Tasks that are due run here, straight after the action that scheduled them, unlike
            // Paper, where even a task with no delay waits for the next server tick.
            server.getScheduler().runDue();
        } catch (RuntimeException e) {
            server.print("error: " + e);
        }
        return drain();
    }

    /** Disables the plug-ins, the last enabled first, as a server does when it stops. */
    public String stop() {
        List<Plugin> plugins = server.getPluginManager().getPlugins();
        for (int i = plugins.size() - 1; i >= 0; i--) {
            ((JavaPlugin) plugins.get(i)).setEnabled(false);
        }
        return drain();
    }

    private String drain() {
        String printed = out.toString();
        out.setLength(0);
        return printed;
    }

    private static String plain(Component c) {
        return PlainTextComponentSerializer.plainText().serialize(c);
    }

    /** The text after the first n words, as typed. */
    private static String rest(String line, int n) {
        String s = line.stripLeading();
        for (int i = 0; i < n; i++) {
            int space = s.indexOf(' ');
            s = space < 0 ? "" : s.substring(space + 1).stripLeading();
        }
        return s;
    }

    private Player player(String name) {
        Player p = server.getPlayer(name);
        if (p == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return p;
    }

    private Entity entity(String id) {
        int wanted = Integer.parseInt(id);
        for (Entity e : world.getEntities()) {
            if (e.getEntityId() == wanted) {
                return e;
            }
        }
        throw new IllegalArgumentException("no entity #" + id);
    }

    private Location at(String[] a, int i) {
        return new Location(world, Double.parseDouble(a[i]), Double.parseDouble(a[i + 1]), Double.parseDouble(a[i + 2]));
    }

    private Block block(String[] a, int i) {
        return at(a, i).getBlock();
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase());
    }

    private <T extends Event> T fire(T event) {
        server.getPluginManager().callEvent(event);
        if (event instanceof Cancellable c && c.isCancelled()) {
            server.print("(" + event.getClass().getSimpleName() + " cancelled)");
        }
        return event;
    }

    /** Puts a stack of the item in the player's hand unless the hand already holds that item. */
    private ItemStack hold(Player p, String item) {
        Material type = material(item);
        if (p.getInventory().getItemInMainHand().getType() != type) {
            p.getInventory().setItemInMainHand(new ItemStack(type));
        }
        return p.getInventory().getItemInMainHand();
    }

    private void spawn(Entity e, SpawnReason reason) {
        if (!fire(new CreatureSpawnEvent(e, reason)).isCancelled()) {
            world.addEntity(e);
            server.print("spawned " + e.getType() + " #" + e.getEntityId() + " at " + e.getLocation());
        }
    }

    private void act(String line) {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "" -> { }
            case "join" -> server.print(server.join(a[1], a.length > 2 && a[2].equals("op")).getName() + " joined the game");
            case "move" -> {
                Player p = player(a[1]);
                Location to = at(a, 2);
                if (!fire(new PlayerMoveEvent(p, p.getLocation(), to)).isCancelled()) {
                    p.setLocation(to);
                }
            }
            case "chat" -> {
                String text = rest(line, 2);
                // The chat event is fired on the calling thread and in order with the other
                // actions, unlike Paper, which fires AsyncChatEvent off the main server thread.
                if (!fire(new AsyncChatEvent(player(a[1]), Component.text(text))).isCancelled()) {
                    server.print("<" + a[1] + "> " + text);
                }
            }
            case "cmd" -> server.dispatchCommand(a[1].equals("console") ? console : player(a[1]), rest(line, 2));
            case "tab" -> server.print("suggestions: " + server.tabComplete(player(a[1]), rest(line, 2)));
            case "village" -> {
                Location centre = at(a, 1);
                world.addStructure(Structure.VILLAGE_PLAINS, centre);
                server.print("generated a plains village at " + centre);
            }
            case "block" -> block(a, 1).setType(material(a[4]));
            case "place" -> {
                Block b = block(a, 2);
                Material old = b.getType();
                b.setType(material(a[5]));
                if (fire(new BlockPlaceEvent(b, player(a[1]))).isCancelled()) {
                    b.setType(old);
                }
            }
            case "sign" -> {
                Block b = block(a, 2);
                if (!b.getType().name().endsWith("_SIGN")) {
                    b.setType(Material.OAK_SIGN);
                }
                String[] lines = Arrays.copyOf(rest(line, 5).split("\\|", -1), 4);
                Arrays.setAll(lines, i -> lines[i] == null ? "" : lines[i]);
                if (!fire(new SignChangeEvent(b, player(a[1]), lines)).isCancelled()) {
                    System.arraycopy(lines, 0, b.lines(0), 0, 4);
                }
                server.print("sign at " + b.getLocation() + ": " + String.join(" | ", b.lines(0)));
            }
            case "use" -> {
                Player p = player(a[1]);
                Block b = block(a, 3);
                ItemStack item = hold(p, a[2]);
                String tool = item.getType().name();
                if (!fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, item, b)).isCancelled()
                        && (b.getType() == Material.GRASS_BLOCK || b.getType() == Material.DIRT)
                        && (tool.endsWith("_SHOVEL") || tool.endsWith("_HOE"))) {
                    b.setType(tool.endsWith("_HOE") ? Material.FARMLAND : Material.DIRT_PATH);
                    server.print("block at " + b.getLocation() + " is now " + b.getType());
                }
            }
            case "spawn" -> spawn(world.create(at(a, 2), EntityType.valueOf(a[1].toUpperCase())),
                    a.length > 5 ? SpawnReason.valueOf(a[5].toUpperCase()) : SpawnReason.NATURAL);
            case "kill" -> {
                LivingEntity e = (LivingEntity) entity(a[2]);
                e.setKiller(player(a[1]));
                // The drops list always starts empty, unlike Paper, which fills it with the
                // entity's usual loot, so any drops printed here come only from listeners that add
                // them.
                EntityDeathEvent death = fire(new EntityDeathEvent(e, new ArrayList<>()));
                e.remove();
                server.print(e.getType() + " #" + e.getEntityId() + " died, drops: "
                        + (death.getDrops().isEmpty() ? "none" : death.getDrops().stream().map(ItemStack::describe).toList()));
            }
            case "breed" -> {
                LivingEntity mother = (LivingEntity) entity(a[1]);
                if (mother.getType() != entity(a[2]).getType()) {
                    throw new IllegalArgumentException("only two of a kind breed");
                }
                LivingEntity child = (LivingEntity) world.create(mother.getLocation(), mother.getType());
                if (!fire(new EntityBreedEvent(child, a.length > 3 ? player(a[3]) : null)).isCancelled()) {
                    spawn(child, SpawnReason.BREEDING);
                }
            }
            case "shear" -> {
                if (!fire(new PlayerShearEntityEvent(player(a[1]), entity(a[2]))).isCancelled()) {
                    server.print(a[1] + " sheared #" + a[2]);
                }
            }
            case "feed" -> {
                Player p = player(a[1]);
                Entity e = entity(a[2]);
                hold(p, a[3]);
                // Apart from the trading message for a villager, nothing follows the event: the
                // held item is not used up and no animal is fed or set to breed, unlike Paper,
                // which does both for a fitting item.
                if (!fire(new PlayerInteractEntityEvent(p, e)).isCancelled() && e instanceof Villager) {
                    server.print("[" + p.getName() + "] trading window of #" + a[2] + " opened");
                }
            }
            case "trade" -> {
                if (!fire(new PlayerTradeEvent(player(a[1]), (Villager) entity(a[2]))).isCancelled()) {
                    server.print(a[1] + " traded with #" + a[2]);
                }
            }
            case "grow" -> {
                Block b = block(a, 1);
                BlockState next = b.getState();
                if (!(next.getBlockData() instanceof Ageable crop) || crop.getAge() == crop.getMaximumAge()) {
                    throw new IllegalArgumentException("nothing at " + b.getLocation() + " can grow");
                }
                crop.setAge(crop.getAge() + 1);
                if (!fire(new BlockGrowEvent(b, next)).isCancelled()) {
                    next.update();
                }
                Ageable now = (Ageable) b.getBlockData();
                server.print(b.getType() + " at " + b.getLocation() + ": age " + now.getAge() + "/" + now.getMaximumAge());
            }
            case "give" -> player(a[1]).getInventory().addItem(new ItemStack(material(a[2]), Integer.parseInt(a[3])));
            case "chest" -> chest(block(a, 1)).getInventory().addItem(new ItemStack(material(a[4]), Integer.parseInt(a[5])));
            case "open" -> {
                Player p = player(a[1]);
                Block b = block(a, 2);
                ItemStack hand = p.getInventory().getItemInMainHand();
                if (!fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, hand.getType() == Material.AIR ? null : hand, b)).isCancelled()) {
                    p.openInventory(chest(b).getInventory());
                }
            }
            case "click" -> click(player(a[1]), a);
            case "drag" -> drag(player(a[1]), a);
            case "tick" -> {
                // Each tick only advances the scheduler, unlike a Paper tick, which also moves
                // entities and grows crops, so those change only through the grow and spawn
                // actions.
                for (int i = Integer.parseInt(a[1]); i > 0; i--) {
                    server.getScheduler().tick();
                }
            }
            case "navy" -> {
                if (navy == null) {
                    throw new IllegalStateException("HereNavy is not enabled (--with HereNavy)");
                }
                if (a[1].equals("village")) {
                    navy.addVillage(a[2], at(a, 3));
                } else {
                    navy.startNaming(player(a[2]).getUniqueId());
                }
            }
            case "show" -> show(a);
            default -> throw new IllegalArgumentException("unknown action " + a[0]);
        }
    }

    private static Chest chest(Block b) {
        if (!(b.getState() instanceof Chest chest)) {
            throw new IllegalArgumentException("no chest at " + b.getLocation());
        }
        return chest;
    }

    private record Slot(Inventory inventory, int index) {
    }

    /** The inventory and index that a raw slot of the player's open view names. */
    private static Slot slot(Player p, int raw) {
        Inventory top = p.getOpenInventory();
        if (raw < top.getSize()) {
            return new Slot(top, raw);
        }
        int i = raw - top.getSize();
        return new Slot(p.getInventory(), i < 27 ? i + 9 : i - 27);
    }

    private static Inventory openView(Player p) {
        if (p.getOpenInventory() == null) {
            throw new IllegalStateException(p.getName() + " has nothing open");
        }
        return p.getOpenInventory();
    }

    private void click(Player p, String[] a) {
        Inventory top = openView(p);
        int raw = Integer.parseInt(a[2]);
        boolean shift = false;
        int hotbar = -1;
        for (int i = 3; i < a.length; i++) {
            switch (a[i]) {
                case "shift" -> shift = true;
                case "hotbar" -> hotbar = Integer.parseInt(a[++i]);
                case "cursor" -> p.setCursor(new ItemStack(material(a[++i])));
                default -> throw new IllegalArgumentException("unknown click option " + a[i]);
            }
        }
        Slot where = slot(p, raw);
        Inventory inv = where.inventory();
        int index = where.index();
        ItemStack current = inv.getItem(index);
        ItemStack cursor = p.getCursor();
        // A filled slot under a non-empty cursor is always a swap here, even when both hold the
        // same item, unlike Paper, which reports a place action and merges the stacks.
        InventoryAction action = hotbar >= 0 ? InventoryAction.HOTBAR_SWAP
                : shift ? InventoryAction.MOVE_TO_OTHER_INVENTORY
                : cursor != null ? (current == null ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR)
                : current != null ? InventoryAction.PICKUP_ALL : InventoryAction.NOTHING;
        if (fire(new InventoryClickEvent(p, top, raw, current, cursor, shift, hotbar, action)).isCancelled()) {
            return;
        }
        switch (action) {
            case HOTBAR_SWAP -> {
                inv.setItem(index, p.getInventory().getItem(hotbar));
                p.getInventory().setItem(hotbar, current);
            }
            case MOVE_TO_OTHER_INVENTORY -> {
                if (current != null) {
                    inv.setItem(index, (inv == top ? p.getInventory() : top).addItem(current).get(0));
                }
            }
            default -> {
                inv.setItem(index, cursor);
                p.setCursor(current);
            }
        }
    }

    private void drag(Player p, String[] a) {
        Inventory top = openView(p);
        Material type = material(a[2]);
        Set<Integer> raws = new LinkedHashSet<>();
        for (int i = 3; i < a.length; i++) {
            raws.add(Integer.parseInt(a[i]));
        }
        if (fire(new InventoryDragEvent(p, top, new ItemStack(type, raws.size()), raws)).isCancelled()) {
            return;
        }
        // Each listed slot gets one item of the type, made fresh and not taken from the cursor,
        // which stays as it was; Paper instead spreads the cursor's own stack over the slots. A
        // slot holding some other item is passed over without a message.
        for (int raw : raws) {
            Slot where = slot(p, raw);
            ItemStack here = where.inventory().getItem(where.index());
            if (here == null) {
                where.inventory().setItem(where.index(), new ItemStack(type));
            } else if (here.getType() == type) {
                here.setAmount(here.getAmount() + 1);
            }
        }
    }

    private void show(String[] a) {
        switch (a[1]) {
            case "holograms" -> {
                for (Entity e : world.getEntities()) {
                    if (e instanceof TextDisplay td) {
                        server.print("hologram at " + e.getLocation() + ":\n  " + plain(td.text()).replace("\n", "\n  "));
                    }
                }
            }
            case "entity" -> {
                Entity e = entity(a[2]);
                server.print(e.getType() + " #" + a[2] + " at " + e.getLocation()
                        + (e instanceof LivingEntity l ? ", effects " + l.getActivePotionEffects() : "")
                        + (e instanceof Villager v ? ", inventory " + v.getInventory().describe() : ""));
            }
            case "chest" -> server.print(chest(block(a, 2)).getInventory().describe());
            case "markers" -> server.print(blueMap == null ? "BlueMap is not enabled" : blueMap.describe());
            case "navy" -> server.print(navy == null ? "HereNavy is not enabled" : navy.describe());
            case "xp" -> server.print(rolePlay == null ? "HereRolePlay is not enabled"
                    : a[2] + " XP " + rolePlay.getXp(player(a[2]).getUniqueId()));
            default -> {
                Player p = player(a[1]);
                server.print(p.getName() + " at " + p.getLocation() + (p.isOp() ? " (op)" : "")
                        + ", effects " + p.getActivePotionEffects() + ", inventory " + p.getInventory().describe());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        List<String> with = new ArrayList<>();
        File jar = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--with")) {
                with.addAll(Arrays.asList(args[++i].split(",")));
            } else {
                jar = new File(args[i]);
            }
        }
        if (jar == null || !jar.isFile()) {
            System.err.println("usage: java -jar paper-standin-runner.jar [--with BlueMap,HereNavy,HereRolePlay] SollaRel.jar");
            System.exit(2);
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Runner.class.getClassLoader());
        Runner runner = new Runner(new File("."), loader, with);
        System.out.print(runner.drain());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            System.out.print(runner.exec(line));
            System.out.flush();
        }
        System.out.print(runner.stop());
    }
}
