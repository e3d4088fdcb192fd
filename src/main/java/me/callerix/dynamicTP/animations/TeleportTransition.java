/*
 * Shows a configured title and plays a configured sound to the player, then hands the teleport
 * action to the Bukkit scheduler so it runs after a configured delay in ticks. Every setting is
 * read from the plugin config's Transicion section on each call.
 */
package me.callerix.dynamicTP.animations;

import me.callerix.dynamicTP.DynamicTP;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class TeleportTransition {

    public static void execute(DynamicTP plugin, Player player, Runnable teleportFunction) {
        FileConfiguration config = plugin.getConfig();
        
        // Leer title
        String rawTitle = config.getString("Transicion.title");
        // A missing title stays null here and is sent below as an empty string.
        String title = rawTitle != null ? ChatColor.translateAlternateColorCodes('&', 
            rawTitle) : null;
        
        // Leer times
        int fadeIn = config.getInt("Transicion.times.fadeIn");
        int stay = config.getInt("Transicion.times.stay");
        int fadeOut = config.getInt("Transicion.times.fadeOut");
        
        // Enviar el title
        player.sendTitle(title != null ? title : "", "", fadeIn, stay, fadeOut);

        // Leer y reproducir sonido
        String soundName = config.getString("Transicion.sound");
        if (soundName != null) {
            try {
                // Convertir de formato config (minecraft:block.beacon.power) a formato Bukkit (BLOCK_BEACON_POWER)
                Sound sound = Sound.valueOf(soundName.replace("minecraft:", "").replace(".", "_").toUpperCase());
                player.playSound(player.getLocation(), sound, SoundCategory.PLAYERS, 1.0f, 1.0f);
            } catch (IllegalArgumentException e) {
                // Si el sonido no existe, usar el string directamente
                player.playSound(player.getLocation(), soundName, SoundCategory.PLAYERS, 1.0f, 1.0f);
            }
        }

        // Delay en ticks tomado del config
        int delay = config.getInt("Transicion.delay");

        // The teleport is scheduled rather than run directly, so the title and sound start before
        // the player is moved.
        new BukkitRunnable() {
            @Override
            public void run() {
                teleportFunction.run();
            }
        }.runTaskLater(plugin, delay);
    }
}
