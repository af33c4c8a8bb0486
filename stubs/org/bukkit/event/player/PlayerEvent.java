// Stand-in for Bukkit's player events.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Unlike Bukkit, extends no Event class and has no handler lists.
 */
public abstract class PlayerEvent {
    private final Player player;

    public PlayerEvent(Player who) {
        player = who;
    }

    public Player getPlayer() {
        return player;
    }
}
