import static org.junit.Assert.*;

import org.junit.Test;

public class LevelTest {

    @Test
    public void walkJumpHazardAndGoal() throws Exception {
        Phone.toMainMenu(false);
        Phone.newGame();
        int ground = GameData.playerY;

        // walking right moves the player and the camera follows
        Phone.hold(Phone.RIGHT, 6);
        assertTrue(GameData.playerX > GameData.START_X);
        // a standing jump leaves the ice and comes back to it where it left
        int x = GameData.playerX;
        GameScreen.instance.keyPressed(Phone.UP);
        Phone.waitFor(() -> GameData.playerY < ground - 20);
        GameScreen.instance.keyReleased(Phone.UP);
        Phone.waitFor(() -> GameData.playerY == ground);
        assertEquals(x, GameData.playerX);

        // an icicle fades out, puts the player back at the start and fades in
        GameScreen.instance.keyPressed(Phone.RIGHT);
        Phone.waitFor(() -> GameScreen.transitionState == 2);
        GameScreen.instance.keyReleased(Phone.RIGHT);
        Phone.waitFor(() -> GameScreen.transitionState == 1);
        assertEquals(GameData.START_X, GameData.playerX);
        Phone.waitFor(() -> GameScreen.transitionState == 0);
        assertEquals(100, GameScreen.state);

        // each icicle is jumped with right held, as a thumb does, and right is pressed again after
        // landing; the goal then unlocks and saves the next level, which loads
        for (int i = ArrayLoader.firstHazards[0]; i < ArrayLoader.firstHazards[1]; ++i) {
            int icicle = ArrayLoader.distances[7 + i];
            GameScreen.instance.keyPressed(Phone.RIGHT);
            Phone.waitFor(() -> GameData.playerX + GameData.PLAYER_WIDTH >= icicle - 12);
            GameScreen.instance.keyPressed(Phone.UP);
            Phone.waitFor(() -> GameData.playerY < ground);
            GameScreen.instance.keyReleased(Phone.UP);
            Phone.waitFor(() -> GameData.playerY == ground);
            assertEquals(0, GameScreen.transitionState);
            assertTrue(GameData.playerX > icicle);
        }
        GameScreen.instance.keyPressed(Phone.RIGHT);
        Phone.waitFor(() -> GameScreen.state != 100);
        GameScreen.instance.keyReleased(Phone.RIGHT);
        assertEquals(1, GameData.levelIndex);
        assertEquals(1, GameData.unlockedLevels);
        assertEquals(1, Phone.record(1)[0]);
        Phone.waitFor(() -> GameScreen.state == 100 && GameScreen.mode == 0);
        assertEquals("Ice Field", GameScreen.levelNames[GameData.levelIndex]);
    }
}
