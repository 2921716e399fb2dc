/*
 * Stand-in for MythicMobs' mob manager: the mobs of plugins/MythicMobs/config.yml, read when first
 * needed, so that every plugin is enabled and listening by then.
 */
package io.lumine.mythic.bukkit;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class MobManager {

    private final JavaPlugin plugin;
    private Map<String, MythicMob> mobs;

    MobManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * The mob of that name, or null when the config has none.
     */
    public MythicMob getMythicMob(String name) {
        if (mobs == null) {
            mobs = new LinkedHashMap<>();
            if (plugin.getConfig().get("mobs") instanceof Map<?, ?> section) {
                section.forEach((mobName, settings) -> {
                    Object drops = settings instanceof Map<?, ?> map ? map.get("Drops") : null;
                    List<?> lines = drops instanceof List<?> list ? list : List.of();
                    mobs.put(String.valueOf(mobName), new MythicMob(lines.stream().map(String::valueOf).toList()));
                });
            }
        }
        return mobs.get(name);
    }
}
