// Stand-in for Bukkit's JavaPlugin: config in plugins/<name>/config.yml, its own config.yml filling gaps.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final String name = (String) new Yaml().<Map<String, Object>>load(getResource("plugin.yml")).get("name");
    private final Path configFile = Path.of("plugins", name, "config.yml");
    private FileConfiguration config;

    public void onEnable() {
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            Map<String, Object> values = new Yaml().load(getResource("config.yml"));
            try {
                if (Files.exists(configFile)) {
                    // Merges only top-level keys, and an empty file makes putAll throw; Bukkit
                    // fills nested gaps from defaults and reads an empty file as empty.
                    values.putAll(new Yaml().load(Files.readString(configFile)));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            config = new FileConfiguration(values);
        }
        return config;
    }

    public void saveDefaultConfig() {
        try {
            if (Files.notExists(configFile)) {
                Files.createDirectories(configFile.getParent());
                Files.copy(getResource("config.yml"), configFile);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }
}
