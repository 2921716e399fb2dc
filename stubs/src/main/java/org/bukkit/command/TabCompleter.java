/*
 * Stand-in for Bukkit's TabCompleter: suggests the next word of a partly typed command.
 */
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
