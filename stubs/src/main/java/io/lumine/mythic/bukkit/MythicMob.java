/*
 * Stand-in for a MythicMobs mob: its drop lines, each loaded by firing MythicDropLoadEvent with the
 * line's type word as drop name and the rest of the line as argument; the drops that listeners
 * register drop when the mob dies.
 */
package io.lumine.mythic.bukkit;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.drops.DropMetadata;
import io.lumine.mythic.api.drops.IItemDrop;
import io.lumine.mythic.bukkit.events.MythicDropLoadEvent;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class MythicMob {

    /**
     * A drop line as written: its type is the first word.
     */
    public static class Drop {

        private final String type;
        private final String line;

        Drop(String type, String line) {
            this.type = type;
            this.line = line;
        }

        public String getType() {
            return type;
        }

        public String getLine() {
            return line;
        }
    }

    private final List<Drop> drops = new ArrayList<>();
    private final List<IItemDrop> loadedDrops = new ArrayList<>();

    MythicMob(List<String> lines) {
        for (String line : lines) {
            String[] parts = line.trim().split("\\s+", 2);
            drops.add(new Drop(parts[0], line));
            MythicDropLoadEvent event = new MythicDropLoadEvent(parts[0], new MythicLineConfig(parts[0]),
                    parts.length > 1 ? parts[1] : "");
            Bukkit.getPluginManager().callEvent(event);
            if (event.getRegisteredDrop() != null) {
                loadedDrops.add(event.getRegisteredDrop());
            }
        }
    }

    public List<Drop> getDrops() {
        return drops;
    }

    /**
     * Each registered drop drops once for the death at that location.
     */
    public void kill(Location location) {
        for (IItemDrop drop : loadedDrops) {
            drop.getDrop(new DropMetadata(location), 1);
        }
    }
}
