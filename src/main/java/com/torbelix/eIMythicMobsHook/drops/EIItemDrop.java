/*
 * Defines a MythicMobs item drop that spawns its items itself and never hands a stack back. The
 * constructor reads the drop line from the MythicLineConfig by reflection and from the argument
 * string, joins them into one line, and parses that line into an item id, an inclusive stack-size
 * range and a chance. These values go into final fields, together with a valid flag. At drop time
 * getDrop rolls the chance once, finds a location by probing the DropMetadata reflectively, and
 * calls EIDropManager.spawnItem once per rounded amount. All debug output depends on
 * ConfigManager.isDebugEnabled().
 */
package com.torbelix.eIMythicMobsHook.drops;

import com.torbelix.eIMythicMobsHook.ConfigManager;

import io.lumine.mythic.api.adapters.AbstractItemStack;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.drops.DropMetadata;
import io.lumine.mythic.api.drops.IItemDrop;

import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Logger;

import org.bukkit.Location;

public class EIItemDrop implements IItemDrop {

    /**
     * A single named logger shared by every instance; warnings are logged even when debug is off.
     */
    private static final Logger LOGGER = Logger.getLogger("EIMythicMobsHook");

    /**
     * The first token of the parsed line; empty when the input was blank or parsing threw.
     */
    private final String itemId;
    /**
     * Lower bound of each spawned stack size; after a successful parse it is at least 1.
     */
    private final int minAmount;
    /**
     * Inclusive upper bound of the stack size; parse raises it to minAmount when it is smaller, so
     * nextInt in getDrop gets origin < bound.
     */
    private final int maxAmount;
    /**
     * Probability in 0..1 after parsing; it is 0.0 for blank input and stays at the 1.0 default if
     * parse throws.
     */
    private final double chance;
    /**
     * False only when parse returned Parsed.invalid() or threw; getDrop then spawns nothing.
     */
    private final boolean valid;

