import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas under GameScreen: screen size, layout, key mapping and the phone services (platform
 * request, sound, vibration) that the game reaches through numbered options.
 */
public class FontConfig extends Canvas {

    public static int screenWidth;
    public static int screenHeight;
    public static boolean nativeFont;
    // soft key codes (Glu-Left-Key-Code, Glu-Right-Key-Code override them)
    public static int leftKeyCode = -6;
    public static int rightKeyCode = -7;
    // layout for a 176 x 220 full screen
    public static int hintY = 180;
    public static int helpY = 160;
    public static int logoY = 20;
    public static int textY = 110;
    public static int promptMenuY = 120;
    public static int aboutTextWidth = 170;
    public static int versionTextWidth = 170;
    public static int noticeTitleY = 20;
    public static int noticeBodyY = 60;
    public static int bonusTitleY = 20;
    public static int bonusBodyY = 60;
    public static int extraTitleY = 20;
    public static int extraBodyY = 60;
    public static int extraBodyHeight = 100;
    // key bits of the digits 0 to 9
    private static final int[] DIGIT_KEYS = { 16384, 524288, 32768, 1048576, 65536, 2097152, 131072, 4194304, 262144, 8388608 };

    public FontConfig() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    public void paint(Graphics graphics) {
    }

    /**
     * Key bits: 1 up, 2 down, 4 left, 8 right, 16 fire, 64 left soft, 128 right soft, 4096 clear,
     * and one bit for each digit.
     */
    public int mapKey(int keyCode) {
        if (keyCode == leftKeyCode || keyCode == rightKeyCode) {
            int bit = keyCode == leftKeyCode ? 64 : 128;
            return GameScreen.softkeysReversed ? 192 - bit : bit;
        }
        if (keyCode == -8) {
            return 4096;
        }
        if (keyCode >= '0' && keyCode <= '9') {
            return DIGIT_KEYS[keyCode - '0'];
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            case FIRE:
                return 16;
        }
        return 0;
    }

    /**
     * 0 opens the URL through the phone; 1 takes the language's font flag.
     */
    public static void setTextOption(int option, String value) throws Exception {
        if (option == 0) {
            GameScreen.midlet.platformRequest(value);
        } else if (option == 1) {
            nativeFont = value.equals("1");
        }
    }

    /**
     * 0 loads the sound players, 1 stops vibration, 2 restarts the last sound (1 if it plays).
     */
    public static int flag(int option) {
        if (option == 0) {
            SoundPlayer.loadPlayers();
        } else if (option == 1) {
            GameScreen.display.vibrate(0);
        } else if (option == 2) {
            return SoundPlayer.restoreLoop() ? 1 : 0;
        }
        return 0;
    }

    /**
     * 1 stops the sound, 3 plays values[0].
     */
    public static void setOption(int option, int[] values) {
        if (option == 1) {
            SoundPlayer.stop();
        } else if (option == 3) {
            SoundPlayer.play(values[0]);
        }
    }

    public static void vibrate(int ms) {
        if (GameScreen.vibrationEnabled) {
            GameScreen.display.vibrate(ms);
        }
    }

    /**
     * The level under a fade: darker as a fade out (2) goes on, lighter as a fade in (1) goes on.
     */
    public static void drawOverlay(Graphics graphics) {
        if (GameScreen.data != null) {
            GameScreen.data.drawLevel(graphics);
        }
        int dark = GameScreen.transitionState == 2 ? GameScreen.transitionTicks : 3 - GameScreen.transitionTicks;
        graphics.setColor(0);
        for (int y = 0; y < screenHeight; y += 4) {
            graphics.fillRect(0, y, screenWidth, dark);
        }
    }
}
