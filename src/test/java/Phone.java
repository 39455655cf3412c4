import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts IceMM under MicroEmulator Headless with a JAD of the given settings and presses its keys.
 */
public final class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;
    /** Emulator arguments put before the JAD's. */
    public static String[] arguments = {};
    /** The URLs the MIDlet asked the phone to open. */
    public static final List<String> opened = new Vector<>();

    /** What the stand-in for the maker's servers logged. */
    public static final StringBuffer served = new StringBuffer();

    /** Starts the stand-in for the maker's servers (stubs/) on a free port of this machine. */
    public static int startServers() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/MakerServer.java", "" + port).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader log = new BufferedReader(new InputStreamReader(server.getInputStream()));
        assertTrue(log.readLine().startsWith("stand-in listening"));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = log.readLine()) != null;) {
                    served.append(line).append('\n');
                }
            } catch (Exception e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        return port;
    }

    public static void start(String... settings) throws Exception {
        File jad = File.createTempFile("icemm", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            out.write("MIDlet-1: Ice Run, , IceMM\nMIDlet-Name: Ice Run\nMIDlet-Vendor: IceMM developers\nMIDlet-Version: 1.0.0\n");
            for (String setting : settings) {
                out.write(setting + "\n");
            }
        }
        Message.addListener((level, title, text, error) -> {
            if (text.startsWith("MIDlet requests that the device handle the following URL:")) {
                opened.add(text.substring(text.indexOf(':') + 1).trim());
            }
        });
        String[] args = new String[arguments.length + 5];
        System.arraycopy(arguments, 0, args, 0, arguments.length);
        System.arraycopy(new String[] { "--appclassloader", "system", "--propertiesjad", jad.getPath(), "IceMM" }, 0, args, arguments.length, 5);
        Headless.main(args);
    }

    /** Starts the game and answers the sound prompt, then goes through the brand screens to the main menu. */
    public static void toMainMenu(boolean sound, String... settings) throws Exception {
        start(settings);
        answerSoundPrompt(sound);
    }

    public static void answerSoundPrompt(boolean sound) throws InterruptedException {
        waitFor(() -> GameScreen.soundMenu != null && GameScreen.currentMenu == GameScreen.soundMenu);
        if (sound) {
            press(UP);
        }
        press(FIRE);
        passBrandScreens();
    }

    /** Key 0 on the last brand screen, then the main menu. */
    public static void passBrandScreens() throws InterruptedException {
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
        waitFor(() -> GameScreen.frameCount >= end || !GameScreen.running);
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

    /** New Game from the main menu, until the level plays. */
    public static void newGame() throws InterruptedException {
        choose(GameScreen.getString(4));
        waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
    }

    /** Puts the player just before the goal and walks him into it. */
    public static void reachGoal() throws InterruptedException {
        GameData.playerX = ArrayLoader.distances[GameData.levelIndex] - 60;
        GameScreen.instance.keyPressed(RIGHT);
        waitFor(() -> GameScreen.state != 100);
        GameScreen.instance.keyReleased(RIGHT);
    }

    /** The in-game menu's Main Menu, answered Yes. */
    public static void quitToMainMenu() throws InterruptedException {
        press(RIGHT_SOFT);
        waitFor(() -> GameScreen.currentMenu == GameScreen.gameMenu);
        choose(GameScreen.getString(2));
        choose(GameScreen.getString(17));
        waitFor(() -> GameScreen.currentMenu == GameScreen.mainMenu);
    }

    public static byte[] record(int slot) throws Exception {
        RecordStore store = RecordStore.openRecordStore("iceage2", false);
        try {
            return store.getRecord(slot + 1);
        } finally {
            store.closeRecordStore();
        }
    }

    /** The MIDlet has ended: the emulator dropped its context. */
    public static boolean ended() {
        return MIDletBridge.getMIDletContext(IceMM.instance) == null;
    }

    public static Displayable shown() {
        return Display.getDisplay(IceMM.instance).getCurrent();
    }

    /** Gives the shown screen's first command to its listener, as its soft key would. */
    public static void command() throws Exception {
        Displayable screen = shown();
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        java.lang.reflect.Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        Command command = (Command)((Vector<?>)commands.invoke(screen)).elementAt(0);
        ((CommandListener)listener.invoke(screen)).commandAction(command, screen);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out in state " + GameScreen.state + " at " + (GameScreen.currentMenu == null ? null : GameScreen.currentMenu.title) + " frame " + GameScreen.frameCount + " brand " + brandIndex(), System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
