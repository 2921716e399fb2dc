/*
 * Stand-in for MythicMobs' MythicDropLoadEvent: fired for each drop line as it loads, so a
 * listener can register the drop that the line's type names.
 */
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.drops.IItemDrop;

import org.bukkit.event.Event;

public class MythicDropLoadEvent extends Event {

    private final String dropName;
    private final MythicLineConfig config;
    private final String argument;
    private IItemDrop drop;

    public MythicDropLoadEvent(String dropName, MythicLineConfig config, String argument) {
        this.dropName = dropName;
        this.config = config;
        this.argument = argument;
    }

    public String getDropName() {
        return dropName;
    }

    public MythicLineConfig getConfig() {
        return config;
    }

    public String getArgument() {
        return argument;
    }

    public void register(IItemDrop drop) {
        this.drop = drop;
    }

    public IItemDrop getRegisteredDrop() {
        return drop;
    }
}
