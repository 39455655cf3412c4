/*
 * Clears the first level, changes the vibration setting and exits through the confirmation. It
 * then starts a second JVM that reads the same file record stores under a temporary user.home, and
 * checks its printed line to confirm the settings and unlocked levels were saved.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class ExitTest {

    /** The next start, in a JVM of its own with the same record stores. */
    public static void main(String[] args) throws Exception {
        // main runs in that second JVM. It uses the same --rms file option, so it loads the saved
        // records, then prints what it found and exits.
        Phone.arguments = new String[] { "--rms", "file" };
        Phone.toMainMenu(false);
        System.out.println("remembered vibration " + GameScreen.vibrationEnabled + ", levels " + Arrays.asList(GameScreen.levelMenu.items));
        System.exit(0);
    }

    @Test
    public void exitSavesSettingsAndProgressForTheNextStart() throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        // A new temporary directory as user.home keeps records from earlier runs out of the test.
        System.setProperty("user.home", home.getPath());
        Phone.arguments = new String[] { "--rms", "file" };
        Phone.toMainMenu(false);
        Phone.newGame();
        Phone.reachGoal();
        Phone.waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
        Phone.quitToMainMenu();
        Phone.choose("Options");
        Phone.choose("Vibration On");
        Phone.press(Phone.RIGHT_SOFT);

        Phone.choose("Exit");
        assertSame(GameScreen.exitMenu, GameScreen.currentMenu);
        Phone.choose("Yes");
        Phone.waitFor(Phone::ended);

        // The child gets the same class path and user.home and runs headless. Its error stream is
        // merged into its output, so a failure appears in the assertion message.
        Process next = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + home, "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), "ExitTest").redirectErrorStream(true).start();
        String said = new String(next.getInputStream().readAllBytes());
        // Vibration is remembered as off. Two level names appear because clearing level 0 unlocked
        // level 1.
        assertTrue(said, said.contains("remembered vibration false, levels [Frozen Shore, Ice Field]"));
    }
}
