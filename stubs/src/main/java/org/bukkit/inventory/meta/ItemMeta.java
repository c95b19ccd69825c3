// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta {

    private String displayName;
    private List<String> lore = new ArrayList<>();
    private final List<String> enchants = new ArrayList<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public boolean hasDisplayName() { return displayName != null; }

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String name) { displayName = name; }

    /**
     * Never null and live here; Bukkit returns a copy, or null without lore.
     */
    public List<String> getLore() { return lore; }

    public void setLore(List<String> lore) { this.lore = new ArrayList<>(lore); }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // The level rule is never checked, and repeats add entries.
        return enchants.add(enchantment + " " + level);
    }

    public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(Arrays.asList(itemFlags)); }

    @Override
    public String toString() { return "'" + displayName + "' lore " + lore + (enchants.isEmpty() ? "" : " enchants " + enchants + " flags " + flags); }
}
