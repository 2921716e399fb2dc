/*
 * Uses reflection to find a MythicMobs mob by name and then scans its configured drops for those
 * of type EI. The chain runs plugin instance, mob manager, mob definition, drop collection, then
 * each drop. At several steps it tries more than one accessor name in turn, so the lookup copes
 * with API shapes that name these methods differently. A missing plugin, instance, manager or mob
 * raises an Exception with a readable message, while a mob without drops simply returns. Each EI
 * drop goes to simulateEIDrop, which extracts the text after the drop type.
 */
package com.torbelix.eIMythicMobsHook.commands;

import com.torbelix.eIMythicMobsHook.ConfigManager;

import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * Manages test drop functionality with debug logging
 */
public class TestDropManager {

    private static final Logger LOGGER = Logger.getLogger("EIMythicMobsHook");

    /**
     * Simulate drops from a MythicMobs mob
     * 
     * @param plugin The plugin instance
     * @param mobName The name of the MythicMobs mob to test
     * @param location The location where to test the drops
     * @throws Exception if something goes wrong
     */
    public static void simulateDrop(Plugin plugin, String mobName, Location location) throws Exception {
        // Block coordinates are floored, so a location of 10.7, 64.0, -3.2 logs as 10 64 -4.
        if (ConfigManager.isDebugEnabled()) {
            LOGGER.info("[TestDrop] Simulating drops for mob: " + mobName + " at " + 
                location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
        }

        // Get MythicMobs plugin
        Plugin mythicMobsPlugin = plugin.getServer().getPluginManager().getPlugin("MythicMobs");
        // Checked through the plugin manager first, so an absent plugin gives a clear message
        // before any reflection runs.
        if (mythicMobsPlugin == null) {
            throw new Exception("MythicMobs plugin not found");
        }

        try {
            // Get MythicBukkitPlugin instance
            Class<?> mmPluginClass = Class.forName("io.lumine.mythic.bukkit.MythicBukkitPlugin");
            // getInstance is invoked with a null target, so it must be a static method of that
            // class.
            java.lang.reflect.Method getInstanceMethod = mmPluginClass.getMethod("getInstance");
            Object mmInstance = getInstanceMethod.invoke(null);

            if (mmInstance == null) {
                throw new Exception("Could not get MythicMobs instance");
            }

            // Get MobManager
            java.lang.reflect.Method getMobManagerMethod = mmInstance.getClass().getMethod("getMobManager");
            Object mobManager = getMobManagerMethod.invoke(mmInstance);

            if (mobManager == null) {
                throw new Exception("Could not get MythicMobs MobManager");
            }

            // Get MythicMob definition
            Object mythicMob = null;
            // Lookup falls through getMythicMob, getEntry and get, each taking the mob name. Only
            // a missing method moves on to the next name. If get is missing too, its
            // NoSuchMethodException reaches the outer catch and becomes an API-method-not-found
            // message.
            try {
                java.lang.reflect.Method getMythicMobMethod = mobManager.getClass().getMethod("getMythicMob", String.class);
                mythicMob = getMythicMobMethod.invoke(mobManager, mobName);
            } catch (NoSuchMethodException ignore) {
                try {
                    java.lang.reflect.Method getMythicMobMethod = mobManager.getClass().getMethod("getEntry", String.class);
                    mythicMob = getMythicMobMethod.invoke(mobManager, mobName);
                } catch (NoSuchMethodException ignore2) {
                    java.lang.reflect.Method getMythicMobMethod = mobManager.getClass().getMethod("get", String.class);
                    mythicMob = getMythicMobMethod.invoke(mobManager, mobName);
                }
            }

            if (mythicMob == null) {
                throw new Exception("MythicMob not found: " + mobName);
            }

            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[TestDrop] Found MythicMob: " + mobName);
            }

            // Get drops from mob config
            Object dropsCollection = null;
            // getLoadedDrops is tried only when getDrops does not exist; if neither exists, the
            // collection stays null and the method returns without error.
            try {
                java.lang.reflect.Method getDropsMethod = mythicMob.getClass().getMethod("getDrops");
                dropsCollection = getDropsMethod.invoke(mythicMob);
            } catch (NoSuchMethodException ignore) {
                try {
                    java.lang.reflect.Method getDropsMethod = mythicMob.getClass().getMethod("getLoadedDrops");
                    dropsCollection = getDropsMethod.invoke(mythicMob);
                } catch (NoSuchMethodException e) {
                    // No drops
                }
            }

            if (dropsCollection == null) {
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.info("[TestDrop] Mob has no drops configured");
                }
                return;
            }

            // Iterate through drops and find EI drops
            int eIDropCount = 0;
            // A drops result that is not a Collection is skipped without a message, leaving the
            // count at 0.
            if (dropsCollection instanceof java.util.Collection<?> drops) {
                for (Object drop : drops) {
                    try {
                        // Check drop type
                        String dropType = null;
                        // Drop type comes from getType, else getName, else the raw line. The first
                        // two use their toString as is, while the line yields EI only when it
                        // begins with the uppercase prefix EI.
                        try {
                            java.lang.reflect.Method getTypeMethod = drop.getClass().getMethod("getType");
                            Object typeObj = getTypeMethod.invoke(drop);
                            dropType = typeObj != null ? typeObj.toString() : null;
                        } catch (NoSuchMethodException ignore) {
                            try {
                                java.lang.reflect.Method getNameMethod = drop.getClass().getMethod("getName");
                                Object nameObj = getNameMethod.invoke(drop);
                                dropType = nameObj != null ? nameObj.toString() : null;
                            } catch (NoSuchMethodException ignore2) {
                                try {
                                    java.lang.reflect.Method getLineMethod = drop.getClass().getMethod("getLine");
                                    Object lineObj = getLineMethod.invoke(drop);
                                    if (lineObj != null) {
                                        String line = lineObj.toString();
                                        if (line.startsWith("EI")) {
                                            dropType = "EI";
                                        }
                                    }
                                } catch (NoSuchMethodException ignore3) {
                                    // Can't determine drop type
                                }
                            }
                        }

                        // The comparison ignores case, so a getType result of ei counts, and a
                        // type that stayed null never matches.
                        if ("EI".equalsIgnoreCase(dropType)) {
                            simulateEIDrop(drop, location);
                            eIDropCount++;
                        }
                    } catch (Exception e) {
                        // A failure on one drop, including an exception thrown inside an accessor,
                        // is logged as a warning and the loop moves on, so the count covers only
                        // drops handled without error.
                        if (ConfigManager.isDebugEnabled()) {
                            LOGGER.warning("[TestDrop] Error processing drop: " + e.getMessage());
                        }
                    }
                }
            }

            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[TestDrop] Simulated " + eIDropCount + " EI drops for mob: " + mobName);
            }

        } catch (ClassNotFoundException e) {
            // Only missing classes and methods are rewrapped here with a descriptive message; the
            // Exceptions thrown above and other reflection exceptions propagate unchanged.
            throw new Exception("MythicMobs API classes not found: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new Exception("MythicMobs API method not found: " + e.getMessage());
        }
    }

    /**
     * Simulate a single EI drop
     */
    private static void simulateEIDrop(Object drop, Location location) throws Exception {
        // Only getLine is consulted, and the line is split once on whitespace, so EI gem 1to3 0.5
        // gives the argument gem 1to3 0.5. A line without whitespace, or any reflection failure,
        // leaves argument null. The result is only written to the log, and only when debug is on.
        String dropName = null;
        String argument = null;

        // Try to get drop info
        try {
            java.lang.reflect.Method getLineMethod = drop.getClass().getMethod("getLine");
            Object lineObj = getLineMethod.invoke(drop);
            if (lineObj != null) {
                String fullLine = lineObj.toString();
                // Parse "EI dropId amount chance" format
                String[] parts = fullLine.split("\\s+", 2);
                if (parts.length >= 2) {
                    argument = parts[1];
                }
            }
        } catch (Exception ignore) {
            // Can't parse line, skip
        }

        if (ConfigManager.isDebugEnabled()) {
            LOGGER.info("[TestDrop] Executing EI drop with argument: " + argument);
        }

        // This is where you'd call your EI drop implementation
        // For now, just log it
    }
}
