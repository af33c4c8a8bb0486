/*
 * Looks up Vault's permission service once in setup and keeps it statically; hasPermission answers
 * node checks through it, so setup must run first.
 */
package net.dordera.LobbyAFK;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;

public class VaultManager {
    static Permission permission;

    // Vault registers this service; plugin.yml depends on Vault.
    public static void setup(LobbyAFK plugin) {
        permission = plugin.getServer().getServicesManager().load(Permission.class);
    }

    public static boolean hasPermission(Player p, String node) {
        return permission.has(p, node);
    }
}
