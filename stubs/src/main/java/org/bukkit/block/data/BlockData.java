// Stand-in for the Bukkit API: the state a block display shows.
package org.bukkit.block.data;

import org.bukkit.Material;

public record BlockData(Material material) {
    @Override
    public String toString() {
        return material.name();
    }
}
