// Stand-in for the Bukkit API: a connected player; be.admin is held by ops.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final boolean op;
    // The players this viewer does not see.
    private final Set<UUID> hidden = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(String name, boolean op) {
        super(EntityType.PLAYER, new PlayerInventory());
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return (PlayerInventory) getEquipment();
    }

    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Ops hold every permission and others none; Bukkit also grants permissions whose default
        // is true and those given by attachments.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().deliver(name, message);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /** A player in creative mode takes no damage, so no event is called for it. */
    @Override
    public void damage(double amount, Entity source) {
        if (gameMode != GameMode.CREATIVE) {
            super.damage(amount, source);
        }
    }

    public void hidePlayer(JavaPlugin plugin, Player player) {
        // The plugin is ignored here; Bukkit tracks hides per plugin.
        hidden.add(player.getUniqueId());
    }

    public void showPlayer(JavaPlugin plugin, Player player) {
        hidden.remove(player.getUniqueId());
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player.getUniqueId());
    }

    @Override
    public String toString() {
        return name + " " + gameMode + " at " + getLocation() + " " + describe();
    }
}
