// Stand-in for the Bukkit/Paper API, which no registry here serves: only what DynamicTP calls.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
