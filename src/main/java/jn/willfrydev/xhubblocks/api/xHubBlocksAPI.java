package jn.willfrydev.xhubblocks.api;

import jn.willfrydev.xhubblocks.xHubBlocks;

/**
 * Handle that other plugins get from xHubBlocks.getApi().
 */
public class xHubBlocksAPI {

    private final xHubBlocks plugin;

    public xHubBlocksAPI(xHubBlocks plugin) {
        this.plugin = plugin;
    }
}
