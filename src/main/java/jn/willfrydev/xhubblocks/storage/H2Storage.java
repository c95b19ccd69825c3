/*
 * Keeps each player's placed-block count, coins, and unlocked and selected strings in an H2 table
 * keyed by the UUID string. initTables has to have run before the other methods can find the
 * table. Loads and totals run on the default async executor through supplyAsync, while saves block
 * the calling thread. Each call takes its own connection from StorageManager and closes it with
 * try-with-resources.
 */
package jn.willfrydev.xhubblocks.storage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

public class H2Storage implements IDataStorage {

    private final StorageManager storageManager;
    private final String TABLE_NAME = "XHUBBLOCKS_DATA_V3";

    public H2Storage(StorageManager storageManager) {
        this.storageManager = storageManager;
    }

    @Override
    public void initTables() {
        // Both string columns default to 'WOOL:0'. unlocked holds up to 4096 characters and
        // selected up to 64, so a save with a longer value fails and the failure is only printed.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                "uuid VARCHAR(36) NOT NULL PRIMARY KEY," +
                "placed_blocks INT NOT NULL DEFAULT 0," +
                "coins DOUBLE NOT NULL DEFAULT 0," +
                "unlocked VARCHAR(4096) NOT NULL DEFAULT 'WOOL:0'," +
                "selected VARCHAR(64) NOT NULL DEFAULT 'WOOL:0'" +
                ");";
        try (Connection conn = storageManager.getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.executeUpdate();
        } catch (SQLException e) {
            // A failure here is only printed, so every later query against the missing table fails
            // as well.
            e.printStackTrace();
        }
    }

    @Override
    public CompletableFuture<PlayerData> loadPlayerStats(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> {
            String sql = "SELECT placed_blocks, coins, unlocked, selected FROM " + TABLE_NAME + " WHERE uuid = ?;";
            try (Connection conn = storageManager.getConnection();
                 PreparedStatement ps = conn.prepareStatement(sql)) {
                ps.setString(1, uuid.toString());
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        return new PlayerData(
                                rs.getInt("placed_blocks"),
                                rs.getDouble("coins"),
                                rs.getString("unlocked"),
                                rs.getString("selected")
                        );
                    }
                }
            } catch (SQLException e) {
                // The load fails rather than giving the default record, so the caller caches
                // nothing and no later save can overwrite the stored row.
                e.printStackTrace();
                // Wrapping the exception in CompletionException makes supplyAsync complete the
                // future exceptionally, with the SQLException as its cause.
                throw new CompletionException(e);
            }
            // Default backup
            return new PlayerData(0, 0.0, "WOOL:0", "WOOL:0");
        });
    }

    /**
     * MERGE with KEY(uuid) updates the row that has the same uuid or inserts a new one, so
     * repeated saves for one player leave a single row. Errors are printed and swallowed, so the
     * caller cannot tell that a save failed.
     */
    @Override
    public void savePlayerData(UUID uuid, int placedBlocks, double coins, String unlocked, String selected) {
        // Update or Insert syntax for H2 (MERGE INTO)
        String sql = "MERGE INTO " + TABLE_NAME + " (uuid, placed_blocks, coins, unlocked, selected) KEY(uuid) VALUES (?, ?, ?, ?, ?);";
        try (Connection conn = storageManager.getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, uuid.toString());
            ps.setInt(2, placedBlocks);
            ps.setDouble(3, coins);
            ps.setString(4, unlocked);
            ps.setString(5, selected);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public CompletableFuture<Integer> getTotalPlacedBlocks() {
        // Unlike loadPlayerStats, a query error resolves to 0 here instead of failing the future.
        return CompletableFuture.supplyAsync(() -> {
            String sql = "SELECT SUM(placed_blocks) AS total FROM " + TABLE_NAME + ";";
            try (Connection conn = storageManager.getConnection();
                 PreparedStatement ps = conn.prepareStatement(sql);
                 ResultSet rs = ps.executeQuery()) {
                // SUM over an empty table yields SQL NULL, and getInt reads that as 0.
                if (rs.next()) return rs.getInt("total");
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return 0;
        });
    }
}
