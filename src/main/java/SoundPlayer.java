import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Media helper
 */
public final class SoundPlayer {

    /**
     * Sound numbers 0 to 4 use entries 5, 6, 8, 9 and 10. Those values are archive 5, entries 0 to
     * 4 (327680 = 5 << 16).
     */
    private static Player[] players; // players for each effect or music loaded
    // resource IDs of the sounds (archive number << 16 | index in archive)
    private static int[] resourceIds = {
        -1,
        -1,
        -1,
        -1,
        -1,
        327680,
        327681,
        -1,
        327682,
        327683,
        327684,
        -1
    };
    private static int[] playerIndexes = {
        5,
        6,
        8,
        9,
        10,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1
    };
    /**
     * Every entry is 0, so each sound is created as audio/midi and takes the sound-effect branch
     * in playWithLoops.
     */
    private static int[] soundTypes = { // media type of each sound: 0 = MIDI, otherwise WAV
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0
    };
    private static Player sfxPlayer = null;
    private static Player loopPlayer = null;

    /**
     * Intialise all the music and sfx players.
     */
    public static void loadPlayers() {
        try {
            players = new Player[resourceIds.length];
            for (int i = 0; i < players.length; i++) {
                if (playerIndexes[i] != -1) {
                    // One failure ends the loop and leaves the later slots null; playWithLoops
                    // creates a missing player on demand.
                    players[i] = Manager.createPlayer(new ByteArrayInputStream(ResourceArchive.getResource(resourceIds[playerIndexes[i]])), soundTypes[i] == 0 ? "audio/midi" : "audio/x-wav");
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Plays the passed sound effect or music clip.
     */
    public static void play(int sound) {
        if (sound == -1) {
            return;
        }
        // The loop count of 100 is only checked for being positive.
        playWithLoops(sound & 0xFFFF, 100);
    }
    
    /**
     * Stop either the sound effect or looping music.
     */
    private static void stopAll() {
        Player player = null;
        // Sound effects take precedence: at most one player is stopped, yet both references are
        // cleared.
        if (sfxPlayer != null) {
            player = sfxPlayer;
        } else if (loopPlayer != null) {
            player = loopPlayer;
        }
        if (player != null) {
            try {
                player.stop();
                player.deallocate();
            } catch (Exception ex) {
            }
        }
        sfxPlayer = null;
        loopPlayer = null;
    }

    /**
     * Plays the passed sound effect or music clip; a sound of the second kind
     * only starts if numLoops is positive and no such sound is playing.
     */
    public static void playWithLoops(int sound, int numLoops) {
        if (sound == -1) {
            return;
        }
        // stop the current player
        stopAll();
        Player mediaplayer = null;
        // keep only the sound ID (lower 16 bits)
        sound = sound & 0xFFFF;
        boolean isSfx = soundTypes[sound] == 0;
        if (isSfx) {
            // Remembers the last sound effect, which restoreLoop replays.
            GameScreen.lastSound = sound;
        }
        // play only if allowed and the game is not paused
        if (GameScreen.soundEnabled == true && GameScreen.paused == false) {
            mediaplayer = players[sound];
            try {
                // A player that closed at the end of its clip is made anew; the new one is kept.
                if (mediaplayer == null || mediaplayer.getState() == Player.CLOSED) {
                    mediaplayer = players[sound] = Manager.createPlayer(new ByteArrayInputStream(ResourceArchive.getResource(resourceIds[playerIndexes[sound]])), soundTypes[sound] == 0 ? "audio/midi" : "audio/x-wav");
                }
            } catch (Exception ex) {
            }
            try {
                if (isSfx) {
                    sfxPlayer = mediaplayer;
                    mediaplayer.start();
                } else if (isActive(false) == false) {
                    if (numLoops > 0) {
                        loopPlayer = mediaplayer;
                        // The clip plays once, whatever numLoops is.
                        mediaplayer.setLoopCount(1);
                        mediaplayer.start();
                    }
                }
            } catch (Exception ex) {
                // playback failed, drop the cached player
                players[sound] = null;
            }
        }
    }

    /**
     * Stop either the sound effect or looping music.
     */
    public static void stop() {
        stopAll();
    }

    /**
     * Restart the last sound if it is not playing (returns whether it is playing).
     */
    public static boolean restoreLoop() {
        // Returns true when sound is off, nothing was played, or the sound is still running.
        int sound = GameScreen.lastSound;
        if (GameScreen.soundEnabled == true && sound != -1 && isActive(true) == false) {
            play(sound);
            if (isActive(true)) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Check if the audio is active or not.
     */
    private static boolean isActive(boolean sfx) {
        if (sfx) {
            if (sfxPlayer == null || sfxPlayer.getState() != Player.STARTED) {
                return false;
            }
        } else {
            if (loopPlayer == null || loopPlayer.getState() != Player.STARTED) {
                return false;
            }
        }
        return true;
    }
}
