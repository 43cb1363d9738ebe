// Stand-in for the Paper server API, written for SollaRel's runner and tests; not the real Paper.
package io.papermc.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A player completed a trade with a villager. */
public class PlayerTradeEvent extends Event implements Cancellable {
    private final Player player;
    private final Villager villager;

    public PlayerTradeEvent(Player player, Villager villager) {
        this.player = player;
        this.villager = villager;
    }

    public Player getPlayer() {
        return player;
    }

    public Villager getVillager() {
        return villager;
    }
}
