/*
 * Loads the YAML config once, in the constructor, copying the bundled default out of the plugin
 * jar first when config.yml is missing, and answers later string and boolean lookups from that
 * in-memory tree.
 */
package me.quarinor.fionabungee.configuration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import me.quarinor.fionabungee.FionaBungee;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * The plugin's config.yml in its data folder. On first start the jar's default is copied there.
 */
public class Config {

    private final Configuration configuration;

    public Config() {
        File file = new File(FionaBungee.getInstance().getDataFolder(), "config.yml");

        try {
            if (!file.exists()) {
                // Creates the data folder on first start, since Files.copy fails when the target's
                // parent does not exist.
                file.getParentFile().mkdirs();
                try (InputStream in = FionaBungee.getInstance().getResourceAsStream("config.yml")) {
                    Files.copy(in, file.toPath());
                }
            }
            configuration = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException ex) {
            // Rethrown unchecked so the constructor needs no throws clause; a failed copy or load
            // stops construction.
            throw new UncheckedIOException(ex);
        }
    }

    public String getString(String path) {
        return configuration.getString(path);
    }

    public boolean getBoolean(String path) {
        return configuration.getBoolean(path);
    }
}
