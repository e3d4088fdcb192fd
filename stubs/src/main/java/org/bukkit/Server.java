// Stand-in for the Bukkit/Paper API, which no registry here serves: only what DynamicTP calls.
// One server: its folder, worlds, online players, commands, scoreboard, plug-in manager and main thread.
package org.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {

    public final File folder;
    /**
     * Bukkit's Server is an interface; here one daemon thread plays the main thread.
     */
    public final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });
    public final Map<String, World> worlds = new HashMap<>();
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, Command> commands = new HashMap<>();
    public final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final PluginManager pluginManager = new PluginManager();

    public Server(File folder) {
        this.folder = folder;
        for (String name : new String[]{"world", "world_nether", "world_the_end"}) {
            worlds.put(name, new World(name));
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
