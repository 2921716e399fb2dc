/*
 * Stand-in for MythicMobs' DropMetadata: what a drop learns of the death it drops for, here the
 * location where the mob died.
 */
package io.lumine.mythic.api.drops;

import org.bukkit.Location;

public class DropMetadata {

    private final Location location;

    public DropMetadata(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
