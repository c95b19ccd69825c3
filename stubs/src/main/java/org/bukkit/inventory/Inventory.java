// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {

    private final InventoryType type;
    private final ItemStack[] contents;
    private final String title;

    public Inventory(InventoryType type, int size, String title) {
        this.type = type;
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public InventoryType getType() { return type; }

    public int getSize() { return contents.length; }

    public String getTitle() { return title; }

    public ItemStack getItem(int slot) { return contents[slot]; }

    /**
     * Keeps the very stack passed in, where CraftBukkit stores a copy.
     */
    public void setItem(int slot, ItemStack item) { contents[slot] = item; }
}
