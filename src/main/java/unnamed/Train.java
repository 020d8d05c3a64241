package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A train of one of five types, coming down a lane from the horizon. RushGameCanvas moves it by
 * speed each frame, and every third tick steps it sideways by stepX and grows it by growth / 100
 * pixels, rebuilding scaledImage and sprite.
 */
public final class Train {
    int x;
    int y;
    int type;
    int lane;
    int width;
    int height;
    /**
     * Pixels moved per frame, one fewer than an Obstacle.
     */
    int speed = 3;
    /**
     * Pixels moved sideways on every third tick.
     */
    int stepX = 2;
    /**
     * In hundredths of a pixel: 400 grows the train 4 px per step.
     */
    int growth = 400;
    int tick;
    int frameCount = 1;
    Image sourceImage;
    Image scaledImage;
    Sprite sprite;

    public Train(int screenWidth, int screenHeight, int x, int y, int type, int lane) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.lane = lane;
        // Starts at 12% of the width by 10% of the height; e.g. 240 x 320 gives 28 x 32.
        width = (screenWidth * 12) / 100;
        height = (screenHeight * 10) / 100;
        try {
            sourceImage = Image.createImage("/res/game/train" + type + ".png");
            scaledImage = ImageUtils.scaleImage(sourceImage, width, height);
            sprite = new Sprite(scaledImage, scaledImage.getWidth() / frameCount, scaledImage.getHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
