/*
 * Bukkit plugin entry class that, on enable, registers two event listeners and the "dtp" command,
 * writes the default config, and prepares a storage.yml file and a saves folder in the plugin's
 * data folder. The storage file and its parsed YAML are kept in two fields. getStorage loads them
 * lazily, reloadStorage re-reads the file from disk, and saveStorage writes the in-memory YAML
 * back.
 */
package me.callerix.dynamicTP;

import java.io.File;
import java.io.IOException;

import me.callerix.dynamicTP.commands.DTPCommands;
import me.callerix.dynamicTP.listeners.PlayerInteractListener;
import me.callerix.dynamicTP.listeners.PlayerListener;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class DynamicTP extends JavaPlugin {

    /**
     * Set only by createStorageFile; until then reloadStorage and saveStorage do nothing.
     */
    private File storageFile;
    private FileConfiguration storageConfig;

    @Override
    public void onEnable() {
        // Registrar eventos
        Bukkit.getPluginManager().registerEvents(new PlayerListener(), this);
        getServer().getPluginManager().registerEvents(new PlayerInteractListener(this), this);

        // Registrar comandos
        DTPCommands dtpCommands = new DTPCommands(this);
        // One DTPCommands instance handles both command execution and tab completion.
        getCommand("dtp").setExecutor(dtpCommands);
        getCommand("dtp").setTabCompleter(dtpCommands);

        // Guardar config.yml por defecto si no existe
        saveDefaultConfig();

        // Crear storage.yml si no existe
        createStorageFile();

        // Crear carpeta /saves si no existe
        File savesFolder = new File(getDataFolder(), "saves");
        if (!savesFolder.exists()) {
            savesFolder.mkdirs();
        }

        // Mensaje de consola
        getLogger().info("Dynamic TP by ExampleDev ha sido habilitado.");
    }

    /**
     * Crea el archivo storage.yml si no existe
     */
    private void createStorageFile() {
        File dataFolder = getDataFolder();
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }

        storageFile = new File(dataFolder, "storage.yml");

        // If creation fails, only a log line is written and loading below still proceeds.
        if (!storageFile.exists()) {
            try {
                storageFile.createNewFile();
            } catch (IOException e) {
                getLogger().severe("[DynamicTP] No se pudo crear storage.yml");
            }
        }

        storageConfig = YamlConfiguration.loadConfiguration(storageFile);
    }

    /**
     * Obtiene el storage.yml
     */
    public FileConfiguration getStorage() {
        // Lets callers reach storage before onEnable has created it.
        if (storageConfig == null) {
            createStorageFile();
        }
        return storageConfig;
    }

    /**
     * Recarga el storage.yml
     */
    public void reloadStorage() {
        if (storageFile != null) {
            // Replaces the held object, so unsaved in-memory edits are lost and objects obtained
            // earlier from getStorage no longer match the file.
            storageConfig = YamlConfiguration.loadConfiguration(storageFile);
        }
    }

    /**
     * Guarda el storage.yml
     */
    public void saveStorage() {
        // Skips saving entirely when storage was never loaded.
        if (storageConfig != null && storageFile != null) {
            try {
                storageConfig.save(storageFile);
            } catch (IOException e) {
                getLogger().severe("[DynamicTP] No se pudo guardar storage.yml");
            }
        }
    }
}
