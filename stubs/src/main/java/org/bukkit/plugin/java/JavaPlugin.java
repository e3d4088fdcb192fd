// Stand-in for the Bukkit/Paper API, which no registry here serves: only what DynamicTP calls.
// load() does what a server does with a plug-in: reads its plugin.yml, creates the main class, enables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    private final Map<String, Command> commands = new HashMap<>();
    private String name;
    private ClassLoader classLoader;
    private FileConfiguration config;

    @SuppressWarnings("unchecked")
    public static JavaPlugin load(ClassLoader classLoader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = classLoader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) classLoader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.name = (String) description.get("name");
        plugin.classLoader = classLoader;
        Map<String, Map<String, String>> commands = (Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of());
        commands.forEach((name, command) -> plugin.commands.put(name, new Command(command.get("usage"))));
        Bukkit.getServer().commands.putAll(plugin.commands);
        plugin.onEnable();
        return plugin;
    }

    public void onEnable() {
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public File getDataFolder() {
        return new File(getServer().folder, "plugins/" + name);
    }

    public Logger getLogger() {
        // Bukkit gives a plugin logger that prefixes messages with the plugin's name; this is a
        // plain named logger.
        return Logger.getLogger(name);
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = classLoader.getResourceAsStream("config.yml")) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, no defaults from the bundled config.yml are attached, so missing keys
        // read as absent.
        config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
    }
}
