// Stand-in for the Bukkit API: a few entity types, living or not, spawnable or not.
package org.bukkit.entity;

public enum EntityType {
    PLAYER(true, false),
    ZOMBIE(true, true),
    SKELETON(true, true),
    PIG(true, true),
    CHICKEN(true, true),
    BLOCK_DISPLAY(false, true),
    ITEM_DISPLAY(false, true),
    ARROW(false, true);

    private final boolean alive;
    private final boolean spawnable;

    EntityType(boolean alive, boolean spawnable) {
        this.alive = alive;
        this.spawnable = spawnable;
    }

    public boolean isAlive() {
        return alive;
    }

    public boolean isSpawnable() {
        return spawnable;
    }
}
