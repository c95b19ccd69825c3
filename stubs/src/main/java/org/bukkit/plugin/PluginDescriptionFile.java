// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.plugin;

import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * A plugin's plugin.yml.
 */
public class PluginDescriptionFile extends FileConfiguration {

    public PluginDescriptionFile(InputStream in) { super(in); }

    public String getName() { return getString("name"); }

    public String getVersion() { return getString("version"); }

    public String getMain() { return getString("main"); }
}
