import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

    static Player playing() {
        try {
            Field field = SoundPlayer.class.getDeclaredField("sfxPlayer");
            field.setAccessible(true);
            return (Player)field.get(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static boolean started(int sound) {
        Player player = playing();
        return GameScreen.pendingPurchase == sound && player != null && player.getState() == Player.STARTED;
    }

    @Test
    public void menuMusicAndLevelJinglePlayWithSoundOn() throws Exception {
        Phone.start();
        Phone.waitFor(() -> GameScreen.startMenu != null && GameScreen.currentMenu == GameScreen.startMenu);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(GameScreen.soundEnabled);
        Phone.waitFor(() -> started(2));
        Phone.waitFor(() -> GameScreen.state == 5 && Phone.brandIndex() == 2);
        Phone.frames(2);
        Phone.press('0');
        Phone.waitFor(() -> GameScreen.currentMenu == GameScreen.mainMenu);
        Phone.choose("New Game");
        Phone.waitFor(() -> started(3));
        assertEquals(0, GameData.levelIndex);

        // with the sound turned off nothing plays
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose("Options");
        Phone.choose("Sound On");
        assertNull(playing());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.choose("Restart");
        Phone.choose("Yes");
        Phone.waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
        assertNull(playing());
    }
}
