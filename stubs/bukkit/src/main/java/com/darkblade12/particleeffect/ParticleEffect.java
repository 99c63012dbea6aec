/* Stand-in for DarkBlade12's ParticleEffect, not the real one: see README.md. It prints what each player sees. */
package com.darkblade12.particleeffect;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public enum ParticleEffect {
    FLAME, VILLAGER_HAPPY, VILLAGER_ANGRY, FIREWORKS_SPARK, LAVA, CRIT, NOTE, REDSTONE, HEART, DRIP_WATER, CLOUD, SLIME;

    public void display(float offsetX, float offsetY, float offsetZ, float speed, int amount, Location center, double range) {
        List<Player> near = new ArrayList<>();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            if (player.getLocation().distance(center) <= range) {
                near.add(player);
            }
        }
        display(offsetX, offsetY, offsetZ, speed, amount, center, near.toArray(new Player[0]));
    }

    public void display(float offsetX, float offsetY, float offsetZ, float speed, int amount, Location center, Player... players) {
        for (Player player : players) {
            // Prints a line per player, ignoring offsets, speed and center, where the real library
            // sends particles.
            player.show("sees " + amount + " " + this);
        }
    }
}
