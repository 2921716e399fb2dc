/*
 * Stand-in for an ExecutableItems item: an id whose built items are of one material.
 */
package com.ssomar.score.api.executableitems;

import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ExecutableItem {

    private final String id;
    private final Material material;

    ExecutableItem(String id, Material material) {
        this.id = id;
        this.material = material;
    }

    public String getId() {
        return id;
    }

    /**
     * The two Optionals (for whom and for which cause the item is built) change nothing here.
     */
    public ItemStack buildItem(int amount, Optional<?> forWhom, Optional<?> cause) {
        return new ItemStack(material, amount);
    }
}
