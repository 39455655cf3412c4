/*
 * Opens About from the main menu and checks how it scrolls, then opens Version and checks its
 * first line. scrollOffset reads MenuScreen's private static field by reflection, because the test
 * needs to see how far the text has moved.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class AboutVersionTest {

    static int scrollOffset() throws Exception {
        Field field = MenuScreen.class.getDeclaredField("scrollOffset");
        field.setAccessible(true);
        return field.getInt(null);
    }

    @Test
    public void aboutScrollsAndVersionShowsTheMidletVersion() throws Exception {
        Phone.toMainMenu(false);
        Phone.choose("About");
        assertSame(GameScreen.aboutMenu, GameScreen.currentMenu);
        // Under integer division 150 / 11 is 13, so the About text needs at least 14 lines, which
        // is enough for it to scroll.
        assertTrue(MenuScreen.lines.length > 150 / 11);
        // UP at the top leaves the offset at 0. Each DOWN moves it by 11, so two give -22, and one
        // UP brings it back to -11.
        Phone.press(Phone.UP);
        assertEquals(0, scrollOffset());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(-22, scrollOffset());
        Phone.press(Phone.UP);
        assertEquals(-11, scrollOffset());
        Phone.press(Phone.RIGHT_SOFT);

        Phone.choose("Version");
        assertSame(GameScreen.versionMenu, GameScreen.currentMenu);
        assertEquals("Version 1.0.0", MenuScreen.lines[0]);
    }
}
