// Stand-in for the Bukkit API: an entity in the one world, kept by UUID until removed.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private int entityId;
    private Location location;
    private boolean dead;
    private boolean persistent = true;
    private boolean gravity = true;
    private boolean invulnerable;
    private boolean silent;

    public Entity(EntityType type) {
        this.type = type;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean isDead() {
        return dead;
    }

    public void remove() {
        dead = true;
        getWorld().remove(this);
    }

    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    public void setRotation(float yaw, float pitch) {
        location.setYaw(yaw);
        location.setPitch(pitch);
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        // Compares centre positions, where Bukkit grows this entity's bounding box by x, y and z
        // and takes every entity whose box meets it.
        return getWorld().getEntities().stream()
                .filter(other -> other != this
                        && Math.abs(other.location.getX() - location.getX()) <= x
                        && Math.abs(other.location.getY() - location.getY()) <= y
                        && Math.abs(other.location.getZ() - location.getZ()) <= z)
                .toList();
    }

    /** What the host's entity listing shows beside the type and location. */
    public String describe() {
        return "persistent " + persistent + " gravity " + gravity + " invulnerable " + invulnerable + " silent " + silent
                + " keys " + data.getKeys();
    }

    /**
     * Bukkit's entities print a class name instead; the listing relies on this '#id TYPE at
     * location' form.
     */
    @Override
    public String toString() {
        return "#" + entityId + " " + type + " at " + location + " " + describe();
    }
}
