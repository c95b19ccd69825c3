// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit;

public final class ChatColor {

    /**
     * Turns the alternate colour char into the section sign where a colour or format code follows.
     */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9A-Fa-fK-Ok-oRr])", "\u00a7");
    }
}
