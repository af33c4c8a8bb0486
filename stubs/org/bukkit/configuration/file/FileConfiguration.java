// Stand-in for Bukkit's FileConfiguration: the top-level values of a YAML config.
package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String path) {
        return values.get(path) == null ? null : values.get(path).toString();
    }

    public int getInt(String path) {
        // A missing or non-number key throws here, where Bukkit returns 0.
        return ((Number) values.get(path)).intValue();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.get(path));
    }

    public List<String> getStringList(String path) {
        return ((List<?>) values.get(path)).stream().map(String::valueOf).toList();
    }
}
