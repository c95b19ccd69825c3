// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, CRAFTING, PLAYER
}
