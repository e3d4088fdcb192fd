// Stand-in for the Bukkit/Paper API, which no registry here serves: only what DynamicTP calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {

    private static Server server;

    public static Server getServer() {
        return server;
    }

    /**
     * Unlike Bukkit, which refuses a second server, this stub replaces it on every call.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static Player getPlayer(String name) {
        return server.players.get(name);
    }

    public static World getWorld(String name) {
        return server.worlds.get(name);
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.scoreboardManager;
    }
}
