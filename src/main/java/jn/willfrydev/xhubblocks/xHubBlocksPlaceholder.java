/*
 * Exposes the plugin's placement counts to PlaceholderAPI under the xhubblocks identifier, reading
 * the plugin's getters on each request.
 */
package jn.willfrydev.xhubblocks;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class xHubBlocksPlaceholder extends PlaceholderExpansion {

    private final xHubBlocks plugin;

    public xHubBlocksPlaceholder(xHubBlocks plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "xhubblocks";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps this expansion registered across PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String identifier) {

        // The server total needs no player, so it is answered before the null-player check; other
        // ids return null, which PlaceholderAPI treats as unknown.
        if (identifier.equals("placed_total")) {
            return String.valueOf(plugin.getTotalServerPlacedBlocks());
        }

        if (player == null) {
            return "";
        }

        if (identifier.equals("placed_player")) {
            return String.valueOf(plugin.getPlayerPlacedCount(player.getUniqueId()));
        }

        if (identifier.equals("placed_session")) {
            return String.valueOf(plugin.getSessionPlacedCount(player.getUniqueId()));
        }

        return null;
    }
}
