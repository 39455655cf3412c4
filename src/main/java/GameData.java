import javax.microedition.lcdui.Graphics;

/**
 * The level being played: a side-on run over the ice from the start to the goal, with hazards on
 * the ground. The layout comes from arrays.bin: distances holds the seven level widths and then
 * the x of every hazard, firstHazards the first hazard of each level (and one past the last),
 * hazardWidths the hazard widths and hazardHeights their heights.
 */
public final class GameData {

    public static int levelIndex; // level being played
    public static int unlockedLevels; // highest level the player may pick
    public static boolean started; // the level has run its first frame
    public static boolean running; // the level runs (not in its menu)
    public static boolean paused;
    public static boolean stayPaused; // the level's menu is open: an interrupt keeps it paused
    public static boolean held; // the jump key is still held from the last jump
    public static boolean keepHeld;
    public static boolean redraw;
    public static boolean musicMuted; // no menu music while a level is loaded
    public static int restartCount;
    // level clock: it counts from levelFrame; pauseFrame is the last frame it ran, and a resume
    // moves its start to resumeFrame so that the paused time is left out
    public static int levelFrame;
    public static int pauseFrame;
    public static int resumeFrame;
    public static int playerX;
    public static int playerY;
    public static int speedX;
    public static int speedY;
    public static final int[] camera = new int[2];

    public static final int PLAYER_WIDTH = 12;
    public static final int PLAYER_HEIGHT = 16;
    public static final int START_X = 16;
    public static final int WALK_SPEED = 4;
    public static final int JUMP_SPEED = 9;
    public static final int GOAL_WIDTH = 24;
    public static final int GOAL_HEIGHT = 40;

    public GameData() {
        musicMuted = true;
    }

    /**
     * One step of loading the level: the tables first, then the player at the start.
     */
    public final void advanceLevel() {
        if (GameScreen.loadStep == 0) {
            ArrayLoader.loadArrays("arrays.bin");
        } else if (GameScreen.loadStep == 1) {
            resetLevel();
            followPlayer(true);
        }
        ++GameScreen.loadStep;
    }

    public final void releaseLevel() {
        ArrayLoader.unloadArrays("arrays.bin");
        musicMuted = false;
    }

    /**
     * Called when a fade ends: after the fade out the player goes back to the start and fades in.
     */
    public final void resetLevel() {
        if (GameScreen.transitionState == 3) {
            GameScreen.transitionState = 1;
            GameScreen.transitionTicks = 0;
        }
        if (GameScreen.transitionState != 0 || !started) {
            playerX = START_X;
            playerY = groundY() - PLAYER_HEIGHT;
            speedX = 0;
            speedY = 0;
        }
        redraw = true;
    }

    public final void updateLevel() {
        if (!started) {
            started = true;
            running = true;
            resumeFrame = GameScreen.frameCount;
        }
        stayPaused = false;
        levelFrame = resumeFrame;
        pauseFrame = GameScreen.frameCount;
        if (GameScreen.transitionState != 0) {
            return;
        }
        if (GameScreen.consumeKey(128)) {
            running = false;
            paused = true;
            stayPaused = true;
            MenuScreen.nextScreen = null;
            GameScreen.showMenu(GameScreen.gameMenu);
            GameScreen.state = 110;
            GameScreen.currentMenu.selectedIndex = 0;
            return;
        }
        int ground = groundY() - PLAYER_HEIGHT;
        boolean jumpKey = GameScreen.isKeyDown(1) || GameScreen.isKeyDown(16);
        if (playerY >= ground) {
            // on the ice the keys steer; a jump, and the air, keep the speed the player had
            if (jumpKey && !held) {
                speedY = -JUMP_SPEED;
            } else {
                speedX = GameScreen.isKeyDown(4) ? -WALK_SPEED : GameScreen.isKeyDown(8) ? WALK_SPEED : 0;
            }
        }
        held = jumpKey;
        playerX = Math.max(0, Math.min(playerX + speedX, levelWidth() - PLAYER_WIDTH));
        playerY = Math.min(playerY + speedY, ground);
        speedY = playerY < ground ? speedY + 1 : 0;
        followPlayer(false);

        if (!GameScreen.cheatActive) {
            for (int i = firstHazard(levelIndex); i < firstHazard(levelIndex + 1); ++i) {
                int height = ArrayLoader.hazardHeights[i];
                if (GameScreen.rectsOverlap(playerX, playerY, PLAYER_WIDTH, PLAYER_HEIGHT, ArrayLoader.distances[7 + i], groundY() - height, ArrayLoader.hazardWidths[i], height)) {
                    FontConfig.vibrate(200);
                    GameScreen.transitionState = 2;
                    GameScreen.transitionTicks = 0;
                    return;
                }
            }
        }
        if (GameScreen.pointInRect(playerX + PLAYER_WIDTH / 2, playerY + PLAYER_HEIGHT / 2, goalX(), groundY() - GOAL_HEIGHT, GOAL_WIDTH, GOAL_HEIGHT)) {
            completeLevel();
        }
    }

