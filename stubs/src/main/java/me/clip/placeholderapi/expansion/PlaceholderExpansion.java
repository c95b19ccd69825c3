// Stand-in for PlaceholderAPI (stubs/): only what xHubBlocks and the console call.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() { return false; }

    /**
     * Null leaves the placeholder unhandled.
     */
    public String onPlaceholderRequest(Player player, String params) { return null; }

    public boolean register() {
        ((PlaceholderAPIPlugin) Bukkit.getPluginManager().getPlugin("PlaceholderAPI")).register(this);
        return true;
    }
}
