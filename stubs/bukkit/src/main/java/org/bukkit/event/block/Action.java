/* Stand-in for the Bukkit API of Minecraft 1.8, not the real one: see README.md. */
package org.bukkit.event.block;

public enum Action {
    /**
     * No LEFT_CLICK_BLOCK or PHYSICAL, which Bukkit has.
     */
    RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR
}
