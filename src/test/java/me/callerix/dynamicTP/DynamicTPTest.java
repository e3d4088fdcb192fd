/*
 * Each test drives the plug-in only through console lines and then checks three kinds of result:
 * the text printed to players and the console, where players stand, and what storage.yml holds on
 * disk. Every test starts a new server in its own empty folder and enables the plug-in with the
 * test class loader. Ana joins as an op and Bob joins without op before the test body runs. The
 * run helper returns only the output of the lines it was given. The edit helper writes config.yml
 * or storage.yml directly and then has Ana run /dtp reload, so that the plug-in reads the change.
 */
package me.callerix.dynamicTP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.Console;

// The plug-in is loaded from its plugin.yml by the stand-in server, and players type on its console.
class DynamicTPTest {

    /**
     * The path in storage.yml of the saved coordinate list; entries are "world,x,y,z", and a
     * space-separated "1 64 2" is listed as the old format.
     */
    private static final String COORDS = "Localizaciones.CoordenadasGuardadas";

    /**
     * JUnit gives each test a fresh directory, so plugins/DynamicTP starts empty every time.
     */
    @TempDir
    File folder;
    /**
     * Collects everything printed while System.out is redirected; stdout keeps the real stream so
     * it can be restored in stop.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    @BeforeEach
    void start() throws Exception {
        // Redirected before the server starts, with autoflush on, so every line printed on the
        // server thread lands in out.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        Console.start(folder);
        Console.enable(getClass().getClassLoader());
        // Bob is not an op, and the player stub grants permissions only to ops, so Bob is the
        // refused sender.
        run("join Ana op", "join Bob");
    }

    @AfterEach
    void stop() throws Exception {
        // Waits for delayed tasks such as transition teleports before System.out is restored, so
        // their output is still captured and they cannot leak into the next test.
        Console.stop();
        System.setOut(stdout);
    }

    private String run(String... lines) throws Exception {
        // Each Console.run blocks until its line is handled, so after the loop out holds that
        // output, apart from tasks scheduled for later.
        out.reset();
        for (String line : lines) {
            Console.run(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private File data(String name) {
        return new File(folder, "plugins/DynamicTP/" + name);
    }

    // Edits a file of the plug-in by hand, then /dtp reload
    private void edit(String name, String path, Object value) throws Exception {
        // Loaded fresh from disk, so the edit keeps whatever the plug-in last wrote there.
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(data(name));
        yaml.set(path, value);
        yaml.save(data(name));
        run("Ana /dtp reload");
    }

    private String where(String player) {
        // The Location stub prints as "world x y z", which is the form the assertions compare
        // against.
        return Bukkit.getPlayer(player).getLocation().toString();
    }

    @Test
    void enablingCreatesFilesAndRegistersCommand() throws Exception {
        assertTrue(data("config.yml").isFile() && data("storage.yml").isFile() && data("saves").isDirectory());
        assertTrue(run("Ana /dtp help").contains("/dtp remove coord <idx>"));
    }

    @Test
    void refusals() throws Exception {
        assertTrue(run("Bob /dtp help").contains("No tienes permiso"));
        // Lines starting with console are sent by the console sender, which is not a player.
        assertTrue(run("console /dtp tp @a").contains("Solo jugadores"));
        assertTrue(run("console /dtp save x").contains("Solo los jugadores"));
        assertTrue(run("Ana /dtp").contains("Error en el comando"));
        assertTrue(run("Ana /dtp tp").contains("Uso: /dtp tp"));
        assertTrue(run("Ana /dtp remove coord").contains("Faltó el índice"));
        assertTrue(run("Ana /dtp return").contains("Uso: /dtp return"));
        assertTrue(run("Ana /dtp load").contains("Uso: /dtp load"));
    }

    @Test
    void reloadReadsHandEditsAndListMarksOldFormat() throws Exception {
        assertTrue(run("Ana /dtp setpost list").contains("No hay coordenadas guardadas."));
        // The first entry is in the current format and the second in the old space-separated one.
        edit("storage.yml", COORDS, List.of("world,1.0,64.0,2.0", "1 64 2"));
        String list = run("Ana /dtp setpost list");
        assertTrue(list.contains("[0] - Mundo: world | X: 1.0 Y: 64.0 Z: 2.0"));
        assertTrue(list.contains("[1] - 1 64 2 (formato antiguo)"));
    }

    @Test
    void removeCoordByIndex() throws Exception {
        edit("storage.yml", COORDS, List.of("world,1.0,64.0,2.0", "world,3.0,64.0,4.0"));
        // With two entries only indexes 0 and 1 are valid, so 2 is refused.
        assertTrue(run("Ana /dtp remove coord 2").contains("Índice inválido."));
        assertTrue(run("Ana /dtp remove coord x").contains("debe ser un número"));
        run("Ana /dtp remove coord 0");
        // Removing index 0 shifts the second entry to the front, and it is the only one left.
        assertEquals(List.of("world,3.0,64.0,4.0"), YamlConfiguration.loadConfiguration(data("storage.yml")).getStringList(COORDS));
    }

    @Test
    void tpSpreadsTargetsAndRemembersFirstPosition() throws Exception {
        // With the transition off, teleports happen at once inside the command, so the locations
        // can be checked right away.
        edit("config.yml", "Transicion.activado", false);
        edit("storage.yml", COORDS, List.of("world,1.0,64.0,2.0", "world_nether,3.0,70.0,4.0", "nowhere,0,0,0"));
        // @a follows join order (Ana, Bob), so Ana gets entry 0 and Bob gets entry 1.
        run("Ana /dtp tp @a");
        assertEquals("world 1.0 64.0 2.0", where("Ana"));
        assertEquals("world_nether 3.0 70.0 4.0", where("Bob"));
        run("join Cleo", "Ana /dtp tp Ana");
        // Now three players are online and the third one reaches the "nowhere" entry, whose world
        // does not exist.
        assertTrue(run("Ana /dtp tp @a").contains("Mundo no encontrado: nowhere"));
        YamlConfiguration storage = YamlConfiguration.loadConfiguration(data("storage.yml"));
        // Ana stood at 1,64,2 before the later teleports, yet her stored original is still the
        // spawn, so only the first position is kept; Cleo's spawn is stored even though her
        // teleport failed.
        assertEquals("world,0.0,64.0,0.0", storage.getString("Localizaciones.PosicionesOriginales.Ana"));
        assertEquals("world,0.0,64.0,0.0", storage.getString("Localizaciones.PosicionesOriginales.Cleo"));
    }

    @Test
    void tpWithTransitionShowsTitleAndSoundThenWaits() throws Exception {
        edit("config.yml", "Transicion.delay", 4);
        edit("storage.yml", COORDS, List.of("world,1.0,64.0,2.0"));
        String shown = run("Ana /dtp tp Ana");
        assertTrue(shown.contains("[Ana] (título) Teletransportando...") && shown.contains("[Ana] (sonido) BLOCK_BEACON_POWER"));
        // Right after the command Ana is still at the spawn, because the teleport is scheduled for
        // later.
        assertEquals("world 0.0 64.0 0.0", where("Ana"));
        Console.stop();
        // Console.stop lets the scheduled teleport run, so afterwards Ana stands at the target.
        assertEquals("world 1.0 64.0 2.0", where("Ana"));
    }

    @Test
    void returnAndRemoveReturns() throws Exception {
        edit("config.yml", "Transicion.activado", false);
        edit("storage.yml", COORDS, List.of("world,1.0,64.0,2.0"));
        // Ana moves to 5,60,5 before tp, so that position is stored and return brings her back
        // there.
        run("Ana move 5 60 5", "Ana /dtp tp @a", "Ana /dtp return Ana");
        assertEquals("world 5.0 60.0 5.0", where("Ana"));
        // The stored position is used up by return, so a second return finds nothing.
        assertTrue(run("Ana /dtp return Ana").contains("No se restauraron posiciones"));
        // Bob's original was stored by the earlier tp @a.
        assertTrue(run("Ana /dtp remove returns Bob").contains("Se ha eliminado la posición inicial del jugador: Bob"));
        assertTrue(run("Ana /dtp remove returns Bob").contains("no tiene ninguna localización guardada"));
        run("Ana /dtp tp @a", "Ana /dtp remove returns @a");
        assertFalse(YamlConfiguration.loadConfiguration(data("storage.yml")).contains("Localizaciones.PosicionesOriginales.Ana"));
    }

    @Test
    void selectors() throws Exception {
        edit("config.yml", "Transicion.activado", false);
        edit("storage.yml", COORDS, List.of("world,1.0,64.0,2.0"));
        // team=!rojo leaves out Ana; Cleo has no team and still matches.
        run("join Cleo", "team rojo Ana", "team azul Bob", "Ana /dtp tp @a[team=!rojo]");
        assertEquals(List.of("world 0.0 64.0 0.0", "world 1.0 64.0 2.0", "world 1.0 64.0 2.0"), List.of(where("Ana"), where("Bob"), where("Cleo")));
        // Only Cleo carries the tag rojo and is not on team azul, so she alone moves while Ana
        // stays at the spawn.
        run("tag Cleo rojo", "Cleo move 0 64 0", "Ana /dtp tp @a[tag=rojo,team=!azul]");
        assertEquals(List.of("world 0.0 64.0 0.0", "world 1.0 64.0 2.0"), List.of(where("Ana"), where("Cleo")));
        assertTrue(run("Ana /dtp tp Zed").contains("No se encontraron jugadores"));
        // @r picks one player at random, so only the count at X 1.0 is checked; everyone starts at
        // X 0.
        run("Bob move 0 64 0", "Cleo move 0 64 0", "Ana /dtp tp @r");
        assertEquals(1, Bukkit.getOnlinePlayers().stream().filter(p -> p.getLocation().getX() == 1.0).count());
    }

    @Test
    void saveLoadDelete() throws Exception {
        // Saving is refused while the coordinate list is empty.
        assertTrue(run("Ana /dtp save uno").contains("No hay coordenadas para guardar."));
        edit("storage.yml", COORDS, List.of("world,1.0,64.0,2.0"));
        assertTrue(run("Ana /dtp save ../fuera").contains("Nombre de save inválido."));
        run("Ana /dtp save uno");
        // Emptying the list means the load below can only pass by restoring it from the save.
        edit("storage.yml", COORDS, List.of());
        run("Ana /dtp load uno");
        assertEquals(List.of("world,1.0,64.0,2.0"), YamlConfiguration.loadConfiguration(data("storage.yml")).getStringList(COORDS));
        run("Ana /dtp delete uno");
        // A save is kept as saves/<name>.yml.
        assertFalse(data("saves/uno.yml").exists());
        assertTrue(run("Ana /dtp load uno").contains("No existe ningún save"));
    }

    @Test
    void tabCompletion() throws Exception {
        // The trailing space gives an empty argument, which lists the subcommands.
        assertTrue(run("Ana tab /dtp ").contains("setpost tp return help reload remove save load delete"));
        // The selectors come first, then the online names in join order.
        assertTrue(run("Ana tab /dtp tp ").contains("@a @r Ana Bob"));
        edit("storage.yml", COORDS, List.of("world,1.0,64.0,2.0"));
        run("Ana /dtp save uno", "Ana /dtp save dos");
        // Only completions starting with "u" are left, so dos is filtered out.
        assertEquals("uno", run("Ana tab /dtp delete u").trim());
    }

    @Test
    void stickAddsRemovesAndSaves() throws Exception {
        // Plain right clicks add the player's position; the sneaking right click at 10,70,-5
        // leaves that spot out of the result; the last right click adds a nether position before
        // the left click.
        run("Ana /dtp setpost add", "Ana click right", "Ana move 10 70 -5", "Ana click right", "Ana sneak", "Ana click right",
                "Ana sneak", "Ana move 20 80 30 world_nether", "Ana click right", "Ana click left");
        List<String> saved = List.of("world,0.0,64.0,0.0", "world_nether,20.0,80.0,30.0");
        assertEquals(saved, YamlConfiguration.loadConfiguration(data("storage.yml")).getStringList(COORDS));
        Bukkit.getPlayer("Bob").getInventory().addItem(new ItemStack(Material.STICK));
        // None of these clicks changes storage.yml: Bob's stick is a plain one added here, Cleo
        // holds nothing, so her event carries a null item, and Ana clicks after her left click.
        run("Bob click right", "join Cleo", "Cleo click right", "Ana click right", "Ana /dtp reload");
        assertEquals(saved, YamlConfiguration.loadConfiguration(data("storage.yml")).getStringList(COORDS));
        assertTrue(run("Ana /dtp setpost list").contains("[1] - Mundo: world_nether"));
    }
}
