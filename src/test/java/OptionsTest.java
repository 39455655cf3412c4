/*
 * Checks the options menu, whose labels show each setting's current state and toggle it when
 * chosen. Turning sound on switches vibration off, and the reverse. The vibration setting is
 * checked in the first byte of slot 0 of the record store.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void soundAndVibrationTurnEachOtherOffAndVibrationIsSaved() throws Exception {
        Phone.toMainMenu(false);
        Phone.choose("Options");
        MenuScreen options = GameScreen.optionsMenu;
        assertArrayEquals(new String[] { "Sound Off", "Vibration On" }, options.items);

        // Sound starts off because the prompt was answered with false, so this item turns it on
        // and the label becomes "Sound On".
        Phone.choose("Sound Off");
        assertTrue(GameScreen.soundEnabled);
        assertFalse(GameScreen.vibrationEnabled);
        assertArrayEquals(new String[] { "Sound On", "Vibration Off" }, options.items);

        Phone.choose("Vibration Off");
        assertTrue(GameScreen.vibrationEnabled);
        assertFalse(GameScreen.soundEnabled);
        assertArrayEquals(new String[] { "Sound Off", "Vibration On" }, options.items);
        // record(0) reads record id 1 of the "iceage2" store, and its first byte follows
        // vibration: 1 here, 0 after it is turned off.
        assertEquals(1, Phone.record(0)[0]);

        Phone.choose("Vibration On");
        assertFalse(GameScreen.vibrationEnabled);
        assertEquals(0, Phone.record(0)[0]);
        // The right soft key leaves options back to the main menu.
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(GameScreen.mainMenu, GameScreen.currentMenu);
    }
}
