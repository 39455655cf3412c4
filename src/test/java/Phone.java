import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Starts IceMM under MicroEmulator Headless with a JAD of the given settings and presses its keys.
 */
public final class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

    public static void start(String... settings) throws Exception {
        File jad = File.createTempFile("icemm", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            out.write("MIDlet-1: Ice Run, , IceMM\nMIDlet-Name: Ice Run\nMIDlet-Vendor: IceMM developers\nMIDlet-Version: 1.0.0\n");
            for (String setting : settings) {
                out.write(setting + "\n");
            }
        }
        Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", jad.getPath(), "IceMM" });
    }

    /** Starts the game and answers the sound prompt, then goes through the brand screens to the main menu. */
    public static void toMainMenu(boolean sound, String... settings) throws Exception {
        start(settings);
        waitFor(() -> GameScreen.currentMenu == GameScreen.startMenu);
        if (sound) {
            press(UP);
        }
        press(FIRE);
        waitFor(() -> GameScreen.state == 5 && brandIndex() == 2);
        frames(2);
        press('0');
        waitFor(() -> GameScreen.currentMenu == GameScreen.mainMenu && GameScreen.state == 10);
    }

    static int brandIndex() {
        try {
            java.lang.reflect.Field field = GameScreen.class.getDeclaredField("brandIndex");
            field.setAccessible(true);
            return field.getInt(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void press(int key) throws InterruptedException {
        hold(key, 2);
    }

    /** Holds the key for some frames of the game, then lets it go for two more. */
    public static void hold(int key, int frames) throws InterruptedException {
        GameScreen.instance.keyPressed(key);
        frames(frames);
        GameScreen.instance.keyReleased(key);
        frames(2);
    }

    public static void frames(int count) throws InterruptedException {
        int end = GameScreen.frameCount + count;
        waitFor(() -> GameScreen.frameCount >= end);
    }

    /** Moves the cursor of the current menu to the item and selects it. */
    public static void choose(String item) throws InterruptedException {
        MenuScreen menu = GameScreen.currentMenu;
        for (int i = 0; i < menu.items.length && !item.equals(menu.items[menu.selectedIndex]); ++i) {
            press(DOWN);
        }
        assertTrue("no " + item + " in " + String.join(",", menu.items), item.equals(menu.items[menu.selectedIndex]));
        press(FIRE);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
