/*
 * Tests of the "EI" drop type inside MythicMobs drop lines. MOBS defines mobs whose lines mix EI
 * drops with other types. The kill command makes MythicMobs kill a mob at Steve's location, and
 * each loaded drop then gets one getDrop call with amount 1. The tests count the items that land
 * in the world for each line rule. They also call an EIItemDrop directly with a fractional amount,
 * and check TestDropManager.simulateDrop's errors and its debug log.
 */
package com.torbelix.eIMythicMobsHook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torbelix.eIMythicMobsHook.commands.TestDropManager;
import com.torbelix.eIMythicMobsHook.drops.EIItemDrop;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.drops.DropMetadata;

import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MythicDropsIT {

    /**
     * Each EI line reads as item id, then amount (a number or "AtoB"), then an optional chance;
     * the "exp 10" lines belong to another type and add no items.
     */
    private static final String MOBS = """
            mobs:
              Zombie: {Drops: ['EI gem 2 1', 'exp 10']}
              Ranged: {Drops: ['EI gem 1to3']}
              ChanceOnly: {Drops: ['EI gem 0.0']}
              BadAmount: {Drops: ['EI gem abc']}
              Reversed: {Drops: ['EI gem 5to2']}
              SkeletonKing: {Drops: ['EI gem 1to3 1', 'exp 10', 'EI feather 2 0.5']}
            """;

    @TempDir
    Path folder;

    private Server server;

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * The drops are cleared first so that the returned count covers only this one kill.
     */
    private int kill(String mob) {
        server.getWorld("world").getDrops().clear();
        server.dispatchCommand(server.getConsoleSender(), "kill " + mob);
        return StandIn.dropped(server);
    }

    @Test
    void killedMobDropsItsEIItemsWhereItDies() throws Exception {
        server = StandIn.start(folder, MOBS, StandIn.ITEMS);
        Location steve = server.getPlayer("Steve").getLocation();

        // Zombie's "EI gem 2 1" gives amount 2 with chance 1; its exp line adds nothing, so
        // exactly 2 items drop.
        assertEquals(2, kill("Zombie"));
        for (World.Drop drop : server.getWorld("world").getDrops()) {
            assertEquals(Material.valueOf("DIAMOND"), drop.item().getType());
            assertEquals(steve, drop.location());
        }
    }

    @Test
    void dropLineRulesDecideWhatDrops() throws Exception {
        server = StandIn.start(folder, MOBS, StandIn.ITEMS);

        int ranged = kill("Ranged");
        assertTrue(ranged >= 1 && ranged <= 3, "1to3 dropped " + ranged);
        // The lone "0.0" must drop nothing.
        assertEquals(0, kill("ChanceOnly"));
        // An amount that is not a number, "abc", falls back to one item.
        assertEquals(1, kill("BadAmount"));
        // The reversed range "5to2" must drop exactly 5, its first bound, and no random number in
        // between.
        assertEquals(5, kill("Reversed"));
    }

    @Test
    void fractionalAmountRoundsToStacks() throws Exception {
        server = StandIn.start(folder, MOBS, StandIn.ITEMS);
        // Here the line config holds only the type word "EI", and "gem 3" is the argument that
        // follows it.
        EIItemDrop drop = new EIItemDrop(new MythicLineConfig("EI"), "gem 3");

        // An amount of 2.4 counts as 2 stacks of the line's 3 items, so 6 items drop; 3 × 2.4 =
        // 7.2 would not give a whole 6.
        drop.getDrop(new DropMetadata(server.getPlayer("Steve").getLocation()), 2.4);

        assertEquals(6, StandIn.dropped(server));
    }

    @Test
    void simulateDropFindsMobAndCountsItsEIDrops() throws Exception {
        // This first server has no mobs config, so MythicMobs is not loaded and simulateDrop fails
        // with that message.
        server = StandIn.start(folder, null, StandIn.ITEMS);
        Plugin plugin = server.getPluginManager().getPlugin("EIMythicMobsHook");
        Location at = server.getPlayer("Steve").getLocation();
        Exception absent = assertThrows(Exception.class, () -> TestDropManager.simulateDrop(plugin, "Zombie", at));
        assertEquals("MythicMobs plugin not found", absent.getMessage());
        server.stop();

        server = StandIn.start(folder, MOBS, StandIn.ITEMS);
        Plugin hook = server.getPluginManager().getPlugin("EIMythicMobsHook");
        // With MythicMobs loaded, an unknown mob name gives its own message.
        Exception unknown = assertThrows(Exception.class, () -> TestDropManager.simulateDrop(hook, "Nobody", at));
        assertEquals("MythicMob not found: Nobody", unknown.getMessage());

        // The [TestDrop] lines are expected only with debug on, and the file takes effect only
        // after the reload below.
        StandIn.write(folder.resolve("plugins/EIMythicMobsHook/config.yml"), "debug: true\n");
        server.dispatchCommand(server.getConsoleSender(), "eimm reload");
        // SkeletonKing has three lines but only two EI ones, so the count is 2; each argument is
        // the line after "EI".
        TestDropManager.simulateDrop(hook, "SkeletonKing", at);
        assertTrue(StandIn.LOG.contains("[TestDrop] Executing EI drop with argument: gem 1to3 1"));
        assertTrue(StandIn.LOG.contains("[TestDrop] Executing EI drop with argument: feather 2 0.5"));
        assertTrue(StandIn.LOG.contains("[TestDrop] Simulated 2 EI drops for mob: SkeletonKing"));
    }
}
