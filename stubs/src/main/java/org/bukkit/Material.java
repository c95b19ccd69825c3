// Stand-in for the Bukkit API on the stand-in server (stubs/): only what xHubBlocks and the console call.
package org.bukkit;

/**
 * Material names of a 1.12 server.
 */
public enum Material {
    AIR, STONE, GRASS, DIRT, SAND, GLASS, WOOL, STAINED_CLAY, STAINED_GLASS, QUARTZ_BLOCK;

    /**
     * Null for an unknown name.
     */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) return material;
        }
        return null;
    }
}
