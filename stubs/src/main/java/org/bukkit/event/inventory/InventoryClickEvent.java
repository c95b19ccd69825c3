// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

    private final InventoryView view;
    private final Inventory clicked;
    private final int slot;

    public InventoryClickEvent(Player player, InventoryView view, Inventory clicked, int slot) {
        super(player);
        this.view = view;
        this.clicked = clicked;
        this.slot = slot;
    }

    public InventoryView getView() { return view; }

    public Inventory getClickedInventory() { return clicked; }

    public int getSlot() { return slot; }

    public ItemStack getCurrentItem() { return clicked.getItem(slot); }

    /**
     * Returns Player, where Bukkit's event returns HumanEntity.
     */
    public Player getWhoClicked() { return getPlayer(); }
}
