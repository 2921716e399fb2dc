package com.torbelix.eIMythicMobsHook;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.World;

/**
 * Starts the stand-in server in a folder and loads the plugin from its plugin.yml, as the server
 * does, after the MythicMobs and ExecutableItems stand-ins whose config is given (null leaves that
 * plugin out).
 */
final class StandIn {

    static final String ITEMS = "items:\n  gem: DIAMOND\n  feather: FEATHER\n";

    /** Every message logged since the last start. */
    static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());

    static {
        Logger.getLogger("").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                LOG.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private StandIn() {
    }

    static Server start(Path folder, String mythicMobsConfig, String executableItemsConfig) throws Exception {
        LOG.clear();
        Server server = new Server(folder.toFile());
        ClassLoader loader = StandIn.class.getClassLoader();
        if (mythicMobsConfig != null) {
            write(folder.resolve("plugins/MythicMobs/config.yml"), mythicMobsConfig);
            server.getPluginManager().loadPlugin(loader, "MythicMobs/plugin.yml");
        }
        if (executableItemsConfig != null) {
            write(folder.resolve("plugins/ExecutableItems/config.yml"), executableItemsConfig);
            server.getPluginManager().loadPlugin(loader, "ExecutableItems/plugin.yml");
        }
        server.getPluginManager().loadPlugin(loader, "plugin.yml");
        return server;
    }

    static void write(Path file, String text) throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /** The number of items dropped in the world so far, of any material. */
    static int dropped(Server server) {
        World world = server.getWorld("world");
        return world.getDrops().stream().mapToInt(drop -> drop.item().getAmount()).sum();
    }
}
