/*
 * Runs the whole check once, in the constructor, and keeps the outcome for getResult and
 * getVersion. It gives DISABLED when check-for-updates is false. It gives FAIL_SPIGOT when the
 * address can't be read within the 5-second connect and read timeouts, or when its first line is
 * not dot-separated digit groups. Otherwise it compares that line group by group with plugin.yml's
 * version.
 */
package me.ElviVel.HatGUI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads the plug-in's newest version from config.yml's update-url, Spigot's plain-text version address of its
 * resource, unless check-for-updates is false, and compares it with the version in plugin.yml.
 */
public class Updater {

    public enum UpdateResult {
        NO_UPDATE, DISABLED, FAIL_SPIGOT, SPIGOT_UPDATE_AVAILABLE, MAJOR_SPIGOT_UPDATE_AVAILABLE
    }

    private UpdateResult result;
    private String version;

    public Updater(JavaPlugin plugin) {
        if (!plugin.getConfig().getBoolean("check-for-updates")) {
            result = UpdateResult.DISABLED;
            return;
        }
        try {
            URLConnection connection = new URL(plugin.getConfig().getString("update-url")).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                version = reader.readLine();
            }
        } catch (IOException e) {
            result = UpdateResult.FAIL_SPIGOT;
            return;
        }
        // The pattern allows at most 9 digits per group, so every remote group fits an int for
        // number; trim drops a trailing carriage return or spaces before the match.
        if (version == null || !version.trim().matches("\\d{1,9}(\\.\\d{1,9})*")) {
            result = UpdateResult.FAIL_SPIGOT;
            return;
        }
        version = version.trim();
        String[] newest = version.split("\\.");
        String[] installed = plugin.getDescription().getVersion().split("\\.");
        result = UpdateResult.NO_UPDATE;
        // Missing groups count as 0, and the first nonzero difference decides. With installed 1.1,
        // remote 1.1.1 compares 1-1, 1-1, then 1-0 at index 2, giving SPIGOT_UPDATE_AVAILABLE.
        // Remote 1.0.9 meets -1 at index 1 and stays NO_UPDATE.
        for (int i = 0; i < Math.max(newest.length, installed.length); i++) {
            int difference = number(newest, i) - number(installed, i);
            if (difference != 0) {
                if (difference > 0) {
                    result = i == 0 ? UpdateResult.MAJOR_SPIGOT_UPDATE_AVAILABLE : UpdateResult.SPIGOT_UPDATE_AVAILABLE;
                }
                break;
            }
        }
    }

    /**
     * Group i as an int, or 0 past the end, so 1.1 and 1.1.0 compare equal.
     */
    private static int number(String[] parts, int i) {
        return i < parts.length ? Integer.parseInt(parts[i]) : 0;
    }

    public UpdateResult getResult() {
        return result;
    }

    public String getVersion() {
        return version;
    }
}
