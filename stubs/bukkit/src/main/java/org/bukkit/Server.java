/* Stand-in for the Bukkit API of Minecraft 1.8, not the real one: see README.md. */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The server, and the host part: java -jar bukkit-stand-in.jar &lt;plug-in jar&gt; loads the jar, enables it and
 * takes console lines (join, a player's /command, rightclick, leftclick, click &lt;slot&gt;, a console command, stop).
 */
public class Server {

    private final PrintStream out;
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<ScheduledFuture<?>> tasks = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Scheduler");
        thread.setDaemon(true);
        return thread;
    });
    private final PluginManager pluginManager = new PluginManager();
    private final Scheduler scheduler = new Scheduler();
    private JavaPlugin plugin;

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar bukkit-stand-in.jar <plug-in jar>");
            System.exit(2);
        }
        Server server = new Server(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            try {
                server.dispatch(line);
            } catch (RuntimeException e) {
                server.print(e.toString());
            }
        }
        server.stop();
    }

    /** Creates the main class that plugin.yml names, through the plug-in's class loader, and enables it. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        String main = new JavaPlugin.Description(JavaPlugin.yaml(loader.getResourceAsStream("plugin.yml"))).getMain();
        plugin = (JavaPlugin) loader.loadClass(main).getConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    /** Carries out one console line. */
    public void dispatch(String line) {
        String[] words = line.trim().split("\\s+");
        Player player = players.get(words[0]);
        if (words[0].isEmpty()) {
            return;
        }
        if (words[0].equals("join") && words.length > 1) {
            players.put(words[1], new Player(words[1], Arrays.asList(words).subList(2, words.length)));
            print(words[1] + " joined the game");
        } else if (player != null && words.length > 1 && words[1].startsWith("/")) {
            command(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
        } else if (player != null && words.length == 2 && words[1].matches("rightclick|leftclick")) {
            call(new PlayerInteractEvent(player, words[1].equals("rightclick") ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR));
        } else if (player != null && words.length == 3 && words[1].equals("click")) {
            Inventory view = player.getOpenInventory();
            int slot = Integer.parseInt(words[2]);
            InventoryClickEvent event = new InventoryClickEvent(player, view.getItem(slot));
            call(event);
            if (!event.isCancelled() && event.getCurrentItem() != null) {
                view.setItem(slot, null);
                player.show("takes " + event.getCurrentItem());
            }
        } else {
            command(console, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void command(CommandSender sender, String name, String[] args) {
        if (plugin == null || !plugin.getDescription().getCommands().containsKey(name.toLowerCase())) {
            sender.sendMessage("Unknown command.");
            return;
        }
        // The boolean onCommand returns is ignored; Bukkit sends the command's plugin.yml usage
        // when it is false.
        plugin.onCommand(sender, new Command(name.toLowerCase()), name, args);
    }

    /** Hands the event to every @EventHandler method of the registered listeners whose parameter takes it. */
    public void call(Object event) {
        // Handlers run in listener registration order with no EventPriority ordering or
        // ignoreCancelled check, unlike Bukkit.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        print("Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getName()
                                + ": " + (e.getCause() == null ? e : e.getCause()));
                    }
                }
            }
        }
    }

    /** Ends the server: the tasks due within a second still run, as in a server's last ticks; later ones never do. */
    public void stop() {
        for (ScheduledFuture<?> task : tasks) {
            if (task.getDelay(TimeUnit.MILLISECONDS) < 1000) {
                try {
                    task.get();
                } catch (Exception e) {
                    print(e.toString());
                }
            }
        }
        executor.shutdownNow();
    }

    /** Prints one line of what the server shows: a player's, the console's or a log line. */
    public synchronized void print(String line) {
        out.println(line);
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public Player getPlayer(String name) {
        // Exact name only, where Bukkit's getPlayer also matches case-insensitively and by name
        // prefix.
        return players.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public class PluginManager {

        public void registerEvents(Listener listener, JavaPlugin plugin) {
            // The plugin argument is ignored, while Bukkit keeps each plugin's listeners apart.
            listeners.add(listener);
        }
    }

    public class Scheduler {

        /** Runs the task after ticks × 50 ms on the scheduler's daemon thread. */
        public void runTaskLaterAsynchronously(JavaPlugin plugin, Runnable task, long ticks) {
            // Returns nothing, where Bukkit returns a BukkitTask for cancelling; failures are
            // printed rather than logged.
            tasks.add(executor.schedule(() -> {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    print("Task of " + plugin.getDescription().getName() + " failed: " + e);
                }
            }, ticks * 50, TimeUnit.MILLISECONDS));
        }
    }
}
