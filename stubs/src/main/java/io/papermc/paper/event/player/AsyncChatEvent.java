// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A chat line; a real server fires it off the main thread. Cancelled, nobody sees it. */
public class AsyncChatEvent extends Event implements Cancellable {
    private final Player player;
    private final Component message;

    public AsyncChatEvent(Player player, Component message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public Component message() {
        return message;
    }
}
