/*
 * Runs a hub plugin in which each player holds a renamed block stack in a fixed slot; placing it
 * counts the placement, pays configured coins, refills the stack and later removes the placed
 * block. Per-player counters, coins, unlocked block ids and the selected id live in in-memory
 * maps. loadPlayerData fills them from IDataStorage on join or enable, and savePlayerData writes
 * them back on quit or disable. A chest-style shop built from the shop.items config lets players
 * buy and select block types, each keyed as "MATERIAL:data". Commands come from configured
 * aliases, and version-dependent particles, sounds and action bars are reached through fallbacks.
 */
package jn.willfrydev.xhubblocks;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jn.willfrydev.xhubblocks.api.xHubBlocksAPI;
import jn.willfrydev.xhubblocks.storage.IDataStorage;
import jn.willfrydev.xhubblocks.storage.StorageManager;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public final class xHubBlocks extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {

    private FileConfiguration config;
    private StorageManager storageManager;
    private IDataStorage dataStorage;
    private xHubBlocksAPI api;
    /**
     * True when the server package names a 1.8 to 1.12 version; it picks the particle path in
     * spawnBreakParticle.
     */
    private boolean IS_LEGACY;
    /**
     * Fallback material for any configured or selected material name that does not resolve.
     */
    private Material DEFAULT_WOOL;

    /**
     * Written on the main thread, where the storage callback in loadPlayerData also runs.
     * Concurrent maps because placeholders and the public getters may be read from other threads.
     */
    private final Map<UUID, Integer> placedBlocksCache = new ConcurrentHashMap<>();
    /**
     * Placements since the player's last load, reset to 0 on each join; it is not saved and only
     * feeds the session placeholder and the server total.
     */
    private final Map<UUID, Integer> sessionPlacedCache = new ConcurrentHashMap<>();
    private final Map<UUID, Double> coinsCache = new ConcurrentHashMap<>();
    private final Map<UUID, Set<String>> unlockedCache = new ConcurrentHashMap<>();
    private final Map<UUID, String> selectedCache = new ConcurrentHashMap<>();

    /**
     * Each player's quit save until it finishes. A rejoin loads only after it.
     */
    private final Map<UUID, CompletableFuture<Void>> pendingSaves = new ConcurrentHashMap<>();

    /**
     * Last computed server-wide total, refreshed at most once per minute by
     * getTotalServerPlacedBlocks and read in between.
     */
    private int totalServerBlocksCache = 0;
    private long lastTotalCacheUpdateTime = 0;
    /**
     * Colour-translated shop title; onShopClick recognises the shop view only by this exact title.
     */
    private String shopTitle;
    /**
     * First configured alias, shown in help messages; it is set only when commands are registered
     * at enable.
     */
    private String mainCommandAlias = "blocks";

    @Override
    public void onEnable() {
        // Takes the last package segment of the server class, e.g.
        // "org.bukkit.craftbukkit.v1_12_R1" gives "v1_12_R1", which contains "v1_12" and so counts
        // as legacy.
        String version = Bukkit.getServer().getClass().getPackage().getName();
        version = version.substring(version.lastIndexOf('.') + 1);
        IS_LEGACY = version.contains("v1_8") || version.contains("v1_9") || version.contains("v1_10") || version.contains("v1_11") || version.contains("v1_12");
        // WOOL resolves on legacy material sets and WHITE_WOOL on newer ones; STONE is the last
        // fallback so DEFAULT_WOOL is never null.
        DEFAULT_WOOL = Material.getMaterial("WOOL");
        if (DEFAULT_WOOL == null) DEFAULT_WOOL = Material.getMaterial("WHITE_WOOL");
        if (DEFAULT_WOOL == null) DEFAULT_WOOL = Material.STONE;

        // Configuration must load first because the command aliases, and every later lookup, read
        // from it.
        loadConfiguration();
        registerDynamicCommands();

        // Storage is set up before listeners and the online-player loads, since both call into
        // dataStorage.
        storageManager = new StorageManager(this);
        storageManager.init();
        dataStorage = storageManager.getDataStorage();
        api = new xHubBlocksAPI(this);

        getServer().getPluginManager().registerEvents(this, this);

        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new xHubBlocksPlaceholder(this).register();
        }

        // Players already online, as after a plugin reload, get no join event, so their data is
        // loaded here.
        for (Player p : Bukkit.getOnlinePlayers()) {
            loadPlayerData(p);
        }

        getLogger().info("xHubBlocks V3.2 Enabled. (Legacy: " + IS_LEGACY + ")");
    }

    @Override
    public void onDisable() {
        // Saves run synchronously here so they finish before the storage is closed on the next
        // line.
        for (Player p : Bukkit.getOnlinePlayers()) {
            savePlayerData(p.getUniqueId(), false);
        }
        if (storageManager != null) storageManager.close();
    }

    public void loadConfiguration() {
        saveDefaultConfig();
        reloadConfig();
        config = getConfig();
        // The title is cached once per load so shop creation and click checks compare the same
        // string.
        shopTitle = ChatColor.translateAlternateColorCodes('&', config.getString("shop.title", "Shop"));
    }

    public xHubBlocksAPI getApi() { return api; }

    private void registerDynamicCommands() {
        List<String> aliases = config.getStringList("settings.command-aliases");
        // With no configured aliases the command falls back to "blocks", which also becomes
        // mainCommandAlias.
        if (aliases.isEmpty()) aliases.add("blocks");
        mainCommandAlias = aliases.get(0);

        try {
            // Commands are registered straight into the server's CommandMap so aliases can come from the config
            Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            bukkitCommandMap.setAccessible(true);
            CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());

            for (String alias : aliases) {
                // Each alias becomes its own Command that forwards to this plugin's onCommand and
                // onTabComplete, so every alias behaves the same.
                Command cmd = new Command(alias) {
                    @Override
                    public boolean execute(CommandSender sender, String label, String[] args) {
                        return xHubBlocks.this.onCommand(sender, this, label, args);
                    }
                    @Override
                    public List<String> tabComplete(CommandSender sender, String alias, String[] args) throws IllegalArgumentException {
                        return xHubBlocks.this.onTabComplete(sender, this, alias, args);
                    }
                };
                cmd.setPermission("xhubblocks.use");
                // "xhubblocks" is the fallback prefix, so each alias can also be typed as
                // xhubblocks:alias.
                commandMap.register("xhubblocks", cmd);
            }
        } catch (Exception e) {
            getLogger().severe("Error registering dynamic commands: " + e.getMessage());
        }
    }

    private void loadPlayerData(Player player) {
        UUID uuid = player.getUniqueId();
        // The session counter starts at 0 on every load, before the stored stats arrive.
        sessionPlacedCache.put(uuid, 0);
        // Waits for any quit save still in pendingSaves, so a quick rejoin reads the freshly
        // written data rather than older values; with none pending it loads at once.
        pendingSaves.getOrDefault(uuid, CompletableFuture.completedFuture(null))
                .thenCompose(saved -> dataStorage.loadPlayerStats(uuid)).thenAcceptAsync(data -> {
            // A player who quit before the load completed is not cached again.
            if (!player.isOnline()) return;
            // This callback runs on the main thread through the runTask executor given below, so
            // cache writes and giveHubBlock happen there.
            placedBlocksCache.put(uuid, data.placedBlocks);
            coinsCache.put(uuid, data.coins);
            Set<String> unlocked = new HashSet<>();
            if (data.unlocked != null && !data.unlocked.isEmpty()) {
                // Unlocked ids are stored as one comma-joined string, e.g. "WOOL:0,STONE:0"
                // becomes two set entries; an empty or null string gives an empty set.
                Collections.addAll(unlocked, data.unlocked.split(","));
            }

            // The configured default block is always added, so every player owns it even if
            // storage never recorded it.
            String defaultBlock = config.getString("block.material", "WOOL") + ":" + config.getInt("block.data", 0);
            unlocked.add(defaultBlock);

            unlockedCache.put(uuid, unlocked);
            selectedCache.put(uuid, data.selected);

            // The hub block is handed out only after the selected id is cached, so it takes the
            // player's chosen material.
            giveHubBlock(player);
        }, runnable -> Bukkit.getScheduler().runTask(this, runnable));
    }

    private void savePlayerData(UUID uuid, boolean async) {
        // A player whose load has not completed yet has no unlocked set, so nothing is saved. Hub
        // blocks placed before the load may already be counted in placedBlocksCache.
        if (!unlockedCache.containsKey(uuid)) return;
        // Values are read into locals before any save runs, so the async task writes a snapshot
        // and the caches can be cleared right after.
        int placed = placedBlocksCache.get(uuid);
        double coins = coinsCache.get(uuid);
        String selected = selectedCache.get(uuid);
        String unlocked = String.join(",", unlockedCache.get(uuid));

        Runnable save = () -> dataStorage.savePlayerData(uuid, placed, coins, unlocked, selected);
        if (async) {
            // The async save is recorded so loadPlayerData can chain a later load behind it.
            CompletableFuture<Void> saving = CompletableFuture.runAsync(save, runnable -> Bukkit.getScheduler().runTaskAsynchronously(this, runnable));
            pendingSaves.put(uuid, saving);
            // The two-argument remove drops the entry only if it is still this save, so a newer
            // save for the same player stays recorded.
            saving.whenComplete((done, error) -> pendingSaves.remove(uuid, saving));
        } else save.run();

        // Only the quit path clears the caches; the disable path keeps them since the plugin is
        // stopping anyway.
        if (async) {
            placedBlocksCache.remove(uuid);
            sessionPlacedCache.remove(uuid);
            coinsCache.remove(uuid);
            unlockedCache.remove(uuid);
            selectedCache.remove(uuid);
        }
    }

    private ItemStack createHubBlock(Player player) {
        // Splits the "MATERIAL:data" id, e.g. "WOOL:14" gives material WOOL and data byte 14; with
        // no colon the data is 0.
        String selectedRaw = selectedCache.getOrDefault(player.getUniqueId(), "WOOL:0");
        String[] parts = selectedRaw.split(":");
        Material mat = Material.getMaterial(parts[0]);
        byte data = parts.length > 1 ? Byte.parseByte(parts[1]) : 0;
        if (mat == null) mat = DEFAULT_WOOL;

        // A full stack of 64 with the data value, renamed and given lore from the config so
        // isHubBlock can recognise it.
        ItemStack item = new ItemStack(mat, 64, data);
        ItemMeta meta = item.getItemMeta();
        String name = ChatColor.translateAlternateColorCodes('&', config.getString("block.name", "Block"));
        List<String> lore = config.getStringList("block.lore").stream()
                .map(l -> ChatColor.translateAlternateColorCodes('&', l)).collect(Collectors.toList());

        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    private void giveHubBlock(Player player) {
        // Overwrites whatever is in the configured slot, default 4.
        int slot = config.getInt("block.slot", 4);
        player.getInventory().setItem(slot, createHubBlock(player));
    }

    private boolean isHubBlock(ItemStack item) {
        // A hub block is identified only by its display name equalling the configured block.name,
        // so any item with that name counts and items given before a rename stop counting.
        if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return false;
        String cfgName = ChatColor.translateAlternateColorCodes('&', config.getString("block.name", "Block"));
        return item.getItemMeta().getDisplayName().equals(cfgName);
    }

    private void openShop(Player player) {
        String perm = config.getString("shop.permission", "");
        // An empty shop.permission lets every player open the shop.
        if (!perm.isEmpty() && !player.hasPermission(perm)) {
            player.sendMessage(getMsg("messages.no-permission"));
            return;
        }

        // The size comes straight from shop.size, default 27, a multiple of 9 as Bukkit chest
        // inventories require.
        Inventory shop = Bukkit.createInventory(null, config.getInt("shop.size", 27), shopTitle);
        ConfigurationSection items = config.getConfigurationSection("shop.items");
        // With no shop.items section the method returns before the inventory is opened.
        if (items == null) return;

        UUID uuid = player.getUniqueId();
        double balance = coinsCache.getOrDefault(uuid, 0.0);
        Set<String> unlocked = unlockedCache.getOrDefault(uuid, new HashSet<>());
        String selected = selectedCache.getOrDefault(uuid, "WOOL:0");

        for (String key : items.getKeys(false)) {
            String matName = items.getString(key + ".material");
            int data = items.getInt(key + ".data", 0);
            double price = items.getDouble(key + ".price");
            int slot = items.getInt(key + ".slot");
            String name = items.getString(key + ".name");
            // The id uses the same "MATERIAL:data" form as the unlocked set and selected id, so
            // matches only work if config and stored ids agree exactly.
            String id = matName + ":" + data;

            boolean isUnlocked = unlocked.contains(id);
            boolean isSelected = selected.equals(id);

            Material mat = Material.getMaterial(matName);
            if (mat == null) mat = DEFAULT_WOOL;

            ItemStack icon = new ItemStack(mat, 1, (byte) data);
            ItemMeta meta = icon.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
                List<String> lore = new ArrayList<>();
                lore.add("");

                // Three lore states: the selected block gets a hidden enchant glow, an owned block
                // offers selection, and any other block shows its price and whether the cached
                // balance covers it.
                if (isSelected) {
                    lore.add("§aSELECTED");
                    meta.addEnchant(Enchantment.DURABILITY, 1, true);
                    meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                } else if (isUnlocked) {
                    lore.add("§eClick to Select");
                } else {
                    lore.add("§7Price: §6" + price + " coins");
                    if (balance >= price) {
                        lore.add("§aClick to Buy");
                    } else {
                        lore.add("§cNot enough coins");
                    }
                }
                meta.setLore(lore);
                icon.setItemMeta(meta);
            }
            shop.setItem(slot, icon);
        }
        player.openInventory(shop);
    }

    @EventHandler
    public void onShopClick(InventoryClickEvent event) {
        // Matching the title identifies the shop view, and cancelling every click in it keeps
        // icons from being taken or items moved in.
        if (!event.getView().getTitle().equals(shopTitle)) return;
        event.setCancelled(true);
        // Clicks in the player's own inventory below the shop are cancelled but otherwise ignored.
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;

        Player player = (Player) event.getWhoClicked();
        UUID uuid = player.getUniqueId();
        int slot = event.getSlot();

        ConfigurationSection items = config.getConfigurationSection("shop.items");
        if (items == null) return;

        // The first configured item whose slot equals the clicked slot is handled; the loop stops
        // there.
        for (String key : items.getKeys(false)) {
            if (items.getInt(key + ".slot") == slot) {
                String matName = items.getString(key + ".material");
                int data = items.getInt(key + ".data", 0);
                double price = items.getDouble(key + ".price");
                String displayName = ChatColor.translateAlternateColorCodes('&', items.getString(key + ".name"));
                String id = matName + ":" + data;

                Set<String> unlocked = unlockedCache.get(uuid);
                double balance = coinsCache.get(uuid);

                // An owned block is only selected; an unowned one is bought when the cached
                // balance covers the price, e.g. balance 10.0 and price 7.5 leave 2.5, and is then
                // selected too.
                if (unlocked.contains(id)) {
                    if (selectedCache.get(uuid).equals(id)) {
                        player.sendMessage(getMsg("shop.messages.already-selected"));
                    } else {
                        selectedCache.put(uuid, id);
                        player.sendMessage(getMsg("shop.messages.selected").replace("%item%", displayName));
                        player.closeInventory();
                        // The hub block is handed out again so the slot shows the newly selected
                        // material.
                        giveHubBlock(player);
                        player.playSound(player.getLocation(), getSafeSound("ORB_PICKUP", "ENTITY_EXPERIENCE_ORB_PICKUP"), 1f, 1f);
                    }
                } else {
                    if (balance >= price) {
                        coinsCache.put(uuid, balance - price);
                        unlocked.add(id);
                        unlockedCache.put(uuid, unlocked);
                        selectedCache.put(uuid, id);

                        player.sendMessage(getMsg("shop.messages.purchased")
                                .replace("%item%", displayName)
                                .replace("%price%", String.valueOf(price)));

                        player.playSound(player.getLocation(), getSafeSound("LEVEL_UP", "ENTITY_PLAYER_LEVELUP"), 1f, 2f);
                        player.closeInventory();
                        giveHubBlock(player);
                    } else {
                        player.sendMessage(getMsg("shop.messages.no-funds").replace("%price%", String.valueOf(price)));
                        player.playSound(player.getLocation(), getSafeSound("VILLAGER_NO", "ENTITY_VILLAGER_NO"), 1f, 1f);
                    }
                }
                break;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onJoin(PlayerJoinEvent e) { loadPlayerData(e.getPlayer()); }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) { savePlayerData(e.getPlayer().getUniqueId(), true); }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!isHubBlock(event.getItemInHand())) return;

        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // Both the stored total and the session count grow by one per placement.
        placedBlocksCache.merge(uuid, 1, Integer::sum);
        sessionPlacedCache.merge(uuid, 1, Integer::sum);

        double earn = config.getDouble("economy.coins-per-block", 0.5);
        // Coins are paid and the notice sent only for a positive coins-per-block; 0 or less turns
        // the payout off.
        if (earn > 0) {
            coinsCache.merge(uuid, earn, Double::sum);
            sendNotification(player, earn);
        }

        // Resetting the held stack to 64 keeps it from ever running out.
        event.getItemInHand().setAmount(64);

        // Seconds become ticks at 20 per second, e.g. the default 5 gives 100 ticks; 0 or less
        // leaves placed blocks in place.
        long despawnTime = config.getLong("block.despawn-time-seconds", 5) * 20L;
        if (despawnTime > 0) {
            Location loc = event.getBlockPlaced().getLocation();
            Material mat = event.getBlockPlaced().getType();

            Bukkit.getScheduler().runTaskLater(this, () -> {
                // The block is removed only if the location still holds the placed material, so a
                // block changed in the meantime is left alone.
                if (loc.getBlock().getType() == mat) {
                    spawnBreakParticle(loc, mat);
                    loc.getBlock().setType(Material.AIR);
                }
            }, despawnTime);
        }
    }

    /**
     * Legacy servers use the STEP_SOUND effect with the Material. Newer ones use BLOCK_CRACK with
     * block data, then CLOUD if that fails. Any other failure shows nothing. The 0.5 offsets
     * centre the effect in the block.
     */
    private void spawnBreakParticle(Location loc, Material mat) {
        if (IS_LEGACY) {
            loc.getWorld().playEffect(loc.clone().add(0.5, 0.5, 0.5), Effect.STEP_SOUND, mat);
        } else {
            // Particle API is reached through reflection so the plugin still loads on legacy servers
            try {
                Class<?> particleClass = Class.forName("org.bukkit.Particle");
                Object blockCrack = particleClass.getField("BLOCK_CRACK").get(null);
                // createBlockData is looked up on the Material by name, so the call compiles
                // against APIs that lack it.
                Object blockData = mat.getClass().getMethod("createBlockData").invoke(mat);
                Object world = loc.getWorld();
                world.getClass().getMethod("spawnParticle", particleClass, Location.class, int.class, double.class, double.class, double.class, Object.class)
                        .invoke(world, blockCrack, loc.clone().add(0.5, 0.5, 0.5), 20, 0.2, 0.2, 0.2, blockData);
            } catch (Exception ignored) {
                try {
                    Class<?> particleClass = Class.forName("org.bukkit.Particle");
                    Object cloud = particleClass.getField("CLOUD").get(null);
                    Object world = loc.getWorld();
                    world.getClass().getMethod("spawnParticle", particleClass, Location.class, int.class, double.class, double.class, double.class, double.class)
                            .invoke(world, cloud, loc.clone().add(0.5, 0.5, 0.5), 10, 0.1, 0.1, 0.1, 0.05);
                } catch (Exception ignored2) {}
            }
        }
    }

    /**
     * Tries the legacy sound name, then the modern one, and on servers with neither returns the
     * first Sound constant instead of failing.
     */
    private Sound getSafeSound(String legacy, String modern) {
        try { return Sound.valueOf(legacy); } catch (IllegalArgumentException e) {
            try { return Sound.valueOf(modern); } catch (IllegalArgumentException ex) { return Sound.values()[0]; }
        }
    }

    private void sendNotification(Player player, double amount) {
        String msg = getMsg("economy.message").replace("%coins%", String.valueOf(amount));
        // An empty or missing economy.message disables the notification.
        if (msg.isEmpty()) return;
        // The type is upper-cased, so "chat" works as well; any value other than CHAT, TITLE or
        // ACTIONBAR sends nothing.
        String type = config.getString("economy.notification-type", "ACTIONBAR").toUpperCase();

        try {
            switch (type) {
                case "CHAT": player.sendMessage(msg); break;
                case "TITLE": player.sendTitle("", msg); break;
                case "ACTIONBAR": sendReflectionActionBar(player, msg); break;
                default: break;
            }
        } catch (Exception ignored) {}
    }

    private void sendReflectionActionBar(Player player, String message) {
        try {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
        } catch (Throwable e) {
            // Fallback for old servers: send the chat packet through NMS
            try {
                // The fourth package segment is the version id, e.g.
                // "org.bukkit.craftbukkit.v1_8_R3" gives "v1_8_R3", used to build the server class
                // names.
                String v = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
                Class<?> packetClass = Class.forName("net.minecraft.server." + v + ".PacketPlayOutChat");
                Class<?> componentClass = Class.forName("net.minecraft.server." + v + ".IChatBaseComponent");
                Class<?> serializerClass = Class.forName("net.minecraft.server." + v + ".IChatBaseComponent$ChatSerializer");
                // The message is wrapped as a JSON text component and parsed by the server's
                // serializer.
                Object comp = serializerClass.getMethod("a", String.class).invoke(null, "{\"text\":\"" + message + "\"}");
                Object packet = packetClass.getConstructor(componentClass, byte.class).newInstance(comp, (byte) 2);
                Object entityPlayer = player.getClass().getMethod("getHandle").invoke(player);
                Object connection = entityPlayer.getClass().getField("playerConnection").get(entityPlayer);
                connection.getClass().getMethod("sendPacket", Class.forName("net.minecraft.server." + v + ".Packet")).invoke(connection, packet);
            } catch (Exception ignored) {}
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicking the hub block in the player's own inventory is cancelled, so it cannot be moved
        // out of its slot.
        if (event.getClickedInventory() != null && event.getClickedInventory().getType() == InventoryType.PLAYER && isHubBlock(event.getCurrentItem()))
            event.setCancelled(true);
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        // Dropping the hub block is cancelled, so it stays in the inventory.
        if (isHubBlock(event.getItemDrop().getItemStack())) event.setCancelled(true);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length > 0) {
            if (args[0].equalsIgnoreCase("reload")) {
                if (!sender.hasPermission("xhubblocks.reload")) {
                    sender.sendMessage(getMsg("messages.no-permission"));
                    return true;
                }
                // Reload re-reads messages, items and the shop title but does not re-register
                // commands, so alias changes need a restart.
                loadConfiguration();
                sender.sendMessage(getMsg("messages.config-reloaded"));
                return true;
            }
            if (args[0].equalsIgnoreCase("shop")) {
                // Only players can open the shop; console senders get no reply but the command
                // still counts as handled.
                if (sender instanceof Player) openShop((Player) sender);
                return true;
            }
        }

        // Any unknown or missing subcommand falls through to the help lines, with %cmd% filled
        // from the first alias.
        sender.sendMessage(getMsg("messages.help-header"));
        sender.sendMessage(getMsg("messages.help-command").replace("%cmd%", mainCommandAlias));
        sender.sendMessage(getMsg("messages.shop-command").replace("%cmd%", mainCommandAlias));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Offers the subcommands that onCommand handles, filtered by what has been typed. For
        // example, "s" gives ["shop"].
        if (args.length != 1) return Collections.emptyList();
        return Stream.of("reload", "shop").filter(sub -> sub.startsWith(args[0].toLowerCase())).collect(Collectors.toList());
    }

    /**
     * These getters return 0 for players whose data is not loaded or who have quit.
     */
    public int getPlayerPlacedCount(UUID uuid) { return placedBlocksCache.getOrDefault(uuid, 0); }
    public int getSessionPlacedCount(UUID uuid) { return sessionPlacedCache.getOrDefault(uuid, 0); }
    public double getPlayerCoins(UUID uuid) { return coinsCache.getOrDefault(uuid, 0.0); }

    public int getTotalServerPlacedBlocks() {
        long now = System.currentTimeMillis();
        // Refreshes only when over a minute has passed; the value returned now is the previous
        // total, 0 before the first callback.
        if (now - lastTotalCacheUpdateTime > TimeUnit.MINUTES.toMillis(1)) {
            lastTotalCacheUpdateTime = now;
            dataStorage.getTotalPlacedBlocks().thenAcceptAsync(total -> {
                // Adds the current session counts to the stored total on the main thread.
                int sessionTotal = sessionPlacedCache.values().stream().mapToInt(Integer::intValue).sum();
                totalServerBlocksCache = total + sessionTotal;
            }, runnable -> Bukkit.getScheduler().runTask(this, runnable));
        }
        return totalServerBlocksCache;
    }

    private String getMsg(String path) {
        // A missing path gives an empty string, which callers such as sendNotification treat as
        // turned off.
        return ChatColor.translateAlternateColorCodes('&', config.getString(path, ""));
    }
}
