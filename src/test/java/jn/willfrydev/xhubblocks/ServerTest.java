package jn.willfrydev.xhubblocks;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the built plugin jar on the stand-in server in a new folder for each test.
 */
abstract class ServerTest {

    @TempDir
    File folder;
    CraftServer server;

    @BeforeEach
    void start() throws Exception {
        server = CraftServer.start(new File("target/xHubBlocks-3.2.jar"), folder);
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    void restart() throws Exception {
        stop();
        start();
    }

    /**
     * Runs console lines and returns what they printed.
     */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) server.console(line).forEach(printed -> out.append(printed).append('\n'));
        return out.toString();
    }

    /**
     * Joins the player and waits until the stored record has loaded and given the hub block.
     */
    Player join(String name) throws InterruptedException {
        run("join " + name);
        Player player = server.getPlayer(name);
        await(() -> player.getInventory().getItem(4) != null);
        return player;
    }

    /**
     * Replaces text in config.yml, given as pairs of old and new, then reloads it from the console.
     */
    String configure(String... replacements) throws Exception {
        Path config = folder.toPath().resolve("plugins/xHubBlocks/config.yml");
        String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) text = text.replace(replacements[i], replacements[i + 1]);
        Files.write(config, text.getBytes(StandardCharsets.UTF_8));
        return run("cmd console blocks reload");
    }

    xHubBlocks plugin() {
        return (xHubBlocks) server.getPluginManager().getPlugin("xHubBlocks");
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) Thread.sleep(25);
        assertTrue(condition.getAsBoolean());
    }
}
