// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private final short durability;
    private volatile int amount;
    private volatile ItemMeta meta;

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public Material getType() { return type; }

    public short getDurability() { return durability; }

    public int getAmount() { return amount; }

    public void setAmount(int amount) { this.amount = amount; }

    public boolean hasItemMeta() { return meta != null; }

    /**
     * A stack without meta gives a new one, which counts only once it is set back.
     */
    public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta; }

    public void setItemMeta(ItemMeta meta) { this.meta = meta; }

    @Override
    public String toString() { return amount + " x " + type + ":" + durability + (meta == null ? "" : " " + meta); }
}
