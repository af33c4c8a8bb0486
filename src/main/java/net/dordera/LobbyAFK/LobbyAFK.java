/*
 * Moves players between servers of a BungeeCord network based on their activity, in one of two
 * configured modes. In afk mode, each join, move or chat sends the player straight to a random
 * server from lobbies, and lastactiontime holds a short-lived marker so a burst of move events
 * sends only once. In lobby mode, the same events stamp the player's last action time. A repeating
 * task compares that idle time against time_to_send, then either sends the player to a random
 * afk_lobbies server or starts a per-player countdown that sends at zero or cancels when the
 * player acts. Each send is a Connect plugin message on the BungeeCord channel.
 */
package net.dordera.LobbyAFK;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class LobbyAFK extends JavaPlugin implements Listener {
    FileConfiguration config = getConfig();

    String pluginMode;
    int timetosend;
    List<String> lobbies;
    List<String> afklobbies;
    boolean countdown;
    String cdmsg;
    String countcanceled;

    LobbyAFK plugin;

    /**
     * Player name to the millisecond time of the last action in lobby mode, or to a pending-send
     * marker in afk mode; concurrent because async tasks read and write it.
     */
    Map<String, Long> lastactiontime = new ConcurrentHashMap<String, Long>();
    /**
     * Names with a countdown task already started, so the timer does not start a second one each
     * run.
     */
    Set<String> countdownplayers = ConcurrentHashMap.newKeySet();
    /**
     * Countdown length in milliseconds.
     */
    int cdt;

    public void onEnable() {
        // Config
        this.saveDefaultConfig();
        plugin = this;

        // Lowercased so the mode matches regardless of case; any value other than afk or lobby
        // leaves every handler inert and starts no timer.
        pluginMode = config.getString("plugin_mode").toLowerCase();
        timetosend = config.getInt("time_to_send");
        lobbies = config.getStringList("lobbies");
        afklobbies = config.getStringList("afk_lobbies");
        countdown = config.getBoolean("countdown");
        cdmsg = config.getString("countdown_message");
        countcanceled = config.getString("countdown_canceled_message");

        // Listeners
        getServer().getPluginManager().registerEvents(this, this);
        // The channel must be registered before sendPluginMessage can use it.
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

        //vault
        VaultManager.setup(this);

        // Picks the largest step below time_to_send, e.g. 60 gives 30000 and 12 gives 10000, so
        // the countdown starts after 30 s or 2 s of idling respectively.
        if (timetosend > 30) {
            cdt = 30000;
        } else if (timetosend > 15) {
            cdt = 15000;
        } else if (timetosend > 10) {
            cdt = 10000;
        } else if (timetosend > 5) {
            cdt = 5000;
        } else {
            cdt = 2000;
        }

        if (pluginMode.equals("lobby")) {
            // Setup infinite runnable with scheduler
            BukkitRunnable br = new BukkitRunnable() {
                @Override
                public void run() {
                    long currenttime = System.currentTimeMillis();

                    for (final Player p : Bukkit.getOnlinePlayers()) {
                        // No action yet (e.g. after a reload): idle from now.
                        lastactiontime.putIfAbsent(p.getName(), currenttime);
                        if (countdown) {
                            // Starts the countdown once idle time reaches time_to_send minus the
                            // countdown length, e.g. 60000 - 30000 = 30000 ms.
                            if (currenttime - lastactiontime.get(p.getName()) >= (timetosend * 1000) - cdt && !countdownplayers.contains(p.getName())) {
                            sendPlayer(p);
                            }
                        } else {
                            if (currenttime - lastactiontime.get(p.getName()) >= timetosend * 1000) {
                                sendPlayer(p);
                            }
                        }
                    }
                }
            };
            // Runs every 100 ticks (five seconds at 20 ticks per second), so idle detection can
            // lag by up to that much.
            br.runTaskTimerAsynchronously(this, 0, 100);
        }

        getLogger().info("Loaded fine! with plugin mode: " + pluginMode);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        updateCounter(e.getPlayer());
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        updateCounter(e.getPlayer());
    }

    @EventHandler
    public void onAsyncPlayerChat(AsyncPlayerChatEvent e) {
        updateCounter(e.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        // Removing the entry also stops a running countdown task, which cancels itself when the
        // name is missing.
        lastactiontime.remove(e.getPlayer().getName());
        countdownplayers.remove(e.getPlayer().getName());
    }

    // UPDATE COUNTER OR SEND PLAYERS DEPENDING ON GET PLUGIN MODE
    public void updateCounter(final Player p) {
        // AFK MODE
        if (pluginMode.equals("afk")) {
            // In afk mode any activity, including joining, triggers a send.
            sendPlayer(p);
        }
        // LOBBY MODE
        else if (pluginMode.equals("lobby")) {
            lastactiontime.put(p.getName(), System.currentTimeMillis());
        }
    }

    // Send player to server
    public void sendPlayer(final Player p) {
        // SendPlayer (AFK mode)
        if (pluginMode.equals("afk")) {
            Random rand = new Random();

            // Generate random server
            String server = lobbies.get(rand.nextInt(lobbies.size()));

            // The 0L entry only marks a send in progress; it is removed 60 ticks (three seconds)
            // later, so move events in that window don't send again.
            if (!lastactiontime.containsKey(p.getName())) {
            lastactiontime.put(p.getName(), 0L);
            ByteArrayDataOutput out = ByteStreams.newDataOutput();
            // The BungeeCord Connect subchannel is followed by the target server name.
            out.writeUTF("Connect");
            out.writeUTF(server);
            p.sendPluginMessage(this, "BungeeCord", out.toByteArray());

            BukkitRunnable time = new BukkitRunnable() {
                @Override
                public void run() {
                    lastactiontime.remove(p.getName());
                }
            };
            time.runTaskLaterAsynchronously(this, 60);
            }
        }

        // SendPlayer (Lobby mode)
        else if (pluginMode.equals("lobby")) {

            // Returns before any countdown is recorded, so bypass players are simply re-checked on
            // each timer run.
            if (VaultManager.hasPermission(p, "lobbyafk.bypass")) {
                return;
            }

            if (countdown) {
                countdownplayers.add(p.getName());
                BukkitRunnable cd = new BukkitRunnable() {
                    // Counts down in whole seconds, e.g. 30 for a 30000 ms countdown.
                    int count = cdt / 1000;

                    @Override
                    public void run() {
                        // The player quit, so there is no one left to send.
                        if (!lastactiontime.containsKey(p.getName())) {
                            this.cancel();
                            return;
                        }

                        long currenttime = System.currentTimeMillis();
                        // Any action since the countdown began resets lastactiontime and drops
                        // idle time below the threshold, which takes the cancel branch.
                        if (currenttime - lastactiontime.get(p.getName()) >= (timetosend * 1000) - cdt) {
                            if (count == 0) {
                                Random rand = new Random();

                                // Generate random server
                                String server = afklobbies.get(rand.nextInt(afklobbies.size()));
                                ByteArrayDataOutput out = ByteStreams.newDataOutput();
                                out.writeUTF("Connect");
                                out.writeUTF(server);
                                p.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
                                this.cancel();
                                return;
                            } else {
                                // The 30 and 15 messages are only reached when the count starts at
                                // or above them; a 10-second countdown announces just 10 down to
                                // 1.
                                if (count == 30) {
                                    // replaceAll takes a regex, so the braces are escaped to match
                                    // the literal {second} placeholder.
                                    p.sendMessage(format(cdmsg.replaceAll("\\{second\\}", Integer.toString(count))));
                                }

                                if (count == 15) {
                                    p.sendMessage(format(cdmsg.replaceAll("\\{second\\}", Integer.toString(count))));
                                }

                                if (count <= 10) {
                                    p.sendMessage(format(cdmsg.replaceAll("\\{second\\}", Integer.toString(count))));
                                }

                                count--;
                            }
                        } else {
                            p.sendMessage(format(countcanceled));
                            countdownplayers.remove(p.getName());
                            this.cancel();
                        }
                    }
                };
                // Runs every 20 ticks, one second, which makes count a number of seconds.
                cd.runTaskTimerAsynchronously(this, 0, 20);
            } else {
                Random rand = new Random();

                // Generate random server
                String server = afklobbies.get(rand.nextInt(afklobbies.size()));
                ByteArrayDataOutput out = ByteStreams.newDataOutput();
                out.writeUTF("Connect");
                out.writeUTF(server);
                p.sendPluginMessage(plugin, "BungeeCord", out.toByteArray());
            }
        }

    }

    // Format - Making my command/msg more simple for the color codes
    private String format(String m) {
        // Turns & color codes from the config messages into chat colors.
        return ChatColor.translateAlternateColorCodes('&', m);
    }
}
