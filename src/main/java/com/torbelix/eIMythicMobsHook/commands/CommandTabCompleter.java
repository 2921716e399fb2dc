/*
 * Suggests completions for the eimm command. For the first argument it offers only the subcommands
 * the sender has permission for. For the second argument of testdrop it offers ExecutableItems
 * item ids, gathered on every request through reflection so nothing here depends on that API at
 * compile time. Every lookup failure ends in an empty or partial list, never an exception. Both
 * levels pass their candidates through the same case-insensitive prefix filter.
 */
package com.torbelix.eIMythicMobsHook.commands;

import com.torbelix.eIMythicMobsHook.ConfigManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Tab completer for EIMythicMobsHook commands
 */
public class CommandTabCompleter implements TabCompleter {

    private static final Logger LOGGER = Logger.getLogger("EIMythicMobsHook");

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        if (!cmd.getName().equalsIgnoreCase("eimm")) {
            return Collections.emptyList();
        }

        // Level 1: /eimm <TAB>
        if (args.length == 1) {
            // Permission gates the list, so a sender with neither permission gets no suggestions.
            List<String> subcommands = new ArrayList<>();
            if (sender.hasPermission("eimm.reload")) {
                subcommands.add("reload");
            }
            if (sender.hasPermission("eimm.testdrop")) {
                subcommands.add("testdrop");
            }
            return filter(subcommands, args[0]);
        }

        // Level 2: /eimm testdrop <TAB>
        if (args.length == 2 && args[0].equalsIgnoreCase("testdrop")) {
            // Checked again because this branch follows the typed first word, not the offered
            // list, so a sender without permission could still type testdrop.
            if (!sender.hasPermission("eimm.testdrop")) {
                return Collections.emptyList();
            }
            
            List<String> itemIds = getExecutableItemIds();
            return filter(itemIds, args[1]);
        }

        // Deeper arguments, such as amount and chance, get no suggestions.
        return Collections.emptyList();
    }

    /**
     * Get all ExecutableItem IDs using ExecutableItemsAPI
     */
    private List<String> getExecutableItemIds() {
        List<String> itemIds = new ArrayList<>();

        try {
            // Try to access ExecutableItems API via reflection
            Class<?> apiClass = Class.forName("com.ssomar.score.api.executableitems.ExecutableItemsAPI");
            // getExecutableItemsManager is invoked with a null target, so it must be static; a
            // missing class or method lands in the outer catch and returns the empty list.
            Method getManagerMethod = apiClass.getMethod("getExecutableItemsManager");
            Object manager = getManagerMethod.invoke(null);
            
            if (manager == null) {
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.fine("[TabComplete] ExecutableItemsManager is null");
                }
                return itemIds;
            }

            // Try multiple method names to get items
            Object itemsCollection = null;
            // Names are tried in this order and the first non-null result wins, so
            // getExecutableItems takes precedence when several exist.
            String[] candidateMethods = new String[] { "getExecutableItems", "getItems", "getValues" };

            for (String mName : candidateMethods) {
                try {
                    Method m = manager.getClass().getMethod(mName);
                    try {
                        // NoClassDefFoundError is an Error rather than an Exception, so it is
                        // named separately; a failing call just moves on to the next name.
                        itemsCollection = m.invoke(manager);
                    } catch (NoClassDefFoundError | Exception e) {
                        // Ignore missing classes or other errors for this candidate
                        if (ConfigManager.isDebugEnabled()) {
                            LOGGER.fine("[TabComplete] Skipping method '" + mName + "' due to error: " + e.getClass().getSimpleName() + " - " + e.getMessage());
                        }
                        itemsCollection = null;
                    }
                    if (itemsCollection != null) break;
                } catch (NoSuchMethodException | NoClassDefFoundError e) {
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.fine("[TabComplete] Method '" + mName + "' not available: " + e.getClass().getSimpleName());
                    }
                }
            }

            // Process collection if it's a Collection
            if (itemsCollection instanceof Collection<?> items) {
                // A result that is not a Collection, such as a Map or an array, or no result at
                // all, leaves the list empty.
                for (Object item : items) {
                    try {
                        // Each item is resolved on its own, so a failing entry is logged and
                        // skipped without losing the others.
                        String itemId = getItemId(item);
                        if (itemId != null && !itemId.isEmpty()) {
                            itemIds.add(itemId);
                        }
                    } catch (NoClassDefFoundError e) {
                        if (ConfigManager.isDebugEnabled()) {
                            LOGGER.fine("[TabComplete] Skipping item due to missing class: " + e.getClass().getSimpleName());
                        }
                    } catch (Exception e) {
                        if (ConfigManager.isDebugEnabled()) {
                            LOGGER.fine("[TabComplete] Error getting item ID: " + e.getMessage());
                        }
                    }
                }
            }

            if (ConfigManager.isDebugEnabled()) {
                LOGGER.fine("[TabComplete] Found " + itemIds.size() + " ExecutableItems");
            }

            // Sorted in natural String order so suggestions do not depend on the manager's
            // iteration order.
            Collections.sort(itemIds);
            return itemIds;

        } catch (Exception e) {
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.fine("[TabComplete] Error getting ExecutableItems: " + e.getMessage());
            }
        }

        return itemIds;
    }

    /**
     * Robustně získá ID/identifikátor předmětu z různých možných objektů API
     */
    private String getItemId(Object item) {
        // Accessors are tried in the order getString, getName, getId; the first non-null result
        // wins. A thrown exception falls through to the next accessor, and toString is the last
        // resort, so any non-null item yields some string.
        if (item == null) return null;

        // Try getString()
        try {
            Method getString = item.getClass().getMethod("getString");
            Object result = getString.invoke(item);
            if (result != null) return result.toString();
        } catch (Exception ignored) {}

        // Try getName()
        try {
            Method getName = item.getClass().getMethod("getName");
            Object result = getName.invoke(item);
            if (result != null) return result.toString();
        } catch (Exception ignored) {}

        // Try getId()
        try {
            Method getId = item.getClass().getMethod("getId");
            Object result = getId.invoke(item);
            if (result != null) return result.toString();
        } catch (Exception ignored) {}

        // Fall back to toString()
        return item.toString();
    }

    /**
     * Filter items by input prefix
     */
    private List<String> filter(List<String> items, String input) {
        // Keeps original casing and order while testing prefixes case-insensitively: input ba
        // keeps Barrel but not Abacus, and empty input keeps everything.
        List<String> filtered = new ArrayList<>();
        String lower = input.toLowerCase();

        for (String item : items) {
            if (item.toLowerCase().startsWith(lower)) {
                filtered.add(item);
            }
        }

        return filtered;
    }
}
