/*
 * Stand-in for Bukkit's PluginManager: loads and enables plugins from their plugin.yml, keeps their
 * commands, and hands events to the @EventHandler methods of registered listeners.
 */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(Class<?> eventType, Method method, Listener listener) {
    }

    private final Server server;
    private final File pluginsFolder;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server, File pluginsFolder) {
        this.server = server;
        this.pluginsFolder = pluginsFolder;
    }

    /**
     * Reads the plugin.yml found under that resource name, creates its main class, gives it the data
     * folder plugins/&lt;name&gt;/ and its commands, then enables it.
     */
    public Plugin loadPlugin(ClassLoader loader, String descriptionResource) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream(descriptionResource)) {
            if (in == null) {
                throw new IllegalArgumentException("No " + descriptionResource + " found");
            }
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(pluginsFolder, description.getName()));
        description.getCommands().forEach((name, usage) ->
                commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(name, usage, plugin)));
        plugin.getLogger().info("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.setEnabled(true);
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    /**
     * Disables the enabled plugins, the last enabled first.
     */
    public void disablePlugins() {
        List<Plugin> enabled = new ArrayList<>(plugins.values());
        for (int i = enabled.size() - 1; i >= 0; i--) {
            ((JavaPlugin) enabled.get(i)).setEnabled(false);
        }
        plugins.clear();
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods, inherited ones included, are scanned, so a private or protected
        // @EventHandler gets no events here, while Bukkit also scans the class's declared methods.
        // The plugin argument is ignored, whereas Bukkit refuses to register for a disabled
        // plugin.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(method.getParameterTypes()[0], method, listener));
            }
        }
    }

    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            // Handlers run in registration order, while Bukkit orders them by priority.
            if (handler.eventType().isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    System.out.println("Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.listener().getClass().getName());
                    e.printStackTrace(System.out);
                }
            }
        }
    }
}
