/* Stand-in for the Bukkit API of Minecraft 1.8, not the real one: see README.md. */
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** A player's own 36 slots, also the view that it has open when no menu is; slot 0 is the hand. */
public class PlayerInventory extends Inventory {

    private final Player owner;
    private ItemStack helmet;

    public PlayerInventory(Player owner) {
        super(36, "container.crafting");
        this.owner = owner;
    }

    /**
     * Never stacks; items without a free slot are lost.
     */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int slot = 0; slot < getSize(); slot++) {
                if (getItem(slot) == null) {
                    setItem(slot, item);
                    owner.show("gets " + item);
                    break;
                }
            }
        }
    }

    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
        owner.show("wears " + (helmet == null ? "nothing" : helmet));
    }
}
