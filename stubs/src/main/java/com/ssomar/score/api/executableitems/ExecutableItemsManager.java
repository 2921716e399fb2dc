/*
 * Stand-in for the ExecutableItems plugin, which is its own items manager: each item of
 * plugins/ExecutableItems/config.yml is an id with a material ("items: { gem: DIAMOND }").
 */
package com.ssomar.score.api.executableitems;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

public class ExecutableItemsManager extends JavaPlugin {

    private final Map<String, ExecutableItem> items = new LinkedHashMap<>();

    @Override
    public void onEnable() {
        if (getConfig().get("items") instanceof Map<?, ?> section) {
            section.forEach((id, material) -> items.put(String.valueOf(id),
                    new ExecutableItem(String.valueOf(id), Material.valueOf(String.valueOf(material)))));
        }
        getLogger().info(items.size() + " items loaded");
    }

    public Optional<ExecutableItem> getExecutableItem(String id) {
        return Optional.ofNullable(items.get(id));
    }

    public Collection<ExecutableItem> getExecutableItems() {
        return items.values();
    }
}
