// Stand-in for the Bukkit API: a living entity that can target another.
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(EntityType type) {
        super(type, new EntityEquipment());
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    @Override
    public String describe() {
        return super.describe() + " target " + (target instanceof Player player ? player.getName() : target);
    }
}
