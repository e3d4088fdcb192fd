// Stand-in for the Bukkit/Paper API, which no registry here serves: only what DynamicTP calls.
// An online player: what the player sees and hears is printed on the console.
package org.bukkit.entity;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

import java.util.HashSet;
import java.util.Set;

public class Player implements CommandSender {

    private final String name;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<String> scoreboardTags = new HashSet<>();
    private Location location;
    private boolean sneaking;

    public Player(String name, Location location, boolean op) {
        this.name = name;
        this.location = location;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        // Always returns true and only replaces the location, unlike a server, where a cancelled
        // teleport returns false.
        this.location = location;
        show("(ahora en " + location + ")");
        return true;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Grants any permission node exactly when the player is an op; Bukkit checks each node.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        show(message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        show(("(título) " + title + " " + subtitle).trim());
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        playSound(location, sound.name(), category, volume, pitch);
    }

    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        show("(sonido) " + sound);
    }

    public Set<String> getScoreboardTags() {
        return scoreboardTags;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    private void show(String text) {
        System.out.println("[" + name + "] " + ChatColor.stripColor(text));
    }
}
