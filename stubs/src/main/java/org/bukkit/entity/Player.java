// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** An online player. What the player is shown is printed through the server, named. */
public class Player extends HumanEntity implements CommandSender {
    private final String name;
    private final boolean op;
    private Inventory openInventory;
    private ItemStack cursor;

    public Player(String name, boolean op, Location location) {
        // Offline-mode servers derive the id from the name, so a player keeps it across restarts.
        super(EntityType.PLAYER, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        this.op = op;
    }

    private Server server() {
        return getWorld().getServer();
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public boolean isOnline() {
        return server().getOnlinePlayers().contains(this);
    }

    @Override
    public void sendMessage(Component message) {
        server().print("[" + name + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server().print("[" + name + "] sound " + sound);
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        server().print("[" + name + "] opened " + inventory.describe());
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public void setCursor(ItemStack cursor) {
        this.cursor = cursor;
    }
}
