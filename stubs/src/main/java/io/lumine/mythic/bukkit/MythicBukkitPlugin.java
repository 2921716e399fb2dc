/*
 * Stand-in for the MythicMobs plugin: its mobs come from plugins/MythicMobs/config.yml, and the
 * command "kill <MobName>" kills that mob at Steve's location, so that its drops drop there.
 */
package io.lumine.mythic.bukkit;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class MythicBukkitPlugin extends JavaPlugin implements CommandExecutor {

    private static MythicBukkitPlugin instance;

    private MobManager mobManager;

    public static MythicBukkitPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        mobManager = new MobManager(this);
        getCommand("kill").setExecutor(this);
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public MobManager getMobManager() {
        return mobManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 1) {
            return false;
        }
        MythicMob mob = mobManager.getMythicMob(args[0]);
        if (mob == null) {
            sender.sendMessage("Unknown mob: " + args[0]);
            return true;
        }
        Location location = getServer().getPlayer("Steve").getLocation();
        sender.sendMessage("Killed " + args[0] + " at " + location.getBlockX() + " " + location.getBlockY() + " "
                + location.getBlockZ());
        mob.kill(location);
        return true;
    }
}
