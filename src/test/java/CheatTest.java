/*
 * Enters the god cheat as a key sequence on the main menu. It then checks that Continue lists all
 * seven levels, that the icicles of the last level do no harm, and that reaching its goal brings
 * back the main menu and drops the level data.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CheatTest {

    @Test
    public void godUnlocksAllLevelsAndMakesHazardsHarmless() throws Exception {
        Phone.toMainMenu(false, "Glu-Cheats-Enable: true");
        // The sequence is left, right, left, left, right, right. It takes effect only because the
        // start passes Glu-Cheats-Enable.
        for (int key : new int[] { Phone.LEFT, Phone.RIGHT, Phone.LEFT, Phone.LEFT, Phone.RIGHT, Phone.RIGHT }) {
            Phone.press(key);
        }
        // 6 is the last level index, so the level menu gets 7 items.
        Phone.waitFor(() -> GameData.unlockedLevels == 6);
        assertTrue(GameScreen.cheatActive);
        Phone.choose("Continue");
        assertEquals(7, GameScreen.levelMenu.items.length);
        Phone.choose("Last Floe");
        Phone.waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
        assertEquals(6, GameData.levelIndex);

        // the player walks through the icicles
        GameScreen.instance.keyPressed(Phone.RIGHT);
        // transitionState must stay 0 while right is held. A hazard hit would start a fade out
        // (state 2), so staying at 0 shows the icicles did no harm.
        while (GameData.playerX < 400) {
            assertEquals(0, GameScreen.transitionState);
            Thread.sleep(5);
        }
        GameScreen.instance.keyReleased(Phone.RIGHT);

        // after the last level the main menu returns
        Phone.reachGoal();
        // levelIndex 6 is the last level, so completeLevel rebuilds the menus and shows the main
        // menu instead of loading another level.
        Phone.waitFor(() -> GameScreen.currentMenu == GameScreen.mainMenu);
        assertNull(GameScreen.data);
        assertEquals(7, GameScreen.levelMenu.items.length);
    }
}
