package jn.willfrydev.xhubblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Needs a MySQL-protocol server at XHB_MYSQL_HOST:XHB_MYSQL_PORT (by default this machine, port
 * 3306) with database xhubblocks_test and user xhubblocks, password xhubblocks; .ci/run makes them.
 */
class MySQLStorageTest extends ServerTest {

    private static final String HOST = System.getenv().getOrDefault("XHB_MYSQL_HOST", "localhost");
    private static final String PORT = System.getenv().getOrDefault("XHB_MYSQL_PORT", "3306");

    @Test
    void rejoinGetsTheRecordBackFromMySQL() throws Exception {
        // The table starts empty.
        execute("DROP TABLE IF EXISTS xhubblocks_data_v3, xhubblocks_hidden");
        configure("type: H2", "type: MySQL", "host: localhost", "host: " + HOST, "port: 3306", "port: " + PORT,
                "database: xhubblocks", "database: xhubblocks_test", "user: root", "user: xhubblocks", "password: ''", "password: xhubblocks");
        restart();

        UUID uuid = join("Alex").getUniqueId();
        run("place Alex 4", "place Alex 4", "quit Alex");
        restart();
        // The load fails while the table is away, and the quit after it saves nothing over the
        // record.
        execute("RENAME TABLE xhubblocks_data_v3 TO xhubblocks_hidden");
        run("join Alex");
        Thread.sleep(300);
        execute("RENAME TABLE xhubblocks_hidden TO xhubblocks_data_v3");
        run("quit Alex");
        join("Alex");
        assertEquals(2, plugin().getPlayerPlacedCount(uuid));
        assertEquals(1.0, plugin().getPlayerCoins(uuid));
        await(() -> run("papi - %xhubblocks_placed_total%").equals("[papi] 2\n"));
    }

    /**
     * Through the relocated driver from the plugin jar.
     */
    private static void execute(String sql) throws Exception {
        Class.forName("jn.willfrydev.xhubblocks.lib.mysql.cj.jdbc.Driver");
        try (Connection conn = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/xhubblocks_test", "xhubblocks", "xhubblocks");
             Statement st = conn.createStatement()) {
            st.execute(sql);
        }
    }
}
