/*
 * Checks that Continue appears only after a level has been unlocked. It then checks that Continue
 * lists the levels up to the unlocked one and starts the level chosen.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class ContinueTest {

    @Test
    public void listsTheUnlockedLevelsAndPlaysTheChosenOne() throws Exception {
        Phone.toMainMenu(false);
        // On a fresh start only the first level is open, so the main menu has no Continue.
        assertFalse(Arrays.asList(GameScreen.mainMenu.items).contains("Continue"));
        Phone.newGame();
        Phone.reachGoal();
        Phone.waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
        Phone.quitToMainMenu();

        Phone.choose("Continue");
        assertSame(GameScreen.levelMenu, GameScreen.currentMenu);
        // Finishing level 0 raises unlockedLevels to 1, so two names are listed.
        assertArrayEquals(new String[] { "Frozen Shore", "Ice Field" }, GameScreen.levelMenu.items);
        Phone.choose("Ice Field");
        Phone.waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
        assertEquals(1, GameData.levelIndex);
    }
}
