package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A hurdle of one of six types on the track, coming down from the horizon. RushGameCanvas moves it
 * by speed each frame and grows it every seventh tick, rebuilding scaledImage and sprite.
 */
public final class Obstacle {
    int x;
    int y;
    int type;
    int width;
    int height;
    /**
     * Pixels moved per frame.
     */
    int speed = 4;
    int tick;
    int frameCount = 1;
    Image sourceImage;
    Image scaledImage;
    Sprite sprite;

    public Obstacle(int screenWidth, int screenHeight, int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
        // Starts at 8% of the width by 5% of the height; e.g. 240 x 320 gives 19 x 16.
        width = (screenWidth * 8) / 100;
        height = (screenHeight * 5) / 100;
        try {
            sourceImage = Image.createImage("/res/game/obstacle" + type + ".png");
            scaledImage = ImageUtils.scaleImage(sourceImage, width, height);
            // With frameCount 1 the whole image is one frame. A failed load leaves the images and
            // sprite null.
            sprite = new Sprite(scaledImage, scaledImage.getWidth() / frameCount, scaledImage.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
