// Stand-in for the Bukkit API: an entity with health, AI and equipment.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.EntityEquipment;

public class LivingEntity extends Entity {
    private final EntityEquipment equipment;
    private double health = 20.0;
    private boolean ai = true;
    private boolean collidable = true;
    private boolean removeWhenFarAway = true;
    private boolean invisible;
    private int swings;

    public LivingEntity(EntityType type, EntityEquipment equipment) {
        super(type);
        this.equipment = equipment;
    }

    public double getHealth() {
        return health;
    }

    /**
     * Clamps values below zero and sets no upper bound, where Bukkit throws for health outside 0
     * to the maximum.
     */
    public void setHealth(double health) {
        this.health = Math.max(0.0, health);
    }

    /**
     * Calls the damage event at once; health drops only when nobody cancelled it. An invulnerable
     * entity is hurt, and the event called, only by a player in creative mode.
     */
    public void damage(double amount, Entity source) {
        if (isInvulnerable() && !(source instanceof Player player && player.getGameMode() == GameMode.CREATIVE)) {
            return;
        }
        // Every call can hurt, since there are no no-damage ticks here, where Bukkit skips most
        // repeat hits that fall within them.
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, amount);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            setHealth(health - event.getDamage());
        }
    }

    public void setAI(boolean ai) {
        this.ai = ai;
    }

    public boolean isCollidable() {
        return collidable;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    public void setRemoveWhenFarAway(boolean removeWhenFarAway) {
        this.removeWhenFarAway = removeWhenFarAway;
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public void swingMainHand() {
        swings++;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    @Override
    public String describe() {
        return "health " + health + " ai " + ai + " collidable " + collidable + " invisible " + invisible
                + " far-removal " + removeWhenFarAway + " swings " + swings + " holds " + equipment.getItemInMainHand() + " drop-chances " + equipment.describeDropChances() + " " + super.describe();
    }
}
