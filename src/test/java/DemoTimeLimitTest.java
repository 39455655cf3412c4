import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Runs a demo limited to 2000 ms of play. It checks that the time expired menu comes up during the
 * level, and that FIRE on it ends the MIDlet with the demo URL opened.
 */
public class DemoTimeLimitTest {

    @Test
    public void timeLimitEndsTheDemoThroughTheDemoUrl() throws Exception {
        Phone.toMainMenu(false, "Glu-Demo-Enabled: true", "Glu-Demo-Time-Limit: 2000", "Glu-Demo-URL: http://localhost/full-game",
                "Glu-Demo-Time-Exp-Prompt: Your demo time is up.", "Glu-Demo-Info-Text: This demo~ has %0s plays left.~ lasts two seconds.~");
        Phone.choose("New Game");
        // No play limit is set, so the info text takes its unlimited piece.
        assertEquals("This demo lasts two seconds.", GameScreen.demoExtra);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
        long started = System.currentTimeMillis();
        Phone.waitFor(() -> GameScreen.currentMenu == GameScreen.timeExpiredMenu);
        // The level was already running when started was read, so the measured time is shorter
        // than the real one. The bound of 1500 rather than 2000 leaves room for that.
        assertTrue(System.currentTimeMillis() - started > 1500);
        Phone.press(Phone.FIRE);
        Phone.waitFor(Phone::ended);
        assertEquals("[http://localhost/full-game]", Phone.opened.toString());
    }
}
