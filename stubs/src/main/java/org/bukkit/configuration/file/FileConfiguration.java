// Stand-in for the Bukkit API (stubs/): only what xHubBlocks and the console call.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    /**
     * Reads a YAML document; an empty one gives an empty configuration.
     */
    public FileConfiguration(InputStream in) { super(read(in)); }

    private static Map<?, ?> read(InputStream in) {
        Map<?, ?> values = new Yaml().load(in);
        return values == null ? Collections.emptyMap() : values;
    }
}
