/*
 * Stand-in for Bukkit's PluginDescriptionFile: what a plugin.yml declares (name, main class,
 * version and commands).
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> values;

    public PluginDescriptionFile(InputStream pluginYml) {
        this.values = new Yaml().load(pluginYml);
    }

    public String getName() {
        return String.valueOf(values.get("name"));
    }

    public String getMain() {
        return String.valueOf(values.get("main"));
    }

    public String getVersion() {
        return String.valueOf(values.get("version"));
    }

    /**
     * Each command's name with its usage, or null where none is declared.
     */
    public Map<String, String> getCommands() {
        Map<String, String> usages = new LinkedHashMap<>();
        if (values.get("commands") instanceof Map<?, ?> commands) {
            commands.forEach((name, settings) -> usages.put(String.valueOf(name),
                    settings instanceof Map<?, ?> map && map.get("usage") != null ? map.get("usage").toString() : null));
        }
        return usages;
    }
}
