// Stand-in for the Bukkit API: what an entity holds and wears.
package org.bukkit.inventory;

import java.util.Arrays;

public class EntityEquipment {
    // Each slot's chance to drop its item when a mob dies, in the order of the setters below.
    private final float[] dropChances = {0.085f, 0.085f, 0.085f, 0.085f, 0.085f, 0.085f};
    private ItemStack mainHand;
    private ItemStack offHand;
    private ItemStack helmet;
    private ItemStack chestplate;
    private ItemStack leggings;
    private ItemStack boots;

    public ItemStack getItemInMainHand() {
        // Null until set; Bukkit returns an air stack for an empty slot.
        return mainHand;
    }

    public void setItemInMainHand(ItemStack item) {
        mainHand = item;
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }

    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack item) {
        helmet = item;
    }

    public ItemStack getChestplate() {
        return chestplate;
    }

    public void setChestplate(ItemStack item) {
        chestplate = item;
    }

    public ItemStack getLeggings() {
        return leggings;
    }

    public void setLeggings(ItemStack item) {
        leggings = item;
    }

    public ItemStack getBoots() {
        return boots;
    }

    public void setBoots(ItemStack item) {
        boots = item;
    }

    public void setItemInMainHandDropChance(float chance) {
        dropChances[0] = chance;
    }

    public void setItemInOffHandDropChance(float chance) {
        dropChances[1] = chance;
    }

    public void setHelmetDropChance(float chance) {
        dropChances[2] = chance;
    }

    public void setChestplateDropChance(float chance) {
        dropChances[3] = chance;
    }

    public void setLeggingsDropChance(float chance) {
        dropChances[4] = chance;
    }

    public void setBootsDropChance(float chance) {
        dropChances[5] = chance;
    }

    /**
     * Bukkit has no such method; it reads chances one slot at a time, as with getHelmetDropChance.
     */
    public String describeDropChances() {
        return Arrays.toString(dropChances);
    }
}
