// Stand-in for the Bukkit API: a block is a position in the world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public record Block(World world, int x, int y, int z) {
    public Block getRelative(BlockFace face) {
        return new Block(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public Location getLocation() {
        return new Location(world, x, y, z, 0.0f, 0.0f);
    }
}
