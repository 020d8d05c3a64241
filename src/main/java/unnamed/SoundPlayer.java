package unnamed;

import com.dortavex.RushOnRail.GameConfig;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The game's sounds: musicPlayer holds the coin sound, played once per coin, and soundPlayer the
 * background music of a run. A media error leaves the player it concerns silent.
 */
public final class SoundPlayer {
    Player musicPlayer;
    Player soundPlayer;

    /**
     * Nothing of midlet is kept.
     */
    public SoundPlayer(MIDlet midlet) {
    }

    /**
     * Prepares the sound at path in musicPlayer without starting it.
     */
    public void playMusic(String path, String type) {
        try {
            // Each call replaces musicPlayer. The resource at path must exist, since createPlayer
            // does not accept a null stream.
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(path), type);
            // A host that cannot play this type gives no player.
            if (musicPlayer != null) {
                // Prefetching acquires the player's resources now, so starting it for a coin has
                // less delay.
                musicPlayer.prefetch();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the sound at path in soundPlayer, looping loopCount times (-1 for ever), while sound
     * is on.
     */
    public void playSound(String path, int loopCount, String type) {
        // With sound off nothing starts and soundPlayer keeps its last value.
        if (!GameConfig.soundEnabled) {
            return;
        }
        try {
            soundPlayer = Manager.createPlayer(getClass().getResourceAsStream(path), type);
            // The new player is stopped, given its loop count and started.
            startLooping(loopCount, soundPlayer);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public void startLooping(int count, Player player) {
        if (player == null) {
            return;
        }
        try {
            // the loop count can only be set on a player that is not playing
            player.stop();
            // -1 loops for ever; 0 is not allowed by setLoopCount.
            player.setLoopCount(count);
            player.start();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so that any player can be stopped; null is ignored, and the player is stopped but not
     * closed.
     */
    public static void stopPlayer(Player player) {
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
}
