package jn.willfrydev.xhubblocks.storage;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

/**
 * Abstraction over the storage backends for player data.
 */
public interface IDataStorage {

    /**
     * Executes initialization actions for tables (e.g. create table on first setup).
     */
    void initTables();

    /**
     * Async retrieve player's saved stats as a {@link PlayerData}
     * (placedBlocks, coins, unlocked, selected). A failed query completes it exceptionally.
     */
    CompletableFuture<PlayerData> loadPlayerStats(UUID uuid);

    /**
     * Saves or updates the player's record.
     */
    void savePlayerData(UUID uuid, int placedBlocks, double coins, String unlockedBlocks, String selectedBlocks);

    /**
     * Aggregates and returns total blocks placed by all players.
     */
    CompletableFuture<Integer> getTotalPlacedBlocks();

    /**
     * Mutable holder with public fields. Both backends default unlocked and selected to WOOL:0
     * when no row exists.
     */
    class PlayerData {
        public int placedBlocks;
        public double coins;
        public String unlocked;
        public String selected;

        /**
         * Arguments are stored as given, including null strings.
         */
        public PlayerData(int placed, double coins, String unlocked, String selected) {
            this.placedBlocks = placed;
            this.coins = coins;
            this.unlocked = unlocked;
            this.selected = selected;
        }
    }
}
