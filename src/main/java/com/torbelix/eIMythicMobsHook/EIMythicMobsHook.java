/*
 * Starts the plugin and links MythicMobs drop loading to ExecutableItems. On enable it loads the
 * config, starts metrics, registers itself as an event listener, binds the eimm command to its
 * executor and tab completer, reports which companion plugins are present and initializes
 * EIDropManager. After that, its only runtime work is the drop-load handler. That handler turns
 * each MythicMobs drop line of type EI into an EIItemDrop built from the line's config and
 * argument string.
 */
package com.torbelix.eIMythicMobsHook;

import org.bstats.bukkit.Metrics;
import com.torbelix.eIMythicMobsHook.commands.CommandHandler;
import com.torbelix.eIMythicMobsHook.commands.CommandTabCompleter;
import com.torbelix.eIMythicMobsHook.drops.EIDropManager;
import com.torbelix.eIMythicMobsHook.drops.EIItemDrop;

import io.lumine.mythic.bukkit.events.MythicDropLoadEvent;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class EIMythicMobsHook extends JavaPlugin implements Listener {

    private Logger log;

    /**
     * Config loads first so the debug flag is set before any listener or command reads it.
     */
    @Override
    public void onEnable() {
        // Plugin startup logic
        log = getLogger();
        
        // Load configuration
        ConfigManager.loadConfig(this);

        // Initialize bStats metrics
        setupMetrics();
        
        // Register event listener
        Bukkit.getPluginManager().registerEvents(this, this);
        
        // Register command handler
        CommandHandler commandHandler = new CommandHandler(this);
        getCommand("eimm").setExecutor(commandHandler);
        
        // Register tab completer
        CommandTabCompleter tabCompleter = new CommandTabCompleter();
        getCommand("eimm").setTabCompleter(tabCompleter);
        
        // Log startup info
        log.info("========================================");
        log.info("EI MythicMobs Hook v" + getDescription().getVersion() + " initializing...");
        log.info("========================================");
        
        // Check dependencies
        checkDependency("MythicMobs");
        checkDependency("ExecutableItems");
        checkDependency("SCore");
        
        // Initialize EIDropManager
        EIDropManager.initialize(this);
        
        log.info("========================================");
        log.info("EI MythicMobs Hook enabled successfully!");
        log.info("========================================");
    }

    /**
     * Only logs whether the plugin is present; a missing plugin neither throws nor stops enabling,
     * so the later steps still run.
     */
    private void checkDependency(String pluginName) {
        if (Bukkit.getPluginManager().getPlugin(pluginName) != null) {
            log.info("✓ " + pluginName + " found");
        } else {
            log.warning("✗ " + pluginName + " NOT FOUND - functionality may be limited");
        }
    }

    @Override
    public void onDisable() {
    }

    /**
     * Register custom drop when MythicDropLoadEvent is fired
     */
    @EventHandler
    public void onMythicDropLoad(MythicDropLoadEvent event) {
        // The name match ignores case, so EI, ei and Ei all register an EIItemDrop; events for any
        // other drop name are left untouched.
        if (event.getDropName().equalsIgnoreCase("EI")) {
            event.register(new EIItemDrop(event.getConfig(), event.getArgument()));
        }
    }

    /**
     * Setup bStats metrics for plugin usage statistics
     */
    private void setupMetrics() {
        // Any exception from metrics setup is logged and swallowed so enabling continues.
        try {
            int PLUGIN_ID = 30932;
            new Metrics(this, PLUGIN_ID);
            log.info("bStats metrics initialized");
        } catch (Exception e) {
            log.warning("Could not initialize bStats: " + e.getMessage());
        }
    }
}
