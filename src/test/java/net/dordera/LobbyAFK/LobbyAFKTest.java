package net.dordera.LobbyAFK;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.*;
import org.junit.After;
import org.junit.Test;

public class LobbyAFKTest {
    static final Path CONFIG = Path.of("plugins/LobbyAFK/config.yml");
    Server server;

    @After
    public void stop() {
        server.scheduler.shutdownNow();
    }

    // Starts the stand-in server, then runs the console lines.
    void start(String config, String... lines) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // Written before the Server is built, since building it enables the plug-in.
        Files.writeString(CONFIG, config);
        server = new Server();
        for (String line : lines) {
            server.handle(line);
        }
    }

    List<String> received(String name) {
        return server.players.get(name).received;
    }

    List<String> await(String name, String awaited) throws InterruptedException {
        // Checks every 50 ms, at most 300 times (about 15 s), then returns the list even if the
        // awaited message never came, leaving the failure to the caller's assertion.
        for (int i = 0; i < 300 && !received(name).contains(awaited); i++) {
            Thread.sleep(50);
        }
        return received(name);
    }

    @Test
    public void firstStartWritesTheDefaultConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
        server = new Server();
        assertTrue(Files.readString(CONFIG).contains("plugin_mode: lobby"));
    }

    @Test
    public void afkModeSendsToALobbyOnceWithinThreeSeconds() throws Exception {
        start("plugin_mode: AFK\nlobbies: [hub]\n", "join bob", "move bob", "chat bob hi");
        assertEquals(List.of("Connect hub"), received("bob"));
        // Moves bob again every 100 ms, up to 100 times, until a second message arrives.
        for (int i = 0; i < 100 && received("bob").size() < 2; i++) {
            Thread.sleep(100);
            server.handle("move bob");
        }
        assertEquals(2, received("bob").size());
    }

    @Test
    public void idlePlayerIsSentToAnAfkLobbyUnlessBypassed() throws Exception {
        start("time_to_send: 1\ncountdown: false\nafk_lobbies: [afk]\n", "perm eve lobbyafk.bypass", "join eve", "join bob", "quit ann");
        // ann has quit; she is put back among the online players without a join event and is still
        // expected to be sent.
        Bukkit.getOnlinePlayers().add(server.players.get("ann"));
        assertEquals(List.of("Connect afk"), await("bob", "Connect afk"));
        assertEquals(List.of("Connect afk"), await("ann", "Connect afk"));
        assertEquals(List.of(), received("eve"));
    }

    @Test
    public void countdownSendsUnlessThePlayerMovesOrQuits() throws Exception {
        start("time_to_send: 3\ncountdown_message: '&a{second}'\ncountdown_canceled_message: stop\nafk_lobbies: [afk]\n",
                "join bob", "join carl", "join dave");
        await("carl", "§a2");
        await("dave", "§a2");
        server.handle("move carl");
        server.handle("quit dave");
        assertEquals(List.of("§a2", "§a1", "Connect afk"), await("bob", "Connect afk"));
        assertEquals(List.of("§a2", "stop"), received("carl"));
        assertEquals(List.of("§a2"), received("dave"));
    }
}
