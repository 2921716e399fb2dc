/*
 * Spawns ExecutableItems custom items as natural world drops and reaches that plugin only through
 * reflection. A singleton made by initialize and fetched by getInstance holds the owning plugin,
 * which is used for the scheduler and the plugin-manager lookup; initialize must run before
 * getInstance. spawnItem moves onto the main thread, checks that ExecutableItems is present and
 * fetches its manager through a static API method. spawnWithManager then looks the item up by id
 * and builds and drops one stack per requested unit. Exceptions in the spawn path are caught and
 * logged only when ConfigManager reports debug enabled, so callers get no result back.
 */
package com.torbelix.eIMythicMobsHook.drops;

import com.torbelix.eIMythicMobsHook.ConfigManager;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class EIDropManager {

    /**
     * Null until initialize runs; each later initialize call replaces it, with no synchronization
     * around the assignment.
     */
    private static EIDropManager instance;

    private final Plugin plugin;
    /**
     * A java.util.logging logger looked up by name, separate from the plugin's own logger, so its
     * level and handlers are set independently.
     */
    private static final Logger LOGGER = Logger.getLogger("EIMythicMobsHook");

    private EIDropManager(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Must be called before any getInstance call; calling it again discards the previous instance
     * and its plugin reference.
     */
    public static void initialize(Plugin plugin) {
        instance = new EIDropManager(plugin);
    }

    /**
     * Fails fast with IllegalStateException instead of returning null, so callers that run before
     * initialize surface the ordering problem at once.
     */
    public static EIDropManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EIDropManager not initialized");
        }
        return instance;
    }

    /**
     * Fire-and-forget: when called off the main thread it only schedules itself and returns before
     * anything is dropped. An amount of zero or less drops nothing.
     */
    public void spawnItem(String itemId, Location location, int amount) {
        // World access must happen on the main server thread
        if (!Bukkit.isPrimaryThread()) {
            // The lambda re-enters spawnItem on the main thread, where the primary-thread check
            // passes and the normal path runs; it captures the same Location object rather than a
            // copy.
            plugin.getServer().getScheduler().runTask(plugin, () -> spawnItem(itemId, location, amount));
            return;
        }

        try {
            // Only checks that a plugin named ExecutableItems is registered with the plugin
            // manager; this avoids the reflective API lookup when the plugin is absent.
            if (!isExecutableItemsPluginLoaded()) {
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.warning("[EIDropManager] ExecutableItems plugin not loaded");
                }
                return;
            }

            // Null here means the reflective lookup failed or the API returned null; both cases
            // end the spawn quietly.
            Object manager = getExecutableItemsManagerViaAPI();
            if (manager == null) {
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.warning("[EIDropManager] Could not get ExecutableItemsManager");
                }
                return;
            }

            spawnWithManager(itemId, location, amount, manager);

        } catch (Exception e) {
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.warning("[EIDropManager] Error spawning item: " + e.getMessage());
            }
        }
    }

    /**
     * For amount 3, generateItemStack is called three times with 1, giving three single-item
     * stacks and three separate drops. The final success log reports the requested amount, not how
     * many drops actually happened.
     */
    private void spawnWithManager(String itemId, Location location, int amount, Object manager) {
        try {
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[EI Spawn] itemId=" + itemId + " amount=" + amount +
                        " at " + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ());
            }

            Object execItem = findExecutableItem(manager, itemId);
            if (execItem == null) {
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.info("[EI Spawn] Item not found in ExecutableItems: " + itemId);
                }
                return;
            }

            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[EI Spawn] Found ExecutableItem: " + itemId);
            }

            // Each item is built and dropped separately
            for (int i = 0; i < amount; i++) {
                // Passing 1 means each built stack is resized to one item before it is dropped.
                ItemStack itemStack = generateItemStack(execItem, 1);

                if (itemStack != null && !itemStack.getType().isAir()) {
                    // With no world on the location the iteration is skipped, and unlike the
                    // null-or-air case nothing is logged.
                    if (location.getWorld() != null) {
                        location.getWorld().dropItemNaturally(location, itemStack);

                        if (ConfigManager.isDebugEnabled()) {
                            LOGGER.info("[EI Spawn] Dropped item " + (i + 1) + "/" + amount);
                        }
                    }
                } else {
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.info("[EI Spawn] Generated ItemStack is null or air for iteration " + (i + 1) + "/" + amount);
                    }
                }
            }

            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[EI Spawn] Success: spawned " + amount + " items");
            }

        } catch (Exception e) {
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[EI Spawn] Error: " + e.getMessage());
            }
        }
    }

    private boolean isExecutableItemsPluginLoaded() {
        return plugin.getServer().getPluginManager().getPlugin("ExecutableItems") != null;
    }

    // Looks the item up reflectively, trying getExecutableItem(String) first and getItem(String) as a fallback
    private Object findExecutableItem(Object manager, String itemId) {
        try {
            try {
                Method method = manager.getClass().getMethod("getExecutableItem", String.class);
                Object result = method.invoke(manager, itemId);
                // An Optional result is unwrapped. An empty Optional returns null at once without
                // trying getItem. A non-Optional non-null result is returned as is, and a plain
                // null falls through to the getItem fallback.
                if (result instanceof Optional<?> opt) {
                    if (opt.isPresent()) {
                        if (ConfigManager.isDebugEnabled()) {
                            LOGGER.fine("[EIDropManager] Found via getExecutableItem(String)");
                        }
                        return opt.get();
                    } else {
                        if (ConfigManager.isDebugEnabled()) {
                            LOGGER.fine("[EIDropManager] getExecutableItem returned empty Optional");
                        }
                        return null;
                    }
                } else if (result != null) {
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.fine("[EIDropManager] Found via getExecutableItem(String) - direct result");
                    }
                    return result;
                }
            } catch (NoSuchMethodException ignored) {
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.fine("[EIDropManager] getExecutableItem(String) method not found");
                }
            }

            try {
                Method method = manager.getClass().getMethod("getItem", String.class);
                Object result = method.invoke(manager, itemId);
                if (result instanceof Optional<?> opt) {
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.fine("[EIDropManager] Found via getItem(String) fallback");
                    }
                    // An empty Optional from the fallback becomes null, which spawnWithManager
                    // treats as item not found.
                    return opt.orElse(null);
                } else if (result != null) {
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.fine("[EIDropManager] Found via getItem(String) fallback - direct");
                    }
                    return result;
                }
            } catch (NoSuchMethodException ignored) {
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.fine("[EIDropManager] getItem(String) method not found");
                }
            }

            return null;

        } catch (Exception e) {
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.warning("[EIDropManager] Error in findExecutableItem: " + e.getMessage());
            }
            return null;
        }
    }

    // Tries the known item-building method signatures in turn until one yields an ItemStack
    private ItemStack generateItemStack(Object execItem, int amount) {
        try {
            try {
                // getMethod sees only public methods, inherited ones included. Both Optional
                // arguments are passed empty.
                Method method = execItem.getClass().getMethod("buildItem", int.class, Optional.class, Optional.class);
                Object result = method.invoke(execItem, amount, Optional.empty(), Optional.empty());
                // When a candidate exists but returns null or a non-ItemStack, control falls
                // through to the next candidate rather than stopping.
                if (result instanceof ItemStack stack) {
                    // The amount is forced after building, so the stack has the requested size
                    // whatever the method produced.
                    stack.setAmount(amount);
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.fine("[EIDropManager] Generated via buildItem(int, Optional, Optional)");
                    }
                    return stack;
                }
            } catch (NoSuchMethodException ignored) {
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.fine("[EIDropManager] buildItem(int, Optional, Optional) not found");
                }
            }

            try {
                Method method = execItem.getClass().getMethod("generateItemStack", int.class);
                Object result = method.invoke(execItem, amount);
                if (result instanceof ItemStack stack) {
                    stack.setAmount(amount);
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.fine("[EIDropManager] Generated via generateItemStack(int)");
                    }
                    return stack;
                }
            } catch (NoSuchMethodException ignored) {
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.fine("[EIDropManager] generateItemStack(int) not found");
                }
            }

            try {
                Method method = execItem.getClass().getMethod("buildItem", int.class);
                Object result = method.invoke(execItem, amount);
                if (result instanceof ItemStack stack) {
                    stack.setAmount(amount);
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.fine("[EIDropManager] Generated via buildItem(int)");
                    }
                    return stack;
                }
            } catch (NoSuchMethodException ignored) {
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.fine("[EIDropManager] buildItem(int) not found");
                }
            }

            try {
                // The no-argument variants take no amount, so the later setAmount call is the only
                // thing that sizes the stack they return.
                Method method = execItem.getClass().getMethod("generateItemStack");
                Object result = method.invoke(execItem);
                if (result instanceof ItemStack stack) {
                    stack.setAmount(amount);
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.fine("[EIDropManager] Generated via generateItemStack()");
                    }
                    return stack;
                }
            } catch (NoSuchMethodException ignored) {
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.fine("[EIDropManager] generateItemStack() not found");
                }
            }

            try {
                Method method = execItem.getClass().getMethod("buildItem");
                Object result = method.invoke(execItem);
                if (result instanceof ItemStack stack) {
                    stack.setAmount(amount);
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.fine("[EIDropManager] Generated via buildItem()");
                    }
                    return stack;
                }
            } catch (NoSuchMethodException ignored) {
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.fine("[EIDropManager] buildItem() not found");
                }
            }

            if (ConfigManager.isDebugEnabled()) {
                LOGGER.warning("[EIDropManager] Could not generate ItemStack - no compatible method found");
            }
            // Reached only when every candidate is missing or returned something other than an
            // ItemStack; spawnWithManager logs this as null or air and goes on to the next
            // iteration.
            return null;

        } catch (Exception e) {
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.warning("[EIDropManager] Error in generateItemStack: " + e.getMessage());
            }
            return null;
        }
    }

    // Resolved reflectively so the plugin has no compile-time dependency on ExecutableItems
    private Object getExecutableItemsManagerViaAPI() {
        try {
            // ClassNotFoundException when ExecutableItems is not on the classpath is caught below
            // and turned into null.
            Class<?> apiClass = Class.forName("com.ssomar.score.api.executableitems.ExecutableItemsAPI");
            Method getManagerMethod = apiClass.getMethod("getExecutableItemsManager");
            // A null receiver is used because the method is invoked as static; a non-static method
            // would throw here and also end in the catch.
            Object manager = getManagerMethod.invoke(null);

            if (ConfigManager.isDebugEnabled()) {
                LOGGER.fine("[EIDropManager] Successfully obtained ExecutableItemsManager");
            }

            // May still be null if the API itself returns null, which spawnItem reports as a
            // missing manager.
            return manager;

        } catch (Exception e) {
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.warning("[EIDropManager] Could not get ExecutableItemsManager: " + e.getMessage());
            }
            return null;
        }
    }
}
