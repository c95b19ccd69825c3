// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.event;

import org.bukkit.entity.Player;

/**
 * Every event here is caused by a player, and any of them can be cancelled.
 */
public abstract class Event {

    private final Player player;
    private boolean cancelled;

    protected Event(Player player) { this.player = player; }

    public Player getPlayer() { return player; }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
