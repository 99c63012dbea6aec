/* Stand-in for the Bukkit API of Minecraft 1.8, not the real one: see README.md. */
package org.bukkit;

public enum Sound {
    /**
     * Only three of the many sounds Bukkit 1.8 defines.
     */
    ANVIL_LAND, CAT_MEOW, WOOD_CLICK
}
