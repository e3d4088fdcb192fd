/*
 * Implements the /dtp command for moving players between a shared list of saved coordinates and
 * putting them back where they started. onCommand checks arguments and permission, then sends each
 * subcommand to a handler. The handlers read and write the plugin's storage configuration through
 * two shared paths: a list of "world,x,y,z" destinations and a per-player map of original
 * positions. /dtp tp records a player's origin before moving them, and /dtp return reads and then
 * clears it. save, load and delete copy the destination list to and from YAML files in a saves
 * folder, and onTabComplete suggests subcommands, selectors and save names.
 */
package me.callerix.dynamicTP.commands;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import me.callerix.dynamicTP.DynamicTP;
import me.callerix.dynamicTP.animations.TeleportTransition;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as both executor and tab completer, so one instance can be registered for both roles; its
 * only state is the plugin handle, and every handler works on the plugin's live storage.
 */
public class DTPCommands implements CommandExecutor, TabCompleter {

    /**
     * Supplies the storage configuration, the main config, the data folder and the logger; the
     * handlers call saveStorage to persist their changes.
     */
    private final DynamicTP plugin;

    public DTPCommands(DynamicTP plugin) {
        this.plugin = plugin;
    }

    /**
     * Converts an Adventure component into a legacy section-sign string, so colour comes through
     * as § codes on any CommandSender.
     */
    private void sendMessage(CommandSender sender, Component component) {
        sender.sendMessage(LegacyComponentSerializer.legacySection().serialize(component));
    }

    /**
     * Returns null when the name would escape the saves folder. For example, "../config"
     * canonicalises to the data folder's config.yml, which does not start with the saves path plus
     * a separator, so it is rejected. An IOException from canonicalisation also yields null, so
     * callers must treat null as an invalid name.
     */
    private File resolveSaveFile(File savesFolder, String saveName) {
        File file = new File(savesFolder, saveName + ".yml");
        try {
            // The trailing separator stops a sibling folder such as "saves2" from passing the
            // prefix test.
            String base = savesFolder.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Always returns true, so Bukkit never prints the command's registered usage text; every error
     * is reported through the plugin's own messages.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The empty-argument check comes before the permission check, so a sender without dtp.use
        // still gets the syntax hint for a bare /dtp.
        if (args.length == 0) {
            sendMessage(sender, Component.text("[DynamicTP] Error en el comando, ejecuta /dtp help para ver la lista de comandos").color(NamedTextColor.RED));
            return true;
        }

        if (!sender.hasPermission("dtp.use")) {
            sendMessage(sender, Component.text("[DynamicTP] No tienes permiso para hacer esto!").color(NamedTextColor.RED));
            return true;
        }

        // Only the subcommand is lowercased; later arguments such as save names and selectors keep
        // their case.
        String subCommand = args[0].toLowerCase();
        switch (subCommand) {
            case "setpost":
                handleSetpostCommand(sender, args);
                break;
            case "remove":
                handleRemoveCommand(sender, args);
                break;
            case "tp":
                handleTpCommand(sender, args);
                break;
            case "return":
                handleReturnCommand(sender, args);
                break;
            case "help":
                handleHelpCommand(sender);
                break;
            case "reload":
                handleReloadCommand(sender);
                break;
            case "save":
                handleSaveCommand(sender, args);
                break;
            case "load":
                handleLoadCommand(sender, args);
                break;
            case "delete":
                handleDeleteCommand(sender, args);
                break;
            default:
                sendMessage(sender, Component.text("[DynamicTP] Error en el comando, ejecuta /dtp help para ver la lista de comandos").color(NamedTextColor.RED));
                break;
        }

        return true;
    }

    /**
     * Copies the current destination list into saves/<name>.yml under the key "coords". Saving to
     * an existing name replaces that file's contents.
     */
    private void handleSaveCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sendMessage(sender, Component.text("[DynamicTP] Solo los jugadores pueden usar este comando.").color(NamedTextColor.RED));
            return;
        }

