/* Stand-in for the Bukkit API of Minecraft 1.8, not the real one: see README.md. */
package org.bukkit;

public enum Material {
    AIR, PISTON_BASE, BARRIER, STAINED_GLASS, JACK_O_LANTERN, EMERALD_BLOCK, JUKEBOX, MELON_BLOCK, REDSTONE_BLOCK,
    SPONGE, LEAVES, DROPPER, DISPENSER, MOB_SPAWNER, SLIME_BLOCK, DAYLIGHT_DETECTOR
}
