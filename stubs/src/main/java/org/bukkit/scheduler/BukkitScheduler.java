/*
 * Stand-in for Bukkit's BukkitScheduler: queues tasks for the server's main thread.
 */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    BukkitTask runTask(Plugin plugin, Runnable task);
}
