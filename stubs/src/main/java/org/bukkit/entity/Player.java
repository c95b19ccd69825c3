// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * An offline-mode player: the UUID follows from the name, so it is the same after a restart.
 * Everything the player is shown is printed.
 */
public class Player extends CommandSender {

    private final UUID uuid;
    private final Inventory inventory = new Inventory(InventoryType.PLAYER, 36, "Inventory");
    private final InventoryView ownView = new InventoryView(new Inventory(InventoryType.CRAFTING, 5, "Crafting"));
    private volatile InventoryView view = ownView;

    public Player(String name) {
        super(name);
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() { return uuid; }

    public boolean isOnline() { return Bukkit.getServer().getPlayer(getName()) == this; }

    public Inventory getInventory() { return inventory; }

    /**
     * Always the same point at x 0, y 64, z 0; a real player's location follows their movement.
     */
    public Location getLocation() { return new Location(Bukkit.getServer().getWorld(), 0, 64, 0); }

    public InventoryView getOpenInventory() { return view; }

    public void openInventory(Inventory window) {
        view = new InventoryView(window);
        show("window opened: " + window.getTitle());
    }

    public void closeInventory() {
        view = ownView;
        show("window closed");
    }

    /**
     * The location, volume and pitch are ignored, and the sound is only printed.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) { show("sound: " + sound); }

    public void sendTitle(String title, String subtitle) { show("title: '" + title + "' subtitle: '" + subtitle + "'"); }

    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            show(position + ": " + TextComponent.toLegacyText(components));
        }
    }
}
