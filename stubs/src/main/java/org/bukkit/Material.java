// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit;

/**
 * Material names of a 1.12 server.
 */
public enum Material {
    AIR, STONE, GLASS, WOOL, STAINED_CLAY;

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
