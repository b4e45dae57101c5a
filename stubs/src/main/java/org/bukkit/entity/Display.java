// Stand-in for the Bukkit API: an entity that only shows something.
package org.bukkit.entity;

public class Display extends Entity {
    /**
     * Null until set; Bukkit defaults to FIXED.
     */
    private Billboard billboard;

    public enum Billboard {
        FIXED
    }

    public Display(EntityType type) {
        super(type);
    }

    public void setBillboard(Billboard billboard) {
        this.billboard = billboard;
    }

    @Override
    public String describe() {
        return "billboard " + billboard + " " + super.describe();
    }
}
