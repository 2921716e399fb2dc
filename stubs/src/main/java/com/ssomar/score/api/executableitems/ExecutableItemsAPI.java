/*
 * Stand-in for the ExecutableItems API of SCore: the way in to the items of the enabled
 * ExecutableItems plugin.
 */
package com.ssomar.score.api.executableitems;

import org.bukkit.Bukkit;

public final class ExecutableItemsAPI {

    private ExecutableItemsAPI() {
    }

    /**
     * Null while the ExecutableItems plugin is not enabled.
     */
    public static ExecutableItemsManager getExecutableItemsManager() {
        return (ExecutableItemsManager) Bukkit.getPluginManager().getPlugin("ExecutableItems");
    }
}
