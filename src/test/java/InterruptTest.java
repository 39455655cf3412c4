import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Checks the continue screen, state 4, reached two ways: the phone pausing and resuming the MIDlet
 * over the main menu, and a level whose frames stall past the 1000 ms idle threshold. On that
 * screen only key 0 goes back, and the level's clock stays stopped meanwhile.
 */
public class InterruptTest {

    @Test
    public void pauseOrIdleShowsTheContinueScreenAndKeyZeroGoesBack() throws Exception {
        Phone.toMainMenu(false, "Glu-Idle-Threshold: 1000");

        // the phone pauses the MIDlet over the main menu, then resumes it
        MIDletAccess phone = MIDletBridge.getMIDletAccess(IceMM.instance);
        phone.pauseApp();
        phone.startApp();
        Phone.waitFor(() -> GameScreen.state == 4);
        Phone.press(Phone.FIRE);
        // FIRE leaves the continue screen open. Key 0 returns to state 10 and the main menu.
        assertEquals(4, GameScreen.state);
        Phone.press('0');
        assertEquals(10, GameScreen.state);
        assertSame(GameScreen.mainMenu, GameScreen.currentMenu);

        // a level whose frames stall past the threshold stops, and its clock with it
        Phone.newGame();
        Phone.frames(10);
        // Sleeping 1500 ms in a callSerially task holds the event thread past the 1000 ms
        // threshold, so no frames run in that time.
        GameScreen.display.callSerially(() -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
        });
        Phone.waitFor(() -> GameScreen.state == 4);
        assertTrue(GameData.paused);
        int clock = GameData.pauseFrame - GameData.levelFrame;
        Phone.frames(30);
        assertEquals(clock, GameData.pauseFrame - GameData.levelFrame);
        Phone.press('0');
        assertEquals(100, GameScreen.state);
        assertFalse(GameData.paused);
        // After key 0 the level runs again, and its clock resumes from where it stopped rather
        // than jumping ahead.
        assertTrue(GameData.pauseFrame - GameData.levelFrame < clock + 10);
    }
}
