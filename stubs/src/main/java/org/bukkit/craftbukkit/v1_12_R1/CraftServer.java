// Stand-in Minecraft server (stubs/): loads one plugin jar, ticks, passes on events and commands,
// and takes the players' part from a console. Its package names a 1.12 server, a legacy one.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.jar.JarFile;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer {

    private static final String USAGE = "Console: join <player> | quit <player> | place <player> <slot> | click <player> <window slot>"
            + " | invclick <player> <inventory slot> | drop <player> <slot> | cmd <player|console> <command> | tab <player|console> <command>"
            + " | perm <player> <permission> | papi <player|-> <text> | inv <player> | stop";

    /**
     * Read by plugins through reflection, as on a real server.
     */
    private final CommandMap commandMap = new CommandMap();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final World world = new World();
    private final CommandSender console = new CommandSender("console");
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final File folder;
    private final Thread mainThread = new Thread(this::tickLoop, "Server thread");
    private volatile boolean running = true;
    private PlaceholderAPIPlugin placeholderApi;
    private JavaPlugin plugin;
    private int placedCount;

    private CraftServer(File folder) {
        this.folder = folder;
        console.addPermission("*");
    }

    /**
     * Usage: java -jar stub-server.jar <plugin jar>. The server's folder is the working directory.
     */
    public static void main(String[] args) throws Exception {
        CraftServer server = start(new File(args[0]), new File("."));
        server.print(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.trim().isEmpty()) server.console(line);
        }
        server.stop();
    }

    /**
     * Starts the main thread, then loads the plugin jar as a server does: plugin.yml names the main
     * class, which is created, given its data folder and enabled on the main thread. A stand-in
     * PlaceholderAPI is loaded first.
     */
    public static CraftServer start(File pluginJar, File folder) throws Exception {
        CraftServer server = new CraftServer(folder);
        Bukkit.setServer(server);
        server.mainThread.start();
        server.placeholderApi = new PlaceholderAPIPlugin();
        server.placeholderApi.init(server, new PluginDescriptionFile(new ByteArrayInputStream("name: PlaceholderAPI".getBytes(StandardCharsets.UTF_8))), null);
        server.pluginManager.addPlugin(server.placeholderApi);

        PluginDescriptionFile description;
        try (JarFile jar = new JarFile(pluginJar)) {
            description = new PluginDescriptionFile(jar.getInputStream(jar.getEntry("plugin.yml")));
        }
        ClassLoader loader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, CraftServer.class.getClassLoader());
        server.plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        server.plugin.init(server, description, pluginJar);
        server.pluginManager.addPlugin(server.plugin);
        server.sync(server.plugin::onEnable);
        return server;
    }

    /**
     * Lets running asynchronous work finish, disables the plugin with the players still online,
     * then ends the main thread.
     */
    public void stop() throws InterruptedException {
        scheduler.finishAsync();
        sync(plugin::onDisable);
        running = false;
        mainThread.join();
    }

    /**
     * Sleeps a fixed 50 ms after each tick, so ticks come less often than 20 a second when tasks
     * take time; a Minecraft server subtracts the tick's own duration.
     */
    private void tickLoop() {
        while (running) {
            scheduler.tick();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Runs the task on the main thread and waits for it.
     */
    public void sync(Runnable task) {
        FutureTask<Void> future = new FutureTask<>(task, null);
        scheduler.runTask(null, future);
        try {
            future.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /**
     * Runs one console line on the main thread and returns what was printed meanwhile.
     */
    public List<String> console(String line) {
        int from = output.size();
        sync(() -> {
            try {
                handle(line.split(" ", 3));
            } catch (RuntimeException e) {
                print("error: " + e);
            }
        });
        synchronized (output) {
            return new ArrayList<>(output.subList(from, output.size()));
        }
    }

    private void handle(String[] words) {
        Player player = words.length > 1 ? players.get(words[1]) : null;
        CommandSender sender = words.length > 1 && words[1].equals("console") ? console : player;
        switch (words[0]) {
            case "join":
                player = new Player(words[1]);
                players.put(player.getName(), player);
                pluginManager.callEvent(new PlayerJoinEvent(player));
                break;
            case "quit":
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(player.getName());
                break;
            case "place":
                place(player, Integer.parseInt(words[2]));
                break;
            case "click":
                click(player, player.getOpenInventory().getTopInventory(), Integer.parseInt(words[2]));
                break;
            case "invclick":
                click(player, player.getInventory(), Integer.parseInt(words[2]));
                break;
            case "drop":
                int slot = Integer.parseInt(words[2]);
                take(player, player.getInventory(), slot, new PlayerDropItemEvent(player, new Item(player.getInventory().getItem(slot))), "drop");
                break;
            case "cmd":
                commandMap.dispatch(sender, words[2]);
                break;
            case "tab":
                sender.show("completions: " + commandMap.tabComplete(sender, words[2]));
                break;
            case "perm":
                player.addPermission(words[2]);
                break;
            case "papi":
                print("[papi] " + placeholderApi.setPlaceholders(player, words[2]));
                break;
            case "inv":
                player.show("inventory: " + contents(player.getInventory()));
                player.show("window '" + player.getOpenInventory().getTitle() + "': " + contents(player.getOpenInventory().getTopInventory()));
                break;
            default:
                print(USAGE);
        }
    }

    /**
     * The block takes the item's type before the event fires and the stack loses one; a cancelled
     * event undoes both.
     */
    private void place(Player player, int slot) {
        ItemStack item = player.getInventory().getItem(slot);
        // Each placement takes the next block along x at height 64, whatever the player faces,
        // where a server places at the targeted block.
        Block block = world.getBlockAt(placedCount++, 64, 0);
        block.setType(item.getType(), (byte) item.getDurability());
        item.setAmount(item.getAmount() - 1);
        if (pluginManager.callEvent(new BlockPlaceEvent(block, item, player)).isCancelled()) {
            block.setType(Material.AIR);
            item.setAmount(item.getAmount() + 1);
        } else if (item.getAmount() <= 0) {
            player.getInventory().setItem(slot, null);
        }
    }

    private void click(Player player, Inventory inventory, int slot) {
        take(player, inventory, slot, new InventoryClickEvent(player, player.getOpenInventory(), inventory, slot), "click");
    }

    /**
     * Unless the event is cancelled, the item leaves the slot: onto the cursor or the ground.
     */
    private void take(Player player, Inventory inventory, int slot, Event event, String action) {
        ItemStack item = inventory.getItem(slot);
        if (pluginManager.callEvent(event).isCancelled()) {
            player.show(action + " cancelled");
        } else if (item != null) {
            // The item is only removed from the slot: nothing keeps it on a cursor or as an entity
            // on the ground, where a server would move it there.
            inventory.setItem(slot, null);
            player.show(action + ": took " + item);
        }
    }

    private static String contents(Inventory inventory) {
        List<String> slots = new ArrayList<>();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) slots.add(slot + "=" + inventory.getItem(slot));
        }
        return slots.toString();
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    public List<String> getOutput() { return output; }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    /**
     * Live view of the player map, so removing through it takes players offline; Bukkit hands out
     * an unmodifiable collection.
     */
    public Collection<Player> getOnlinePlayers() { return players.values(); }

    public Player getPlayer(String name) { return players.get(name); }

    public World getWorld() { return world; }

    public File getFolder() { return folder; }
}
