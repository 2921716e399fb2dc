/*
 * Stand-in for Bukkit's Material: the named kind of an item, where AIR is no item at all.
 */
package org.bukkit;

import java.util.Locale;

public record Material(String name) {

    public static final Material AIR = new Material("AIR");

    public static Material valueOf(String name) {
        return new Material(name.toUpperCase(Locale.ROOT));
    }

    public boolean isAir() {
        return equals(AIR);
    }

    @Override
    public String toString() {
        return name;
    }
}
