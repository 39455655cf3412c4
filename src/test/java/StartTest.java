import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void soundPromptBrandScreensThenMainMenu() throws Exception {
        Phone.toMainMenu(false);
        assertFalse(GameScreen.soundEnabled);
        assertEquals("New Game", GameScreen.mainMenu.items[0]);
    }
}
