/*
 * Stand-in for Bukkit's Entity: something standing at a location.
 */
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {

    Location getLocation();
}
