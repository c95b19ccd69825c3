package jn.willfrydev.xhubblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * One test for each job, then the rules they rest on, through the plugin as the server runs it.
 */
class xHubBlocksTest extends ServerTest {

    /**
     * The exact line a player gets when refused, newline included, since run joins each printed
     * line with one.
     */
    private static final String NO_PERMISSION = "[Steve] chat: §cYou do not have permission to do that.\n";

    @Test
    void enablesThenJoiningGivesHubBlockAndPlacingEarnsCoins() throws Exception {
        assertTrue(server.getOutput().contains("[xHubBlocks] INFO: xHubBlocks V3.2 Enabled. (Legacy: true)"));
        // A one-second despawn keeps the await below within its limit of 400 polls of 25 ms each.
        configure("despawn-time-seconds: 5", "despawn-time-seconds: 1");
        Player steve = join("Steve");
        ItemStack hub = steve.getInventory().getItem(4);
        assertEquals("64 x WOOL:0 '§b§lHub Block' lore [§7Place it anywhere to earn coins., §7It vanishes a few seconds later.]", hub.toString());

        // Placing does not use up the hub block: the stack stays at 64, and the default 0.5 coins
        // per block is both paid and shown.
        assertEquals("[world] block 0,64,0 is now WOOL:0\n[Steve] ACTION_BAR: §6+0.5 coins\n", run("place Steve 4"));
        assertEquals(64, hub.getAmount());
        assertEquals(1, plugin().getPlayerPlacedCount(steve.getUniqueId()));
        assertEquals(0.5, plugin().getPlayerCoins(steve.getUniqueId()));
        Block block = server.getWorld().getBlockAt(0, 64, 0);
        await(() -> block.getType() == Material.AIR);
        // The break effect is played at the block's centre, half a block in on each axis from
        // 0,64,0.
        assertTrue(server.getOutput().contains("[world] effect STEP_SOUND at 0.5,64.5,0.5 with WOOL"));
    }

    @Test
    void hubBlockCannotBeMovedOrDroppedButOtherItemsCan() throws Exception {
        Player steve = join("Steve");
        // Only the hub slot is locked; the stone in slot 0 below leaves the slot once on a click
        // and once on a drop.
        assertEquals("[Steve] click cancelled\n[Steve] drop cancelled\n", run("invclick Steve 4", "drop Steve 4"));
        assertNotNull(steve.getInventory().getItem(4));
        steve.getInventory().setItem(0, new ItemStack(Material.STONE, 1, (short) 0));
        run("invclick Steve 0");
        assertNull(steve.getInventory().getItem(0));
        steve.getInventory().setItem(0, new ItemStack(Material.STONE, 1, (short) 0));
        run("drop Steve 0");
        assertNull(steve.getInventory().getItem(0));
    }

    @Test
    void everyAliasShowsHelpWithTheFirstAlias() {
        String help = "[console] chat: §8§m-----§r §b§lxHubBlocks §8§m-----\n[console] chat: §b/blocks §7- Shows this help.\n"
                + "[console] chat: §b/blocks shop §7- Opens the block shop.\n";
        assertEquals(help, run("cmd console blocks"));
        // An unknown subcommand also falls back to the help.
        assertEquals(help, run("cmd console hubblocks what"));
        assertEquals(help, run("cmd console xhubblocks:hubblocks"));
    }

    @Test
    void reloadAppliesTheChangedConfig() throws Exception {
        join("Steve");
        // configure returns what the reload printed, so this checks the reply and then the switch
        // from action bar to chat.
        assertEquals("[console] chat: §axHubBlocks configuration reloaded.\n", configure("notification-type: ACTIONBAR", "notification-type: CHAT"));
        assertTrue(run("place Steve 4").contains("[Steve] chat: §6+0.5 coins\n"));
    }

    @Test
    void shopShowsEachItemsState() throws Exception {
        // At 5 coins per block, one placement gives exactly 5.0, which is the price of slot 12 but
        // not the 25.0 of slot 14.
        configure("coins-per-block: 0.5", "coins-per-block: 5");
        Player steve = join("Steve");
        run("place Steve 4", "cmd Steve blocks shop");
        assertEquals("§8Hub Block Shop", steve.getOpenInventory().getTitle());
        assertEquals("[, §aSELECTED]", lore(steve, 10));
        assertEquals("[, §7Price: §65.0 coins, §aClick to Buy]", lore(steve, 12));
        assertEquals("[, §7Price: §625.0 coins, §cNot enough coins]", lore(steve, 14));
    }

