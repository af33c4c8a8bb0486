// Stand-in for the Minecraft server and its console: main enables the plug-in that plugin.yml names,
// then runs the console lines that the README lists.
package org.bukkit;

import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.yaml.snakeyaml.Yaml;

public class Server {
    // Players seen, by name, and those online now.
    public final Map<String, Player> players = new ConcurrentHashMap<>();
    final Set<Player> online = ConcurrentHashMap.newKeySet();
    /**
     * Bukkit offers a BukkitScheduler through getScheduler, not this executor; here tasks run on
     * four pool threads.
     */
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(4);
    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger();
    private final ServicesManager servicesManager = new ServicesManager();

    public Server() throws ReflectiveOperationException {
        // Each new Server replaces the static one, where Bukkit.setServer refuses a second server.
        Bukkit.server = this;
        servicesManager.register(Permission.class, new Permission());
        // Bukkit also calls onLoad and enforces plugin.yml dependencies; this only instantiates
        // main and calls onEnable.
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        ((JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance()).onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Messenger getMessenger() {
        return messenger;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public void handle(String line) {
        String[] words = (line.trim() + "  ").split(" ", 3);
        Player player = players.computeIfAbsent(words[1], Player::new);
        switch (words[0]) {
            case "join" -> {
                online.add(player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "move" -> pluginManager.callEvent(new PlayerMoveEvent(player));
            case "chat" -> pluginManager.callEvent(new AsyncPlayerChatEvent(player));
            case "quit" -> {
                online.remove(player);
                pluginManager.callEvent(new PlayerQuitEvent(player));
            }
            case "perm" -> servicesManager.load(Permission.class).playerAdd(player, words[2].trim());
            default -> System.out.println("Unknown: " + line);
        }
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        Server server = new Server();
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            server.handle(in.nextLine());
        }
        server.scheduler.shutdownNow();
    }
}
