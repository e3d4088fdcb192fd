// Stand-in for a Minecraft server's console (no Minecraft server can be had here): it loads each plug-in
// jar in <folder>/plugins the way a server does, then runs each line of standard input on the main thread.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {

    private static final CommandSender CONSOLE = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[consola] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        File folder = new File(args.length > 0 ? args[0] : ".");
        start(folder);
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars != null ? jars : new File[0]) {
            enable(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Console.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                run(line);
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            }
        }
        stop();
    }

    public static void start(File folder) {
        Bukkit.setServer(new Server(folder));
    }

    public static void enable(ClassLoader classLoader) throws Exception {
        Bukkit.getServer().mainThread.submit(() -> JavaPlugin.load(classLoader)).get();
    }

    // Runs one console line on the main thread and waits for it.
    public static void run(String line) throws Exception {
        Bukkit.getServer().mainThread.submit(() -> {
            handle(line);
            return null;
        }).get();
    }

    // Lets the scheduled tasks run, then stops the main thread.
    public static void stop() throws InterruptedException {
        Bukkit.getServer().mainThread.shutdown();
        Bukkit.getServer().mainThread.awaitTermination(1, TimeUnit.HOURS);
    }

    private static void handle(String line) throws ReflectiveOperationException {
        Server server = Bukkit.getServer();
        String[] words = line.trim().split(" +");
        Player player = server.players.get(words[0]);
        String action = player != null && words.length > 1 ? words[1] : "";
        if (words[0].equals("join") && words.length > 1) {
            // Every joining player appears at 0, 64, 0 in world, not at the world spawn or a saved
            // position as on a real server.
            Location spawn = new Location(server.worlds.get("world"), 0, 64, 0);
            server.players.put(words[1], new Player(words[1], spawn, words.length > 2 && words[2].equals("op")));
        } else if (words[0].equals("team") && words.length > 2) {
            server.scoreboardManager.getMainScoreboard().addEntry(words[1], words[2]);
        } else if (words[0].equals("tag") && words.length > 2 && server.players.containsKey(words[1])) {
            server.players.get(words[1]).getScoreboardTags().add(words[2]);
        } else if (words[0].equals("console") && line.contains("/")) {
            dispatch(CONSOLE, line.substring(line.indexOf('/') + 1), false);
        } else if (action.startsWith("/") || action.equals("tab")) {
            dispatch(player, line.substring(line.indexOf('/') + 1), action.equals("tab"));
        } else if (action.equals("move") && words.length > 4) {
            World world = words.length > 5 ? server.worlds.get(words[5]) : player.getLocation().getWorld();
            if (world == null) {
                System.out.println("Mundo desconocido: " + words[5]);
            } else {
                player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            }
        } else if (action.equals("sneak")) {
            player.setSneaking(!player.isSneaking());
        } else if (action.equals("click") && words.length > 2) {
            // A click is always sent as a click in the air, never on a block; the item is the
            // first item in the inventory, or null when the inventory is empty.
            Action click = words[2].equals("right") ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR;
            server.getPluginManager().callEvent(new PlayerInteractEvent(player, click, player.getInventory().getItemInMainHand()));
        } else {
            System.out.println("Línea desconocida: " + line);
        }
    }

    // A trailing space in a tab line starts the next argument, as in the game's chat.
    private static void dispatch(CommandSender sender, String commandLine, boolean tab) {
        String[] words = tab ? commandLine.split(" ", -1) : commandLine.trim().split(" +");
        Command command = Bukkit.getServer().commands.get(words[0].toLowerCase());
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            System.out.println("Comando desconocido: " + words[0]);
        } else if (tab) {
            System.out.println(String.join(" ", command.tabComplete(sender, words[0], args)));
        } else {
            command.execute(sender, words[0], args);
        }
    }
}
