import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void soundPromptBrandScreensThenMainMenu() throws Exception {
        Phone.start();
        Phone.waitFor(() -> GameScreen.soundMenu != null && GameScreen.currentMenu == GameScreen.soundMenu);
        // a key let go before the next frame still answers the prompt
        GameScreen.instance.keyPressed(Phone.FIRE);
        GameScreen.instance.keyReleased(Phone.FIRE);
        Phone.passBrandScreens();
        assertFalse(GameScreen.soundEnabled);
        assertEquals("New Game", GameScreen.mainMenu.items[0]);
    }
}
