// Stand-in for Vault's Permission: answers from the nodes granted to each player.
package net.milkbowl.vault.permission;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class Permission {
    private final Set<String> granted = ConcurrentHashMap.newKeySet();

    public boolean playerAdd(Player player, String permission) {
        return granted.add(player.getName() + " " + permission);
    }

    public boolean has(Player player, String permission) {
        return granted.contains(player.getName() + " " + permission);
    }
}
