// Stand-in for the Bukkit API: a handful of materials, each a block, an item or both.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    STONE(true, true),
    DIAMOND_BLOCK(true, true),
    OAK_PLANKS(true, true),
    GLASS(true, true),
    WATER(true, false),
    PAPER(false, true),
    DIAMOND(false, true),
    BOW(false, true),
    IRON_SWORD(false, true),
    PIG_SPAWN_EGG(false, true),
    CHICKEN_SPAWN_EGG(false, true);

    private final boolean block;
    private final boolean item;

    Material(boolean block, boolean item) {
        this.block = block;
        this.item = item;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isItem() {
        return item;
    }

    public BlockData createBlockData() {
        return new BlockData(this);
    }

    /**
     * Bukkit also turns inner spaces into underscores and drops other symbols; this stub does
     * neither, so 'oak planks' gives null.
     */
    public static Material matchMaterial(String name) {
        String upper = name.trim().toUpperCase();
        String plain = upper.startsWith("MINECRAFT:") ? upper.substring("MINECRAFT:".length()) : upper;
        for (Material material : values()) {
            if (material.name().equals(plain)) {
                return material;
            }
        }
        return null;
    }
}
