// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.command;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;

/**
 * The console is a sender that holds every permission; a player holds those granted to it.
 */
public class CommandSender {

    private final String name;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();

    public CommandSender(String name) { this.name = name; }

    public String getName() { return name; }

    public void sendMessage(String message) { show("chat: " + message); }

    /**
     * Prints what the sender is shown, behind its name.
     */
    public void show(String what) { Bukkit.getServer().print("[" + name + "] " + what); }

    public void addPermission(String permission) { permissions.add(permission); }

    public boolean hasPermission(String permission) { return permissions.contains(permission) || permissions.contains("*"); }
}
