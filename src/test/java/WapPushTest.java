/*
 * A push-type more-games item asks for confirmation first. No returns to the main menu, while Yes
 * opens the JAD's WAP URL and ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class WapPushTest {

    @Test
    public void confirmedLinkOpensTheWapUrlAndEnds() throws Exception {
        Phone.toMainMenu(false, "Glu-Wap-Menu: More Games", "Glu-Wap-Type: push", "Glu-Wap-URL: http://localhost/more-games",
                "Glu-Wap-Confirm: Leave the game for more games?");
        Phone.choose("More Games");
        assertSame(GameScreen.wapMenu, GameScreen.currentMenu);
        Phone.choose("No");
        assertSame(GameScreen.mainMenu, GameScreen.currentMenu);
        Phone.choose("More Games");
        Phone.choose("Yes");
        Phone.waitFor(Phone::ended);
        // Exactly one URL was requested: the one chosen with Yes.
        assertEquals("[http://localhost/more-games]", Phone.opened.toString());
    }
}
