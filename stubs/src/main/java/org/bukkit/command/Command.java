// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.command;

import java.util.List;

public abstract class Command {

    private final String name;
    private String permission;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }

    public void setPermission(String permission) { this.permission = permission; }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public abstract List<String> tabComplete(CommandSender sender, String alias, String[] args);
}
