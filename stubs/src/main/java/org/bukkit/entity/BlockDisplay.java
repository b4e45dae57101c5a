// Stand-in for the Bukkit API: a display that shows a block.
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;

public class BlockDisplay extends Display {
    private BlockData block;

    public BlockDisplay() {
        super(EntityType.BLOCK_DISPLAY);
    }

    public void setBlock(BlockData block) {
        this.block = block;
    }

    @Override
    public String describe() {
        return "shows " + block + " " + super.describe();
    }
}
