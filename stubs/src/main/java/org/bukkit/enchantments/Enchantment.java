// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.enchantments;

public enum Enchantment {
    DURABILITY
}
