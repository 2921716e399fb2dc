/*
 * Stand-in for Bukkit's Player: a named player at a location with a set of permissions (an
 * operator holds them all). It prints and keeps each message it receives.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements Entity, CommandSender {

    private final String name;
    private final Location location;
    private final boolean op;
    private final Set<String> permissions;
    private final List<String> messages = new ArrayList<>();

    public Player(String name, Location location, boolean op, String... permissions) {
        this.name = name;
        this.location = location;
        this.op = op;
        this.permissions = Set.of(permissions);
    }

    public String getName() {
        return name;
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[to " + name + "] " + message.replaceAll("§.", ""));
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }
}
