/*
 * Stand-in for Bukkit's CommandSender: whoever types a command and reads the answers.
 */
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
