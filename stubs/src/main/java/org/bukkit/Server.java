// Stand-in for the Bukkit API: the server's state, one world, its events and its scheduler.
package org.bukkit;

import java.io.PrintStream;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Server {
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PrintStream out;

    public Server(PrintStream out) {
        this.out = out;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld() {
        return world;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Prints a line that a player or the console receives, with the recipient's name. */
    public void deliver(String recipient, String message) {
        out.println("[" + recipient + "] " + message);
    }
}
