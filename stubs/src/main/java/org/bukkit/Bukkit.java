// Stand-in for the Bukkit API: the static front of the one running server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    /**
     * Setting a second server just replaces the first here, where Bukkit throws once a server is
     * set.
     */
    public static void setServer(Server running) {
        server = running;
    }

    public static Server getServer() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getWorld().getPlayers();
    }

    public static Player getPlayerExact(String name) {
        return getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static Player getPlayer(UUID id) {
        return getEntity(id) instanceof Player player ? player : null;
    }

    public static Entity getEntity(UUID id) {
        return server.getWorld().getEntity(id);
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }
}
