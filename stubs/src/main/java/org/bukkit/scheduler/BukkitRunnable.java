// Stand-in for the Bukkit/Paper API, which no registry here serves: only what DynamicTP calls.
package org.bukkit.scheduler;

import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    // A tick is 50 ms; the task runs on the server's main thread.
    public void runTaskLater(JavaPlugin plugin, long delay) {
        // Returns no task, unlike Bukkit.
        plugin.getServer().mainThread.schedule(this, delay * 50, TimeUnit.MILLISECONDS);
    }
}
