/* Stand-in for the Bukkit API of Minecraft 1.8, not the real one: see README.md. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent {

    private final Player player;
    private final Action action;
    private boolean cancelled;

    public PlayerInteractEvent(Player player, Action action) {
        this.player = player;
        this.action = action;
    }

    public Player getPlayer() {
        return player;
    }

    public Action getAction() {
        return action;
    }

    /** Cancelled, the item in hand is not used: a block held is not placed. */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
