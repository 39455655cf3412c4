import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Pauses a level with the right soft key and walks through the in-game menu. The clock stays still
 * while paused and goes on after Resume. Options and About return to the menu, Restart asks first
 * and then replays from the start, and leaving for the main menu drops the level.
 */
public class InGameMenuTest {

    /**
     * The clock counts frames. updateLevel sets levelFrame to resumeFrame and pauseFrame to the
     * current frame on each run, so the difference stops growing whenever updateLevel stops
     * running.
     */
    static int clock() {
        return GameData.pauseFrame - GameData.levelFrame;
    }

    @Test
    public void resumeRestartOptionsAboutMainMenu() throws Exception {
        Phone.toMainMenu(false);
        Phone.newGame();
        Phone.frames(20);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> GameScreen.currentMenu == GameScreen.gameMenu);
        // 110 is the state updateLevel sets when the right soft key opens gameMenu.
        assertEquals(110, GameScreen.state);
        assertArrayEquals(new String[] { "Resume", "Restart", "Options", "About", "Main Menu" }, GameScreen.gameMenu.items);

        // the clock stands while paused and goes on from there
        int stopped = clock();
        Phone.frames(40);
        // While the menu is open updateLevel does not run, so 40 frames leave the clock unchanged.
        assertEquals(stopped, clock());
        Phone.choose("Resume");
        Phone.waitFor(() -> GameScreen.state == 100);
        Phone.frames(3);
        // Resume moves the clock's start so the paused frames are left out. After 3 frames the
        // clock is only a little above stopped, and the bound of 10 allows for a few extra frames.
        assertTrue(clock() > stopped);
        assertTrue(clock() < stopped + 10);

        // Options and About open over the level and go back to the menu
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose("Options");
        assertSame(GameScreen.optionsMenu, GameScreen.currentMenu);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(GameScreen.gameMenu, GameScreen.currentMenu);
        Phone.choose("About");
        assertSame(GameScreen.aboutMenu, GameScreen.currentMenu);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(GameScreen.gameMenu, GameScreen.currentMenu);

        // Restart asks first; No goes back, Yes replays the level from the start
        Phone.choose("Restart");
        assertSame(GameScreen.restartMenu, GameScreen.currentMenu);
        Phone.choose("No");
        assertSame(GameScreen.gameMenu, GameScreen.currentMenu);
        Phone.choose("Restart");
        Phone.choose("Yes");
        Phone.waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
        Phone.frames(2);
        assertEquals(GameData.START_X, GameData.playerX);
        // Restart puts the player back at START_X and starts the clock over, so it reads less than
        // the roughly 20 frames held in stopped.
        assertTrue(clock() < stopped);

        Phone.quitToMainMenu();
        // After quitting, GameScreen.data is null, which shows the level was released.
        assertNull(GameScreen.data);
    }
}
