/* Stand-in for the Bukkit API of Minecraft 1.8, not the real one: see README.md. */
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static Server.PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static Inventory createInventory(Player owner, int size, String title) {
        // Ignores owner, unlike Bukkit.
        return new Inventory(size, title);
    }
}
