/*
 * Runs a MIDP canvas game: the constructor starts a thread whose loop calls tick to update and
 * refreshScreen to paint, and the integers state and mode pick which screen both steps act on. Key
 * and pointer callbacks write bitmasks that the tick handlers read and consume, so input is
 * handled on the loop thread one frame later. Settings, level progress, the demo play count and
 * the license fields are kept in numbered slots of one record store through readRecord and
 * writeRecord. Menus are built from a string table loaded from a resource file, and app descriptor
 * properties read once at start-up switch features on. Text wrapping, clipping, colour, geometry,
 * phone entry and HTTP helpers are shared as static methods.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Nearly all state is static so the helpers can be called without a reference; instance is the one
 * canvas, used for repaints and resource loading. FontConfig's paint runs after each frame's own
 * drawing.
 */
final public class GameScreen extends FontConfig implements Runnable, CommandListener
{
    public static Graphics screenGraphics = null;
    /**
     * Mapped key bits that must be entered in this order on a menu screen to toggle cheatActive;
     * cheatIndex counts how many have matched so far.
     */
    public static final int[] cheatSequence;
    public static int cheatIndex;
    /**
     * Last mapped key from keyPressed, read once per tick by the cheat matcher and then set to -1
     * so each press is checked only once.
     */
    public static int pendingKey;
    public static boolean cheatActive;
    private boolean muted;
    /**
     * Raised by the idle check in run; the loop calls pauseGame at the start of its next pass,
     * which clears it.
     */
    public static boolean pauseRequested;
    public static boolean running;
    public static boolean paused;
    private static long lastTime;
    /**
     * Last frame gap under 1300 ms, reused in place of gaps that are longer than that.
     */
    private static long lastFrameTime;
    public static int lastSound;
    public static boolean vibrationEnabled;
    public static boolean soundEnabled;
    public static GameData data;
    public static Display display;
    public static IceMM midlet;
    public static GameScreen instance;
    public static int frameCount;
    public static int brandTimer;
    public static Sprite[] softkeySprites;
    public static Sprite cursorSprite;
    public static Sprite arrowUpSprite;
    public static Sprite arrowDownSprite;
    public static int fontIndex;
    /**
     * Screen selector shared by tick and paint: 0 start-up, 4 pause prompt, 5 brand logos, 6
     * splash pages, 10 and 110 menus, 20 loading, 40 back to main menu, 100 level play. It is -1
     * until run sets it to 0.
     */
    public static int state;
    /**
     * State to return to when the pause prompt (state 4) is dismissed.
     */
    public static int previousState;
    public static boolean noVibration;
    public static boolean doubleBuffer;
    public static Image backBuffer;
    /**
     * Frame gap in milliseconds beyond which play is paused; zero turns the check off.
     */
    public static int idleThreshold;
    public static boolean cheatsEnabled;
    public static boolean demoMode;
    public static String upgradePrompt;
    public static String demoUrl;
    public static String demoInfoText;
    public static String playExpiredText;
    public static String timeExpiredText;
    public static String demoExtra;
    public static int playLimit;
    public static int timeLimit;
    public static int gameLimit;
    /**
     * Plays left in the demo, stored in record slot 3; -1 means no count has been stored yet.
     */
    public static int remainingPlays;
    /**
     * Milliseconds of play used in a time-limited demo, summed from tickDelta in state 100.
     */
    public static int timeUsed;
    public static long lastTickStamp;
    public static long tickNow;
    public static long tickDelta;
    public static String apErrorText;
    public static String apPhoneText;
    public static String apFailText;
    public static String apSucceedText;
    public static String apUnlimitedText;
    public static String apSubscribeText;
    public static String phoneUrlBase;
    public static boolean mrcFlag;
    public static boolean adsEnabled;
    /**
     * Ten digit slots of the phone number being typed; a space marks an empty slot.
     */
    public static char[] phoneDigits;
    public static String wapType;
    public static String wapMenuText;
    public static String wapMenuLabel;
    public static String wapUrl;
    public static String wapConfirm;
    public static String[] levelNames;
    public static Graphics graphics;
    private static int brandIndex;
    private static Sprite brandLogoA;
    private static Sprite brandLogoC;
    private static Sprite brandLogoB;
    public static boolean bonusMode;
    public static int reserved;
    public static MenuScreen statusText;
    public static MenuScreen savedText;
    public static boolean extraOption;
    public static int selectedOption;
    public static String infoText;
    /**
     * When nonzero, paint shows the progress screen instead of the state's screen: 1 loads a
     * level, 2 releases one.
     */
    public static int mode;
    /**
     * loadStep out of loadSteps sets how much of the progress bar paintMode fills.
     */
    public static int loadSteps;
    public static int loadStep;
    public static String[] menuStrings;
    /**
     * When true the left and right softkey icons and labels swap sides.
     */
    public static boolean softkeysReversed;
    public static Sprite splashLogoA;
    public static Sprite splashLogoB;
    public static Sprite splashLogoC;
    /**
     * Splash page shown, 0 to 2.
     */
    public static int splashStep;
    public static MenuScreen currentMenu;
    /**
     * Placeholder menu shown while start-up loads.
     */
    public static final MenuScreen dummyMenu;
    public static MenuScreen mainMenu;
    public static MenuScreen newGameMenu;
    public static MenuScreen optionsMenu;
    public static MenuScreen exitMenu;
    public static MenuScreen soundMenu;
    public static MenuScreen gameMenu;
    public static MenuScreen bonusOptionMenu;
    public static MenuScreen bonusMenu;
    public static MenuScreen phoneErrorMenu;
    public static MenuScreen extraMenu;
    public static MenuScreen aboutMenu;
    public static MenuScreen levelMenu;
    public static MenuScreen versionMenu;
    public static MenuScreen restartMenu;
    public static MenuScreen quitLevelMenu;
    public static MenuScreen confirmExitMenu;
    public static MenuScreen pauseMenu;
    public static MenuScreen demoExpiredMenu;
    public static MenuScreen timeExpiredMenu;
    public static MenuScreen exitConfirmMenu;
    public static MenuScreen upgradeOptionsMenu;
    public static MenuScreen phoneEntryMenu;
    public static MenuScreen errorMenu;
    public static MenuScreen cancelMenu;
    public static MenuScreen wapMenu;
    /**
     * Contents of record slot 1; byte 0 holds the number of unlocked levels.
     */
    public static byte[] saveBytes;
    public static String[] strings;
    /**
     * Bits of keys held now; keysPressed keeps bits of presses not yet consumed.
     */
    public static int keysDown;
    public static int keysPressed;
    public static int lastKey;
    /**
     * Ticks since the last key release, used by isKeyTapped to spot a quick re-press.
     */
    public static int lastKeyAge;
    public static boolean keyHeld;
    public static boolean firstPress;
    /**
     * Milliseconds left before isKeyRepeat reports the held key again; tick lowers it by 50 each
     * frame.
     */
    public static int repeatDelay;
    public static long lastPointerTime;
    /**
     * 0 no transition, 1 and 2 overlay frames, 3 black screen; any nonzero value stops menu and
     * brand input.
     */
    public static int transitionState;
    public static int transitionTicks;
    /**
     * One saved clip rectangle, written by saveClip and restored by restoreClip.
     */
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;
    /**
     * Slot of phoneDigits that the next typed digit fills.
     */
    public static int phoneCursor;
    