    /**
     * The next level is unlocked and saved, then loads; after the last one the main menu returns.
     */
    private static void completeLevel() {
        GameScreen.clearLevel();
        if (levelIndex < 6) {
            ++levelIndex;
            if (levelIndex > unlockedLevels) {
                unlockedLevels = levelIndex;
                GameScreen.saveBytes[0] = (byte)unlockedLevels;
                GameScreen.writeRecord(1);
            }
            GameScreen.startNewGame();
        } else {
            GameScreen.buildGameMenu();
            GameScreen.loadResources();
            GameScreen.showMenu(GameScreen.mainMenu);
            GameScreen.currentMenu.selectedIndex = 0;
        }
    }

    public final void drawLevel(Graphics graphics) {
        int width = FontConfig.screenWidth;
        int ground = groundY();
        // sky, lighter towards the ice
        for (int y = 0; y < ground; y += 8) {
            graphics.setColor(GameScreen.lerpColor(0x1B3F8B, 0xB8E0F8, y, ground));
            graphics.fillRect(0, y, width, 8);
        }
        graphics.setColor(0xE8F4FF);
        graphics.fillRect(0, ground, width, FontConfig.screenHeight - ground);
        graphics.setColor(0x7FB2D9);
        graphics.drawLine(0, ground, width, ground);
        int x = -camera[0];
        // hazards: icicles standing on the ice
        graphics.setColor(0x2C5C9A);
        for (int i = firstHazard(levelIndex); i < firstHazard(levelIndex + 1); ++i) {
            int left = x + ArrayLoader.distances[7 + i];
            int right = left + ArrayLoader.hazardWidths[i];
            graphics.fillTriangle(left, ground, right, ground, (left + right) / 2, ground - ArrayLoader.hazardHeights[i]);
        }
        // goal: a flag at the far end
        graphics.setColor(0x5A3A1A);
        graphics.fillRect(x + goalX(), ground - GOAL_HEIGHT, 3, GOAL_HEIGHT);
        graphics.setColor(0xE03020);
        graphics.fillTriangle(x + goalX() + 3, ground - GOAL_HEIGHT, x + goalX() + GOAL_WIDTH, ground - GOAL_HEIGHT + 6, x + goalX() + 3, ground - GOAL_HEIGHT + 12);
        // player
        graphics.setColor(0x8B5A2B);
        graphics.fillRect(x + playerX, playerY, PLAYER_WIDTH, PLAYER_HEIGHT);
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(x + playerX + (speedX < 0 ? 1 : 7), playerY + 3, 4, 4);
        // level clock, in seconds of 20 frames
        int seconds = (pauseFrame - levelFrame) / 20;
        TextRenderer.drawText(0, graphics, seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60, width - 4, 4, Graphics.TOP | Graphics.RIGHT);
        TextRenderer.drawText(0, graphics, GameScreen.levelNames[levelIndex], 4, 4, Graphics.TOP | Graphics.LEFT);
        GameScreen.drawSoftkeys(graphics, 1);
        redraw = false;
    }

    /**
     * The camera follows the player inside the level, at once when snap is set, else by halves.
     */
    private static void followPlayer(boolean snap) {
        GameScreen.clampPosition(camera, FontConfig.screenWidth, FontConfig.screenHeight, 0, 0, playerX - FontConfig.screenWidth / 2, 0, levelWidth(), FontConfig.screenHeight, snap, false, false, -1);
    }

    private static int groundY() {
        return FontConfig.screenHeight - 40;
    }

    private static int levelWidth() {
        return ArrayLoader.distances[levelIndex];
    }

    private static int goalX() {
        return levelWidth() - 40;
    }

    private static int firstHazard(int level) {
        return ArrayLoader.firstHazards[level];
    }
}
