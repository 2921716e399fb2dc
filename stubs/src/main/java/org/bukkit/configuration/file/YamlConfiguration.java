/*
 * Stand-in for Bukkit's YamlConfiguration: a config file read and written with SnakeYAML.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /**
     * A missing or unreadable file gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
                if (new Yaml().load(reader) instanceof Map<?, ?> values) {
                    values.forEach((key, value) -> config.data.put(String.valueOf(key), value));
                }
            } catch (Exception e) {
                System.out.println("Could not load " + file + ": " + e.getMessage());
            }
        }
        return config;
    }

    /**
     * Defaults are kept apart from the values, unlike Bukkit, where get falls back to them. Here
     * get never reads them, and a dotted default path is stored and saved as one flat top-level
     * key rather than as nested sections.
     */
    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    /**
     * Writes the header as comment lines, then the values; defaults join them when copyDefaults is
     * set.
     */
    public void save(File file) throws IOException {
        if (options.copyDefaults) {
            defaults.forEach(data::putIfAbsent);
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            if (options.header != null) {
                for (String line : options.header.split("\n")) {
                    writer.write("# " + line + "\n");
                }
            }
            new Yaml(dumper).dump(data, writer);
        }
    }
}
