// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The server held in memory: worlds, online players, plug-ins with their commands, and the tick
 * scheduler. Everything players are shown goes to one output, line by line.
 */
public class Server {
    private final Consumer<String> out;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final List<PluginCommand> commands = new ArrayList<>();
    private int lastEntityId;

    public Server(Consumer<String> out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    public void print(String line) {
        out.accept(line);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public long getCurrentTick() {
        return scheduler.getCurrentTick();
    }

    public int nextEntityId() {
        return ++lastEntityId;
    }

    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, n -> new World(this, n));
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public List<Player> getOnlinePlayers() {
        return new ArrayList<>(players);
    }

    public Player getPlayer(UUID id) {
        for (Player p : players) {
            if (p.getUniqueId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public Player getPlayer(String name) {
        for (Player p : players) {
            // Matches only a whole name, ignoring case; Paper's getPlayer(String) also falls back
            // to the online player whose name starts with the given text.
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /** A player logs in at 0 64 0 of the first world. */
    public Player join(String name, boolean op) {
        Player player = new Player(name, op, new Location(getWorlds().get(0), 0, 64, 0));
        players.add(player);
        return player;
    }

    public int broadcast(Component message) {
        // Prints one line instead of sending the message to each player, and the count is just the
        // number of players online.
        print("[broadcast] " + PlainTextComponentSerializer.plainText().serialize(message));
        return players.size();
    }

    /** Gives a plug-in its name, data folder and the commands declared for it, and lists it. */
    public void register(JavaPlugin plugin, String name, File dataFolder, Map<String, Map<String, Object>> declared) {
        Map<String, PluginCommand> own = new LinkedHashMap<>();
        if (declared != null) {
            declared.forEach((command, spec) -> {
                Object aliases = spec == null ? null : spec.get("aliases");
                List<String> list = aliases instanceof List<?> l ? l.stream().map(String::valueOf).toList()
                        : aliases == null ? List.of() : List.of(String.valueOf(aliases));
                PluginCommand pc = new PluginCommand(command, list, spec == null ? null : (String) spec.get("usage"));
                own.put(command, pc);
                commands.add(pc);
            });
        }
        plugin.init(this, name, dataFolder, own);
        pluginManager.addPlugin(plugin);
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, as a server loads a jar. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader, File pluginsFolder) throws IOException, ReflectiveOperationException {
        URL url = loader.getResource("plugin.yml");
        if (url == null) {
            throw new IOException("No plugin.yml found");
        }
        Map<String, Object> description;
        try (InputStream in = url.openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        register(plugin, name, new File(pluginsFolder, name), (Map<String, Map<String, Object>>) description.get("commands"));
        return plugin;
    }

    private PluginCommand findCommand(String label) {
        for (PluginCommand c : commands) {
            if (c.getName().equalsIgnoreCase(label) || c.getAliases().stream().anyMatch(label::equalsIgnoreCase)) {
                return c;
            }
        }
        return null;
    }

    /** Runs a command line typed without its slash. */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().split("\\s+");
        PluginCommand command = findCommand(parts[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        // A command with no executor set does nothing here, whereas in Paper it falls to the
        // owning plug-in's onCommand.
        if (command.getExecutor() != null && !command.getExecutor().onCommand(sender, command, parts[0], args)
                && command.getUsage() != null) {
            sender.sendMessage(Component.text(command.getUsage().replace("<command>", parts[0])));
        }
    }

    /** The suggestions for the last word of a partly typed command line. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = findCommand(parts[0]);
        // Without a tab completer this gives no suggestions; Paper would try an executor that is
        // also a TabCompleter, then suggest online player names.
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
