/*
 * Creates and recognises the plugin's tagged items and entities by storing values in persistent
 * data containers under plugin-namespaced keys. Weapons carry a weapon tag of "bow" or "sword",
 * which markProjectile copies onto fired projectiles. Model eggs carry a kind and a value that
 * readModelEgg turns back into a ModelSpec, and spawned models carry a placed-model byte. Each
 * check reads only these tags, so a renamed item is still recognised.
 */
package com.zensavo;

import java.util.List;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class BeItemManager {
    private final ZensaVoPlugin plugin;
    /**
     * Keys are namespaced by this plugin, so other plugins using the same short names write to
     * different keys.
     */
    private final NamespacedKey weaponKey;
    private final NamespacedKey modelKindKey;
    private final NamespacedKey modelValueKey;
    private final NamespacedKey placedModelKey;

    public enum ModelKind { ITEM, MOB }

    public BeItemManager(ZensaVoPlugin plugin) {
        this.plugin = plugin;
        this.weaponKey = new NamespacedKey(plugin, "weapon");
        this.modelKindKey = new NamespacedKey(plugin, "model_kind");
        this.modelValueKey = new NamespacedKey(plugin, "model_value");
        this.placedModelKey = new NamespacedKey(plugin, "placed_model");
    }

    public ItemStack createWeapon(String type) {
        // Any type other than "bow", in any case, yields a sword, so the stored tag is only ever
        // "bow" or "sword".
        String normalized = type.equalsIgnoreCase("bow") ? "bow" : "sword";
        Material material = normalized.equals("bow") ? Material.BOW : Material.IRON_SWORD;
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // getItemMeta can return null for materials without meta; the item is then returned
        // untagged.
        if (meta != null) {
            meta.setDisplayName((normalized.equals("bow") ? "&dBe Bow" : "&dBe Sword").replace("&", "§"));
            meta.setLore(List.of("§7Vũ khí có thể đánh người đang biến hình."));
            meta.getPersistentDataContainer().set(weaponKey, PersistentDataType.STRING, normalized);
            glow(meta);
            item.setItemMeta(meta);
        }
        return item;
    }

    public boolean isWeapon(ItemStack item, String type) {
        if (item == null || !item.hasItemMeta()) return false;
        String value = item.getItemMeta().getPersistentDataContainer().get(weaponKey, PersistentDataType.STRING);
        // A null type matches any tagged weapon; otherwise the tag must equal the type, ignoring
        // case.
        return value != null && (type == null || value.equalsIgnoreCase(type));
    }

    public void markProjectile(Entity projectile, String type) {
        // Uses the same key as weapon items, so isWeaponProjectile recognises any projectile
        // tagged here.
        projectile.getPersistentDataContainer().set(weaponKey, PersistentDataType.STRING, type);
    }

    public boolean isWeaponProjectile(Entity projectile) {
        return projectile.getPersistentDataContainer().has(weaponKey, PersistentDataType.STRING);
    }

    public ItemStack createModelEgg(ModelKind kind, String value) {
        // The egg material only shows the kind, a pig egg for MOB and a chicken egg for ITEM; the
        // stored tags decide what gets placed.
        Material material = kind == ModelKind.MOB ? Material.PIG_SPAWN_EGG : Material.CHICKEN_SPAWN_EGG;
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            String readable = kind.name().toLowerCase() + ":" + value;
            meta.setDisplayName(("&dBe Model: &f" + readable).replace("&", "§"));
            meta.setLore(List.of("§7Right-click block để đặt model ảo.", "§7Chỉ /be model clear hoặc OP creative mới xóa được."));
            meta.getPersistentDataContainer().set(modelKindKey, PersistentDataType.STRING, kind.name());
            meta.getPersistentDataContainer().set(modelValueKey, PersistentDataType.STRING, value);
            glow(meta);
            item.setItemMeta(meta);
        }
        return item;
    }

    public Optional<ModelSpec> readModelEgg(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return Optional.empty();
        ItemMeta meta = item.getItemMeta();
        String kind = meta.getPersistentDataContainer().get(modelKindKey, PersistentDataType.STRING);
        String value = meta.getPersistentDataContainer().get(modelValueKey, PersistentDataType.STRING);
        // Both tags must be present and the kind must be a ModelKind name, otherwise the item is
        // not a model egg; the value itself is not checked here.
        if (kind == null || value == null) return Optional.empty();
        try {
            return Optional.of(new ModelSpec(ModelKind.valueOf(kind), value));
        } catch (IllegalArgumentException ex) {
            return Optional.empty();
        }
    }

    public void markPlacedModel(Entity entity) {
        // Only the key's presence matters; the byte 1 is just a marker.
        entity.getPersistentDataContainer().set(placedModelKey, PersistentDataType.BYTE, (byte) 1);
    }

    public boolean isPlacedModel(Entity entity) {
        return entity.getPersistentDataContainer().has(placedModelKey, PersistentDataType.BYTE);
    }

    private void glow(ItemMeta meta) {
        meta.addEnchant(Enchantment.UNBREAKING, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
    }

    public record ModelSpec(ModelKind kind, String value) {
        /**
         * Returns null for an unknown name; placeModel checks for this before spawning.
         */
        public Material material() { return Material.matchMaterial(value); }
        public EntityType entityType() {
            try { return EntityType.valueOf(value.toUpperCase()); } catch (IllegalArgumentException ex) { return null; }
        }
    }
}