    @Test
    void shopClicksBuySelectOrRefuse() throws Exception {
        configure("coins-per-block: 0.5", "coins-per-block: 4");
        Player steve = join("Steve");
        run("cmd Steve blocks shop");
        // With no placements yet, 0 coins is below the price of 5.0, so the buy is refused.
        assertEquals("[Steve] chat: §cYou need 5.0 coins for this block.\n[Steve] sound: ENTITY_VILLAGER_NO\n[Steve] click cancelled\n", run("click Steve 12"));
        // An empty shop slot, then a slot of the own inventory that a shop item uses in the window.
        steve.getInventory().setItem(10, new ItemStack(Material.STONE, 1, (short) 0));
        assertEquals("[Steve] click cancelled\n[Steve] click cancelled\n", run("click Steve 0", "invclick Steve 10"));

        run("place Steve 4", "place Steve 4", "cmd Steve blocks shop");
        // Two placements at 4 coins give 8.0; buying at 5.0 leaves the 3.0 checked below.
        assertEquals("[Steve] chat: §aYou bought §cRed Wool §afor 5.0 coins!\n[Steve] sound: ENTITY_PLAYER_LEVELUP\n[Steve] window closed\n"
                + "[Steve] click cancelled\n", run("click Steve 12"));
        // The hub item's durability now carries the red wool data value.
        assertEquals(14, steve.getInventory().getItem(4).getDurability());
        assertEquals(3.0, plugin().getPlayerCoins(steve.getUniqueId()));

        run("cmd Steve blocks shop");
        // Clicking the selected block again spends nothing, while the owned white wool is selected
        // for free.
        assertEquals("[Steve] chat: §cYou already have this block selected.\n[Steve] click cancelled\n", run("click Steve 12"));
        assertEquals("[Steve] chat: §aYou selected §fWhite Wool§a.\n[Steve] window closed\n[Steve] sound: ENTITY_EXPERIENCE_ORB_PICKUP\n"
                + "[Steve] click cancelled\n", run("click Steve 10"));
        assertEquals(0, steve.getInventory().getItem(4).getDurability());
    }

    @Test
    void tabCompletionFiltersTheSubcommands() {
        // The console holds every permission, so reload is offered; "S" still matches shop, and a
        // third word gets nothing.
        assertEquals("[console] completions: [reload, shop]\n[console] completions: [shop]\n[console] completions: []\n",
                run("tab console blocks ", "tab console blocks S", "tab console blocks shop x"));
    }

    @Test
    void quitThenRejoinAfterRestartKeepsTheRecord() throws Exception {
        // Two placements at 3 coins give 6.0, and the buy at 5.0 leaves the 1.0 that must come
        // back after the restart.
        configure("coins-per-block: 0.5", "coins-per-block: 3");
        UUID uuid = join("Steve").getUniqueId();
        run("place Steve 4", "place Steve 4", "cmd Steve blocks shop", "click Steve 12", "quit Steve");
        // After the quit the record is no longer cached, so the count reads 0.0 until the player
        // rejoins.
        assertEquals(0.0, plugin().getPlayerCoins(uuid));

        restart();
        Player steve = join("Steve");
        assertEquals(2, plugin().getPlayerPlacedCount(uuid));
        assertEquals(1.0, plugin().getPlayerCoins(uuid));
        assertEquals(14, steve.getInventory().getItem(4).getDurability());
        run("cmd Steve blocks shop");
        // White wool stays owned but is no longer selected, as red wool was bought before the
        // restart.
        assertEquals("[, §eClick to Select]", lore(steve, 10));
    }

    @Test
    void loadsWaitForTheQuitSaveAndAFailedLoadSavesNothing() throws Exception {
        Player steve = join("Steve");
        ItemStack hub = steve.getInventory().getItem(4);
        UUID uuid = steve.getUniqueId();
        run("place Steve 4", "quit Steve");
        join("Steve");
        // One placement was saved by the first quit; these two bring the cached count to 3.
        run("place Steve 4", "place Steve 4");
        // While the stored row is locked, the quit save waits, and the rejoin's load waits for it.
        try (Connection lock = lockRows()) {
            run("quit Steve", "join Steve");
            Thread.sleep(200);
            lock.commit();
        }
        await(() -> server.getPlayer("Steve").getInventory().getItem(4) != null);
        // If the load had not waited for the quit save, the count would read 1 instead of 3.
        assertEquals(3, plugin().getPlayerPlacedCount(uuid));
        // A player who quits before the load completes is not cached.
        try (Connection lock = lockRows()) {
            run("quit Steve", "join Steve", "quit Steve");
            lock.commit();
        }
        Thread.sleep(300);
        // The sleep gives the delayed load time to finish; the player stays uncached, so the count
        // reads 0.
        assertEquals(0, plugin().getPlayerPlacedCount(uuid));

        // The load fails while the database refuses other connections. Steve still places the
        // hub block that he kept, and the stop saves nothing over his record.
        try (Connection conn = h2(); Statement st = conn.createStatement()) {
            // SET EXCLUSIVE 1 makes H2 refuse every connection except this one, so the plugin's
            // load on join fails.
            st.execute("SET EXCLUSIVE 1");
            run("join Steve");
            Thread.sleep(300);
            st.execute("SET EXCLUSIVE 0");
        }
        server.getPlayer("Steve").getInventory().setItem(4, hub);
        run("place Steve 4");
        restart();
        join("Steve");
        // Still 3 and not 4: neither the placement after the failed load nor the save on stop
        // wrote over the stored record.
        assertEquals(3, plugin().getPlayerPlacedCount(uuid));
    }

