/*
 * Tests of items spawned through ExecutableItems. They cover what /eimm testdrop drops and where,
 * a drop with an unknown id or without ExecutableItems, a spawn called off the main thread, and
 * tab completion. Each test starts its own server instead of using a shared setup, because one
 * test needs a second server without ExecutableItems. The world's drop list and the sender's
 * messages are read back to check the results.
 */
package com.torbelix.eIMythicMobsHook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torbelix.eIMythicMobsHook.drops.EIDropManager;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExecutableItemsIT {

    @TempDir
    Path folder;

    private Server server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void testdropDropsSingleItemsAtThePlayer() throws Exception {
        // The amount 3 and chance 1 below must give three stacks of one item each, all at Steve's
        // exact location.
        server = StandIn.start(folder, null, StandIn.ITEMS);
        Player steve = server.getPlayer("Steve");

        server.dispatchCommand(steve, "eimm testdrop gem 3 1");
        assertEquals("§6[EI MythicMobs Hook] §aDropped 3 x gem", steve.getMessages().get(0));
        List<World.Drop> drops = server.getWorld("world").getDrops();
        assertEquals(3, drops.size());
        for (World.Drop drop : drops) {
            assertEquals(Material.valueOf("DIAMOND"), drop.item().getType());
            assertEquals(1, drop.item().getAmount());
            assertEquals(steve.getLocation(), drop.location());
        }

        // getDrops is the world's live list, so clearing it leaves only the second command's drops
        // to count; that command's reply is message 1.
        drops.clear();
        server.dispatchCommand(steve, "eimm testdrop gem 2to3 1");
        // Both ends of "2to3" count, so either 2 or 3 items may drop, and the reply must name the
        // number that really dropped.
        assertTrue(drops.size() >= 2 && drops.size() <= 3, "2to3 dropped " + drops.size());
        assertEquals("§6[EI MythicMobs Hook] §aDropped " + drops.size() + " x gem", steve.getMessages().get(1));
    }

    @Test
    void unknownItemOrMissingPluginDropsNothing() throws Exception {
        server = StandIn.start(folder, null, StandIn.ITEMS);
        server.dispatchCommand(server.getPlayer("Steve"), "eimm testdrop nothing 1 1");
        assertEquals(0, StandIn.dropped(server));
        // The first server is stopped before the second starts in the same folder; @AfterEach then
        // stops only the second one.
        server.stop();

        // A null items config leaves ExecutableItems out, so even the known id "gem" must drop
        // nothing.
        server = StandIn.start(folder, null, null);
        server.dispatchCommand(server.getPlayer("Steve"), "eimm testdrop gem 1 1");
        assertEquals(0, StandIn.dropped(server));
    }

    @Test
    void spawnOffTheMainThreadWaitsForIt() throws Exception {
        server = StandIn.start(folder, null, StandIn.ITEMS);
        Location at = server.getPlayer("Steve").getLocation();

        // On another thread isPrimaryThread is false, so the spawn must only be queued: nothing
        // has dropped after join.
        Thread other = new Thread(() -> EIDropManager.getInstance().spawnItem("gem", at, 2));
        other.start();
        other.join();
        assertEquals(0, StandIn.dropped(server));

        // The test thread created the server, so running the queue here counts as the main thread
        // and drops the 2 queued items.
        server.runTasks();
        assertEquals(2, StandIn.dropped(server));
    }

    @Test
    void tabCompletionFollowsPermissionsAndPrefix() throws Exception {
        server = StandIn.start(folder, null, StandIn.ITEMS);
        Player steve = server.getPlayer("Steve");
        // Alex holds only eimm.reload, so he is offered no testdrop and no item ids.
        Player alex = new Player("Alex", steve.getLocation(), false, "eimm.reload");

        assertEquals(List.of("reload", "testdrop"), server.tabComplete(steve, "eimm "));
        assertEquals(List.of("reload"), server.tabComplete(alex, "eimm "));
        // The config lists gem before feather, so this expected order shows that the ids are
        // sorted.
        assertEquals(List.of("feather", "gem"), server.tabComplete(steve, "eimm testdrop "));
        // The upper-case "G" still matches "gem", so the prefix match ignores case.
        assertEquals(List.of("gem"), server.tabComplete(steve, "eimm testdrop G"));
        assertEquals(List.of(), server.tabComplete(alex, "eimm testdrop "));
    }
}
