// Stand-in for the Bukkit/Paper API, which no registry here serves: only what DynamicTP calls.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
