/*
 * Runs a demo allowed one play and checks the info text shown before the level. It checks that
 * starting the level spends the play in record 3. It then checks that a second New Game leads
 * through Demo Expired to the upgrade prompt, and that Exit's confirmations end the MIDlet with
 * the demo URL opened.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import org.junit.Test;

public class DemoPlayLimitTest {

    @Test
    public void playsAreCountedThenTheUpgradeAndExitPromptsOpenTheDemoUrl() throws Exception {
        Phone.toMainMenu(false, "Glu-Demo-Enabled: true", "Glu-Demo-Play-Limit: 1", "Glu-Demo-URL: http://localhost/full-game",
                "Glu-Demo-Upgrade-Prompt: Get the full game?", "Glu-Demo-Play-Exp: You have used all your plays.",
                "Glu-Demo-Info-Text: This demo~ has %0s plays left.~ is not limited.~|Enjoy!");
        Phone.choose("New Game");
        assertSame(GameScreen.pauseMenu, GameScreen.currentMenu);
        // With a play limit, the text keeps the piece holding %0s and fills it with the plays left
        // (1). It drops the unlimited piece and turns the | in the tail into a line break.
        assertEquals("This demo has 1 plays left.\nEnjoy!", GameScreen.demoExtra);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
        // Record 3 begins with an int of plays left. The one play was spent when the level
        // started, so it reads 0.
        assertEquals(0, new DataInputStream(new ByteArrayInputStream(Phone.record(3))).readInt());
        Phone.quitToMainMenu();

        // no plays left: Demo Expired, then the upgrade prompt; No goes back to the main menu
        Phone.choose("New Game");
        // With no plays left, New Game opens Demo Expired, and FIRE there moves on to the upgrade
        // prompt.
        assertSame(GameScreen.demoExpiredMenu, GameScreen.currentMenu);
        Phone.press(Phone.FIRE);
        assertSame(GameScreen.confirmExitMenu, GameScreen.currentMenu);
        Phone.choose("No");
        assertSame(GameScreen.mainMenu, GameScreen.currentMenu);

        // the exit prompt offers the full game
        Phone.choose("Exit");
        Phone.choose("Yes");
        // In a demo, Exit's Yes opens a second prompt. Its Yes ends the MIDlet after the demo URL
        // is passed to the platform request.
        assertSame(GameScreen.exitConfirmMenu, GameScreen.currentMenu);
        Phone.choose("Yes");
        Phone.waitFor(Phone::ended);
        assertEquals("[http://localhost/full-game]", Phone.opened.toString());
    }
}
