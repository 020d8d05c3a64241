package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The runner: a running animation of frameCount frames side by side in
 * /res/game/player/player.png, and the state of its jumps, which RushGameCanvas moves each frame.
 * Every jump lands at groundY, one sprite height above groundLevel.
 */
public final class PlayerSprite {
    Sprite sprite;
    int frameCount = 4;
    boolean animating;
    int frame;
    int state;
    int startX;
    int screenWidth;
    int groundLevel;
    int groundY;
    int stepX;
    int stepY;
    boolean jumpRequested;
    boolean rising;
    boolean movingLeft;
    boolean movingRight;
    int moveStartX;
    int lastKey;

    public PlayerSprite(int screenHeight, int screenWidth, int startX, int state) {
        this.screenWidth = screenWidth;
        this.startX = startX;
        // 92% of the height; e.g. 320 gives 294.
        groundLevel = (screenHeight * 92) / 100;
        try {
            Image image = Image.createImage("/res/game/player/player.png");
            // The sheet's width must be a multiple of frameCount (4) or Sprite throws; e.g. 128 px
            // gives 32 px frames.
            sprite = new Sprite(image, image.getWidth() / frameCount, image.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }
        groundY = groundLevel - sprite.getHeight();
        // A jump rises and falls half a sprite height in about twelve frames; a sideways step of
        // an eighth of a lane change (33% of the width) reaches the next lane before it lands.
        stepY = Math.max(1, sprite.getHeight() / 10);
        stepX = Math.max(1, (screenWidth * 33) / 100 / 8);
        setState(state);
    }

    /**
     * 1 jumps up, 2 left and 3 right; a jump already under way is left to finish.
     */
    public void startAction(int action) {
        // An action pressed while jumpRequested is set is dropped, not queued.
        if (!jumpRequested) {
            jumpRequested = true;
            rising = true;
            setState(action);
        }
    }

    public void setState(int state) {
        this.state = state;
        // Every state change restarts the animation at frame 0.
        frame = 0;
        animating = true;
    }
}
