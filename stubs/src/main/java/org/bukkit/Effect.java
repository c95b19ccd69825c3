// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit;

public enum Effect {
    STEP_SOUND
}
