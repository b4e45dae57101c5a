// Stand-in for the Bukkit API: a player's 36 slots; slot 0 is the main hand.
package org.bukkit.inventory;

public class PlayerInventory extends EntityEquipment {
    private final ItemStack[] slots = new ItemStack[36];

    public void addItem(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = item;
                return;
            }
        }
    }

    /**
     * Always slot 0 here; Bukkit uses the selected hotbar slot.
     */
    @Override
    public ItemStack getItemInMainHand() {
        return slots[0];
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        slots[0] = item;
    }
}
