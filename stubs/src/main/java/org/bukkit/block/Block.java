// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private volatile Material type = Material.AIR;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return type; }

    public void setType(Material type) { setType(type, (byte) 0); }

    public void setType(Material type, byte data) {
        this.type = type;
        // Unlike Bukkit, each change is printed; the data byte is printed, never stored.
        Bukkit.getServer().print("[world] block " + x + "," + y + "," + z + " is now " + type + ":" + data);
    }

    public Location getLocation() { return new Location(world, x, y, z); }
}
