/* Stand-in for the Bukkit API of Minecraft 1.8, not the real one: see README.md. */
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {

    public ConsoleCommandSender() {
        super("CONSOLE");
    }
}
