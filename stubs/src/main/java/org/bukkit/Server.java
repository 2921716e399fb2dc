/*
 * Stand-in for the Minecraft server: one world named "world", the player Steve standing in it with
 * every permission, the console, the plugin manager and a scheduler whose tasks run on the main
 * thread. Started with java -jar in a server folder, it enables the MythicMobs and ExecutableItems
 * stand-ins, then every jar in plugins/, and reads commands from standard input until "stop":
 * "/<command>" is typed by Steve, "tab <line>" prints the completions of Steve's partly typed
 * line, and any other line is typed on the console. Queued tasks run after each line.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server {

    private final Thread mainThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final BukkitScheduler scheduler = (plugin, task) -> {
        tasks.add(task);
        return new BukkitTask() {
        };
    };
    private final PluginManager pluginManager;
    private final World world = new World("world");
    private final Player steve = new Player("Steve", new Location(world, 0.5, 64, 0.5), true);
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    /**
     * The thread that creates the server is its main thread.
     */
    public Server(File folder) {
        pluginManager = new PluginManager(this, new File(folder, "plugins"));
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    public Collection<Player> getOnlinePlayers() {
        return List.of(steve);
    }

    public Player getPlayer(String name) {
        return steve.getName().equalsIgnoreCase(name) ? steve : null;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /**
     * Runs the queued tasks; called on the main thread.
     */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /**
     * Runs a typed command line (without its slash); false when no plugin declares the command.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = pluginManager.getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /**
     * The completions of a partly typed command line; a line ending in a space completes an empty
     * last argument.
     */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = pluginManager.getPluginCommand(words[0]);
        if (command == null || words.length < 2) {
            return Collections.emptyList();
        }
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void stop() {
        pluginManager.disablePlugins();
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        StreamHandler out = new StreamHandler(System.out, new SimpleFormatter()) {
            @Override
            public synchronized void publish(java.util.logging.LogRecord record) {
                super.publish(record);
                flush();
            }
        };
        out.setEncoding("UTF-8");
        root.addHandler(out);

        Server server = new Server(new File("."));
        ClassLoader standIns = Server.class.getClassLoader();
        server.pluginManager.loadPlugin(standIns, "MythicMobs/plugin.yml");
        server.pluginManager.loadPlugin(standIns, "ExecutableItems/plugin.yml");
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                server.pluginManager.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, standIns), "plugin.yml");
            }
        }
        System.out.println("Done. Type \"stop\" to stop the server.");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (line.startsWith("tab ")) {
                System.out.println(String.join(" ", server.tabComplete(server.steve, line.substring(4).replaceFirst("^/", ""))));
            } else if (line.startsWith("/")) {
                server.dispatchCommand(server.steve, line.substring(1));
            } else if (!line.isBlank()) {
                server.dispatchCommand(server.console, line);
            }
            server.runTasks();
        }
        server.stop();
        System.exit(0);
    }
}
