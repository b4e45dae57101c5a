/*
 * Routes Bukkit events to the transform, item and model managers. Joins, moves and quits keep each
 * disguised player hidden, followed by its display entity, or cleared. Interactions place model
 * eggs and make a mob disguise swing. Hits on a disguise are cancelled unless a recognised weapon
 * made them, and a weapon hit is re-applied to the owning player. Mobs drop targets that are
 * configured as unseen. weaponDamageGuard is the only state here, and it links each cancelled
 * weapon hit to the damage event it re-issues.
 */
package com.zensavo;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;

public final class TransformListener implements Listener {
    private final TransformManager transformManager;
    private final BeItemManager itemManager;
    private final ModelManager modelManager;
    // Players whose next damage event was re-issued by this listener and must pass through untouched
    private final Set<UUID> weaponDamageGuard = ConcurrentHashMap.newKeySet();

    public TransformListener(TransformManager transformManager, BeItemManager itemManager, ModelManager modelManager) {
        this.transformManager = transformManager;
        this.itemManager = itemManager;
        this.modelManager = modelManager;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Hiding is per viewer, so each player already transformed must also be hidden from the
        // one who joins.
        transformManager.hideTransformedFrom(event.getPlayer());
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        transformManager.followPlayer(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // With clear-on-quit off, the transform and its entity outlive the quit; clearing here
        // uses the public clearTransform and so also starts the cooldown.
        if (transformManager.shouldClearOnQuit()) {
            transformManager.clearTransform(event.getPlayer().getUniqueId());
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // Interact can fire once per hand, so off-hand events stop here and one click acts once; a
        // null hand, as for physical triggers, still passes.
        if (event.getHand() != null && event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        itemManager.readModelEgg(event.getItem()).ifPresent(spec -> {
            if (event.getClickedBlock() == null) {
                return;
            }
            // The model goes in the block next to the clicked face, centred on x and z: clicking
            // the top of the block at (10, 64, 20) gives (10.5, 65.0, 20.5).
            Location location = event.getClickedBlock().getRelative(event.getBlockFace()).getLocation().add(0.5, 0.0, 0.5);
            if (modelManager.placeModel(spec, location)) {
                event.getPlayer().sendMessage("§aĐã đặt model ảo.");
            } else {
                event.getPlayer().sendMessage("§cModel không hợp lệ.");
            }
            event.setCancelled(true);
        });
        if (transformManager.isTransformed(event.getPlayer().getUniqueId())) {
            playMobSwing(event.getPlayer());
        }
    }

    @EventHandler
    public void onAnimation(PlayerAnimationEvent event) {
        if (transformManager.isTransformed(event.getPlayer().getUniqueId())) {
            playMobSwing(event.getPlayer());
        }
    }

    /**
     * Runs at HIGHEST so the cancel and redirect decided here come after lower-priority listeners;
     * cancelled events are not ignored, so the guard entry is consumed even if another listener
     * cancelled the re-issued hit.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDamage(EntityDamageByEntityEvent event) {
        // The guard entry is consumed by the re-issued hit from the weapon branch below, so that
        // hit passes through once and later hits are handled normally.
        if (event.getEntity() instanceof Player player && weaponDamageGuard.remove(player.getUniqueId())) {
            return;
        }
        // Placed models take no damage; an operator in creative mode removes one by hitting it,
        // and that hit is cancelled too.
        if (itemManager.isPlacedModel(event.getEntity())) {
            if (event.getDamager() instanceof Player player && player.isOp() && player.getGameMode() == GameMode.CREATIVE) {
                event.getEntity().remove();
            }
            event.setCancelled(true);
            return;
        }
        // The victim itself if transformed, or the online owner of a struck display; any other hit
        // is left alone.
        Player transformedTarget = resolveTransformedTarget(event.getEntity());
        if (transformedTarget == null) {
            return;
        }
        // Ordinary attacks on a disguise neither hurt the player nor damage the display.
        if (!isBeWeaponHit(event.getDamager())) {
            event.setCancelled(true);
            return;
        }
        // The original hit is cancelled and re-applied to the player, so damage meant for the
        // display entity lands on its owner; the guard is added first because damage() fires a new
        // event synchronously, and dropped after, as no event fires while the player can't be hurt.
        event.setCancelled(true);
        weaponDamageGuard.add(transformedTarget.getUniqueId());
        transformedTarget.damage(event.getDamage(), event.getDamager());
        weaponDamageGuard.remove(transformedTarget.getUniqueId());
    }

    /**
     * Only transformed players whose type has can-be-see off shed mob attention; the event's new
     * target is also cleared.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMobTarget(EntityTargetLivingEntityEvent event) {
        if (!(event.getTarget() instanceof Player player)) {
            return;
        }
        if (transformManager.isTransformed(player.getUniqueId()) && !transformManager.canBeSeen(player.getUniqueId())) {
            event.setCancelled(true);
            event.setTarget(null);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onShoot(EntityShootBowEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        // Tagging at launch lets isWeaponProjectile recognise the projectile on impact, before the
        // held-bow fallback in isBeWeaponHit.
        if (itemManager.isWeapon(event.getBow(), "bow")) {
            itemManager.markProjectile(event.getProjectile(), "bow");
        }
        if (transformManager.isTransformed(player.getUniqueId())) {
            playMobSwing(player);
        }
    }

    private Player resolveTransformedTarget(Entity entity) {
        if (entity instanceof Player player && transformManager.isTransformed(player.getUniqueId())) {
            return player;
        }
        return transformManager.getOwnerByDisplay(entity.getUniqueId()).orElse(null);
    }

    /**
     * A weapon hit is a player striking with a sword-type item in the main hand, a projectile the
     * item manager reports as a weapon projectile, or an arrow whose shooting player holds a
     * bow-type item in the main hand when it lands.
     */
    private boolean isBeWeaponHit(Entity damager) {
        if (damager instanceof Player player) {
            return itemManager.isWeapon(player.getInventory().getItemInMainHand(), "sword");
        }
        if (damager instanceof Projectile projectile) {
            if (itemManager.isWeaponProjectile(projectile)) {
                return true;
            }
            if (projectile instanceof Arrow arrow && arrow.getShooter() instanceof Player player) {
                return itemManager.isWeapon(player.getInventory().getItemInMainHand(), "bow");
            }
        }
        return false;
    }

    /**
     * Block and item displays are not LivingEntity, so only mob forms swing; a display entity that
     * no longer exists is skipped.
     */
    private void playMobSwing(Player player) {
        transformManager.getTransform(player.getUniqueId()).ifPresent(transform -> {
            Entity entity = Bukkit.getEntity(transform.displayId());
            if (entity instanceof LivingEntity livingEntity) {
                livingEntity.swingMainHand();
            }
        });
    }
}
