/*
 * Runs the eimm command, where the first argument picks reload or testdrop. Reload re-reads the
 * config through ConfigManager. Testdrop parses an item id, a fixed amount or range, and a chance,
 * rolls the chance, then asks EIDropManager to spawn the item at the player's location. Each
 * branch answers the sender with a colour-coded message and returns true, so the server never
 * prints the command's usage text; only a foreign command name yields false.
 */
package com.torbelix.eIMythicMobsHook.commands;

import com.torbelix.eIMythicMobsHook.ConfigManager;
import com.torbelix.eIMythicMobsHook.drops.EIDropManager;

import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handles commands for the EIMythicMobsHook plugin
 */
public class CommandHandler implements CommandExecutor {

    private final JavaPlugin plugin;
    private static final Logger LOGGER = Logger.getLogger("EIMythicMobsHook");

    public CommandHandler(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Guards against being bound to another command; returning false lets the server show that
        // command's own usage.
        if (!cmd.getName().equalsIgnoreCase("eimm")) {
            return false;
        }

        if (args.length == 0) {
            sender.sendMessage("§6[EI MythicMobs Hook] §cUsage: /eimm <reload|testdrop>");
            return true;
        }

        // Lower-casing makes subcommands case-insensitive, so TestDrop and RELOAD both match.
        String subcommand = args[0].toLowerCase();

        if (subcommand.equals("reload")) {
            return handleReload(sender);
        } else if (subcommand.equals("testdrop")) {
            return handleTestdrop(sender, args);
        } else {
            sender.sendMessage("§6[EI MythicMobs Hook] §cUnknown subcommand. Use: /eimm reload or /eimm testdrop <id> <amount> <chance>");
            return true;
        }
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("eimm.reload")) {
            sender.sendMessage("§c[EI MythicMobs Hook] No permission!");
            return true;
        }
        ConfigManager.reloadConfig(plugin);
        sender.sendMessage("§6[EI MythicMobs Hook] §aConfig reloaded!");
        return true;
    }

    /**
     * Checks run in the order permission, player sender, argument count, and each failure ends the
     * command with its own message.
     */
    private boolean handleTestdrop(CommandSender sender, String[] args) {
        if (!sender.hasPermission("eimm.testdrop")) {
            sender.sendMessage("§c[EI MythicMobs Hook] No permission!");
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage("§c[EI MythicMobs Hook] Only players can use this!");
            return true;
        }

        // args[0] is the subcommand itself, so four entries are needed for id, amount and chance;
        // any further arguments are ignored.
        if (args.length < 4) {
            sender.sendMessage("§6[EI MythicMobs Hook] §cUsage: /eimm testdrop <id> <amount> <chance>");
            sender.sendMessage("§6Examples:");
            sender.sendMessage("§6  /eimm testdrop barevne_pirko 10 1");
            sender.sendMessage("§6  /eimm testdrop barevne_pirko 1to10 1");
            sender.sendMessage("§6  /eimm testdrop barevne_pirko 10to100 0.5");
            return true;
        }

        String itemId = args[1];
        String amountStr = args[2];
        String chanceStr = args[3];

        if (ConfigManager.isDebugEnabled()) {
            LOGGER.info("[TestDrop] Command: itemId=" + itemId + " amount=" + amountStr + " chance=" + chanceStr);
        }

        try {
            // Parsuj amount
            int minAmount = 1;
            // Both bounds start at 1 and stay there when a range does not split into exactly two
            // parts, such as 1to2to3.
            int maxAmount = 1;

            if (amountStr.toLowerCase().contains("to")) {
                // Range: "1to10"
                String[] range = amountStr.split("(?i)to");
                // The split ignores case, so 5TO8 gives 5 and 8; a missing side such as to5 leaves
                // an empty string that Integer.parseInt rejects, landing in the catch below.
                if (range.length == 2) {
                    minAmount = Integer.parseInt(range[0].trim());
                    maxAmount = Integer.parseInt(range[1].trim());
                    // As in a drop line, a range such as 10to1 gives its first bound, 10.
                    if (maxAmount < minAmount) maxAmount = minAmount;
                }
            } else {
                // Fixed: "10"
                minAmount = Integer.parseInt(amountStr);
                maxAmount = minAmount;
            }

            // Parsuj chance
            double chance = Double.parseDouble(chanceStr);
            // Chance is clamped into 0..1, so 5 behaves as 1 and -2 as 0.
            if (chance < 0) chance = 0;
            if (chance > 1) chance = 1;

            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[TestDrop] Parsed: min=" + minAmount + " max=" + maxAmount + " chance=" + chance);
            }

            // Check chance
            double roll = Math.random();
            // Math.random returns a value in [0,1), so the drop goes ahead when roll <= chance: a
            // chance of 1 always passes, and 0.5 passes about half the time.
            if (roll > chance) {
                player.sendMessage("§6[EI MythicMobs Hook] Chance failed (" + String.format("%.2f", roll) + " > " + chance + ")");
                return true;
            }

            // Calculate final amount
            int finalAmount = minAmount == maxAmount ? minAmount : 
                (minAmount + (int) (Math.random() * (maxAmount - minAmount + 1)));

            // The amount just drawn is uniform over the inclusive range: for 10to100 it is 10 +
            // (int)(r * 91), giving 10 through 100, while a fixed amount skips the random draw.
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[TestDrop] Final amount: " + finalAmount);
            }

            // Spawn item
            EIDropManager.getInstance().spawnItem(itemId, player.getLocation(), finalAmount);
            
            player.sendMessage("§6[EI MythicMobs Hook] §aDropped " + finalAmount + " x " + itemId);

        } catch (NumberFormatException e) {
            player.sendMessage("§c[EI MythicMobs Hook] Invalid format: " + e.getMessage());
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.warning("[TestDrop] Parse error: " + e.getMessage());
            }
        }

        return true;
    }
}
