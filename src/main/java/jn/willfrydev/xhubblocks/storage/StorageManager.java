package jn.willfrydev.xhubblocks.storage;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import jn.willfrydev.xhubblocks.xHubBlocks;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Picks the backend from storage.type in config.yml: H2 (a file database in the plugin's data
 * folder, the default) or MySQL through the relocated driver carried in the plugin jar.
 */
public class StorageManager {

    private final xHubBlocks plugin;
    private IDataStorage dataStorage;
    private String url;
    private String user;
    private String password;

    public StorageManager(xHubBlocks plugin) {
        this.plugin = plugin;
    }

    public void init() {
        FileConfiguration config = plugin.getConfig();
        try {
            if (config.getString("storage.type", "H2").equalsIgnoreCase("MySQL")) {
                Class.forName("jn.willfrydev.xhubblocks.lib.mysql.cj.jdbc.Driver");
                url = "jdbc:mysql://" + config.getString("storage.mysql.host", "localhost") + ":" + config.getInt("storage.mysql.port", 3306)
                        + "/" + config.getString("storage.mysql.database", "xhubblocks");
                user = config.getString("storage.mysql.user", "root");
                password = config.getString("storage.mysql.password", "");
                dataStorage = new MySQLStorage(this);
            } else {
                Class.forName("org.h2.Driver");
                // The database stays open between connections until close() shuts it down.
                url = "jdbc:h2:" + new File(plugin.getDataFolder(), "data").getAbsolutePath() + ";DB_CLOSE_DELAY=-1";
                dataStorage = new H2Storage(this);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Database driver missing from the plugin jar", e);
        }
        dataStorage.initTables();
    }

    public IDataStorage getDataStorage() {
        return dataStorage;
    }

    /**
     * A new connection each call; the caller closes it.
     */
    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }

    public void close() {
        if (!(dataStorage instanceof H2Storage)) return;
        try (Connection conn = getConnection();
             Statement st = conn.createStatement()) {
            st.execute("SHUTDOWN");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
