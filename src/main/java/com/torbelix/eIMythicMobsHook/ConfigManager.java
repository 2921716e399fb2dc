/*
 * Keeps the debug flag in one static field, filled from the plugin's config on load and reload, so
 * any class can check it without holding a plugin reference.
 */
package com.torbelix.eIMythicMobsHook;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

    private static boolean debugEnabled = false;

    public static void loadConfig(JavaPlugin plugin) {
        // Save default config if not exists
        plugin.saveDefaultConfig();
        
        FileConfiguration config = plugin.getConfig();
        
        // Load configuration values
        debugEnabled = config.getBoolean("debug", false);
        
        plugin.getLogger().info("Debug mode: " + (debugEnabled ? "ENABLED" : "DISABLED"));
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Re-reads the file from disk first; loadConfig alone would only read the config already
     * cached in memory.
     */
    public static void reloadConfig(JavaPlugin plugin) {
        plugin.reloadConfig();
        loadConfig(plugin);
    }
}
