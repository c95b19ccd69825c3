// Stand-in for the Bukkit API on the stand-in server (stubs/): only what xHubBlocks and the console call.
package org.bukkit;

/**
 * Sound names of a 1.12 server.
 */
public enum Sound {
    BLOCK_STONE_BREAK, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO
}
