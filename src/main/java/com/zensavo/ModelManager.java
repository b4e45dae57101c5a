package com.zensavo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public final class ModelManager {
    private final BeItemManager itemManager;
    /**
     * Concurrent map keyed by entity UUID; entries leave it only through clearModels.
     */
    private final Map<UUID, Entity> models = new ConcurrentHashMap<>();

    public ModelManager(BeItemManager itemManager) {
        this.itemManager = itemManager;
    }

    public boolean placeModel(BeItemManager.ModelSpec spec, Location location) {
        if (spec.kind() == BeItemManager.ModelKind.ITEM) {
            Material material = spec.material();
            // Returns false without spawning when the material is unknown or not an item.
            if (material == null || !material.isItem()) return false;
            // The consumer configures the display before it is added to the world, so it never
            // appears with default settings.
            ItemDisplay display = location.getWorld().spawn(location, ItemDisplay.class, itemDisplay -> {
                itemDisplay.setItemStack(new ItemStack(material));
                // Non-persistent entities are not saved with their chunk.
                itemDisplay.setPersistent(false);
                itemDisplay.setGravity(false);
                itemDisplay.setInvulnerable(false);
                itemDisplay.setBillboard(Display.Billboard.FIXED);
            });
            register(display);
            return true;
        }

        EntityType entityType = spec.entityType();
        // Only alive and spawnable types are placed, e.g. ZOMBIE but not ITEM_DISPLAY; anything
        // else returns false with nothing spawned.
        if (entityType == null || !entityType.isAlive() || !entityType.isSpawnable()) return false;
        Entity entity = location.getWorld().spawnEntity(location, entityType);
        entity.setPersistent(false);
        // Invulnerable, so sunlight, fire or lava can't hurt the model; a creative op's hit still
        // reaches the listener.
        entity.setInvulnerable(true);
        entity.setGravity(false);
        // With AI off the mob stays in place, and setRemoveWhenFarAway(false) keeps it from
        // despawning when players move away.
        if (entity instanceof LivingEntity livingEntity) {
            livingEntity.setAI(false);
            livingEntity.setSilent(true);
            livingEntity.setCollidable(false);
            livingEntity.setRemoveWhenFarAway(false);
        }
        register(entity);
        return true;
    }

    public void clearModels() {
        for (Entity entity : models.values()) {
            // Entities already removed or dead are skipped; the map is then emptied so that later
            // placements start a fresh list.
            if (entity != null && !entity.isDead()) entity.remove();
        }
        models.clear();
    }

    private void register(Entity entity) {
        itemManager.markPlacedModel(entity);
        models.put(entity.getUniqueId(), entity);
    }
}