        if (args.length < 2) {
            sendMessage(sender, Component.text("[DynamicTP] Uso: /dtp save <nombre>").color(NamedTextColor.RED));
            return;
        }

        String saveName = args[1];

        // The folder is created before the list is checked, so it can exist even when nothing is
        // saved.
        File savesFolder = new File(plugin.getDataFolder(), "saves");
        if (!savesFolder.exists()) {
            savesFolder.mkdirs();
        }

        FileConfiguration storage = plugin.getStorage();
        List<String> coordsList = storage.getStringList("Localizaciones.CoordenadasGuardadas");

        if (coordsList.isEmpty()) {
            sendMessage(sender, Component.text("[DynamicTP] No hay coordenadas para guardar.").color(NamedTextColor.RED));
            return;
        }

        // The name is checked only after the list has been read, so an empty list is reported
        // before an invalid name.
        File saveFile = resolveSaveFile(savesFolder, saveName);
        if (saveFile == null) {
            sendMessage(sender, Component.text("[DynamicTP] Nombre de save inválido.").color(NamedTextColor.RED));
            return;
        }
        FileConfiguration yaml = new YamlConfiguration();
        yaml.set("coords", coordsList);

        try {
            yaml.save(saveFile);
            sendMessage(sender, Component.text("[DynamicTP] Guardado exitoso en: saves/" + saveName + ".yml").color(NamedTextColor.GREEN));
        } catch (IOException e) {
            plugin.getLogger().severe("[DynamicTP] No se pudo guardar el archivo: " + saveFile.getName());
            sendMessage(sender, Component.text("[DynamicTP] Error al guardar. Revisa la consola.").color(NamedTextColor.RED));
        }
    }

    /**
     * Replaces the live destination list with the one in the named save and persists it at once;
     * the previous list is not kept anywhere.
     */
    private void handleLoadCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sendMessage(sender, Component.text("[DynamicTP] Solo los jugadores pueden usar este comando.").color(NamedTextColor.RED));
            return;
        }

        if (args.length < 2) {
            sendMessage(sender, Component.text("[DynamicTP] Uso: /dtp load <nombre>").color(NamedTextColor.RED));
            return;
        }

        String saveName = args[1];
        File savesFolder = new File(plugin.getDataFolder(), "saves");
        File loadFile = resolveSaveFile(savesFolder, saveName);

        if (loadFile == null || !loadFile.exists()) {
            sendMessage(sender, Component.text("[DynamicTP] No existe ningún save con ese nombre.").color(NamedTextColor.RED));
            return;
        }

        FileConfiguration yaml = YamlConfiguration.loadConfiguration(loadFile);
        // getStringList gives an empty list when the key is missing, so a file without "coords"
        // ends in the empty-file message, not an exception.
        List<String> loadedCoords = yaml.getStringList("coords");

        if (loadedCoords == null || loadedCoords.isEmpty()) {
            sendMessage(sender, Component.text("[DynamicTP] El archivo no contiene coordenadas o está vacío.").color(NamedTextColor.RED));
            return;
        }

        plugin.getStorage().set("Localizaciones.CoordenadasGuardadas", loadedCoords);
        plugin.saveStorage();

        sendMessage(sender, Component.text("[DynamicTP] Coordenadas cargadas desde: saves/" + saveName + ".yml").color(NamedTextColor.GREEN));
    }

    /**
     * Deletes only the named save file; the live destination list in storage is not touched.
     */
    private void handleDeleteCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sendMessage(sender, Component.text("[DynamicTP] Solo los jugadores pueden usar este comando.").color(NamedTextColor.RED));
            return;
        }

        if (args.length < 2) {
            sendMessage(sender, Component.text("[DynamicTP] Uso: /dtp delete <nombre>").color(NamedTextColor.RED));
            return;
        }

        String saveName = args[1];
        File savesFolder = new File(plugin.getDataFolder(), "saves");
        File deleteFile = resolveSaveFile(savesFolder, saveName);

        if (deleteFile == null || !deleteFile.exists()) {
            sendMessage(sender, Component.text("[DynamicTP] No existe ningún save con ese nombre.").color(NamedTextColor.RED));
            return;
        }

        if (deleteFile.delete()) {
            sendMessage(sender, Component.text("[DynamicTP] Save eliminado: " + saveName + ".yml").color(NamedTextColor.GREEN));
        } else {
            sendMessage(sender, Component.text("[DynamicTP] No se pudo eliminar el archivo. Revisa permisos.").color(NamedTextColor.RED));
        }
    }

    /**
     * Dispatches to one of two second-level actions; the action word is compared in lowercase.
     */
    private void handleRemoveCommand(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sendMessage(sender, Component.text("[DynamicTP] Error en el comando, ejecuta /dtp help para ver la lista de comandos").color(NamedTextColor.RED));
            return;
        }
        switch (args[1].toLowerCase()) {
            case "coord":
                handleRemoveCoordCommand(sender, args);
                break;
            case "returns":
                handleRemoveReturnCommand(sender, args);
                break;
            default:
                sendMessage(sender, Component.text("[DynamicTP] Acción inválida para /dtp remove").color(NamedTextColor.RED));
                break;
        }
    }

    /**
     * Clears stored original positions, which means /dtp return will no longer move those players.
     */
    private void handleRemoveReturnCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player executor)) {
            sendMessage(sender, Component.text("[DynamicTP] Solo jugadores pueden usar este comando").color(NamedTextColor.RED));
            return;
        }
        if (args.length < 3) {
            sendMessage(sender, Component.text("[DynamicTP] Uso: /dtp remove returns <@selector|nombre>").color(NamedTextColor.RED));
            return;
        }
        List<Player> targets = resolveTargets(args[2], executor);
        if (targets.isEmpty()) {
            sendMessage(sender, Component.text("[DynamicTP] No se encontraron jugadores").color(NamedTextColor.RED));
            return;
        }
        FileConfiguration storage = plugin.getStorage();
        // With several targets, every entry is cleared without checking it and a single summary is
        // sent. With exactly one target, the entry is checked first so the sender learns whether
        // anything was there.
        if (targets.size() > 1) {
            for (Player p : targets) {
                String playerPath = "Localizaciones.PosicionesOriginales." + p.getName();
                storage.set(playerPath, null);
            }
            sendMessage(sender, Component.text("[DynamicTP] Posiciones reseteadas correctamente.").color(NamedTextColor.GREEN));
        } else {
            for (Player p : targets) {
                String playerName = p.getName();
                String playerPath = "Localizaciones.PosicionesOriginales." + playerName;
                if (storage.contains(playerPath)) {
                    storage.set(playerPath, null);
                    sendMessage(sender, Component.text("[DynamicTP] Se ha eliminado la posición inicial del jugador: " + playerName).color(NamedTextColor.GREEN));
                } else {
                    sendMessage(sender, Component.text("[DynamicTP] Este jugador no tiene ninguna localización guardada: " + playerName).color(NamedTextColor.RED));
                }
            }
        }
        // Storage is saved even when nothing changed, for example when the single target had no
        // entry.
        plugin.saveStorage();
    }

    /**
     * Dispatches to giving the placement stick or listing destinations.
     */
    private void handleSetpostCommand(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sendMessage(sender, Component.text("[DynamicTP] Error en el comando, ejecuta /dtp help para ver la lista de comandos").color(NamedTextColor.RED));
            return;
        }
        switch (args[1].toLowerCase()) {
            case "add":
                giveStick(sender);
                break;
            case "list":
                listCoordinates(sender);
                break;
            default:
                sendMessage(sender, Component.text("[DynamicTP] Acción inválida para /dtp setpost").color(NamedTextColor.RED));
                break;
        }
    }

    /**
     * Gives the player a renamed, unbreakable stick that also carries an enchantment. The true
     * argument lets the enchant level bypass level limits, and the enchantment gives the item its
     * glint.
     */
    private void giveStick(CommandSender sender) {
        if (sender instanceof Player player) {
            ItemStack stick = new ItemStack(Material.STICK);
            ItemMeta meta = stick.getItemMeta();
            meta.setDisplayName("§6Poner localización");
            meta.setLore(Arrays.asList(
                    "§7Haz click derecho para añadir una localización",
                    "§7Haz click izquierdo para guardar la localización",
                    "§7Haz shift + click derecho para eliminar la ultima localización"
            ));
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.setUnbreakable(true);

            stick.setItemMeta(meta);
            player.getInventory().addItem(stick);

            // Start a fresh coordinate list for the new stick
            plugin.getStorage().set("Localizaciones.CoordenadasGuardadas", new ArrayList<>());
            plugin.saveStorage();
            sendMessage(player, Component.text("Haz click derecho para añadir una localización y click izquierdo para guardar todas las localizaciones"));
        } else {
            sendMessage(sender, Component.text("Este comando solo puede ser usado por jugadores."));
        }
    }

    /**
     * Shows each destination with its zero-based index, the same index that /dtp remove coord
     * expects. Entries that do not split into exactly four comma-separated parts are printed raw
     * with an old-format label.
     */
    private void listCoordinates(CommandSender sender) {
        if (sender instanceof Player player) {
            List<String> coordenadasList = plugin.getStorage().getStringList("Localizaciones.CoordenadasGuardadas");
            if (coordenadasList.isEmpty()) {
                sendMessage(player, Component.text("[DynamicTP] No hay coordenadas guardadas.").color(NamedTextColor.RED));
                return;
            }
            sendMessage(player, Component.text("[DynamicTP] Lista de coordenadas:").color(NamedTextColor.GOLD));
            for (int i = 0; i < coordenadasList.size(); i++) {
                String coord = coordenadasList.get(i);
                String[] parts = coord.split(",");
                if (parts.length == 4) {
                    // Legacy § codes are sent directly here, bypassing sendMessage, because the
                    // text is built as a plain string.
                    player.sendMessage("§c[§l" + i + "§c] §7- Mundo: " + parts[0] + " | X: " + parts[1] + " Y: " + parts[2] + " Z: " + parts[3]);
                } else {
                    player.sendMessage("§c[§l" + i + "§c] §7- " + coord + " (formato antiguo)");
                }
            }
        } else {
            sendMessage(sender, Component.text("[DynamicTP] Este comando solo puede ser usado por jugadores.").color(NamedTextColor.RED));
        }
    }

    /**
     * Removes one destination by its zero-based list index. For example, with three entries, index
     * 2 removes the last one and index 3 is rejected.
     */
    private void handleRemoveCoordCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sendMessage(sender, Component.text("[DynamicTP] Este comando solo puede ser usado por jugadores.").color(NamedTextColor.RED));
            return;
        }
        if (args.length < 3) {
            sendMessage(sender, Component.text("[DynamicTP] Uso incorrecto. Faltó el índice.").color(NamedTextColor.RED));
            return;
        }
        try {
            int index = Integer.parseInt(args[2]);
            // Works on the list returned by the configuration and writes it back with set, so the
            // removal takes effect only after the set and saveStorage calls that follow.
            List<String> coords = plugin.getStorage().getStringList("Localizaciones.CoordenadasGuardadas");
            if (index < 0 || index >= coords.size()) {
                sendMessage(sender, Component.text("[DynamicTP] Índice inválido.").color(NamedTextColor.RED));
                return;
            }
            String removedCoord = coords.remove(index);
            plugin.getStorage().set("Localizaciones.CoordenadasGuardadas", coords);
            plugin.saveStorage();
            sendMessage(sender, Component.text("[DynamicTP] Coordenada eliminada: " + removedCoord).color(NamedTextColor.GREEN));
        } catch (NumberFormatException e) {
            sendMessage(sender, Component.text("[DynamicTP] El índice debe ser un número.").color(NamedTextColor.RED));
        }
    }

    /**
     * Teleports each resolved target to a destination, first recording the target's current
     * position so /dtp return can undo the move. The original-position string uses the same
     * "world,x,y,z" format as destinations, so the return handler can parse both the same way.
     */
    private void handleTpCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player executor)) {
            sendMessage(sender, Component.text("[DynamicTP] Solo jugadores pueden usar este comando").color(NamedTextColor.RED));
            return;
        }
        if (args.length < 2) {
            sendMessage(sender, Component.text("[DynamicTP] Uso: /dtp tp <@selector|nombre>").color(NamedTextColor.RED));
            return;
        }
        List<Player> targets = resolveTargets(args[1], executor);
        if (targets.isEmpty()) {
            sendMessage(sender, Component.text("[DynamicTP] No se encontraron jugadores").color(NamedTextColor.RED));
            return;
        }
        List<String> coords = plugin.getStorage().getStringList("Localizaciones.CoordenadasGuardadas");
        if (coords.isEmpty()) {
            sendMessage(sender, Component.text("[DynamicTP] No hay coordenadas guardadas").color(NamedTextColor.RED));
            return;
        }
        FileConfiguration storage = plugin.getStorage();
        // Read on every call, so a config reload changes the behaviour without restarting; if the
        // key is missing, players are teleported at once.
        boolean useTransition = plugin.getConfig().getBoolean("Transicion.activado", false);
        int index = 0;
        for (Player player : targets) {
            String playerName = player.getName();
            String playerPath = "Localizaciones.PosicionesOriginales." + playerName;
            // Remember the original position only once, so /dtp return goes back to the first one
            if (!storage.contains(playerPath)) {
                Location loc = player.getLocation();
                String locString = loc.getWorld().getName() + "," + loc.getX() + "," + loc.getY() + "," + loc.getZ();
                storage.set(playerPath, locString);
            }
            // Targets are spread over the saved coordinates in round-robin order
            String coord = coords.get(index % coords.size());
            String[] parts = coord.split(",");
            // A malformed entry skips its target, but that target's origin has already been
            // recorded above. Advancing the index keeps the rotation aligned for the targets that
            // follow.
            if (parts.length != 4) {
                index++;
                continue;
            }
            try {
                World world = Bukkit.getWorld(parts[0]);
                if (world == null) {
                    sendMessage(sender, Component.text("[DynamicTP] Mundo no encontrado: " + parts[0]).color(NamedTextColor.RED));
                    index++;
                    continue;
                }
                Location destination = new Location(
                        world,
                        Double.parseDouble(parts[1]),
                        Double.parseDouble(parts[2]),
                        Double.parseDouble(parts[3])
                );
                if (useTransition) {
                    // The teleport is passed to TeleportTransition as a callback, so when the move
                    // happens depends on that class, not on this loop.
                    TeleportTransition.execute(plugin, player, () -> player.teleport(destination));
                } else {
                    player.teleport(destination);
                }
            } catch (NumberFormatException e) {
                sendMessage(sender, Component.text("[DynamicTP] Error en coordenadas").color(NamedTextColor.RED));
            }
            index++;
        }
        // Saved once after the loop so that every recorded origin is persisted together. The
        // success message is sent even if some targets were skipped.
        plugin.saveStorage();
        sendMessage(sender, Component.text("[DynamicTP] Teleportación " + (useTransition ? "con transición" : "inmediata") + " completada").color(NamedTextColor.GREEN));
    }

    /**
     * Sends each target back to its stored original position and removes that entry. Targets with
     * no entry, a malformed entry or an unloaded world are skipped silently.
     */
    private void handleReturnCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sendMessage(sender, Component.text("[DynamicTP] Solo jugadores pueden usar este comando").color(NamedTextColor.RED));
            return;
        }
        if (args.length < 2) {
            sendMessage(sender, Component.text("[DynamicTP] Uso: /dtp return <@selector|nombre>").color(NamedTextColor.RED));
            return;
        }
        List<Player> targets = resolveTargets(args[1], player);
        if (targets.isEmpty()) {
            sendMessage(sender, Component.text("[DynamicTP] No se encontraron jugadores").color(NamedTextColor.RED));
            return;
        }
        FileConfiguration storage = plugin.getStorage();
        boolean restored = false;
        for (Player target : targets) {
            String playerName = target.getName();
            String playerPath = "Localizaciones.PosicionesOriginales." + playerName;
            String data = storage.getString(playerPath);
            if (data == null) continue;
            try {
                String[] parts = data.split(",");
                if (parts.length != 4) continue;
                World world = Bukkit.getWorld(parts[0]);
                if (world == null) continue;
                Location origin = new Location(
                        world,
                        Double.parseDouble(parts[1]),
                        Double.parseDouble(parts[2]),
                        Double.parseDouble(parts[3])
                );
                // The entry is cleared only after the teleport call, so if parsing throws, the
                // position stays stored and a later return can try again.
                target.teleport(origin);
                storage.set(playerPath, null);
                restored = true;
            } catch (Exception ignored) {}
        }
        // Storage is written only when at least one player was restored; otherwise nothing changes
        // on disk.
        if (restored) {
            plugin.saveStorage();
            sendMessage(sender, Component.text("[DynamicTP] Jugadores devueltos y posiciones eliminadas").color(NamedTextColor.GREEN));
        } else {
            sendMessage(sender, Component.text("[DynamicTP] No se restauraron posiciones").color(NamedTextColor.RED));
        }
    }

    // Supports @a, @r, @a[tag=...,team=...] (with optional "!" negation) and plain player names
    private List<Player> resolveTargets(String selector, Player executor) {
        // Matching is exact and case-sensitive, so "@A" falls through to a player-name lookup.
        switch (selector) {
            case "@a":
                return new ArrayList<>(Bukkit.getOnlinePlayers());
            case "@r":
                // Shuffles a copy of the online players and takes the first, which gives one
                // random player, or an empty list when nobody is online.
                List<Player> list = new ArrayList<>(Bukkit.getOnlinePlayers());
                Collections.shuffle(list);
                return list.isEmpty() ? List.of() : List.of(list.get(0));
            default:
                // Parses comma-separated key=value pairs between the brackets. Only tag and team
                // are recognised, other keys are ignored, and a repeated key keeps its last value.
                if (selector.startsWith("@a[") && selector.endsWith("]")) {
                    String content = selector.substring(3, selector.length() - 1);
                    String[] parts = content.split(",");
                    String tagFilter = null;
                    String teamFilter = null;
                    for (String part : parts) {
                        part = part.trim();
                        if (part.startsWith("tag=")) {
                            tagFilter = part.substring(4);
                        }
                        if (part.startsWith("team=")) {
                            teamFilter = part.substring(5);
                        }
                    }
                    // A leading "!" flips the test. For example, @a[tag=!vip,team=red] keeps
                    // players who lack the scoreboard tag vip and whose team on the main
                    // scoreboard is named red.
                    boolean tagNegated = tagFilter != null && tagFilter.startsWith("!");
                    String finalTag = tagFilter != null ? tagFilter.replaceFirst("!", "") : null;
                    boolean teamNegated = teamFilter != null && teamFilter.startsWith("!");
                    String finalTeam = teamFilter != null ? teamFilter.replaceFirst("!", "") : null;
                    Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
                    return Bukkit.getOnlinePlayers().stream()
                    .filter(p -> {
                            // The team is looked up by player name in the main scoreboard, so
                            // teams on other scoreboards do not count.
                            Team team = scoreboard.getEntryTeam(p.getName());
                            if (finalTag != null) {
                            boolean hasTag = p.getScoreboardTags().contains(finalTag);
                            // A player is excluded when the negation flag equals the match result:
                            // for an unnegated filter, a player without the tag fails, and for a
                            // negated filter, a player with the tag fails.
                            if (tagNegated == hasTag) {
                                return false;
                            }
                        }
                        if (finalTeam != null) {
                            // A player with no team never matches a named team, so a negated team
                            // filter keeps players with no team.
                            boolean isInTeam = team != null && team.getName().equals(finalTeam);
                            if (teamNegated == isInTeam) {
                                return false;
                            }
                        }
                        return true;
                    })
                    .collect(Collectors.toList());
                }
                // Anything that is not a selector is passed to Bukkit as a player name; if nobody
                // online is found, the result is an empty list.
                Player player = Bukkit.getPlayer(selector);
                return player != null ? List.of(player) : List.of();
        }
    }

    /**
     * Sends the command reference as separate colour-coded lines, one per call.
     */
    private void handleHelpCommand(CommandSender sender) {
        sendMessage(sender, Component.text("===== Lista de comandos [DynamicTP] =====").color(NamedTextColor.GOLD));
        sendMessage(sender, Component.text("    /dtp setpost add       - Crear palo para añadir localizaciones").color(NamedTextColor.GRAY));
        sendMessage(sender, Component.text("    /dtp setpost list      - Ver localizaciones guardadas").color(NamedTextColor.GRAY));
        sendMessage(sender, Component.text("    /dtp remove coord <idx> - Eliminar coordenada de la lista").color(NamedTextColor.GRAY));
        sendMessage(sender, Component.text("    /dtp tp <selector>      - Teletransportar jugadores").color(NamedTextColor.GRAY));
        sendMessage(sender, Component.text("    /dtp return <selector>  - Volver a posición original").color(NamedTextColor.GRAY));
        sendMessage(sender, Component.text("    /dtp reload             - Recargar configuración").color(NamedTextColor.GRAY));
        sendMessage(sender, Component.text("    /dtp save <nombre>      - Guardar coordenadas actuales").color(NamedTextColor.GRAY));
        sendMessage(sender, Component.text("    /dtp load <nombre>      - Cargar coordenadas de un save").color(NamedTextColor.GRAY));
        sendMessage(sender, Component.text("    /dtp delete <nombre>    - Eliminar un save existente").color(NamedTextColor.GRAY));
        sendMessage(sender, Component.text("Plugin creado por Autor Ejemplo en colaboración de Estudio Ejemplo.").color(NamedTextColor.GRAY));
    }

    /**
     * Reloads the main config first and then the storage file. After this, /dtp tp reads the
     * transition flag and destination list from the reloaded data.
     */
    private void handleReloadCommand(CommandSender sender) {
        plugin.reloadConfig();
        plugin.reloadStorage();
        sendMessage(sender, Component.text("[DynamicTP] La configuración ha sido recargada correctamente.").color(NamedTextColor.GREEN));
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            completions.addAll(Arrays.asList("setpost", "tp", "return", "help", "reload", "remove", "save", "load", "delete"));
        } else if (args.length == 2) {
            String first = args[0].toLowerCase();
            // tp and return take a selector or player name as their second argument, so both get
            // the fixed selectors plus the names of online players.
            if (first.equals("tp") || first.equals("return")) {
                completions.addAll(Arrays.asList("@a", "@r"));
                completions.addAll(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList());
            } else if (first.equals("setpost")) {
                completions.addAll(Arrays.asList("add", "list"));
            } else if (first.equals("remove")) {
                completions.addAll(Arrays.asList("coord", "returns"));
            } else if (first.equals("load") || first.equals("delete")) {
                // Suggestions come from the .yml files currently in the saves folder, so names
                // appear or disappear right after a save or delete.
                File savesFolder = new File(plugin.getDataFolder(), "saves");
                if (savesFolder.exists()) {
                    String prefix = args[1].toLowerCase();
                    for (File f : Objects.requireNonNull(savesFolder.listFiles((dir, name) -> name.endsWith(".yml")))) {
                        // Removes the four-character ".yml" suffix to recover the name that save,
                        // load and delete expect. The prefix test ignores case, but the suggestion
                        // keeps the file's own case.
                        String baseName = f.getName().substring(0, f.getName().length() - 4);
                        if (baseName.toLowerCase().startsWith(prefix)) {
                            completions.add(baseName);
                        }
                    }
                }
            }
        }
        return completions;
    }
}
