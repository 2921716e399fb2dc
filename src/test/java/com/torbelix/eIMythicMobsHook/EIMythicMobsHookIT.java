/*
 * Integration tests of the /eimm command and of the plugin's config. Before each test,
 * StandIn.start builds a fresh server in a temporary folder. It loads MythicMobs with no mobs,
 * ExecutableItems with the gem and feather items, and then the plugin. Commands are dispatched as
 * the console, as Steve or as a second player, Alex. Each test then checks the sender's last
 * reply, the static ConfigManager debug flag or the number of items dropped in the world. The
 * server is stopped after every test so that the plugins are disabled.
 */
package com.torbelix.eIMythicMobsHook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EIMythicMobsHookIT {

    @TempDir
    Path folder;

    private Server server;

    @BeforeEach
    void start() throws Exception {
        // "mobs: {}" gives MythicMobs no mobs, so no drop line is loaded here.
        server = StandIn.start(folder, "mobs: {}\n", StandIn.ITEMS);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Earlier commands in the same test leave their replies in the sender's list, so only the last
     * one is checked; an empty list makes get(-1) throw IndexOutOfBoundsException.
     */
    private String answer(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    @Test
    void enablingWritesConfigStartsMetricsAndAnswersEimm() throws Exception {
        assertTrue(Files.readString(folder.resolve("plugins/EIMythicMobsHook/config.yml")).contains("debug: false"));
        assertTrue(StandIn.LOG.stream().anyMatch(line -> line.contains("bStats metrics initialized")));

        server.dispatchCommand(server.getConsoleSender(), "eimm");
        assertTrue(answer(server.getConsoleSender().getMessages()).contains("Usage: /eimm <reload|testdrop>"));
    }

    @Test
    void reloadReadsDebugFromFile() throws Exception {
        // The freshly written config has debug off, so the flag is still false before the file is
        // edited.
        assertFalse(ConfigManager.isDebugEnabled());
        StandIn.write(folder.resolve("plugins/EIMythicMobsHook/config.yml"), "debug: true\n");

        // Editing the file alone is not enough: the debug flag changes only after this reload
        // command.
        server.dispatchCommand(server.getConsoleSender(), "eimm reload");

        assertTrue(answer(server.getConsoleSender().getMessages()).contains("Config reloaded!"));
        assertTrue(ConfigManager.isDebugEnabled());
    }

    @Test
    void subcommandsNeedTheirPermission() {
        // Alex gets Steve's location but false and no permission names, so both subcommands should
        // be refused; Steve was created with true.
        Player alex = new Player("Alex", server.getPlayer("Steve").getLocation(), false);

        server.dispatchCommand(alex, "eimm reload");
        assertTrue(answer(alex.getMessages()).contains("No permission!"));
        server.dispatchCommand(alex, "eimm testdrop gem 1 1");
        assertTrue(answer(alex.getMessages()).contains("No permission!"));
        // A count of zero shows that the refusal happened before any item spawned.
        assertEquals(0, StandIn.dropped(server));
    }

    @Test
    void unknownSubcommandIsAnswered() {
        server.dispatchCommand(server.getConsoleSender(), "eimm fly");
        assertTrue(answer(server.getConsoleSender().getMessages()).contains("Unknown subcommand"));
    }

    @Test
    void testdropChecksEndBeforeAnythingSpawns() {
        server.dispatchCommand(server.getConsoleSender(), "eimm testdrop gem 1 1");
        assertTrue(answer(server.getConsoleSender().getMessages()).contains("Only players can use this!"));

        Player steve = server.getPlayer("Steve");
        server.dispatchCommand(steve, "eimm testdrop gem 1");
        // Steve's list is new with this server, so index 0 is the reply to the two-argument
        // command.
        assertTrue(steve.getMessages().get(0).contains("Usage: /eimm testdrop <id> <amount> <chance>"));
        server.dispatchCommand(steve, "eimm testdrop gem abc 1");
        assertTrue(answer(steve.getMessages()).contains("Invalid format"));
        // A chance of 0 must fail the roll, so this call also spawns nothing.
        server.dispatchCommand(steve, "eimm testdrop gem 1 0");
        assertTrue(answer(steve.getMessages()).contains("Chance failed"));

        assertEquals(0, StandIn.dropped(server));
    }
}
