/*
 * Turns a player into a block display, item display or frozen mob that follows them, and undoes
 * it. A transform spawns a non-persistent entity, stores an ActiveTransform keyed by player plus a
 * display-to-owner entry, and hides the player through invisibility and hidePlayer for other
 * viewers. It also saves their collidable flag. followPlayer, driven by moves, teleports the
 * entity and syncs mob gear. It ends the transform when time runs out or the entity is gone, and a
 * scheduled task also ends timed ones. Clearing removes the entity, restores the player and starts
 * a cooldown that blocks the next transform. Per-type behaviour comes from config under
 * transform.types.
 */
package com.zensavo;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public final class TransformManager {
    private final ZensaVoPlugin plugin;

    public enum TransformType {
        BLOCK,
        ITEM,
        MOB
    }

    /**
     * material is set only for BLOCK and ITEM and entityType only for MOB, the other being null;
     * expiresAtMillis of 0 means no time limit.
     */
    public record ActiveTransform(UUID playerId, TransformType type, Material material, EntityType entityType, UUID displayId, long expiresAtMillis) {
    }

    /**
     * At most one transform per player; a new transform replaces the old one.
     */
    private final Map<UUID, ActiveTransform> transforms = new ConcurrentHashMap<>();
    /**
     * Reverse index from display entity UUID to owner, written by applyTransform and removed by
     * clearTransform.
     */
    private final Map<UUID, UUID> displayOwners = new ConcurrentHashMap<>();
    /**
     * Epoch-millis time each player's cooldown ends; isOnCooldown drops entries once they pass.
     */
    private final Map<UUID, Long> cooldowns = new ConcurrentHashMap<>();
    /**
     * Collidable flag a player had before transforming, restored and removed by restorePlayer.
     */
    private final Map<UUID, Boolean> previousCollidable = new ConcurrentHashMap<>();

    public TransformManager(ZensaVoPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Each clear removes the entity and restores the player; removing keys while iterating a
     * ConcurrentHashMap view is allowed, and the cooldowns those clears set are discarded below.
     */
    public void shutdown() {
        for (UUID playerId : transforms.keySet()) {
            clearTransform(playerId);
        }
        transforms.clear();
        displayOwners.clear();
        cooldowns.clear();
        previousCollidable.clear();
    }

    public boolean transformToBlock(Player player, Material material, int durationSeconds) {
        if (player == null || !isEnabled() || isOnCooldown(player.getUniqueId())) {
            return false;
        }
        // A null or non-block material falls back to transform.default-block; an unknown name
        // there gives OAK_PLANKS, but a known non-block name fails the check below.
        Material safeMaterial = material != null && material.isBlock() ? material : resolveMaterial(plugin.getConfig().getString("transform.default-block", "OAK_PLANKS"), Material.OAK_PLANKS);
        if (!safeMaterial.isBlock()) {
            return false;
        }
        // Replacing an existing form sets no cooldown, so a player can switch forms directly.
        clearTransform(player.getUniqueId(), false);
        BlockData blockData = safeMaterial.createBlockData();
        BlockDisplay display = player.getWorld().spawn(followLocation(player, TransformType.BLOCK), BlockDisplay.class, entity -> {
            entity.setBlock(blockData);
            configureDisplay(entity);
        });
        applyTransform(player, TransformType.BLOCK, safeMaterial, null, display, durationSeconds);
        return true;
    }

    public boolean transformToItem(Player player, Material material, int durationSeconds) {
        if (player == null || !isEnabled() || isOnCooldown(player.getUniqueId())) {
            return false;
        }
        // Same fallback as blocks: an unknown name gives PAPER, while a known non-item name fails
        // below.
        Material safeMaterial = material != null && material.isItem() ? material : resolveMaterial(plugin.getConfig().getString("transform.default-item", "PAPER"), Material.PAPER);
        if (!safeMaterial.isItem()) {
            return false;
        }
        clearTransform(player.getUniqueId(), false);
        ItemDisplay display = player.getWorld().spawn(followLocation(player, TransformType.ITEM), ItemDisplay.class, entity -> {
            entity.setItemStack(new ItemStack(safeMaterial));
            configureDisplay(entity);
        });
        applyTransform(player, TransformType.ITEM, safeMaterial, null, display, durationSeconds);
        return true;
    }

    public boolean transformToMob(Player player, EntityType entityType, int durationSeconds) {
        if (player == null || !isEnabled() || isOnCooldown(player.getUniqueId())) {
            return false;
        }
        // An invalid requested type falls back to transform.default-mob; an unknown name there
        // resolves to ZOMBIE.
        EntityType safeType = isAllowedMob(entityType) ? entityType : resolveEntityType(plugin.getConfig().getString("transform.default-mob", "ZOMBIE"));
        if (!isAllowedMob(safeType)) {
            return false;
        }
        clearTransform(player.getUniqueId(), false);
        Entity entity = player.getWorld().spawnEntity(followLocation(player, TransformType.MOB), safeType);
        configureMob(entity);
        applyTransform(player, TransformType.MOB, null, safeType, entity, durationSeconds);
        return true;
    }

    /**
     * Called on every move and once from applyTransform. A missing or dead entity ends the
     * transform without a cooldown, while an expired one goes through clearTransform and gets one.
     */
    public void followPlayer(Player player) {
        if (player == null) {
            return;
        }
        ActiveTransform transform = transforms.get(player.getUniqueId());
        if (transform == null) {
            return;
        }
        Entity entity = Bukkit.getEntity(transform.displayId());
        if (entity == null || entity.isDead()) {
            transforms.remove(player.getUniqueId());
            restorePlayer(player);
            return;
        }
        // A move after expiry ends the transform even if the scheduled task has not run yet.
        if (transform.expiresAtMillis() > 0 && System.currentTimeMillis() >= transform.expiresAtMillis()) {
            clearTransform(player.getUniqueId());
            return;
        }
        Location location = followLocation(player, transform.type());
        entity.teleport(location);
        if (entity instanceof LivingEntity livingEntity) {
            livingEntity.setRotation(location.getYaw(), location.getPitch());
            syncMobEquipment(player, livingEntity);
        }
        // Unseen forms reset any mob within 32 blocks horizontally and 16 vertically that already
        // targets the player, alongside the cancelled target events in TransformListener.
        if (!canBeSeen(player.getUniqueId())) {
            clearNearbyMobTargets(player);
        }
    }

    public void clearTransform(UUID playerId) {
        clearTransform(playerId, true);
    }

    /**
     * The record is removed first, so a second call returns early; then the index entry and entity
     * go, and an online player is restored. With applyCooldown and transform.cooldown at 5, expiry
     * is set to now plus 5000 ms.
     */
    private void clearTransform(UUID playerId, boolean applyCooldown) {
        ActiveTransform transform = transforms.remove(playerId);
        if (transform == null) {
            return;
        }
        displayOwners.remove(transform.displayId());
        Entity entity = Bukkit.getEntity(transform.displayId());
        if (entity != null) {
            entity.remove();
        }
        Player player = Bukkit.getPlayer(playerId);
        if (player != null) {
            restorePlayer(player);
        }
        if (applyCooldown) {
            cooldowns.put(playerId, System.currentTimeMillis() + cooldownSeconds() * 1000L);
        }
    }

    public boolean isEnabled() {
        return plugin.getConfig().getBoolean("transform.enabled", true);
    }

    public boolean shouldClearOnQuit() {
        return plugin.getConfig().getBoolean("transform.clear-on-quit", true);
    }

    public boolean isTransformed(UUID playerId) {
        return transforms.containsKey(playerId);
    }

    public Optional<ActiveTransform> getTransform(UUID playerId) {
        return Optional.ofNullable(transforms.get(playerId));
    }

    public Optional<Player> getOwnerByDisplay(UUID displayId) {
        UUID owner = displayOwners.get(displayId);
        return owner == null ? Optional.empty() : Optional.ofNullable(Bukkit.getPlayer(owner));
    }

    /**
     * A player without a transform counts as visible; otherwise the type's can-be-see option
     * decides, defaulting to false.
     */
    public boolean canBeSeen(UUID playerId) {
        ActiveTransform transform = transforms.get(playerId);
        if (transform == null) {
            return true;
        }
        return plugin.getConfig().getBoolean(path(transform.type(), "can-be-see"), false);
    }

    /**
     * An absent entry reads as 0, which is always in the past, so it returns false like an expired
     * one.
     */
    public boolean isOnCooldown(UUID playerId) {
        long expiry = cooldowns.getOrDefault(playerId, 0L);
        if (expiry <= System.currentTimeMillis()) {
            cooldowns.remove(playerId);
            return false;
        }
        return true;
    }

    /**
     * Rounds up to whole seconds: 1200 ms left gives (1200 + 999) / 1000 = 2; an expired or absent
     * cooldown goes negative and max turns it into 0.
     */
    public long getCooldownRemainingSeconds(UUID playerId) {
        long expiry = cooldowns.getOrDefault(playerId, 0L);
        return Math.max(0L, (expiry - System.currentTimeMillis() + 999L) / 1000L);
    }

    public boolean isAllowedMob(EntityType type) {
        return type != null && type.isAlive() && type.isSpawnable() && type != EntityType.PLAYER;
    }

    /**
     * followPlayer is called at the end so the entity is placed and equipped at once rather than
     * on the first move.
     */
    private void applyTransform(Player player, TransformType type, Material material, EntityType entityType, Entity entity, int durationSeconds) {
        previousCollidable.putIfAbsent(player.getUniqueId(), player.isCollidable());
        player.setInvisible(true);
        player.setCollidable(resolveCollidable(player, type));
        hidePlayerEntity(player);
        int safeDuration = Math.max(0, durationSeconds);
        // A duration of 0 or less gives an untimed transform; 30 seconds gives an expiry 30000 ms
        // from now and a task 600 ticks later.
        long expiresAt = safeDuration > 0 ? System.currentTimeMillis() + safeDuration * 1000L : 0L;
        transforms.put(player.getUniqueId(), new ActiveTransform(player.getUniqueId(), type, material, entityType, entity.getUniqueId(), expiresAt));
        displayOwners.put(entity.getUniqueId(), player.getUniqueId());
        followPlayer(player);
        if (safeDuration > 0) {
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                ActiveTransform current = transforms.get(player.getUniqueId());
                // The task clears only the transform it was scheduled for: after a newer transform
                // the display UUID differs and that one survives.
                if (current != null && current.displayId().equals(entity.getUniqueId())) {
                    clearTransform(player.getUniqueId());
                }
            }, safeDuration * 20L);
        }
    }

    /**
     * up-down defaults to true except for blocks and right-left to true; a disabled axis is
     * zeroed. A block display draws from its corner, so -0.5 on x and z centres it on the player;
     * items are raised 0.05.
     */
    private Location followLocation(Player player, TransformType type) {
        Location location = player.getLocation().clone();
        boolean upDown = plugin.getConfig().getBoolean(path(type, "up-down"), type != TransformType.BLOCK);
        boolean rightLeft = plugin.getConfig().getBoolean(path(type, "right-left"), true);
        if (!rightLeft) {
            location.setYaw(0.0f);
        }
        if (!upDown) {
            location.setPitch(0.0f);
        }
        if (type == TransformType.BLOCK) {
            location.add(-0.5, 0.0, -0.5);
        } else if (type == TransformType.ITEM) {
            location.add(0.0, 0.05, 0.0);
        }
        return location;
    }

    /**
     * FIXED billboard keeps the yaw and pitch set by each teleport instead of turning toward
     * viewers.
     */
    private void configureDisplay(Display display) {
        display.setPersistent(false);
        display.setGravity(false);
        display.setInvulnerable(false);
        display.setBillboard(Display.Billboard.FIXED);
    }

    /**
     * The mob is frozen with no AI, gravity, sound or collision, is not saved or despawned by
     * distance, and stays damageable so hits on it reach onDamage.
     */
    private void configureMob(Entity entity) {
        entity.setPersistent(false);
        entity.setInvulnerable(false);
        entity.setSilent(true);
        entity.setGravity(false);
        if (entity instanceof LivingEntity livingEntity) {
            livingEntity.setAI(false);
            livingEntity.setCollidable(false);
            livingEntity.setRemoveWhenFarAway(false);
        }
    }

    private void syncMobEquipment(Player player, LivingEntity mob) {
        EntityEquipment mobEquipment = mob.getEquipment();
        if (mobEquipment == null) {
            return;
        }
        mobEquipment.setItemInMainHand(player.getInventory().getItemInMainHand());
        mobEquipment.setItemInOffHand(player.getInventory().getItemInOffHand());
        mobEquipment.setHelmet(player.getInventory().getHelmet());
        mobEquipment.setChestplate(player.getInventory().getChestplate());
        mobEquipment.setLeggings(player.getInventory().getLeggings());
        mobEquipment.setBoots(player.getInventory().getBoots());
        // The mob wears copies of the player's items, so killing it must drop none of them.
        mobEquipment.setItemInMainHandDropChance(0.0f);
        mobEquipment.setItemInOffHandDropChance(0.0f);
        mobEquipment.setHelmetDropChance(0.0f);
        mobEquipment.setChestplateDropChance(0.0f);
        mobEquipment.setLeggingsDropChance(0.0f);
        mobEquipment.setBootsDropChance(0.0f);
    }

    private void clearNearbyMobTargets(Player player) {
        for (Entity nearby : player.getNearbyEntities(32.0, 16.0, 32.0)) {
            if (nearby instanceof Mob mob && player.equals(mob.getTarget())) {
                mob.setTarget(null);
            }
        }
    }

    /**
     * MOB forms are never collidable; other forms are collidable unless their can-be-thought
     * option is true.
     */
    private boolean resolveCollidable(Player player, TransformType type) {
        if (type == TransformType.MOB) {
            return false;
        }
        boolean canBeThought = plugin.getConfig().getBoolean(path(type, "can-be-thought"), false);
        return !canBeThought;
    }

    /**
     * Covers players online now; hideTransformedFrom covers those who join later.
     */
    private void hidePlayerEntity(Player player) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (!viewer.equals(player)) {
                viewer.hidePlayer(plugin, player);
            }
        }
    }

    public void hideTransformedFrom(Player viewer) {
        for (UUID playerId : transforms.keySet()) {
            Player player = Bukkit.getPlayer(playerId);
            if (player != null && !viewer.equals(player)) {
                viewer.hidePlayer(plugin, player);
            }
        }
    }

    /**
     * When no flag was saved, collidable defaults to true.
     */
    private void restorePlayer(Player player) {
        player.setInvisible(false);
        Boolean collidable = previousCollidable.remove(player.getUniqueId());
        player.setCollidable(collidable == null || collidable);
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            viewer.showPlayer(plugin, player);
        }
    }

    private String path(TransformType type, String option) {
        return "transform.types." + type.name().toLowerCase() + "." + option;
    }

    /**
     * A null name is matched as an empty string, and any unmatched name yields the fallback.
     */
    private Material resolveMaterial(String materialName, Material fallback) {
        Material material = Material.matchMaterial(materialName == null ? "" : materialName);
        return material != null ? material : fallback;
    }

    /**
     * Names are upper-cased for valueOf, so zombie and ZOMBIE both work; null or unknown names
     * give ZOMBIE.
     */
    private EntityType resolveEntityType(String entityTypeName) {
        try {
            return EntityType.valueOf(entityTypeName == null ? "ZOMBIE" : entityTypeName.toUpperCase());
        } catch (IllegalArgumentException ex) {
            return EntityType.ZOMBIE;
        }
    }

    /**
     * Negative configured values count as 0.
     */
    private int cooldownSeconds() {
        return Math.max(0, plugin.getConfig().getInt("transform.cooldown", 5));
    }
}
