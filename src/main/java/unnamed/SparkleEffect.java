package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The new-record sparkle: five frames side by side in /res/game/sparkle.png, drawn at x, y.
 */
public final class SparkleEffect {
    Sprite sprite;
    int x;
    int y;
    int frame;

    public SparkleEffect(int x, int y) {
        this.x = x;
        this.y = y;
        try {
            Image image = Image.createImage("/res/game/sparkle.png");
            // The image width must be a multiple of 5 or Sprite throws; e.g. 100 px gives 20 px
            // frames.
            sprite = new Sprite(image, image.getWidth() / 5, image.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
