/*
 * Starts a new game from the main menu and checks the first level's name, that its loading
 * finishes and that it begins at index 0. It then reaches the goal, quits and picks New Game
 * again. That now opens a confirmation menu with No preselected, and Yes restarts at level 0 with
 * nothing unlocked.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void loadsLevelOneAndAsksFirstOverSavedProgress() throws Exception {
        Phone.toMainMenu(false);
        Phone.choose("New Game");
        Phone.waitFor(() -> GameScreen.mode == 1);
        assertEquals("Frozen Shore", GameScreen.levelNames[GameData.levelIndex]);
        Phone.waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
        // Play state is only accepted once every load step has run.
        assertEquals(GameScreen.loadSteps, GameScreen.loadStep);
        assertEquals(0, GameData.levelIndex);

        Phone.reachGoal();
        Phone.waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
        Phone.quitToMainMenu();
        Phone.choose("New Game");
        // Because the goal was reached, New Game asks first instead of starting at once.
        assertSame(GameScreen.newGameMenu, GameScreen.currentMenu);
        assertEquals("No", GameScreen.currentMenu.items[GameScreen.currentMenu.selectedIndex]);
        // choose presses DOWN from the preselected No until Yes is under the cursor.
        Phone.choose("Yes");
        Phone.waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
        assertEquals(0, GameData.levelIndex);
        assertEquals(0, GameData.unlockedLevels);
    }
}
