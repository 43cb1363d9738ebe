/*
 * Handles the sollarel command for players only. The first argument is lower-cased and sent to a
 * handler, and an unknown or missing subcommand prints the help text. Status and unclaim find the
 * town at the player's current location through TownManager.getTownAt. List reads the whole cached
 * town map, while claim only prints text, since no claiming happens here. Tab completion offers
 * the four main subcommand names filtered by what has been typed.
 */
package com.sollarel.sollarel.command;

import com.sollarel.sollarel.SollaRelPlugin;
import com.sollarel.sollarel.town.Town;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Executor and tab completer for the sollarel command. All subcommands act on the player's
 * current location or the loaded town cache.
 */
public class SollaRelCommand implements CommandExecutor, TabCompleter {

    private final SollaRelPlugin plugin;

    public SollaRelCommand(SollaRelPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders are refused; returning true stops Bukkit from also
        // printing the command's usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can execute town commands.").color(NamedTextColor.RED));
            return true;
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Lower-cased with the default locale, so "STATUS" and "Status" both reach the status
        // case.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "claim":
                handleClaim(player, args);
                break;
            case "status":
            case "info":
                handleStatus(player);
                break;
            case "list":
                handleList(player);
                break;
            case "unclaim":
            case "disband":
                handleUnclaim(player);
                break;
            default:
                sendHelp(player);
                break;
        }
        // Every path returns true, so Bukkit's usage message is never shown, even for unknown
        // subcommands.
        return true;
    }

    /**
     * No town is created here; the method only tells the player that towns register on their own.
     */
    private void handleClaim(Player player, String[] args) {
        player.sendMessage(Component.text("★ Towns are now automatically registered when you approach or discover a village!").color(NamedTextColor.GOLD));
        player.sendMessage(Component.text("Just walk into any village to initiate it to the daily progression system.").color(NamedTextColor.YELLOW));
    }

    private void handleStatus(Player player) {
        // A null result means the player's location is inside no cached town.
        Town town = plugin.getTownManager().getTownAt(player.getLocation());
        if (town == null) {
            player.sendMessage(Component.text("You must be standing inside a claimed town boundary to view its status dashboard!").color(NamedTextColor.RED));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            return;
        }
        plugin.getStatusGUI().openGUI(player, town);
    }

    private void handleList(Player player) {
        // Ordering follows the values order of the town map, not any sort.
        List<Town> list = new ArrayList<>(plugin.getTownManager().getTowns().values());
        if (list.isEmpty()) {
            player.sendMessage(Component.text("There are no claimed towns on the server yet.").color(NamedTextColor.YELLOW));
            return;
        }
        player.sendMessage(Component.text("==== Claimed Towns ====").color(NamedTextColor.GOLD));
        for (Town town : list) {
            player.sendMessage(Component.text(" - ").append(Component.text(town.getName()).color(NamedTextColor.YELLOW).decorate(TextDecoration.BOLD))
                    .append(Component.text(" (Level " + town.getLevel() + ") at [" + (int) town.getCenterX() + ", " + (int) town.getCenterY() + ", " + (int) town.getCenterZ() + "]").color(NamedTextColor.GRAY)));
        }
    }

    private void handleUnclaim(Player player) {
        Town town = plugin.getTownManager().getTownAt(player.getLocation());
        if (town == null) {
            player.sendMessage(Component.text("You must be standing inside the town limits to unclaim it.").color(NamedTextColor.RED));
            return;
        }
        // Operators skip the ownership check; any other player must have a UUID equal to the
        // town's creator UUID.
        if (!player.isOp() && !town.getCreatorUUID().equals(player.getUniqueId())) {
            player.sendMessage(Component.text("Only the town creator or a server operator can disband this town.").color(NamedTextColor.RED));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            return;
        }
        // The town is deleted first, and the message then reads the name from the local town
        // object still held.
        plugin.getTownManager().deleteTown(town);
        player.sendMessage(Component.text("Town of " + town.getName() + " has been successfully disbanded.").color(NamedTextColor.YELLOW));
        player.playSound(player.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1f, 1f);
    }

    private void sendHelp(Player player) {
        player.sendMessage(Component.text("==== SollaRel Commands ====").color(NamedTextColor.GOLD));
        player.sendMessage(Component.text("/town claim ").color(NamedTextColor.YELLOW).append(Component.text("- View information about automatic claiming").color(NamedTextColor.GRAY)));
        player.sendMessage(Component.text("/town status ").color(NamedTextColor.YELLOW).append(Component.text("- View shared daily progress and buffs dashboard").color(NamedTextColor.GRAY)));
        player.sendMessage(Component.text("/town list ").color(NamedTextColor.YELLOW).append(Component.text("- List all claimed server towns").color(NamedTextColor.GRAY)));
        player.sendMessage(Component.text("/town unclaim ").color(NamedTextColor.YELLOW).append(Component.text("- Disband the town at your location (Creator or Operator only)").color(NamedTextColor.GRAY)));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Non-players get an empty list, so they see no suggestions.
        if (!(sender instanceof Player)) {
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        // Suggestions are given only for the first argument; every later position gets an empty
        // list.
        if (args.length == 1) {
            list.add("claim");
            list.add("status");
            list.add("list");
            list.add("unclaim");
            // The typed text is lower-cased and used as a prefix, so "UN" matches only "unclaim"
            // and an empty argument matches all four names.
            return list.stream().filter(s -> s.startsWith(args[0].toLowerCase())).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }
}
