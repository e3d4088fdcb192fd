/*
 * Handles interactions made while holding a stick whose display name equals a fixed colour-coded
 * string, and edits the list of saved locations under Localizaciones.CoordenadasGuardadas in the
 * plugin's storage configuration. Each event reads that list, changes it according to the click
 * type and whether the player is sneaking, and writes it back with set. saveStorage is called only
 * on a left click. Every reply reaches the player as legacy section-coded text.
 */
package me.callerix.dynamicTP.listeners;

import java.util.List;

import me.callerix.dynamicTP.DynamicTP;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractListener implements Listener {

    private final DynamicTP plugin;

    public PlayerInteractListener(DynamicTP plugin) {
        this.plugin = plugin;
    }

    /**
     * Turns the Adventure component into a legacy string with section-sign codes, so the green or
     * red colour is carried inside the plain String given to sendMessage.
     */
    private void sendMessage(Player player, Component component) {
        player.sendMessage(LegacyComponentSerializer.legacySection().serialize(component));
    }

    // The stick given by /dtp setpost add: right-click adds, shift + right-click removes the last, left-click saves
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        // The name comparison includes the colour code, so a stick with any other name or colour
        // is ignored.
        if (item == null || item.getType() != Material.STICK || !"§6Poner localización".equals(item.getItemMeta().getDisplayName())) {
            return;
        }
        Player player = event.getPlayer();
        FileConfiguration storage = plugin.getStorage();
        // If nothing is stored under the path, this gives an empty list, which the sneaking branch
        // reports as nothing to remove.
        List<String> coords = storage.getStringList("Localizaciones.CoordenadasGuardadas");
        Action action = event.getAction();
        // A left click wins over sneaking, so a sneaking left click still saves; every other
        // action goes on to the sneak check.
        if (action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK) {
            plugin.saveStorage();
            sendMessage(player, Component.text("[DynamicTP] Se han guardado " + coords.size() + " localizaciones.").color(NamedTextColor.GREEN));
        } else if (player.isSneaking()) {
            if (coords.isEmpty()) {
                sendMessage(player, Component.text("[DynamicTP] No hay localizaciones para eliminar.").color(NamedTextColor.RED));
                return;
            }
            // The last entry is removed, so removals undo additions in reverse order; for example
            // [a, b, c] becomes [a, b] and c is reported.
            String removedCoord = coords.remove(coords.size() - 1);
            // Writing the list back puts the change into storage, where the next event reads it
            // again.
            storage.set("Localizaciones.CoordenadasGuardadas", coords);
            sendMessage(player, Component.text("[DynamicTP] Última localización eliminada: " + removedCoord).color(NamedTextColor.GREEN));
        } else {
            Location loc = player.getLocation();
            // Stored as world,x,y,z with full double values, for example world,10.5,64.0,-3.25;
            // yaw and pitch are not kept.
            String locString = loc.getWorld().getName() + "," + loc.getX() + "," + loc.getY() + "," + loc.getZ();
            coords.add(locString);
            storage.set("Localizaciones.CoordenadasGuardadas", coords);
            sendMessage(player, Component.text("[DynamicTP] Localización añadida: " + locString).color(NamedTextColor.GREEN));
        }
    }
}
