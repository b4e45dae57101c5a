// Stand-in for the Bukkit API: a display that shows an item.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ItemDisplay extends Display {
    private ItemStack itemStack;

    public ItemDisplay() {
        super(EntityType.ITEM_DISPLAY);
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    @Override
    public String describe() {
        return "shows " + itemStack + " " + super.describe();
    }
}
