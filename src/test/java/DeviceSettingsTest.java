import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Starts with swapped soft keys, no vibration, a back buffer and custom soft key codes, then
 * checks each of these settings.
 */
public class DeviceSettingsTest {

    @Test
    public void softKeysSwappedVibrationHiddenAndBackBufferUsed() throws Exception {
        Phone.toMainMenu(false, "Glu-Softkey-Reverse: true", "Glu-No-Vibration: true", "Glu-Use-Double-Buffer: true",
                "Glu-Left-Key-Code: -21", "Glu-Right-Key-Code: -22");
        // The two key code properties replace the default codes -6 and -7.
        assertEquals(-21, FontConfig.leftKeyCode);
        assertEquals(-22, FontConfig.rightKeyCode);

        // the right key selects and the left one goes back
        Phone.press(Phone.DOWN);
        assertEquals("Options", GameScreen.mainMenu.items[GameScreen.mainMenu.selectedIndex]);
        // mapKey turns -22 into bit 128. Reversal makes it 192 - 128 = 64, the left soft bit,
        // which selects here.
        Phone.press(-22);
        assertSame(GameScreen.optionsMenu, GameScreen.currentMenu);
        // With vibration turned off, the options menu offers only the sound item.
        assertArrayEquals(new String[] { "Sound Off" }, GameScreen.optionsMenu.items);
        assertFalse(GameScreen.vibrationEnabled);
        Phone.press(-21);
        assertSame(GameScreen.mainMenu, GameScreen.currentMenu);

        // the menu is drawn into the back buffer
        int[] pixel = new int[1];
        // Pixel (1, 1) of the back buffer holds the menu's background colour, which shows the menu
        // was painted there.
        GameScreen.backBuffer.getRGB(pixel, 0, 1, 1, 1, 1, 1);
        assertEquals(0x64B9E3, pixel[0] & 0xFFFFFF);
    }
}
