// Stand-in for the Bukkit API on the stand-in server (stubs/): only what xHubBlocks and the console call.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, CRAFTING, PLAYER
}
