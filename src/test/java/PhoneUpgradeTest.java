/*
 * Runs the game as a demo against a local HTTP server that refuses the licence check and answers
 * every upgrade with 0. It then walks the text-only more-games screen, the upgrade choice and the
 * phone number entry. Along the way it checks the number's formatting and its ten-digit rule, the
 * query the game sends, and that the failure screen's FIRE ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PhoneUpgradeTest {

    /**
     * A digit char widens to its character code, so '5' is sent as key code 53, the phone's key 5.
     */
    static void type(String digits) throws InterruptedException {
        for (char digit : digits.toCharArray()) {
            Phone.press(digit);
        }
    }

    @Test
    public void typedNumberGoesToTheServerAndTheFailureTextShows() throws Exception {
        int port = Phone.startServers();
        // Each setting becomes a JAD line, and the free port from startServers points both URLs at
        // the local server.
        Phone.toMainMenu(false, "Glu-Mrc-Enabled: true", "MRC-Server: http://localhost:" + port + "/licence", "Glu-Mrc-Game-Id: 42",
                "Glu-Demo-Enabled: true", "Glu-Demo-Upgrade-Prompt: Get the full game?", "Glu-AP-URL: http://localhost:" + port + "/upgrade?",
                "Glu-AP-Unlimited: Unlimited", "Glu-AP-Subscribe: Subscribe", "Glu-AP-Phone-Number-Text: Your phone number:",
                "Glu-AP-Phone-Number-Error: Enter all 10 digits.", "Glu-AP-Phone-Number-Fail: The upgrade failed.",
                "Glu-AP-Phone-Number-Succeed: Upgraded.", "Glu-Wap-Menu: More Games", "Glu-Wap-Text: Find more games on your phone's browser.");
        // the licence server refused, and the demo started
        assertTrue(GameScreen.demoMode);

        // the non-push WAP item shows its text, and back returns
        Phone.choose("More Games");
        assertSame(GameScreen.wapMenu, GameScreen.currentMenu);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(GameScreen.mainMenu, GameScreen.currentMenu);

        Phone.choose("Upgrade");
        Phone.choose("Yes");
        assertSame(GameScreen.upgradeOptionsMenu, GameScreen.currentMenu);
        Phone.choose("Unlimited");
        assertSame(GameScreen.phoneEntryMenu, GameScreen.currentMenu);

        // too short a number shows the error screen; back keeps the digits
        type("555");
        Phone.press(Phone.LEFT_SOFT);
        assertSame(GameScreen.errorMenu, GameScreen.currentMenu);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(GameScreen.phoneEntryMenu, GameScreen.currentMenu);
        // Missing digits show as spaces, so three digits fill only the area code.
        assertEquals("(555)     -     ", GameScreen.formatPhone());

        // an eleventh digit replaces the tenth; clear takes the last one away
        type("12345678");
        // 555 plus 12345678 is eleven digits, and the last, 8, overwrites the tenth digit:
        // 5551234567 becomes 5551234568.
        assertEquals("(555) 123 - 4568", GameScreen.formatPhone());
        // Nine digits remain, so the last position is blank again.
        Phone.press(Phone.CLEAR);
        assertEquals("(555) 123 - 456 ", GameScreen.formatPhone());
        // Nine digits are still too few, so the error screen returns.
        Phone.press(Phone.LEFT_SOFT);
        assertSame(GameScreen.errorMenu, GameScreen.currentMenu);
        Phone.press(Phone.RIGHT_SOFT);
        type("7");
        Phone.press(Phone.LEFT_SOFT);
        // The server answered 0, so the failure screen shows and no upgrade takes effect.
        assertSame(GameScreen.cancelMenu, GameScreen.currentMenu);
        assertFalse(GameScreen.adsEnabled);
        // The server log proves the request: type non_mrc, gid 42 from the JAD and the ten typed
        // digits.
        assertTrue(Phone.served.toString(), Phone.served.toString().contains("upgrade GET type=non_mrc&gid=42&phNo=5551234567&placeHolder=null -> 0"));

        Phone.press(Phone.FIRE);
        Phone.waitFor(Phone::ended);
    }
}
