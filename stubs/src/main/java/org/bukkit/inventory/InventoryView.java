// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.inventory;

/**
 * What a player looks at: the window on top, titled like it, above the player's own inventory.
 */
public class InventoryView {

    private final Inventory top;

    public InventoryView(Inventory top) { this.top = top; }

    public Inventory getTopInventory() { return top; }

    public String getTitle() { return top.getTitle(); }
}