    static {
        // Six keys must be matched, so a typing error anywhere restarts the count.
        cheatSequence = new int[] { 4, 8, 4, 4, 8, 8 };
        GameScreen.cheatActive = false;
        GameScreen.lastSound = -1;
        GameScreen.vibrationEnabled = true;
        GameScreen.soundEnabled = true;
        GameScreen.state = -1;
        GameScreen.noVibration = false;
        GameScreen.doubleBuffer = false;
        GameScreen.backBuffer = null;
        GameScreen.cheatsEnabled = false;
        GameScreen.demoMode = false;
        // -1 lets initGame tell that no play count has been stored yet.
        GameScreen.remainingPlays = -1;
        GameScreen.phoneDigits = new char[] { ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ' };
        dummyMenu = new MenuScreen("...", null, 1);
        // Three bytes match what record slot 1 is read into and written from.
        GameScreen.saveBytes = new byte[3];
        GameScreen.lastKey = 0;
        GameScreen.lastKeyAge = 0;
        GameScreen.keyHeld = false;
        GameScreen.lastPointerTime = 0L;
        GameScreen.phoneCursor = 0;
    }
    
    /**
     * instance must be set before the thread starts, because the loop's repaints go through it.
     */
    public GameScreen(final IceMM midlet) {
        GameScreen.midlet = midlet;
        GameScreen.instance = this;
        GameScreen.display = Display.getDisplay(midlet);
        GameScreen.display.setCurrent(this);
        new Thread(this).start();
    }
    
    /**
     * Game loop: measures the frame gap, may pause on a long gap, then updates and paints unless
     * paused, and sleeps so each pass takes about 50 ms. exitGame runs once running turns false.
     */
    public final void run() {
        GameScreen.running = true;
        GameScreen.state = 0;
        GameScreen.lastTime = System.currentTimeMillis();
        while (GameScreen.running) {
            final long currentTime = System.currentTimeMillis();
            final long elapsed = currentTime - GameScreen.lastTime;
            GameScreen.lastTime = currentTime;
            // Demo time is measured only when a time limit applies; the delta is added up in state
            // 100 of tick.
            if (GameScreen.demoMode && GameScreen.timeLimit > 0) {
                GameScreen.tickNow = System.currentTimeMillis();
                GameScreen.tickDelta = GameScreen.tickNow - GameScreen.lastTickStamp;
                GameScreen.lastTickStamp = GameScreen.tickNow;
            }
            // A long gap during play, such as after the device suspended the app, raises a pause.
            // Only state 100 with no loading mode counts, and input is cleared so a stale key
            // cannot dismiss the prompt at once.
            if (GameScreen.idleThreshold > 0 && elapsed > GameScreen.idleThreshold && !GameScreen.pauseRequested && GameScreen.mode == 0 && GameScreen.state == 100) {
                clearInput();
                GameScreen.pauseRequested = true;
            }
            long sleep;
            // Long gaps (e.g. after the app was suspended) reuse the previous frame time
            if (elapsed > 1300L) {
                sleep = GameScreen.lastFrameTime;
            }
            else {
                sleep = elapsed;
                GameScreen.lastFrameTime = elapsed;
            }
            try {
                if (GameScreen.pauseRequested) {
                    pauseGame();
                }
                if (!GameScreen.paused) {
                    tick();
                    refreshScreen();
                }
                // sleep is the gap just measured, so the loop aims at a 50 ms cycle: a 10 ms gap
                // sleeps 40 ms, while any gap of 30 ms or more sleeps a flat 20 ms.
                if (sleep < 30) {
                    Thread.sleep(50 - sleep);
                }
                else {
                    Thread.sleep(20L);
                }
            }
            catch (Exception ex) {}
        }
        // Reached only after running is cleared, so the midlet is destroyed from the loop thread.
        exitGame();
    }
    
    /**
     * Per-frame update. Any exception skips the rest of the frame, including the frameCount
     * increment, and the next frame tries again.
     */
    private void tick() {
        try {
            // Aged every tick; isKeyTapped only treats a press as a re-press while this is under
            // 7.
            ++GameScreen.lastKeyAge;
            if (this.muted && GameScreen.mode == 0 && GameScreen.state != 4) {
                // muted stays set until FontConfig.flag(2) returns nonzero, checked only outside
                // the pause prompt and loading modes.
                this.muted = (FontConfig.flag(2) == 0);
            }
            // Takes off a flat 50 ms per tick whatever the real frame time, so 400 ms is 8 ticks.
            if (GameScreen.repeatDelay > 0) {
                GameScreen.repeatDelay = Math.max(0, GameScreen.repeatDelay - 50);
            }
            updateTransition();
            // Cheat entry works only on menu screens whose kind is not 2, with cheats enabled and
            // outside the demo. A wrong key resets to zero without counting as a new first key, so
            // 4,8,4,4,4 must be followed by the full sequence again.
            if (GameScreen.cheatsEnabled && !GameScreen.demoMode && GameScreen.state == 10 && GameScreen.currentMenu.kind != 2 && GameScreen.pendingKey != -1) {
                if (GameScreen.pendingKey == GameScreen.cheatSequence[GameScreen.cheatIndex]) {
                    ++GameScreen.cheatIndex;
                    if (GameScreen.cheatIndex >= GameScreen.cheatSequence.length) {
                        GameScreen.cheatIndex = 0;
                        clearInput();
                        GameScreen.cheatActive = !GameScreen.cheatActive;
                    }
                }
                else {
                    GameScreen.cheatIndex = 0;
                }
                GameScreen.pendingKey = -1;
            }
            switch (GameScreen.state) {
                case 0: {
                    initGame();
                    break;
                }
                // Pause prompt: drawn again every frame, and left only when select is consumed.
                case 4: {
                    MenuScreen.dirty = true;
                    if (consumeSelect()) {
                        // stayPaused keeps the game data paused even after the prompt closes.
                        if (!GameData.stayPaused) {
                            GameData.paused = false;
                        }
                        clearInput();
                        GameScreen.state = GameScreen.previousState;
                        // Redraws the level on the kept screen Graphics so a menu that sits over
                        // play has the level behind it.
                        if ((GameScreen.state == 110 || GameScreen.state == 10) && GameScreen.data != null) {
                            GameScreen.data.drawLevel(GameScreen.screenGraphics);
                            GameData.redraw = true;
                        }
                        if (GameScreen.previousState == 100 && GameScreen.data != null) {
                            GameData.redraw = true;
                            MenuScreen.compactLayout = true;
                            // Shifts the level's frame reference by the frames spent paused:
                            // frameCount 500, levelFrame 120 and pauseFrame 300 give 320.
                            GameData.resumeFrame = GameScreen.frameCount + GameData.levelFrame - GameData.pauseFrame;
                        }
                        // Music restarts only when returning to a menu and a sound had been
                        // played, unless music is muted or the phone error menu is showing.
                        if (GameScreen.lastSound != -1 && GameScreen.previousState == 10 && !GameData.musicMuted && GameScreen.currentMenu != GameScreen.phoneErrorMenu) {
                            FontConfig.setOption(3, new int[] { 327682 });
                        }
                    }
                    break;
                }
                case 5: {
                    if (!isTransitioning()) {
                        advanceBrand();
                    }
                    break;
                }
                case 6: {
                    updateSplash();
                    break;
                }
                case 10:
                case 110: {
                    if (!isTransitioning()) {
                        GameScreen.currentMenu.handleInput();
                    }
                    break;
                }
                case 20: {
                    handleMode();
                    break;
                }
                // Drops the game data, then opens the main menu with its first entry selected.
                case 40: {
                    GameScreen.data = null;
                    showMenu(GameScreen.mainMenu);
                    GameScreen.state = 10;
                    GameScreen.currentMenu.selectedIndex = 0;
                    break;
                }
                case 100: {
                    // timeLimit is compared with summed milliseconds; once it is exceeded the
                    // time-expired menu is shown, though updateLevel still runs for this tick.
                    if (GameScreen.demoMode && GameScreen.timeLimit > 0) {
                        GameScreen.timeUsed += GameScreen.tickDelta;
                        if (GameScreen.timeUsed > GameScreen.timeLimit) {
                            showMenu(GameScreen.timeExpiredMenu);
                            GameScreen.state = 10;
                        }
                    }
                    GameScreen.data.updateLevel();
                    break;
                }
            }
            ++GameScreen.frameCount;
        }
        catch (Exception ex) {}
    }
    
    /**
     * Draws the current screen into the back buffer when double buffering is on, else straight
     * onto the screen, then lets FontConfig draw on top.
     */
    public final void paint(final Graphics screenGraphics) {
        if (GameScreen.screenGraphics == null) {
            // The first screen Graphics is kept so tick can redraw the level when play resumes
            // from the pause prompt.
            GameScreen.screenGraphics = screenGraphics;
        }
        if (GameScreen.doubleBuffer && GameScreen.backBuffer != null) {
            GameScreen.graphics = GameScreen.backBuffer.getGraphics();
        }
        else {
            GameScreen.graphics = screenGraphics;
        }

        try {
            // A loading mode hides every state's screen, and a transition hides the state screens
            // next.
            if (GameScreen.mode != 0) {
                paintMode(GameScreen.graphics);
            }
            else if (isTransitioning()) {
                paintTransition(GameScreen.graphics);
            }
            else {
                switch(GameScreen.state) {
                    case 4:
                        fillScreen(GameScreen.graphics, 0x114D8E);
                        GameScreen.graphics.setColor(0xFFFFFF);
                        // Subtraction binds before the shift, so y is (screenHeight - lineHeight)
                        // / 2: a 208 px screen with 16 px lines gives 96.
                        TextRenderer.drawWrapped(1, GameScreen.graphics, GameScreen.strings[30], FontConfig.screenWidth >> 1, FontConfig.screenHeight - TextRenderer.lineHeights[GameScreen.fontIndex] >> 1, 18, 17);
                        break;
                    case 5:
                        paintBrand(GameScreen.graphics);
                        break;
                    case 6:
                        paintSplash(GameScreen.graphics);
                        break;
                    case 10:
                    case 110:
                        currentMenu.paint(GameScreen.graphics);
                        break;
                    case 20:
                        paintMode(GameScreen.graphics);
                        break;
                    case 40:
                        fillScreen(GameScreen.graphics, 0x0);
                        // Falls back to "..." because state 40 can be painted before the string
                        // table exists.
                        TextRenderer.drawText(GameScreen.fontIndex, GameScreen.graphics, GameScreen.strings == null ? "..." : GameScreen.strings[29], FontConfig.screenWidth >> 1, FontConfig.screenHeight - TextRenderer.lineHeights[GameScreen.fontIndex] >> 1, 17);
                        break;
                    case 100:
                        data.drawLevel(GameScreen.graphics);
                        break;
                }
            }
        }
        catch (Exception ex) {}

        // Runs even when the state drawing above threw, so the FontConfig layer always appears.
        super.paint(GameScreen.graphics);

        if (GameScreen.doubleBuffer && GameScreen.backBuffer != null) {
            // The finished back buffer is copied to the screen only after all layers are drawn, so
            // partial frames are not shown.
            screenGraphics.drawImage(GameScreen.backBuffer, 0, 0, 0);
        }
    }
    
    /**
     * One-time start-up from state 0. A placeholder menu is painted first so the screen is not
     * blank while settings, properties and strings load. If a numeric property fails to parse, the
     * exception leaves state at 0 and the whole method runs again next tick.
     */
    private void initGame() {
        MenuScreen.screen = this;
        showMenu(GameScreen.dummyMenu);
        refreshScreen();
        // Splits the softkey sheet into three sprites; drawSoftkeyBar uses index 0 for the left
        // icon and for sizing, 1 and 2 for the others.
        GameScreen.softkeySprites = new Sprite(65547).split(3);
        // Runs before the properties are read, so the no-vibration property overrides the stored
        // vibration setting.
        loadSettings();
        try {
            FontConfig.setTextOption(1, "1");
        }
        catch (Exception ex) {}
        String str;
        // Softkey reversal accepts either "1" or "true"; the other boolean properties accept only
        // "true".
        if ((str = readAppProperty("Glu-Softkey-Reverse")) != null) {
            GameScreen.softkeysReversed = (str.equals("1") || str.equals("true"));
        }
        if ((str = readAppProperty("Glu-No-Vibration")) != null) {
            GameScreen.noVibration = str.equals("true");
            GameScreen.vibrationEnabled = !GameScreen.noVibration;
        }
        if ((str = readAppProperty("Glu-Use-Double-Buffer")) != null) {
            // Only the exact value "true" turns double buffering on; the buffer is sized to the
            // screen size known at this point.
            GameScreen.doubleBuffer = str.equals("true");
            GameScreen.backBuffer = Image.createImage(FontConfig.screenWidth, FontConfig.screenHeight);
        }
        if ((str = readAppProperty("Glu-Idle-Threshold")) != null) {
            GameScreen.idleThreshold = Integer.parseInt(str);
        }
        if ((str = readAppProperty("Glu-Cheats-Enable")) != null) {
            GameScreen.cheatsEnabled = str.equals("true");
        }
        if ((str = readAppProperty("Glu-Left-Key-Code")) != null) {
            FontConfig.leftKeyCode = Integer.parseInt(str);
        }
        if ((str = readAppProperty("Glu-Right-Key-Code")) != null) {
            FontConfig.rightKeyCode = Integer.parseInt(str);
        }
        if ((str = readAppProperty("Glu-Back-Key-Code")) != null) {
            Integer.parseInt(str);
        }
        GameScreen.wapType = readAppProperty("Glu-Wap-Type");
        // Any value other than "push", or no value, is stored as "non-push", which buildMenus and
        // buildUrl test for.
        if (GameScreen.wapType == null || !GameScreen.wapType.equals("push")) {
            GameScreen.wapType = "non-push";
        }
        GameScreen.wapMenuLabel = readAppProperty("Glu-Wap-Menu");
        // The text, URL and confirm properties are read only when a menu label is set;
        // buildGameMenu adds that entry on the same test.
        if (GameScreen.wapMenuLabel != null) {
            GameScreen.wapMenuText = readAppProperty("Glu-Wap-Text");
            GameScreen.wapUrl = readAppProperty("Glu-Wap-URL");
            GameScreen.wapConfirm = readAppProperty("Glu-Wap-Confirm");
        }
        // Demo limits and texts are read only when demo mode is set, and before loadLanguage,
        // because buildMenus puts these texts into the demo menus.
        if (GameScreen.demoMode) {
            GameScreen.upgradePrompt = readAppProperty("Glu-Demo-Upgrade-Prompt");
            GameScreen.demoUrl = readAppProperty("Glu-Demo-URL");
            if ((str = readAppProperty("Glu-Demo-Play-Limit")) != null) {
                GameScreen.playLimit = Integer.parseInt(str);
            }
            if ((str = readAppProperty("Glu-Demo-Game-Limit")) != null) {
                GameScreen.gameLimit = Integer.parseInt(str);
            }
            if ((str = readAppProperty("Glu-Demo-Time-Limit")) != null) {
                GameScreen.timeLimit = Integer.parseInt(str);
            }
            GameScreen.playExpiredText = readAppProperty("Glu-Demo-Play-Exp");
            GameScreen.timeExpiredText = readAppProperty("Glu-Demo-Time-Exp-Prompt");
            if ((str = readAppProperty("Glu-Demo-Info-Text")) != null) {
                // The text holds two '~'-separated alternatives; pick one depending on the play limit
                final int idx1 = str.indexOf('~') + 1;
                final int idx2 = str.indexOf('~', idx1);
                final int idx3 = str.lastIndexOf('~');
                // The text needs three '~' marks. With "A~B~C~D" the indexes are 2, 3 and 5, so
                // the result is "ABD" when playLimit is nonzero and "ACD" otherwise.
                GameScreen.demoInfoText = str.substring(0, idx1 - 1);
                if (GameScreen.playLimit != 0) {
                    GameScreen.demoInfoText = String.valueOf(GameScreen.demoInfoText) + str.substring(idx1, idx2);
                }
                else {
                    GameScreen.demoInfoText = String.valueOf(GameScreen.demoInfoText) + str.substring(idx2 + 1, idx3);
                }
                GameScreen.demoInfoText = String.valueOf(GameScreen.demoInfoText) + str.substring(idx3 + 1);
            }
            // On first run slot 3 is missing, so remainingPlays stays -1 and is set to the play
            // limit and stored.
            readRecord(3);
            if (GameScreen.remainingPlays == -1) {
                GameScreen.remainingPlays = GameScreen.playLimit;
                writeRecord(3);
            }
        }
        // These texts feed the upgrade, phone entry and error menus built in buildMenus.
        if (IceMM.mrcEnabled) {
            GameScreen.apErrorText = readAppProperty("Glu-AP-Phone-Number-Error");
            GameScreen.apPhoneText = readAppProperty("Glu-AP-Phone-Number-Text");
            GameScreen.apFailText = readAppProperty("Glu-AP-Phone-Number-Fail");
            GameScreen.apSucceedText = readAppProperty("Glu-AP-Phone-Number-Succeed");
            GameScreen.apUnlimitedText = readAppProperty("Glu-AP-Unlimited");
            GameScreen.apSubscribeText = readAppProperty("Glu-AP-Subscribe");
            GameScreen.phoneUrlBase = readAppProperty("Glu-AP-URL");
        }
        // The string table must load before showStartMenu, which reads strings[0] and shows a menu
        // built from it.
        loadLanguage("lang.dat");
        showStartMenu();
    }
    
    /**
     * Stops sound, drops old game data, and enters state 20 in loading mode 1 with 10 steps;
     * handleMode then advances the new GameData each tick until loading ends.
     */
    public static void startNewGame() {
        SoundPlayer.stop();
        GameData.started = false;
        GameScreen.fontIndex = 0;
        FontConfig.flag(1);
        if (GameScreen.data != null) {
            GameScreen.data = null;
            // The old data is released and collected before the new GameData is built, so both are
            // not held in memory at once.
            System.gc();
        }
        GameScreen.state = 20;
        resetState();
        // setMode inside resetState has just zeroed both counters, so this starts the bar at 0 of
        // 10.
        setLoadSteps(10);
        GameScreen.data = new GameData();
    }
    
    /**
     * Called by the loop after running turns false, and by launchAndExit.
     */
    public static void exitGame() {
        FontConfig.flag(1);
        GameScreen.midlet.destroyApp(true);
        GameScreen.midlet.notifyDestroyed();
    }
    
    /**
     * Releases the level's own resources before dropping the reference, then asks for a
     * collection.
     */
    public static void clearLevel() {
        FontConfig.flag(1);
        if (GameScreen.data != null) {
            GameScreen.data.releaseLevel();
            GameScreen.data = null;
            System.gc();
        }
    }
    
    /**
     * Fills only the current clip, so callers that set a clip first erase just that area.
     */
    public static void fillScreen(final Graphics graphics, final int color) {
        graphics.setColor(color);
        graphics.fillRect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
    }
    
    /**
     * Makes sure the record store exists, then reads the vibration setting (slot 0) and progress
     * (slot 1). The start level is set to the highest unlocked level.
     */
    private void loadSettings() {
        GameScreen.cursorSprite = new Sprite(65545);
        FontConfig.flag(0);
        ensureRecordStore();
        readRecord(0);
        readRecord(1);
        GameData.unlockedLevels = GameScreen.saveBytes[0];
        GameData.levelIndex = GameData.unlockedLevels;
    }
    
    /**
     * Loads the logo for brandIndex from the resource archive, dropping the previous logo so only
     * one is held. If the file is missing or fails to load, all logos are cleared and the method
     * returns without entering state 5.
     */
    public final void loadBrand() {
        boolean failed = false;
        try {
            final byte[] resourceFile = ResourceArchive.getResourceFile("brand" + brandIndex + ".png");
            switch (brandIndex) {
                case 0: {
                    if (resourceFile != null) {
                        GameScreen.brandLogoA = new Sprite(resourceFile);
                    }
                    if (GameScreen.brandLogoA == null) {
                        failed = true;
                    }
                    break;
                }
                case 1: {
                    GameScreen.brandLogoA = null;
                    if (resourceFile != null) {
                        GameScreen.brandLogoB = new Sprite(resourceFile);
                    }
                    if (GameScreen.brandLogoB == null) {
                        failed = true;
                    }
                    break;
                }
                case 2: {
                    GameScreen.brandLogoB = null;
                    if (resourceFile != null) {
                        GameScreen.brandLogoC = new Sprite(resourceFile);
                    }
                    if (GameScreen.brandLogoC == null) {
                        failed = true;
                    }
                    // The last logo also starts a sound.
                    SoundPlayer.play(327682);
                    break;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            failed = true;
        }
        if (failed) {
            clearBrands();
            return;
        }
        if (GameScreen.state != 5) {
            GameScreen.state = 5;
        }
        if (GameScreen.brandLogoA != null) {
            // Only the first logo starts its display timer here; advanceBrand resets it for the
            // later ones.
            GameScreen.brandTimer = GameScreen.frameCount;
        }
        // Clears the key that moved on to this logo so it cannot skip the next one.
        clearInput();
    }
    
    /**
     * Logos 0 and 1 move on after more than 30 frames or on key bits 16 or 64: with brandTimer 100
     * the change comes at frame 131. The last logo waits for select, then loads resources and
     * opens the main menu.
     */
    private void advanceBrand() {
        if (GameScreen.brandIndex == 2) {
            if (consumeSelect()) {
                clearBrands();
                loadResources();
                showMenu(GameScreen.mainMenu);
            }
        }
        else if ((GameScreen.frameCount - GameScreen.brandTimer > 30 || consumeKey(16) || consumeKey(64)) && GameScreen.brandIndex < 2) {
            ++GameScreen.brandIndex;
            loadBrand();
            GameScreen.brandTimer = GameScreen.frameCount;
        }
    }
    
    private static void clearBrands() {
        GameScreen.brandLogoA = null;
        GameScreen.brandLogoB = null;
        GameScreen.brandLogoC = null;
    }
    
    /**
     * The first logo is drawn on black, the others on the blue fill below it.
     */
    private static void paintBrand(final Graphics graphics) {
        fillScreen(graphics, 0x114D8E);
        switch(GameScreen.brandIndex) {
            case 0:
                fillScreen(graphics, 0x0);
                if (GameScreen.brandLogoA != null) {
                    GameScreen.brandLogoA.draw(graphics, FontConfig.screenWidth - GameScreen.brandLogoA.width >> 1, FontConfig.screenHeight - GameScreen.brandLogoA.height >> 1);
                }
                break;
            case 1:
                if (GameScreen.brandLogoB != null) {
                    GameScreen.brandLogoB.draw(graphics, FontConfig.screenWidth - GameScreen.brandLogoB.width >> 1, FontConfig.screenHeight - GameScreen.brandLogoB.height >> 1);
                }
                break;
            case 2:
                if (GameScreen.brandLogoC != null) {
                    GameScreen.brandLogoC.draw(graphics, FontConfig.screenWidth - GameScreen.brandLogoC.width >> 1, FontConfig.screenHeight - GameScreen.brandLogoC.height >> 1);
                }
                // The hint blinks: shown for 10 frames out of every 20.
                if (GameScreen.frameCount % 20 < 10) {
                    TextRenderer.drawWrapped(1, graphics, GameScreen.strings[30], FontConfig.screenWidth >> 1, FontConfig.hintY, 18, 17);
                }
                if (GameScreen.bonusMode) {
                    TextRenderer.drawWrapped(1, graphics, GameScreen.strings[69], FontConfig.screenWidth >> 1, FontConfig.helpY, 18, 17);
                }
                break;
        }
        // Softkey icons appear only with the first logo.
        if (GameScreen.brandIndex != 2 && GameScreen.brandIndex != 1) {
            drawSoftkeys(graphics, 2);
        }
    }
    
    /**
     * Shows the sound question first, with the second answer preselected and no menu to go back
     * to.
     */
    private static void showStartMenu() {
        try {
            FontConfig.setTextOption(1, GameScreen.strings[0]);
        }
        catch (Exception ex) {}
        // With a bitmap font the current font is unloaded here; loadResources loads fonts 0 and 1
        // again before the main menu.
        if (!FontConfig.nativeFont) {
            TextRenderer.unloadFont(GameScreen.fontIndex);
        }
        showMenu(GameScreen.soundMenu);
        MenuScreen.nextScreen = null;
        GameScreen.currentMenu.selectedIndex = 1;
    }
    
    /**
     * Loads the string table, puts the version into the about text, sets up fonts and then builds
     * every menu, which needs the strings.
     */
    private void loadLanguage(final String name) {
        loadStrings("/" + name);
        final String version = readAppProperty("MIDlet-Version");
        final int index;
        // '^' in the about text is replaced by the MIDlet version
        if ((index = GameScreen.strings[25].indexOf('^')) != -1) {
            GameScreen.strings[25] = GameScreen.strings[25].substring(0, index) + version + GameScreen.strings[25].substring(index + 1);
        }
        try {
            FontConfig.setTextOption(1, GameScreen.strings[0]);
        }
        catch (Exception ex) {}
        // The native font path loads font 1 at once, since the menus about to be built use it.
        if (FontConfig.nativeFont) {
            TextRenderer.loadFont(1);
        }
        buildMenus();
    }
    
    private static void resetState() {
        if (GameScreen.menuStrings != null) {
            GameScreen.menuStrings = null;
        }
        setMode(1);
    }
    
    /**
     * Zeroes both progress counters and repaints straight away, so the progress screen shows
     * before any loading work starts.
     */
    public static void setMode(final int mode) {
        FontConfig.setOption(1, null);
        GameScreen.mode = mode;
        GameScreen.loadStep = GameScreen.loadSteps = 0;
        refreshScreen();
    }
    
    private static void setLoadSteps(final int steps) {
        setLoadSteps(steps, false);
    }
    
    /**
     * With done false the bar restarts from the previous total: from 0 of 0, setLoadSteps(10)
     * gives 0 of 10. With done true it shows full, loadStep equal to steps.
     */
    private static void setLoadSteps(final int steps, final boolean done) {
        if (!done) {
            GameScreen.loadStep = GameScreen.loadSteps;
        }
        GameScreen.loadSteps = steps;
        if (done) {
            GameScreen.loadStep = GameScreen.loadSteps;
        }
        refreshScreen();
    }
    
    /**
     * In mode 1 each tick advances level loading until loadStep reaches loadSteps, then play
     * starts in state 100 with a jingle. In mode 2 each tick releases the level until done, then
     * resources are reloaded and the main menu is rebuilt and shown.
     */
    private static void handleMode() {
        if (GameScreen.mode == 1) {
            if (GameScreen.loadStep < GameScreen.loadSteps) {
                data.advanceLevel();
                GameData.redraw = true;
                refreshScreen();
            }
            else {
                endMode();
                GameScreen.state = 100;
                playJingle();
            }
        }
        else if (GameScreen.mode == 2) {
            if (GameScreen.loadStep < GameScreen.loadSteps) {
                clearLevel();
                refreshScreen();
            }
            else {
                endMode();
                GameScreen.currentMenu.selectedIndex = 0;
                loadResources();
                buildGameMenu();
                showMenu(GameScreen.mainMenu);
            }
        }
    }
    
    /**
     * lastTime is reset so the time spent loading is not seen as an idle gap that would pause
     * play.
     */
    private static void endMode() {
        GameScreen.mode = 0;
        clearInput();
        GameScreen.lastTime = System.currentTimeMillis();
    }
    
    /**
     * Progress screen: a caption at three quarters of the height and a bar at nine tenths. On a
     * 176 px wide screen the outline is 117 px wide, and with 10 steps the fill is 176 * 2 / 30 =
     * 11 px per step less one, so 109 px at step 10.
     */
    private static void paintMode(final Graphics graphics) {
        fillScreen(graphics, 0x114D8E);
        if (GameScreen.mode == 1) {
            TextRenderer.drawText(1, graphics, GameScreen.levelNames[GameData.levelIndex], FontConfig.screenWidth / 2, FontConfig.screenHeight * 3 / 4, 17);
        }
        else if (GameScreen.mode == 2) {
            TextRenderer.drawText(1, graphics, getString(29), FontConfig.screenWidth / 2, FontConfig.screenHeight * 3 / 4, 17);
        }
        graphics.setColor(0x30436B);
        graphics.drawRect(FontConfig.screenWidth / 6, FontConfig.screenHeight * 9 / 10, FontConfig.screenWidth * 2 / 3, 6);
        graphics.setColor(0x9BBDFC);
        if (GameScreen.loadStep != 0) {
            graphics.fillRect(FontConfig.screenWidth / 6 + 1, FontConfig.screenHeight * 9 / 10 + 1, FontConfig.screenWidth * 2 / (3 * GameScreen.loadSteps) * GameScreen.loadStep - 1, 5);
        }
    }
    
    /**
     * Limits the size of a signed step while keeping its sign: (-7, 3) gives -3, (5, 3) gives 3,
     * and 0 stays 0.
     */
    private static int clampToLimit(final int value, final int limit) {
        if (value < 0) {
            return Math.max(value, -limit);
        }
        if (value > 0) {
            return Math.min(value, limit);
        }
        return value;
    }
    
    public static void drawSoftkeys(final Graphics graphics, final int icons) {
        drawSoftkeyBar(graphics, icons, 0, 0);
    }
    
    /**
     * Bit 1 draws sprite 2 on the right, or on the left when reversed. Bit 4 draws sprite 1 on the
     * left only when bit 1 is clear, and bit 2 draws sprite 0 on the left. Sprite 0's size sets
     * the row and the right edge for all of them.
     */
    public static void drawSoftkeyBar(final Graphics graphics, final int icons, final int marginX, final int marginY) {
        final int left = 1 + marginX;
        final int right = FontConfig.screenWidth - GameScreen.softkeySprites[0].width - 1 - marginX;
        final int y = FontConfig.screenHeight - GameScreen.softkeySprites[0].height - 1 - marginY;
        if ((icons & 0x1) != 0x0) {
            GameScreen.softkeySprites[2].draw(graphics, GameScreen.softkeysReversed ? left : right, y);
        }
        else if ((icons & 0x4) != 0x0) {
            GameScreen.softkeySprites[1].draw(graphics, GameScreen.softkeysReversed ? right : left, y);
        }
        if ((icons & 0x2) != 0x0) {
            GameScreen.softkeySprites[0].draw(graphics, GameScreen.softkeysReversed ? right : left, y);
        }
    }
    
    /**
     * Resets fontIndex to 0 for all later drawing. Bit 1 right-aligns rightLabel one pixel from
     * the right edge, and bit 2 puts leftLabel one pixel from the left; reversal swaps the sides.
     */
    public static void drawSoftkeyLabels(final Graphics graphics, final int labels, final String rightLabel, final String leftLabel) {
        GameScreen.fontIndex = 0;
        final int y = FontConfig.screenHeight - TextRenderer.lineHeights[GameScreen.fontIndex] - 1;
        if ((labels & 0x1) != 0x0) {
            TextRenderer.drawText(GameScreen.fontIndex, graphics, rightLabel, GameScreen.softkeysReversed ? 1 : (FontConfig.screenWidth - TextRenderer.stringWidth(GameScreen.fontIndex, rightLabel) - 1), y, 20);
        }
        if ((labels & 0x2) != 0x0) {
            TextRenderer.drawText(GameScreen.fontIndex, graphics, leftLabel, GameScreen.softkeysReversed ? (FontConfig.screenWidth - TextRenderer.stringWidth(GameScreen.fontIndex, leftLabel) - 1) : 1, y, 20);
        }
    }
    
    /**
     * Loads the three splash images on first call. A page changes after 100 frames, or on key bits
     * 16 or 64 once more than 10 frames have passed. After the third page the images are dropped
     * and the main menu is built and shown.
     */
    private static void updateSplash() {
        if (GameScreen.splashLogoA == null) {
            GameScreen.splashLogoA = new Sprite(65542);
            GameScreen.splashLogoB = new Sprite(65543);
            GameScreen.splashLogoC = new Sprite(65544);
            GameScreen.brandTimer = GameScreen.frameCount;
        }
        if (GameScreen.frameCount - GameScreen.brandTimer > 100 || (GameScreen.frameCount - GameScreen.brandTimer > 10 && (consumeKey(16) || consumeKey(64)))) {
            if (GameScreen.splashStep < 2) {
                ++GameScreen.splashStep;
                GameScreen.brandTimer = GameScreen.frameCount;
            }
            else {
                GameScreen.splashLogoA = null;
                GameScreen.splashLogoB = null;
                GameScreen.splashLogoC = null;
                buildGameMenu();
                loadResources();
                showMenu(GameScreen.mainMenu);
                GameScreen.currentMenu.selectedIndex = 0;
            }
        }
    }
    
    /**
     * Page n shows image A, B or C over strings 66 to 68, wrapped at 170 px.
     */
    private static void paintSplash(final Graphics graphics) {
        GameScreen.fontIndex = 0;
        fillScreen(graphics, 0);
        switch (GameScreen.splashStep) {
            case 0: {
                GameScreen.splashLogoA.draw(graphics, FontConfig.screenWidth - GameScreen.splashLogoA.width >> 1, FontConfig.logoY);
                TextRenderer.drawWrapped(GameScreen.fontIndex, graphics, GameScreen.strings[66], FontConfig.screenWidth / 2, FontConfig.textY, 170, 15, 17);
                break;
            }
            case 1: {
                GameScreen.splashLogoB.draw(graphics, FontConfig.screenWidth - GameScreen.splashLogoB.width >> 1, FontConfig.logoY);
                TextRenderer.drawWrapped(GameScreen.fontIndex, graphics, GameScreen.strings[67], FontConfig.screenWidth / 2, FontConfig.textY, 170, 15, 17);
                break;
            }
            case 2: {
                GameScreen.splashLogoC.draw(graphics, FontConfig.screenWidth - GameScreen.splashLogoC.width >> 1, FontConfig.logoY);
                TextRenderer.drawWrapped(GameScreen.fontIndex, graphics, GameScreen.strings[68], FontConfig.screenWidth / 2, FontConfig.textY, 170, 15, 17);
                break;
            }
        }
        drawSoftkeys(graphics, 2);
    }
    
    /**
     * Levels 0, 2, 3 and 5 share one tune and 1, 4 and 6 share another; any other index plays
     * nothing.
     */
    private static void playJingle() {
        switch (GameData.levelIndex) {
            case 0:
            case 2:
            case 3:
            case 5: {
                SoundPlayer.play(327683);
                return;
            }
            case 1:
            case 4:
            case 6: {
                SoundPlayer.play(327680);
                break;
            }
        }
    }
    
    /**
     * Builds every menu from the string table. The yes/no array is shared by all confirmation
     * menus, and the upgrade, phone and error menus exist only when both demo mode and the MRC
     * flag are on.
     */
    private void buildMenus() {
        GameScreen.soundEnabled = false;
        fontIndex = 1;
        final String[] yesNo = {getString(17), getString(18)};
        GameScreen.selectedOption = 0;
        final Vector<String> vector = new Vector<String>();
        buildGameMenu();
        vector.addElement(getString(12));
        vector.addElement(getString(13));
        vector.addElement(getString(6));
        vector.addElement(getString(7));
        vector.addElement(getString(2));
        // Kind 0 marks a list menu; showMenu gives menus of other kinds a back target.
        gameMenu = new MenuScreen(GameScreen.strings[11], toStringArray(vector), 0);
        vector.removeAllElements();
        newGameMenu = new MenuScreen(GameScreen.strings[4], yesNo, 1);
        buildOptionMenu();
        aboutMenu = new MenuScreen(getString(7), new String[] { getString(26) }, 1);
        versionMenu = new MenuScreen(getString(8), new String[] { getString(25) }, 1);
        exitMenu = new MenuScreen(getString(10), yesNo, 1);
        soundMenu = new MenuScreen(GameScreen.strings[14], yesNo, 1);
        restartMenu = new MenuScreen(GameScreen.strings[15], yesNo, 1);
        quitLevelMenu = new MenuScreen(GameScreen.strings[16], yesNo, 1);
        confirmExitMenu = new MenuScreen(getString(79), yesNo, 1);
        demoExpiredMenu = new MenuScreen("Demo Expired", new String[] { GameScreen.playExpiredText }, 1);
        timeExpiredMenu = new MenuScreen("Time Expired", new String[] { GameScreen.timeExpiredText }, 1);
        exitConfirmMenu = new MenuScreen("Exit", yesNo, 1);
        if (GameScreen.demoMode && IceMM.mrcEnabled) {
            upgradeOptionsMenu = new MenuScreen("Upgrade Options", new String[] { GameScreen.apUnlimitedText, GameScreen.apSubscribeText }, 0);
            phoneEntryMenu = new MenuScreen("Enter Phone Number", new String[] { GameScreen.apPhoneText }, 1);
            errorMenu = new MenuScreen("Error", new String[] { GameScreen.apErrorText }, 1);
        }
        if (GameScreen.wapMenuLabel != null) {
            if (GameScreen.wapType.equals("push")) {
                wapMenu = new MenuScreen(null, yesNo, 1);
            }
            else {
                wapMenu = new MenuScreen(null, null, 1);
            }
        }
    }
    
    /**
     * Labels show the current setting of each option. The vibration entry is left out when the
     * device has no vibration, so later entries move up one place.
     */
    private static void buildOptionMenu() {
        final Vector<String> vector = new Vector<String>();
        vector.addElement(getString(GameScreen.soundEnabled ? 21 : 22));
        if (!GameScreen.noVibration) {
            vector.addElement(getString(GameScreen.vibrationEnabled ? 23 : 24));
        }
        optionsMenu = new MenuScreen(getString(6), toStringArray(vector), 1);
    }
    
    /**
     * Loads the arrow sprites and both fonts, then resets the resource archive.
     */
    public static void loadResources() {
        GameScreen.arrowUpSprite = new Sprite(65541);
        GameScreen.arrowDownSprite = new Sprite(65540);
        TextRenderer.loadFont(0);
        TextRenderer.loadFont(1);
        ResourceArchive.reset();
    }
    
    /**
     * Rebuilds the main menu, whose entries depend on bonus mode, the extra option, unlocked
     * levels, the WAP label and demo mode. Level names come from string 28 wrapped at 250 px, one
     * name per line. The level menu lists unlockedLevels + 1 names, so 2 unlocked levels give 3
     * entries.
     */
    public static void buildGameMenu() {
        final Vector<String> vector = new Vector<String>();
        if (GameScreen.mainMenu != null) {
            GameScreen.mainMenu = null;
        }
        if (GameScreen.bonusMode) {
            vector.addElement(getString(76));
            vector.addElement(getString(70));
            if (GameScreen.extraOption) {
                vector.addElement(getString(77));
            }
        }
        else {
            if (GameScreen.extraOption) {
                vector.addElement(getString(77));
            }
            if (GameData.unlockedLevels > 0 && !GameScreen.demoMode) {
                vector.addElement(getString(3));
            }
            vector.addElement(getString(4));
        }
        vector.addElement(getString(6));
        vector.addElement(getString(7));
        if (GameScreen.wapMenuLabel != null) {
            vector.addElement(GameScreen.wapMenuLabel);
        }
        vector.addElement(getString(8));
        if (GameScreen.demoMode) {
            vector.addElement(getString(79));
        }
        vector.addElement(getString(10));
        GameScreen.mainMenu = new MenuScreen(getString(2), toStringArray(vector), 0);
        if (GameScreen.levelNames == null) {
            GameScreen.levelNames = formatWrapped(getString(28), 250, 1);
        }
        if (GameScreen.extraOption) {
            GameScreen.extraMenu = new MenuScreen(getString(77), new String[] { getString(78) }, 1);
        }
        if (GameScreen.bonusMode) {
            GameScreen.bonusOptionMenu = new MenuScreen(getString(76), new String[] { getString(72) }, 1);
            GameScreen.bonusMenu = new MenuScreen(getString(69), new String[] { getString(72) }, 1);
            GameScreen.phoneErrorMenu = new MenuScreen(getString(71), new String[] { getString(74) }, 1);
        }
        else {
            final String[] array = new String[GameData.unlockedLevels + 1];
            for (int i = 0; i < array.length; ++i) {
                array[i] = GameScreen.levelNames[i];
            }
            GameScreen.levelMenu = new MenuScreen(getString(5), array, 1);
            vector.removeAllElements();
        }
    }
    
    /**
     * A null menu is ignored. Menus of kind other than 0 get a back target: the confirm-exit and
     * upgrade menus return to the main menu, the exit-confirm and cancel menus to nothing, and any
     * other to the menu showing now.
     */
    public static void showMenu(final MenuScreen menu) {
        if (menu == null) {
            return;
        }
        clearInput();
        if (menu.kind != 0) {
            if (menu == GameScreen.confirmExitMenu || menu == GameScreen.upgradeOptionsMenu) {
                MenuScreen.nextScreen = GameScreen.mainMenu;
            }
            else if (menu == GameScreen.exitConfirmMenu || menu == GameScreen.cancelMenu) {
                MenuScreen.nextScreen = null;
            }
            else {
                MenuScreen.nextScreen = GameScreen.currentMenu;
            }
        }
        GameScreen.currentMenu = menu;
        GameScreen.state = 10;
    }
    
    /**
     * Hands the URL to FontConfig.setTextOption(0) and then exits; a null URL does nothing.
     */
    public static void launchAndExit(final String url) {
        if (url != null) {
            FontConfig.setOption(1, null);
            try {
                FontConfig.setTextOption(0, url);
            }
            catch (Exception ex) {}
            exitGame();
        }
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
    }
    
    /**
     * Opening with create set makes the store exist before the first read or write.
     */
    private static void ensureRecordStore() {
        try {
            final RecordStore store = RecordStore.openRecordStore("iceage2", true);
            store.getNumRecords();
            store.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Slot n is held in record id n + 1, since record store ids start at 1. A missing slot leaves
     * the fields unchanged, except slot 4, whose license fields are reset to an unlicensed,
     * expired state. Errors are ignored.
     */
    public static void readRecord(final int record) {
        try {
            final RecordStore store = RecordStore.openRecordStore("iceage2", true);
            if (store.getNumRecords() > record) {
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(store.getRecord(record + 1));
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                switch (record) {
                    case 0: {
                        GameScreen.vibrationEnabled = dataInputStream.readBoolean();
                        break;
                    }
                    case 1: {
                        dataInputStream.read(GameScreen.saveBytes);
                        break;
                    }
                    case 3: {
                        GameScreen.remainingPlays = dataInputStream.readInt();
                        break;
                    }
                    case 4: {
                        LicenseCheck.licensed = (dataInputStream.readInt() != 0);
                        LicenseCheck.licenseValue = dataInputStream.readInt();
                        LicenseCheck.licenseExtra = dataInputStream.readInt();
                        break;
                    }
                }
                dataInputStream.close();
                byteArrayInputStream.close();
                System.gc();
            }
            else if (record == 4) {
                LicenseCheck.licensed = false;
                LicenseCheck.licenseValue = 0;
                LicenseCheck.licenseExpired = true;
                LicenseCheck.licenseExtra = 0;
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Serialises the fields of a slot and stores them at record id slot + 1. It returns false on
     * any exception and true otherwise.
     */
    public static boolean writeRecord(final int record) {
        try {
            final RecordStore store = RecordStore.openRecordStore("iceage2", true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            switch (record) {
                case 0: {
                    dataOutputStream.writeBoolean(GameScreen.vibrationEnabled);
                    break;
                }
                case 1: {
                    dataOutputStream.write(GameScreen.saveBytes);
                    break;
                }
                case 3: {
                    dataOutputStream.writeInt(GameScreen.remainingPlays);
                    break;
                }
                case 4: {
                    dataOutputStream.writeInt(LicenseCheck.licensed ? 1 : 0);
                    dataOutputStream.writeInt(LicenseCheck.licenseValue);
                    dataOutputStream.writeInt(LicenseCheck.licenseExtra);
                    break;
                }
            }
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            dataOutputStream.close();
            byteArrayOutputStream.close();
            // With one record present, writing slot 3 adds empty records as ids 2 and 3 and the
            // data as id 4.
            if (store.getNumRecords() <= record) {
                // Pad with empty records so that the record id matches the slot
                for (int numRecords = store.getNumRecords(); numRecords <= record; ++numRecords) {
                    if (numRecords == record) {
                        store.addRecord(byteArray, 0, byteArray.length);
                    }
                    else {
                        store.addRecord(new byte[0], 0, 0);
                    }
                }
            }
            else {
                store.setRecord(record + 1, byteArray, 0, byteArray.length);
            }
            store.closeRecordStore();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * The resource holds an int count followed by that many UTF strings. On failure strings may
     * stay null or partly filled.
     */
    private static void loadStrings(final String name) {
        try {
            final DataInputStream dataInputStream = new DataInputStream(GameScreen.instance.getClass().getResourceAsStream(name));
            GameScreen.strings = new String[dataInputStream.readInt()];
            for (int i = 0; i < GameScreen.strings.length; ++i) {
                GameScreen.strings[i] = dataInputStream.readUTF();
            }
            dataInputStream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * An index past the table gives null; a negative index throws.
     */
    public static String getString(final int index) {
        if (index < GameScreen.strings.length) {
            return GameScreen.strings[index];
        }
        return null;
    }
    
    /**
     * Breaks text into lines that fit width pixels in the given font: chunks from nextBreak are
     * added while the trimmed line still fits, and a '\n' ends a line and is skipped. Null or
     * empty text gives one empty line.
     */
    public static String[] formatWrapped(final String text, final int width, final int font) {
        if (text != null && text.length() != 0) {
            final Vector<String> vector = new Vector<String>();
            int start = 0;
            final int length = text.length();
            String line = null;
            int end;
            do {
                end = start;
                final int newline = text.indexOf('\n', end);
                do {
                    final int previousEnd = end;
                    final String previousLine = line;
                    end = nextBreak(text, end);
                    if (newline > -1 && newline < end) {
                        end = newline;
                    }
                    line = text.substring(start, end).trim();
                    if (TextRenderer.stringWidth(font, line) > width) {
                        if (previousEnd == start) {
                            // A single word is too wide: cut it at the widest fitting length
                            for (int i = line.length() - 1; i > 0; --i) {
                                final String part = line.substring(0, i);
                                if (TextRenderer.stringWidth(font, part) <= width) {
                                    end = previousEnd + i;
                                    line = part;
                                    break;
                                }
                            }
                            break;
                        }
                        // The chunk that made the line too wide is dropped and starts the next
                        // line.
                        end = previousEnd;
                        line = previousLine;
                        break;
                    }
                    if (end == newline) {
                        ++end;
                        break;
                    }
                } while (end < length);
                vector.addElement(line);
                start = end;
            } while (end < length);
            final String[] array = new String[vector.size()];
            vector.copyInto(array);
            return array;
        }
        return new String[] { "" };
    }
    
    /**
     * Returns the end of the next chunk from start. A wide character is a chunk of one; otherwise
     * the chunk runs up to and including the next space, or to the end of text, but stops before
     * any wide character. From 0 in "ab cd" the result is 3.
     */
    private static int nextBreak(final String text, int start) {
        if (isWideChar(text.charAt(start))) {
            return start + 1;
        }
        int index;
        while ((index = text.indexOf(' ', start)) == 0) {
            ++start;
        }
        int end = index;
        if (end == -1) {
            end = text.length();
        }
        else {
            ++end;
        }
        for (int i = start + 1; i < end; ++i) {
            if (isWideChar(text.charAt(i))) {
                return i;
            }
        }
        return end;
    }
    
    /**
     * Characters in the CJK ranges, the CJK compatibility ideographs and fullwidth forms, which
     * may be broken between any two characters.
     */
    private static boolean isWideChar(final int c) {
        return (c >= 0x2E80 && c < 0xAC00) || (c >= 0xF900 && c < 0xFB00) || (c >= 0xFF00 && c < 0xFFE0);
    }
    
    private static String readAppProperty(final String key) {
        return GameScreen.midlet.readAppProperty(key);
    }
    
    public static boolean isKeyDown(final int key) {
        return (GameScreen.keysDown & key) != 0x0;
    }
    
    /**
     * True while a key is held after being released and pressed again within 7 ticks. keyHeld then
     * keeps it true until the next release, whatever its age.
     */
    public static boolean isKeyTapped(final int key) {
        if (GameScreen.keyHeld && isKeyDown(key)) {
            return true;
        }
        if (GameScreen.lastKeyAge < 7 && GameScreen.lastKey == key && isKeyDown(key)) {
            GameScreen.keyHeld = true;
            return true;
        }
        return false;
    }
    
    /**
     * Reports a held key at once, again after 400 ms and then every 80 ms. At 50 ms per tick that
     * is 8 ticks, then 2 ticks.
     */
    public static boolean isKeyRepeat(final int key) {
        if (GameScreen.repeatDelay == 0) {
            final boolean keyDown;
            if (keyDown = isKeyDown(key)) {
                if (GameScreen.firstPress) {
                    GameScreen.repeatDelay = 400;
                    GameScreen.firstPress = false;
                }
                else {
                    GameScreen.repeatDelay = 80;
                }
            }
            return keyDown;
        }
        return false;
    }
    
    /**
     * A match clears all pending presses, not only this key, so one press answers one query.
     */
    public static boolean consumeKey(final int key) {
        if ((GameScreen.keysPressed & key) != 0x0) {
            GameScreen.keysPressed = 0;
            return true;
        }
        return false;
    }
    
    /**
     * Select also clears held keys, so the same press cannot be read through isKeyDown.
     */
    public static boolean consumeSelect() {
        if (consumeKey(16384)) {
            GameScreen.keysDown = 0;
            return true;
        }
        return false;
    }
    
    private static void clearPressed() {
        GameScreen.keysPressed = 0;
    }
    
    public static void clearInput() {
        GameScreen.keysDown = 0;
        GameScreen.keysPressed = 0;
        GameScreen.repeatDelay = 0;
        GameScreen.firstPress = false;
    }
    
    public final void keyPressed(final int keyCode) {
        // Clearing first means only the newest key counts as held or pending.
        clearInput();
        try {
            final int key = mapKey(keyCode);
            GameScreen.keysDown |= key;
            GameScreen.pendingKey = key;
            GameScreen.keysPressed |= key;
            GameScreen.firstPress = true;
        }
        catch (Exception ex) {}
    }
    
    public final void keyReleased(final int keyCode) {
        // A press that no frame has seen yet stays in keysPressed.
        GameScreen.keysDown = 0;
        try {
            final int key = mapKey(keyCode);
            GameScreen.keysDown &= ~key;
            GameScreen.repeatDelay = 0;
            GameScreen.firstPress = false;
            // Remembered with a zero age so isKeyTapped can spot a quick re-press of the same key.
            GameScreen.lastKey = key;
            GameScreen.lastKeyAge = 0;
            GameScreen.keyHeld = false;
        }
        catch (Exception ex) {}
    }
    
    public final void pointerPressed(final int x, final int y) {
        // A double tap acts like pressing the '*' key
        if (System.currentTimeMillis() - GameScreen.lastPointerTime < 300L) {
            keyPressed(KEY_STAR);
        }
        else {
            // Only a tap that starts a new pair stores its time; a quick second tap keeps the old
            // time, so a tap at 0 ms gives '*' at 200 ms and again at 280 ms.
            GameScreen.lastPointerTime = System.currentTimeMillis();
        }
    }
    
    /**
     * serviceRepaints waits for paint to finish, so callers see the screen drawn before going on.
     */
    public static void refreshScreen() {
        GameScreen.instance.repaint();
        GameScreen.instance.serviceRepaints();
    }
    
    /**
     * Stops sound and drops pending presses. The prompt state 4 is entered only when not already
     * paused, with no loading mode and a loaded string table, since the prompt draws strings[30].
     */
    private static void pauseGame() {
        SoundPlayer.stop();
        GameScreen.pauseRequested = false;
        clearPressed();
        if (GameScreen.state != 4 && GameScreen.mode == 0) {
            FontConfig.flag(1);
            if (GameScreen.strings != null) {
                GameScreen.previousState = GameScreen.state;
                GameScreen.state = 4;
                if (GameScreen.data != null) {
                    GameData.paused = true;
                }
            }
        }
    }
    
    // Replaces the PLTE chunk of the PNG data with the given chunk bytes
    public static byte[] replacePalette(final byte[] png, final byte[] palette) {
        if (palette == null) {
            return png;
        }
        int typeStart = 37;
        for (int i = 0; i < png.length - 4; ++i) {
            if (png[i] == 'P' && png[i + 1] == 'L' && png[i + 2] == 'T' && png[i + 3] == 'E') {
                typeStart = i;
                break;
            }
        }
        // The 4-byte length sits just before the type, and 12 is added for the length, type and
        // CRC fields; a 48-byte palette removes 60 bytes. palette must be a whole chunk, as it
        // fills that entire span.
        final int chunkStart = typeStart - 4;
        int chunkLength = (png[chunkStart] & 0xFF) << 24 | (png[chunkStart + 1] & 0xFF) << 16 | (png[chunkStart + 2] & 0xFF) << 8 | (png[chunkStart + 3] & 0xFF);
        chunkLength += 12;
        final byte[] patched = new byte[png.length - chunkLength + palette.length];
        System.arraycopy(png, 0, patched, 0, chunkStart);
        System.arraycopy(palette, 0, patched, chunkStart, palette.length);
        System.arraycopy(png, chunkStart + chunkLength, patched, chunkStart + palette.length, png.length - (chunkStart + chunkLength));
        return patched;
    }
    
    /**
     * Each element must be an Integer; the cast unboxes it.
     */
    public static int[] toIntArray(final Vector vector) {
        final int[] array = new int[vector.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = (Integer)vector.elementAt(i);
        }
        return array;
    }
    
    private static String[] toStringArray(final Vector vector) {
        final String[] array = new String[vector.size()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = (String)vector.elementAt(i);
        }
        return array;
    }
    
    /**
     * value is compared with signed bytes, so 128 to 255 never match; -1 returns -1 without
     * searching.
     */
    public static int indexOfByte(final byte[] array, final int value) {
        if (value == -1) {
            return -1;
        }
        for (int i = 0; i < array.length; ++i) {
            if (value == array[i]) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Transitions 1 and 2 count transitionTicks up to 3 with redraws; on the next tick 1 ends and
     * 2 turns into the black screen 3, and the level is reset. State 3 is left as it is here.
     */
    private static void updateTransition() {
        if (GameScreen.transitionState == 1 || GameScreen.transitionState == 2) {
            if (GameScreen.transitionTicks > 2) {
                if (GameScreen.transitionState == 1) {
                    GameScreen.transitionState = 0;
                }
                else if (GameScreen.transitionState == 2) {
                    GameScreen.transitionState = 3;
                }
                if (GameScreen.data != null) {
                    GameScreen.data.resetLevel();
                }
            }
            else {
                ++GameScreen.transitionTicks;
                if (GameScreen.data != null) {
                    GameData.redraw = true;
                }
            }
        }
    }
    
    private static boolean isTransitioning() {
        return GameScreen.transitionState != 0;
    }
    
    /**
     * The clip is widened to the full screen for the effect, then restored so later drawing keeps
     * its own clip.
     */
    private static void paintTransition(final Graphics graphics) {
        clipTo(graphics, 0, 0, FontConfig.screenWidth, FontConfig.screenHeight);
        if (GameScreen.transitionState == 3) {
            fillScreen(graphics, 0);
        }
        else if (GameScreen.transitionState == 1 || GameScreen.transitionState == 2) {
            FontConfig.drawOverlay(graphics);
        }
        restoreClip(graphics);
    }
    
    /**
     * Mixes each RGB channel in a straight line from from to to. Going from 0x000000 to 0xFF0000
     * at step 1 of 4 gives red 255 * 1 / 4 = 63, so 0x3F0000.
     */
    public static int lerpColor(final int from, final int to, final int step, final int steps) {
        if (step <= 0) {
            return from;
        }
        if (step >= steps) {
            return to;
        }
        final int red = from >> 16 & 0xFF;
        final int green = from >> 8 & 0xFF;
        final int blue = from & 0xFF;
        return ((to >> 16 & 0xFF) - red) * step / steps + red << 16 | ((to >> 8 & 0xFF) - green) * step / steps + green << 8 | ((to & 0xFF) - blue) * step / steps + blue;
    }
    
    /**
     * Only one clip is saved, so a second clipTo before restoreClip overwrites the first one.
     */
    public static void clipTo(final Graphics graphics, final int x, final int y, final int width, final int height) {
        saveClip(graphics);
        graphics.setClip(x, y, width, height);
    }
    
    private static void saveClip(final Graphics graphics) {
        GameScreen.clipX = graphics.getClipX();
        GameScreen.clipY = graphics.getClipY();
        GameScreen.clipWidth = graphics.getClipWidth();
        GameScreen.clipHeight = graphics.getClipHeight();
    }
    
    public static void restoreClip(final Graphics graphics) {
        graphics.setClip(GameScreen.clipX, GameScreen.clipY, GameScreen.clipWidth, GameScreen.clipHeight);
    }
    
    /**
     * Edges that only touch do not count: (0,0,10,10) and (10,0,5,5) give false because 10 < 10
     * fails.
     */
    public static boolean rectsOverlap(final int x1, final int y1, final int width1, final int height1, final int x2, final int y2, final int width2, final int height2) {
        return x2 + width2 > x1 && x2 < x1 + width1 && y2 + height2 > y1 && y2 < y1 + height1;
    }
    
    /**
     * Points on the border are outside, as every test is strict.
     */
    public static boolean pointInRect(final int px, final int py, final int x, final int y, final int width, final int height) {
        return px > x && px < x + width && py > y && py < y + height;
    }
    
    /**
     * Clamps the target so the box fits within the bounds. snap jumps to it; otherwise each call
     * moves half the distance, capped at maxStep, with -1 meaning no cap and -2 meaning a full
     * jump. When the half step rounds to 0 before arriving, it jumps to the target.
     */
    public static void clampPosition(final int[] position, final int width, final int height, final int minX, final int minY, final int targetX, final int targetY, final int maxX, final int maxY, final boolean snap, final boolean centreX, final boolean centreY, final int maxStep) {
        final int x = Math.min(Math.max(targetX, minX), maxX - width);
        final int y = Math.min(Math.max(targetY, minY), maxY - height);
        if (snap) {
            position[0] = x;
            position[1] = y;
        }
        else {
            // From 0 towards 9 the x position goes 4, 6, 7, 8 and then jumps to 9.
            int stepX = (x - position[0]) / 2;
            int stepY = (y - position[1]) / 2;
            if (stepY > 10) {
                GameData.redraw = true;
            }
            if (maxStep == -2) {
                stepX = x - position[0];
                stepY = y - position[1];
            }
            else if (maxStep != -1) {
                stepX = clampToLimit(stepX, maxStep);
                stepY = clampToLimit(stepY, maxStep);
            }
            if (stepX == 0 && position[0] != x) {
                position[0] = x;
                GameData.redraw = true;
            }
            else {
                position[0] += stepX;
            }
            if (stepY == 0 && position[1] != y) {
                position[1] = y;
                GameData.redraw = true;
            }
            else {
                position[1] += stepY;
            }
        }
        if (position[0] < minX) {
            position[0] = minX;
        }
        else if (position[0] + FontConfig.screenWidth > maxX) {
            position[0] = maxX - FontConfig.screenWidth;
        }
        if (position[1] < minY) {
            position[1] = minY;
        }
        else if (position[1] + height > maxY) {
            position[1] = maxY - height;
        }
        // Centring replaces the computed position on that axis entirely.
        if (centreX) {
            position[0] = (maxX - width) / 2;
        }
        if (centreY) {
            position[1] = (maxY - height) / 2;
        }
    }
    
    /**
     * A new back buffer is made only when the screen grows; the new size is stored either way.
     */
    public final void sizeChanged(final int screenWidth, final int screenHeight) {
        if (GameScreen.doubleBuffer && (screenHeight > FontConfig.screenHeight || screenWidth > FontConfig.screenWidth)) {
            GameScreen.backBuffer = null;
            GameScreen.backBuffer = Image.createImage(screenWidth, screenHeight);
        }
        FontConfig.screenWidth = screenWidth;
        FontConfig.screenHeight = screenHeight;
    }
    
    /**
     * Replaces %0s, %1s and so on with args in order, then turns any leftover "%s" into "s":
     * "Level %0s of %1s" with {"2", "7"} gives "Level 2 of 7".
     */
    public static String formatString(String text, final String[] args) {
        for (int i = 0; i < args.length; ++i) {
            text = replaceAll(text, "%" + i + "s", args[i]);
        }
        return replaceAll(text, "%s", "s");
    }
    
    /**
     * Searches again from the start after each replacement; a null replacement removes every
     * match.
     */
    public static String replaceAll(String text, final String target, String replacement) {
        if (replacement == null) {
            replacement = "";
        }
        int index;
        while ((index = text.indexOf(target)) != -1) {
            text = text.substring(0, index) + replacement + text.substring(index + target.length());
        }
        return text;
    }
    
    /**
     * Uses up one demo play when a play limit applies, stores the count, and zeroes level progress
     * in memory before starting a new game.
     */
    public final void resetGame() {
        if (GameScreen.playLimit > 0) {
            --GameScreen.remainingPlays;
        }
        writeRecord(3);
        GameData.levelIndex = 0;
        GameData.unlockedLevels = 0;
        GameScreen.saveBytes[0] = 0;
        MenuScreen.nextScreen = null;
        startNewGame();
    }
    
    /**
     * Builds the request from the base URL, the MRC or non-MRC type and the game id, adds a phone
     * number, and marks non-push requests with a placeholder parameter.
     */
    public static String buildUrl(String str) {
        String str2;
        if (GameScreen.mrcFlag) {
            str2 = String.valueOf(GameScreen.phoneUrlBase) + "type=" + "mrc" + "&gid=" + String.valueOf(IceMM.mrcGameId);
        }
        else {
            str2 = String.valueOf(GameScreen.phoneUrlBase) + "type=" + "non_mrc" + "&gid=" + String.valueOf(IceMM.mrcGameId);
        }
        if (str != "") {
            str2 = String.valueOf(str2) + "&phNo=" + str;
        }
        if (!GameScreen.wapType.equals("push")) {
            str2 = String.valueOf(str2) + "&placeHolder=null";
        }
        return str2;
    }
    
    /**
     * Shows the ten slots as "(123) 456 - 7890", with spaces in empty slots.
     */
    public static String formatPhone() {
        String str = "(";
        for (int i = 0; i < 3; ++i) {
            str = String.valueOf(str) + GameScreen.phoneDigits[i];
        }
        String str2 = String.valueOf(str) + ") ";
        for (int j = 3; j < 6; ++j) {
            str2 = String.valueOf(str2) + GameScreen.phoneDigits[j];
        }
        String str3 = String.valueOf(str2) + " - ";
        for (int k = 6; k < 10; ++k) {
            str3 = String.valueOf(str3) + GameScreen.phoneDigits[k];
        }
        return str3;
    }
    
    /**
     * Key 4096 deletes, and the digit keys fill the slot at the cursor, which stops at 9, so later
     * digits overwrite the last slot. With all ten filled, the first delete clears slot 9 in place
     * and the next moves back to 8; at slot 0 a delete clears that slot.
     */
    public static void handlePhoneInput() {
        char c = ' ';
        if (consumeKey(4096)) {
            if ((GameScreen.phoneCursor != 9 && GameScreen.phoneCursor > 0) || (GameScreen.phoneCursor == 9 && GameScreen.phoneDigits[GameScreen.phoneCursor] == ' ')) {
                GameScreen.phoneCursor--;
            }
            GameScreen.phoneDigits[GameScreen.phoneCursor] = ' ';
            return;
        }
        if (consumeKey(16384)) {
            c = '0';
        }
        else if (consumeKey(524288)) {
            c = '1';
        }
        else if (consumeKey(32768)) {
            c = '2';
        }
        else if (consumeKey(1048576)) {
            c = '3';
        }
        else if (consumeKey(65536)) {
            c = '4';
        }
        else if (consumeKey(2097152)) {
            c = '5';
        }
        else if (consumeKey(131072)) {
            c = '6';
        }
        else if (consumeKey(4194304)) {
            c = '7';
        }
        else if (consumeKey(262144)) {
            c = '8';
        }
        else if (consumeKey(8388608)) {
            c = '9';
        }
        if (c != ' ') {
            GameScreen.phoneDigits[GameScreen.phoneCursor++] = c;
            if (GameScreen.phoneCursor > 9) {
                GameScreen.phoneCursor = 9;
            }
        }
    }
    
    /**
     * Requests the URL up to three times and returns true only when the body starts with '1'. A
     * '0' returns false at once, while a non-200 status, any other first byte or an exception uses
     * up one attempt.
     */
    public static boolean checkUrl(final String s) {
        HttpConnection httpConnection = null;
        InputStream openInputStream = null;
        int n = 0;
        while (true) {
            try {
                System.out.println("url call:" + s);
                httpConnection = (HttpConnection)Connector.open(s);
                httpConnection.setRequestMethod("GET");
                // The finally block below closes the connection and stream before each retry or
                // return.
                httpConnection.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
                httpConnection.setRequestProperty("Content-Type", "application/octet-stream");
                httpConnection.setRequestProperty("Connection", "close");
                final int responseCode;
                if ((responseCode = httpConnection.getResponseCode()) != 200) {
                    System.out.println("responseCode: " + responseCode);
                    if (++n > 2) {
                        System.out.println("!HTTP_OK: failing with connection error:" + httpConnection.getResponseCode());
                        return false;
                    }
                    continue;
                }
                else {
                    openInputStream = ((InputConnection)httpConnection).openInputStream();
                    // Up to six bytes are read, but only the first decides the result.
                    final byte[] array = new byte[6];
                    openInputStream.read(array);
                    // The server answers '1' for success and '0' for failure
                    switch (array[0]) {
                        case 48: {
                            return false;
                        }
                        case 49: {
                            return true;
                        }
                        default: {
                            if (++n > 2) {
                                System.out.println("failing with response error code:" + array[0]);
                                return false;
                            }
                            continue;
                        }
                    }
                }
            }
            catch (Exception ex) {
                System.out.println("1. failing trycount " + n + " with exception:");
                ex.printStackTrace();
                if (++n > 2) {
                    return false;
                }
            }
            finally {
                try {
                    if (httpConnection != null) {
                        httpConnection.close();
                    }
                    if (openInputStream != null) {
                        openInputStream.close();
                    }
                }
                catch (Exception ex2) {
                    return false;
                }
            }
        }
    }
}