    @Test
    void stopSavesThePlayersOnline() throws Exception {
        UUID uuid = join("Steve").getUniqueId();
        run("place Steve 4");
        // Restarting without a quit shows that the stop alone saves the online player.
        restart();
        join("Steve");
        assertEquals(1, plugin().getPlayerPlacedCount(uuid));
    }

    @Test
    void placeholdersShowCountsAndTheStoredTotal() throws Exception {
        join("Alex");
        run("place Alex 4", "place Alex 4", "quit Alex");
        restart();
        join("Steve");
        run("place Steve 4");
        // The unknown parameter stays as written, because the expansion answers null for it.
        assertEquals("[papi] 1/1/%xhubblocks_other%\n", run("papi Steve %xhubblocks_placed_player%/%xhubblocks_placed_session%/%xhubblocks_other%"));
        // With "-" as the player, the player count becomes an empty string.
        assertEquals("[papi] []\n", run("papi - [%xhubblocks_placed_player%]"));
        // The total adds the stored 2 of Alex to the 1 of Steve, and is polled because it may not
        // be ready at once.
        await(() -> run("papi - %xhubblocks_placed_total%").equals("[papi] 3\n"));
    }

    @Test
    void publicCallsGiveTheCounts() throws Exception {
        UUID uuid = join("Steve").getUniqueId();
        run("place Steve 4");
        xHubBlocks plugin = plugin();
        assertNotNull(plugin.getApi());
        assertEquals(1, plugin.getSessionPlacedCount(uuid));
        await(() -> plugin.getTotalServerPlacedBlocks() == 1);
    }

    @Test
    void notificationFollowsTypeAndCoinsPerBlock() throws Exception {
        Player steve = join("Steve");
        configure("notification-type: ACTIONBAR", "notification-type: TITLE");
        // The title variant sends an empty title and puts the coins in the subtitle.
        assertEquals("[world] block 0,64,0 is now WOOL:0\n[Steve] title: '' subtitle: '§6+0.5 coins'\n", run("place Steve 4"));
        configure("notification-type: TITLE", "notification-type: BOSSBAR");
        assertEquals("[world] block 1,64,0 is now WOOL:0\n", run("place Steve 4"));
        // At 0 coins per block nothing is shown even in chat, and the total stays 0.5 + 0.5 + 0 =
        // 1.0.
        configure("coins-per-block: 0.5", "coins-per-block: 0", "notification-type: BOSSBAR", "notification-type: CHAT");
        assertEquals("[world] block 2,64,0 is now WOOL:0\n", run("place Steve 4"));
        assertEquals(1.0, plugin().getPlayerCoins(steve.getUniqueId()));
    }

    @Test
    void otherBlocksAreIgnoredAndAReplacedBlockStays() throws Exception {
        configure("despawn-time-seconds: 5", "despawn-time-seconds: 1");
        Player steve = join("Steve");
        steve.getInventory().setItem(0, new ItemStack(Material.STONE, 1, (short) 0));
        assertEquals("[world] block 0,64,0 is now STONE:0\n", run("place Steve 0"));
        run("place Steve 4");
        server.getWorld().getBlockAt(1, 64, 0).setType(Material.GLASS);
        // 1.5 seconds lets the one-second despawn pass; it removes neither the stone nor the glass
        // that replaced the hub block.
        Thread.sleep(1500);
        assertEquals(Material.STONE, server.getWorld().getBlockAt(0, 64, 0).getType());
        assertEquals(Material.GLASS, server.getWorld().getBlockAt(1, 64, 0).getType());
        assertEquals(1, plugin().getPlayerPlacedCount(steve.getUniqueId()));
    }

    @Test
    void permissionsGuardReloadAndShop() throws Exception {
        join("Steve");
        assertEquals(NO_PERMISSION, run("cmd Steve blocks reload"));
        // The console cannot open the shop window and prints nothing.
        assertEquals("", run("cmd console blocks shop"));
        // An empty permission leaves the shop open to all; hub.shop then refuses Steve until it is
        // granted.
        configure("permission: ''", "permission: hub.shop");
        assertEquals(NO_PERMISSION, run("cmd Steve blocks shop"));
        run("perm Steve hub.shop");
        assertEquals("[Steve] window opened: §8Hub Block Shop\n", run("cmd Steve blocks shop"));
    }

    /**
     * Locks the stored rows until the connection commits: saves wait for it, loads don't.
     */
    private Connection lockRows() throws SQLException {
        // With autocommit off, the FOR UPDATE lock lasts past closing the result set until commit
        // or close.
        Connection conn = h2();
        conn.setAutoCommit(false);
        conn.createStatement().executeQuery("SELECT * FROM XHUBBLOCKS_DATA_V3 FOR UPDATE").close();
        return conn;
    }

    private Connection h2() throws SQLException {
        // The same URL StorageManager builds for H2 in this folder, so the test opens the plugin's
        // own database.
        return DriverManager.getConnection("jdbc:h2:" + new File(folder, "plugins/xHubBlocks/data").getAbsolutePath() + ";DB_CLOSE_DELAY=-1");
    }

    private static String lore(Player player, int slot) {
        // Reads the open shop window, not the player's own inventory.
        return player.getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getLore().toString();
    }
}