    /**
     * The fields are final, so the results are first collected in temp locals and assigned once
     * after the try/catch; a parse failure therefore leaves an empty id, 1..1, chance 1.0 and
     * valid false.
     */
    public EIItemDrop(MythicLineConfig config, String argument) {
        String tempItemId = "";
        int tempMinAmount = 1;
        int tempMaxAmount = 1;
        double tempChance = 1.0;
        boolean tempValid = false;
        
        // This reflective dump only logs what the config holds; none of it feeds the parsed
        // values.
        if (ConfigManager.isDebugEnabled()) {
            LOGGER.info("=== EI DROP CONSTRUCTOR DEBUG ===");
            LOGGER.info("MythicLineConfig class: " + (config != null ? config.getClass().getName() : "null"));
            LOGGER.info("argument param: '" + argument + "'");
            LOGGER.info("argument length: " + (argument != null ? argument.length() : 0));
            
            // Zkus zjistit co je v config objektu pomocí reflexe
            if (config != null) {
                // Zkus getLine()
                try {
                    // getMethod finds only a public no-argument getLine on the runtime class; a
                    // missing method or a failing call is caught and logged, not rethrown.
                    java.lang.reflect.Method getLineMethod = config.getClass().getMethod("getLine");
                    Object lineObj = getLineMethod.invoke(config);
                    LOGGER.info("config.getLine(): '" + (lineObj != null ? lineObj.toString() : "null") + "'");
                } catch (Exception e) {
                    LOGGER.info("Could not call getLine(): " + e.getMessage());
                }
                
                // Zkus getArgs()
                try {
                    java.lang.reflect.Method getArgsMethod = config.getClass().getMethod("getArgs");
                    Object argsObj = getArgsMethod.invoke(config);
                    if (argsObj != null) {
                        LOGGER.info("config.getArgs(): " + argsObj.getClass().getName());
                        // List results are logged element by element through pattern matching;
                        // array results fall through to java.lang.reflect.Array because their
                        // element type is not known here.
                        if (argsObj instanceof java.util.List<?> list) {
                            LOGGER.info("  Args list size: " + list.size());
                            for (int i = 0; i < list.size(); i++) {
                                Object arg = list.get(i);
                                LOGGER.info("  args[" + i + "]: '" + (arg != null ? arg.toString() : "null") + "'");
                            }
                        } else if (argsObj.getClass().isArray()) {
                            int length = java.lang.reflect.Array.getLength(argsObj);
                            LOGGER.info("  Args array length: " + length);
                            for (int i = 0; i < length; i++) {
                                Object arg = java.lang.reflect.Array.get(argsObj, i);
                                LOGGER.info("  args[" + i + "]: '" + (arg != null ? arg.toString() : "null") + "'");
                            }
                        }
                    }
                } catch (Exception e) {
                    LOGGER.info("Could not call getArgs(): " + e.getMessage());
                }
            }
        }
        
        // Catching every Exception keeps construction from ever throwing, so a bad drop line
        // yields an inert drop instead of breaking the mob config load.
        try {
            // Zkus získat úplný argument line - může být v config nebo v argument
            // Pokud argument obsahuje celou řádku (včetně "EI"), použij argument
            String fullArgumentLine = reconstructFullLine(config, argument);
            
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("After reconstruction: '" + fullArgumentLine + "'");
            }
            
            // parse expects the line without the leading "EI " token, which reconstructFullLine
            // has already removed.
            Parsed parsed = parse(fullArgumentLine);
            tempItemId = parsed.itemId;
            tempMinAmount = parsed.minAmount;
            tempMaxAmount = parsed.maxAmount;
            tempChance = parsed.chance;
            tempValid = parsed.valid;
            
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("PARSED RESULT: itemId='" + tempItemId + "' min=" + tempMinAmount + " max=" + tempMaxAmount + " chance=" + tempChance + " valid=" + tempValid);
                LOGGER.info("=== END DEBUG ===");
            }
        } catch (Exception e) {
            LOGGER.warning("Parse error: " + e.getMessage());
            e.printStackTrace();
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("=== END DEBUG (ERROR) ===");
            }
        }
        
        // Přiřaď finální hodnoty
        this.itemId = tempItemId;
        this.minAmount = tempMinAmount;
        this.maxAmount = tempMaxAmount;
        this.chance = tempChance;
        this.valid = tempValid;
        
        // Debug výstup - výpis konečné konfigurace (POUZE PŘI DEBUG)
        if (ConfigManager.isDebugEnabled()) {
            LOGGER.info("");
            LOGGER.info("╔═══════════════════════════════════════════════════════════╗");
            LOGGER.info("║ EIItemDrop FINAL CONFIGURATION                          ║");
            LOGGER.info("╠═══════════════════════════════════════════════════════════╣");
            // The %-40s and %.2f padding keep the box columns aligned; chance is shown rounded to
            // two decimals here only.
            LOGGER.info("║ itemId:   " + String.format("%-40s", itemId) + " ║");
            LOGGER.info("║ chance:    " + String.format("%-39.2f", chance) + "║");
            LOGGER.info("║ valid:     " + String.format("%-39s", valid) + "║");
            LOGGER.info("╚═══════════════════════════════════════════════════════════╝");
            LOGGER.info("");
        }
    }
    
    /**
     * Rekonstruuje kompletní argument line z config nebo argument.
     * Priorita:
     * 1. Pokud config.getLine() je jen "EI" a argument není prázdný, použij argument
     * 2. Pokud config.getLine() začíná "EI ", použij ji bez prefixu (spojenou s argumentem, pokud není prázdný)
     * 3. Jinak použij argument (bez prefixu "EI ")
     * 4. Jinak použij config.getLine() jako fallback
     */
    private String reconstructFullLine(MythicLineConfig config, String argument) {
        if (ConfigManager.isDebugEnabled()) {
            LOGGER.info("[RECONSTRUCT] ===== Starting reconstruction =====");
            LOGGER.info("[RECONSTRUCT] argument param: '" + argument + "'");
        }
        
        // Zkus získat celou řádku z config - getLine() vrací buď "EI" nebo celou řádku
        String configLine = null;
        // With a null config, configLine stays null and only the argument-based branches below can
        // apply.
        if (config != null) {
            // Zkus getLine()
            try {
                // The getLine text decides which priority branch runs; any reflection failure
                // leaves configLine null.
                java.lang.reflect.Method getLineMethod = config.getClass().getMethod("getLine");
                Object lineObj = getLineMethod.invoke(config);
                if (lineObj != null) {
                    configLine = lineObj.toString();
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.info("[RECONSTRUCT] Got from config.getLine(): '" + configLine + "'");
                    }
                }
            } catch (Exception e) {
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.info("[RECONSTRUCT] Could not call getLine(): " + e.getMessage());
                }
            }
            
            // Zkus getRaw() - použije se jen pro debug výstup
            try {
                // getRaw is read only for logging and never changes the returned line.
                java.lang.reflect.Method getRawMethod = config.getClass().getMethod("getRaw");
                Object rawObj = getRawMethod.invoke(config);
                if (rawObj != null && ConfigManager.isDebugEnabled()) {
                    LOGGER.info("[RECONSTRUCT] Got from config.getRaw(): '" + rawObj.toString() + "'");
                }
            } catch (Exception e) {
                // getRaw() není k dispozici - ignoruj
            }
        }
        
        // Priorita 1: Pokud argument obsahuje celou řádku a configLine je jen "EI", použij argument
        if (argument != null && !argument.trim().isEmpty() && 
            configLine != null && configLine.trim().equals("EI")) {
            // argument obsahuje celou řádku a configLine je jen "EI" - použij argument
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[RECONSTRUCT] Config is just 'EI', using full argument: '" + argument.trim() + "'");
            }
            // Example: configLine "EI" and argument " Rock 1to2 0.5 " return "Rock 1to2 0.5"; this
            // branch does not strip an "EI " prefix from the argument.
            return argument.trim();
        }
        
        // Priorita 2: Pokud configLine vypadá jako úplná řádka (obsahuje více než "EI"), použij to
        if (configLine != null && configLine.startsWith("EI ")) {
            // configLine obsahuje celou řádku včetně "EI" prefixu - odstraň ho
            String withoutEI = configLine.substring(3).trim();
            // Example: configLine "EI Rock 2" and argument "0.5" return "Rock 2 0.5". The prefix
            // test is case-sensitive and needs the trailing space, so a bare "EI" never reaches
            // this branch.
            if (argument != null && !argument.trim().isEmpty()) {
                // Kombinuj configLine a argument
                String combined = withoutEI + " " + argument.trim();
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.info("[RECONSTRUCT] Combined configLine and argument: '" + combined + "'");
                }
                return combined;
            }
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[RECONSTRUCT] Using configLine without EI prefix: '" + withoutEI + "'");
            }
            return withoutEI;
        }
        
        // Priorita 3: Pokud argument obsahuje celou řádku (včetně itemId), použij ho
        if (argument != null && !argument.trim().isEmpty()) {
            // Reached when configLine is null or does not start with "EI " and the argument has
            // text.
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[RECONSTRUCT] Using provided argument: '" + argument.trim() + "'");
            }
            String result = argument.trim();
            // Pokud začíná "EI ", odstraň to (argument by neměl obsahovat "EI" prefix)
            if (result.startsWith("EI ")) {
                // substring(3) drops exactly "EI "; trim then removes any extra spaces before the
                // item id.
                result = result.substring(3).trim();
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.info("[RECONSTRUCT] Removed 'EI ' prefix from argument: '" + result + "'");
                }
            }
            return result;
        }
        
        // Fallback: použij configLine
        if (configLine != null && !configLine.isEmpty()) {
            // Only reached with a blank or null argument; a bare "EI" here comes back unchanged,
            // so parse takes "EI" as the item id.
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[RECONSTRUCT] Using configLine: '" + configLine + "'");
            }
            // Pokud začíná "EI ", odstraň to
            String result = configLine;
            if (result.startsWith("EI ")) {
                result = result.substring(3).trim();
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.info("[RECONSTRUCT] Removed 'EI ' prefix: '" + result + "'");
                }
            }
            return result;
        }
        
        if (ConfigManager.isDebugEnabled()) {
            LOGGER.info("[RECONSTRUCT] Using empty result");
            LOGGER.info("[RECONSTRUCT] ===== END RECONSTRUCTION =====");
        }
        // An empty result makes parse return Parsed.invalid(), so the drop ends up with valid
        // false.
        return "";
    }
    
    /**
     * Bezpečně zavolá get metodu na objektu pomocí reflexe (bez argumentů)
     */
    private Object invokeGetMethod(Object obj, String methodName) {
        // Returns null both for a null target and for any lookup or invocation failure, so callers
        // cannot tell these apart from a getter that returned null.
        if (obj == null) {
            return null;
        }
        try {
            java.lang.reflect.Method method = obj.getClass().getMethod(methodName);
            return method.invoke(obj);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Bezpečně zavolá get metodu na objektu pomocí reflexe (s jedním String argumentem)
     */
    private Object invokeGetMethodWithArg(Object obj, String methodName, String arg) {
        if (obj == null) {
            return null;
        }
        try {
            // getMethod matches parameter types exactly, so only a public method declared with one
            // String parameter is found.
            java.lang.reflect.Method method = obj.getClass().getMethod(methodName, String.class);
            return method.invoke(obj, arg);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every path returns null; the drop takes effect only through the spawnItem side effect. The
     * order is fixed: validity, then one chance roll, then location, then spawning.
     */
    @Override
    public AbstractItemStack getDrop(DropMetadata context, double amount) {
        // An invalid drop returns before the random roll.
        if (!valid) {
            return null;
        }

        // Check if this drop should spawn based on chance (once only, not per item)
        double roll = ThreadLocalRandom.current().nextDouble();
        // nextDouble is in [0,1), so chance 1.0 never fails and chance 0.0 passes only on a roll
        // of exactly 0.0. Example: with chance 0.25, a roll of 0.30 fails and 0.10 passes. The
        // roll covers the whole call, not each spawned stack.
        if (roll > chance) {
            // Chance failed - don't spawn anything
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[EI Drop] ❌ Chance roll FAILED (" + String.format("%.4f", roll) + " > " + String.format("%.4f", chance) + ")");
            }
            return null;
        }

        // Get drop amount from MythicMobs parameter (how many times to spawn)
        // MythicMobs předává amount jako double, zaokrouhli na nejbližší celé číslo a převeď na int
        int roundedAmount = Math.max(1, Math.round((float) amount));
        
        // Get location from context
        Location location = resolveDropLocation(context);
        // The chance has already passed here, yet nothing spawns when no location can be found.
        if (location == null) {
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[EI Drop] ❌ Location not found");
            }
            return null; // Location not found
        }

        // Debug: Výpis podrobných informací o getDrop volání
        if (ConfigManager.isDebugEnabled()) {
            LOGGER.info("");
            LOGGER.info("╔═══════════════════════════════════════════════════════════╗");
            LOGGER.info("║ getDrop() CALLED                                       ║");
            LOGGER.info("╠═══════════════════════════════════════════════════════════╣");
            LOGGER.info("║ this.itemId:   " + String.format("%-37s", "'" + itemId + "'") + "║");
            LOGGER.info("║ this.chance:    " + String.format("%-36.2f", chance) + "║");
            LOGGER.info("║ this.valid:     " + String.format("%-36s", valid) + "║");
            LOGGER.info("║ amount param:   " + String.format("%-36d", roundedAmount) + "║");
            LOGGER.info("╚═══════════════════════════════════════════════════════════╝");
            LOGGER.info("[EI Drop] Rolling chance: " + String.format("%.4f", roll) + " vs threshold " + String.format("%.4f", chance));
            LOGGER.info("[EI Drop] ✓ Amount parameter will spawn: " + roundedAmount + " items");
            LOGGER.info("[EI Drop] ✓ Location found: " + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ());
            LOGGER.info("[EI Drop] 📦 Spawning item '" + itemId + "' x" + roundedAmount + " at location (using minAmount=" + minAmount + ", maxAmount=" + maxAmount + ")");
        }

        // Spawn items - amount parameter determines how many times to spawn,
        // each spawn gets a random stack size from the minAmount/maxAmount range
        for (int i = 0; i < roundedAmount; i++) {
            // Generate random amount from min to max range
            int amountPerSpawn = (minAmount == maxAmount) ? minAmount : 
                ThreadLocalRandom.current().nextInt(minAmount, maxAmount + 1);
            // The spawn count comes from amount: Math.round(2.6f) is 3, and 0.3 or any negative
            // value rounds below 1 and is raised to 1. Each iteration draws its own stack size:
            // with range 1to3, nextInt(1, 4) gives 1, 2 or 3 because the bound is exclusive. Equal
            // bounds skip the random call.
            EIDropManager.getInstance().spawnItem(itemId, location, amountPerSpawn);
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[EI Drop] Spawned item " + (i + 1) + "/" + roundedAmount + " (amount=" + amountPerSpawn + ")");
            }
        }

        if (ConfigManager.isDebugEnabled()) {
            LOGGER.info("[EI Drop] ✓ getDrop() completed successfully - spawned " + roundedAmount + " items");
            LOGGER.info("");
        }

        // Items are spawned directly, so no item stack is returned
        return null;
    }
    
    /**
     * Parse format: <itemId> [<amount> | <min>to<max>] [<chance>]
     * If only two parts are given and the second is not a valid amount,
     * it is used as chance when it lies between 0 and 1.
     * Examples:
     * - "T1x_CorruptedRock" → min=1, max=1, chance=1.0
     * - "T1x_CorruptedRock 1to2 0.5" → min=1, max=2, chance=0.5
     * - "T1x_CorruptedRock 0.5" → min=1, max=1, chance=0.5
     */
    private Parsed parse(String argument) {
        // Steps: reject blank input, split on whitespace, read the item id, then the optional
        // amount token, then the optional chance, then normalise min and max.
        if (ConfigManager.isDebugEnabled()) {
            LOGGER.info("[PARSE] ===== Starting parse =====");
            LOGGER.info("[PARSE] Input argument: '" + argument + "'");
        }
        
        // Check if argument is completely empty
        if (argument == null || argument.trim().isEmpty()) {
            // Null or blank input is the only case that yields valid false, with chance 0.0, so
            // getDrop spawns nothing.
            LOGGER.warning("[PARSE] Input is empty! No item id, the drop is invalid");
            return Parsed.invalid();
        }
        
        // Split by spaces
        String[] parts = argument.trim().split("\\s+");
        if (ConfigManager.isDebugEnabled()) {
            LOGGER.info("[PARSE] Split into " + parts.length + " parts:");
            for (int i = 0; i < parts.length; i++) {
                LOGGER.info("[PARSE]   parts[" + i + "] = '" + parts[i] + "'");
            }
        }
        
        if (parts.length < 1) {
            LOGGER.warning("[PARSE] No parts after split! Using defaults");
            return new Parsed("", 1, 1, 1.0, true);
        }
        
        // The item id is taken as written, with case kept, and is not checked against anything
        // here.
        String itemId = parts[0];
        if (ConfigManager.isDebugEnabled()) {
            LOGGER.info("[PARSE] ItemId: '" + itemId + "'");
        }
        
        // Default values - používají se pokud chybí parsování
        int minAmount = 1;
        int maxAmount = 1;
        double chance = 1.0;
        boolean hasAmount = false;
        boolean hasChance = false;
        
        // Parse second part (amount/range if exists)
        if (parts.length >= 2) {
            // The second token is read as a range when it holds "to" in any letter case, and
            // otherwise as one fixed integer.
            String amountStr = parts[1];
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[PARSE] Parsing amount from parts[1]: '" + amountStr + "'");
            }
            try {
                // Check if it contains "to" (range like "1to2")
                String amountStrLower = amountStr.toLowerCase(Locale.ROOT);
                // Lowercasing with Locale.ROOT lets "1TO2" match like "1to2" whatever the server
                // locale.
                if (amountStrLower.contains("to")) {
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.info("[PARSE] Detected range format (contains 'to')");
                    }
                    // Range format: "1to2"
                    String[] range = amountStrLower.split("to");
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.info("[PARSE] After split('to'): got " + range.length + " parts");
                        for (int i = 0; i < range.length; i++) {
                            LOGGER.info("[PARSE]   range[" + i + "] = '" + range[i].trim() + "'");
                        }
                    }
                    // String.split drops trailing empty strings, so "1to" gives one part and lands
                    // in the else branch. "to5" gives ["", "5"], and parseInt("") throws.
                    // "1to2to3" gives three parts and is rejected.
                    if (range.length == 2) {
                        try {
                            // If min parses but max does not, as in "3tox", the catch resets both
                            // values to 1, so the range is never half-applied.
                            minAmount = Integer.parseInt(range[0].trim());
                            maxAmount = Integer.parseInt(range[1].trim());
                            if (ConfigManager.isDebugEnabled()) {
                                LOGGER.info("[PARSE] ✓ Parsed as range: min=" + minAmount + " max=" + maxAmount);
                            }
                            hasAmount = true;
                        } catch (NumberFormatException e) {
                            LOGGER.warning("[PARSE] Failed to parse range numbers: " + e.getMessage());
                            // Keep defaults
                            minAmount = 1;
                            maxAmount = 1;
                            hasAmount = false;
                        }
                    } else {
                        LOGGER.warning("[PARSE] Range split produced " + range.length + " parts, expected 2");
                        // Keep defaults
                        minAmount = 1;
                        maxAmount = 1;
                        hasAmount = false;
                    }
                } else {
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.info("[PARSE] No 'to' detected, parsing as fixed amount");
                    }
                    // Fixed amount: "1"
                    int fixedAmount = Integer.parseInt(amountStr);
                    // A fixed amount gives min equal to max, so every spawned stack has exactly
                    // that size.
                    minAmount = fixedAmount;
                    maxAmount = fixedAmount;
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.info("[PARSE] ✓ Parsed as fixed amount: " + minAmount);
                    }
                    hasAmount = true;
                }
            } catch (NumberFormatException e) {
                // Reached for a non-integer fixed amount such as "0.5" or "x". hasAmount stays
                // false, which lets a two-token line retry that token as a chance.
                LOGGER.warning("[PARSE] Failed to parse amount '" + amountStr + "': " + e.getMessage());
                LOGGER.warning("[PARSE] Keeping default amounts: min=1, max=1");
                // Keep defaults - don't break the whole parse
                hasAmount = false;
            }
        } else {
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[PARSE] No parts[1] - using default amount (1)");
            }
        }
        
        // Parse third part (chance if exists)
        if (parts.length >= 3) {
            // The third token is always read as the chance, even when the second token failed to
            // parse as an amount.
            String chanceStr = parts[2];
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[PARSE] Parsing chance from parts[2]: '" + chanceStr + "'");
            }
            try {
                // Double.parseDouble accepts forms such as "0.5", ".5" and "5e-1"; a percent-style
                // "50" is clamped to 1.0 just below.
                chance = Double.parseDouble(chanceStr);
                // Ensure chance is between 0 and 1
                if (chance < 0.0) chance = 0.0;
                // Clamping means "1.5" becomes 1.0 and "-0.2" becomes 0.0 instead of rejecting the
                // line.
                if (chance > 1.0) chance = 1.0;
                if (ConfigManager.isDebugEnabled()) {
                    LOGGER.info("[PARSE] ✓ Parsed chance: " + chance);
                }
                hasChance = true;
            } catch (NumberFormatException e) {
                LOGGER.warning("[PARSE] Failed to parse chance '" + chanceStr + "': " + e.getMessage());
                // Keep default chance = 1.0 - don't break the whole parse
                hasChance = false;
            }
        } else if (parts.length == 2 && !hasAmount) {
            // If only 2 parts and second is not a valid range/amount, it might be chance
            try {
                // Only reached for exactly two tokens whose second failed as an amount. "Rock 0.5"
                // gives chance 0.5. "Rock 2.5" is out of 0..1, so it is ignored, leaving amount 1
                // and chance 1.0.
                double potentialChance = Double.parseDouble(parts[1]);
                if (potentialChance >= 0.0 && potentialChance <= 1.0) {
                    if (ConfigManager.isDebugEnabled()) {
                        LOGGER.info("[PARSE] parts[1] looks like chance, not amount: " + potentialChance);
                    }
                    chance = potentialChance;
                    hasChance = true;
                }
            } catch (NumberFormatException e) {
                // Not a valid number, ignore
            }
        } else {
            if (ConfigManager.isDebugEnabled()) {
                LOGGER.info("[PARSE] No parts[2] - using default chance (1.0)");
            }
        }
        
        // If min/max is invalid, fix it
        if (minAmount <= 0) {
            // Catches a fixed "0" or a range such as "-1to3", where the range then becomes 1..3.
            LOGGER.warning("[PARSE] minAmount <= 0, fixing to 1");
            minAmount = 1;
        }
        // Example: "5to2" parses as min 5, max 2 and becomes 5..5, not a swapped 2..5.
        if (maxAmount < minAmount) {
            LOGGER.warning("[PARSE] maxAmount < minAmount, fixing maxAmount to minAmount");
            maxAmount = minAmount;
        }
        
        // The flags hasAmount and hasChance feed only this log; the returned Parsed is marked
        // valid whenever an item id exists.
        if (ConfigManager.isDebugEnabled()) {
            LOGGER.info("[PARSE] ===== FINAL RESULT =====");
            LOGGER.info("[PARSE] itemId: '" + itemId + "'");
            LOGGER.info("[PARSE] minAmount: " + minAmount + " (successfully parsed: " + hasAmount + ")");
            LOGGER.info("[PARSE] maxAmount: " + maxAmount + " (range: " + (minAmount != maxAmount ? "YES" : "NO") + ")");
            LOGGER.info("[PARSE] chance: " + chance + " (successfully parsed: " + hasChance + ")");
            LOGGER.info("[PARSE] valid: true");
            LOGGER.info("[PARSE] ===== END PARSE =====");
            LOGGER.info("");
        }
        
        // Result is always marked valid - amount and chance are optional
        return new Parsed(itemId, minAmount, maxAmount, chance, true);
    }
    
    /**
     * Returns whether Double.parseDouble accepts the text; a null argument makes that call throw
     * NullPointerException, which this catch does not handle.
     */
    private boolean isDoubleValue(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    /**
     * Returns whether Integer.parseInt accepts the text; parseInt reports null input as
     * NumberFormatException, so null gives false.
     */
    private boolean isIntegerValue(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Immutable carrier for parse results, copied field by field into the constructor's temp
     * locals.
     */
    private record Parsed(String itemId, int minAmount, int maxAmount, double chance, boolean valid) {
        /**
         * The invalid marker pairs an empty id with chance 0.0 and valid false.
         */
        static Parsed invalid() {
            return new Parsed("", 1, 1, 0.0, false);
        }
    }

    /**
     * The metadata object itself is tried first; only when it yields nothing are the five
     * reflective getters consulted.
     */
    private Location resolveDropLocation(DropMetadata context) {
        Location direct = extractLocation(context);
        if (direct != null) {
            return direct;
        }

        // All five getters are invoked before any is checked. A getter the runtime class lacks
        // simply contributes null, and the array order sets precedence, trigger first and cause
        // last.
        Object[] candidates = {
                invokeNoArg(context, "getTrigger"),
                invokeNoArg(context, "getDropper"),
                invokeNoArg(context, "getCaster"),
                invokeNoArg(context, "getEntity"),
                invokeNoArg(context, "getCause")
        };

        for (Object candidate : candidates) {
            Location loc = extractLocation(candidate);
            if (loc != null) {
                return loc;
            }
        }
        return null;
    }

    /**
     * Resolution order: a Location itself, a Bukkit Entity, getBukkitEntity(), getLocation(), then
     * a recursive pass over getEntity(). The first match wins.
     */
    private Location extractLocation(Object source) {
        if (source == null) {
            return null;
        }
        // A Location found directly is returned as the same reference, not copied.
        if (source instanceof Location loc) {
            return loc;
        }
        if (source instanceof org.bukkit.entity.Entity entity) {
            return entity.getLocation();
        }

        // Covers wrapper objects that expose the underlying Bukkit entity through a
        // getBukkitEntity getter.
        Object bukkitEntity = invokeNoArg(source, "getBukkitEntity");
        if (bukkitEntity instanceof org.bukkit.entity.Entity entity) {
            return entity.getLocation();
        }

        // The result must be a Bukkit Location; any other return type from getLocation is ignored.
        Object location = invokeNoArg(source, "getLocation");
        if (location instanceof Location loc) {
            return loc;
        }

        // The identity check stops a getEntity that returns its own receiver from recursing on
        // itself.
        Object nestedEntity = invokeNoArg(source, "getEntity");
        if (nestedEntity != null && nestedEntity != source) {
            return extractLocation(nestedEntity);
        }

        return null;
    }

    /**
     * getMethod finds only public methods, inherited ones included. Any reflective failure, or an
     * exception thrown by the getter, becomes null, which callers treat as "not available".
     */
    private Object invokeNoArg(Object target, String methodName) {
        if (target == null) {
            return null;
        }
        try {
            java.lang.reflect.Method method = target.getClass().getMethod(methodName);
            return method.invoke(target);
        } catch (Exception ignored) {
            return null;
        }
    }
}
