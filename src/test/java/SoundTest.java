/*
 * Reads SoundPlayer's private static fields by reflection to see which Player is running. It
 * checks menu music after sound is enabled at the prompt, the level jingle on New Game and again
 * on restart, and silence once sound is turned off.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

    /**
     * Any reflection failure becomes a RuntimeException, so a renamed field fails the test.
     */
    static Object field(String name) {
        try {
            Field field = SoundPlayer.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Player playing() {
        return (Player)field("sfxPlayer");
    }

    /** The sound plays through the player kept for it. */
    static boolean started(int sound) {
        Player player = playing();
        // The running player must be the very object kept in players at that index, not just any
        // started player.
        return GameScreen.lastSound == sound && player != null && player.getState() == Player.STARTED && player == ((Player[])field("players"))[sound];
    }

    @Test
    public void menuMusicAndLevelJinglePlayWithSoundOn() throws Exception {
        Phone.start();
        Phone.waitFor(() -> GameScreen.soundMenu != null && GameScreen.currentMenu == GameScreen.soundMenu);
        // UP moves the prompt's cursor to the answer that enables sound before FIRE confirms it.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(GameScreen.soundEnabled);
        Phone.waitFor(() -> started(2));
        Phone.passBrandScreens();
        Phone.choose("New Game");
        Phone.waitFor(() -> started(3));
        assertEquals(0, GameData.levelIndex);

        // once the jingle has ended, a restart plays it again
        Phone.frames(20);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose("Restart");
        Phone.choose("Yes");
        Phone.waitFor(() -> started(3));

        // with the sound turned off nothing plays
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose("Options");
        Phone.choose("Sound On");
        // Turning sound off drops the current player at once.
        assertNull(playing());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose("Restart");
        Phone.choose("Yes");
        Phone.waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
        assertNull(playing());
    }
}
