// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.block;

import org.bukkit.material.MaterialData;

public class BlockState {

    private final MaterialData data;

    public BlockState(MaterialData data) { this.data = data; }

    public MaterialData getData() { return data; }
}
