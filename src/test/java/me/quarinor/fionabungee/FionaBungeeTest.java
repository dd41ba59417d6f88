/*
 * Starts one stub proxy for the whole class on a temporary plugins folder holding the built jar,
 * with standard output redirected into a shared buffer. Each test drives the proxy through run,
 * which clears the buffer, feeds console-style lines and returns what senders were shown. Players
 * joined in one test stay online for later ones, so checks that could catch other players' output
 * use contains rather than equality.
 */
package me.quarinor.fionabungee;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.md_5.bungee.BungeeCord;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the packed plugin jar into the stand-in proxy and reads what its players and console get.
 */
class FionaBungeeTest {

    static Path plugins;
    static BungeeCord proxy;
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeAll
    static void start(@TempDir Path folder) throws IOException {
        plugins = folder;
        // The packaged jar must be built before the tests run.
        Files.copy(Paths.get("target/FionaBungee-1.0.jar"), plugins.resolve("FionaBungee-1.0.jar"));
        // Redirected before start, so output printed while the plugin enables also lands in the
        // buffer; auto-flush pushes each printed line into it.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        proxy = BungeeCord.start(plugins.toFile());
    }

    static String run(String... lines) throws IOException {
        out.reset();
        for (String line : lines) {
            proxy.run(line);
        }
        return out.toString("UTF-8");
    }

    @Test
    void startWritesTheDefaultConfig() throws IOException {
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/resources/config.yml"))),
                new String(Files.readAllBytes(plugins.resolve("FionaBungee/config.yml"))));
    }

    @Test
    void staffLoginTurnsAlertsOn() throws IOException {
        // After the tag, Guest, Speed, A and info are written as UTF text and 1 as an int; Staff
        // holds fiona.staff and so receives the alert, while Guest does not.
        String printed = run("join Staff lobby 1 fiona.staff", "join Guest lobby 1", "send lobby FionaAlerts Guest Speed A info 1");
        assertTrue(printed.contains("Staff <- "));
        assertFalse(printed.contains("Guest <- "));
        assertFalse(run("quit Staff", "send lobby FionaAlerts Guest Speed A info 1").contains("Staff <- "));
    }

    @Test
    void alertsCommandTogglesAlerts() throws IOException {
        run("join Mod lobby 1 fiona.staff", "join Member lobby 1");
        // Alerts start on at login, so the first toggle turns them off.
        assertEquals("Mod <- [Fiona] §7Alerts: §cfalse\n", run("chat Mod alerts"));
        assertFalse(run("send lobby FionaAlerts Member Speed A info 1").contains("Mod <- "));
        assertEquals("Mod <- [Fiona] §7Alerts: §atrue\n", run("chat Mod toggleAlerts"));
        assertTrue(run("send lobby FionaAlerts Member Speed A info 1").contains("Mod <- "));
        // The stub proxy returns translation keys unchanged, so a refused command shows
        // no_permission.
        assertEquals("Member <- no_permission\n", run("chat Member fAlerts"));
        assertEquals("", run("alerts"));
    }

    @Test
    void alertReachesStaffAsOneClickableLine() throws IOException {
        run("join Admin lobby 1 fiona.staff", "join Cheater survival 87");
        String printed = run("send survival FionaAlerts Cheater Fly B hovered 12");
        // The ping of 87 given at join shows up in the hover text.
        assertTrue(printed.contains("Admin <- {\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/server SURVIVAL\"},"
                + "\"hoverEvent\":{\"action\":\"show_text\",\"value\":[{\"text\":\"hovered\\nPing: 87\"}]},"
                + "\"text\":\"[Fiona] Cheater failed Fly (B) on SURVIVAL, VL 12\"}\n"), printed);
        assertEquals("", run("send survival FionaAlerts Ghost Fly B hovered 12", "send survival FionaAlerts Cheater Fly"));
    }

    @Test
    void banRunsTheBanCommandAndIsBroadcast() throws IOException {
        run("join Watcher lobby 1");
        String printed = run("send lobby FionaBans Hacker KillAura");
        assertTrue(printed.startsWith("CONSOLE banned Hacker Cheating (KillAura)\n"), printed);
        assertTrue(printed.contains("Watcher <- [Fiona] §cHacker §7was banned for §cKillAura\n"), printed);
        // A payload with only a player name cannot be fully read, so nothing runs or prints.
        assertEquals("", run("send lobby FionaBans Hacker"));
    }
}
