// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.command;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandMap {

    private final Map<String, Command> commands = new ConcurrentHashMap<>();

    /**
     * The command answers to its name and to "fallbackPrefix:name".
     */
    public boolean register(String fallbackPrefix, Command command) {
        String label = command.getName().toLowerCase();
        commands.put(fallbackPrefix + ":" + label, command);
        return commands.putIfAbsent(label, command) == null;
    }

    /**
     * The line without its leading slash, e.g. "blocks shop".
     */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Completes the last word of the line; a line that ends in a space completes an empty word.
     */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = commands.get(words[0].toLowerCase());
        if (command == null || words.length == 1) return Collections.emptyList();
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
