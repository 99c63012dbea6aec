/* Stand-in for the Bukkit API of Minecraft 1.8, not the real one: see README.md. */
package org.bukkit.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {

    private final Set<String> permissions;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final Location location = new Location(0, 64, 0);
    private Inventory openInventory = inventory;

    public Player(String name, Collection<String> permissions) {
        super(name);
        this.permissions = new HashSet<>(permissions);
    }

    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The client's view of the inventory is always in step here. */
    public void updateInventory() {
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Location, volume and pitch are ignored here and the sound is only printed, unlike Bukkit,
     * which plays it to this player's client.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("hears " + sound);
    }

    public ItemStack getItemInHand() {
        // Always slot 0 here, whereas Bukkit returns the stack in the player's selected hotbar
        // slot.
        ItemStack item = inventory.getItem(0);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void openInventory(Inventory menu) {
        openInventory = menu;
        show("opens " + menu.getTitle());
        for (int slot = 0; slot < menu.getSize(); slot++) {
            if (menu.getItem(slot) != null) {
                show("slot " + slot + ": " + menu.getItem(slot));
            }
        }
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    /** Prints what this player sees or hears, after its name. */
    public void show(String what) {
        Bukkit.getServer().print(getName() + " " + what);
    }
}
