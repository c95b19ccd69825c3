// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

/**
 * Every block is AIR until something sets it.
 */
public class World {

    private final Map<String, Block> blocks = new ConcurrentHashMap<>();

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z));
    }

    /**
     * STEP_SOUND takes the Material of the block whose break it shows, as on a legacy server.
     */
    public void playEffect(Location location, Effect effect, Object data) {
        if (!(data instanceof Material)) throw new IllegalArgumentException("Wrong kind of data for " + effect + ": " + data);
        Bukkit.getServer().print("[world] effect " + effect + " at " + location + " with " + data);
    }
}
