/*
 * Stand-in for a Minecraft world: it records and prints each item dropped in it.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {

    public record Drop(Location location, ItemStack item) {
    }

    private final String name;
    private final List<Drop> drops = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Drop> getDrops() {
        return drops;
    }

    /**
     * Only records the drop; Bukkit spawns a randomly offset Item entity and returns it.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        drops.add(new Drop(location, item));
        System.out.println("[" + name + "] Dropped " + item.getAmount() + " " + item.getType() + " at "
                + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
    }
}
