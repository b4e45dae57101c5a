// Stand-in for the Bukkit API: the base of a plugin, set up by the server that loads it.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private String name;
    private Path dataFolder;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    /** What a real server does when it loads the plugin from its descriptor. */
    public final void init(Server server, String name, Path dataFolder, Map<String, PluginCommand> commands) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public PluginCommand getCommand(String command) {
        return commands.get(command);
    }

    /** Copies the jar's config.yml to the data folder unless one is there already. */
    public void saveDefaultConfig() {
        Path file = dataFolder.resolve("config.yml");
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            // Without a bundled config.yml this does nothing; Bukkit throws
            // IllegalArgumentException.
            if (in != null && !Files.exists(file)) {
                Files.createDirectories(dataFolder);
                Files.copy(in, file);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // No defaults are read from the jar's config.yml, unlike Bukkit, so keys missing from the
        // file read as absent.
        config = new FileConfiguration();
        Path file = dataFolder.resolve("config.yml");
        try {
            if (Files.exists(file)) {
                config.load(file);
            }
        } catch (IOException ex) {
            getLogger().severe("Cannot load " + file + ": " + ex.getMessage());
        }
    }

    public void saveConfig() {
        try {
            Files.createDirectories(dataFolder);
            getConfig().save(dataFolder.resolve("config.yml"));
        } catch (IOException ex) {
            getLogger().severe("Could not save config to " + dataFolder + ": " + ex.getMessage());
        }
    }
}
