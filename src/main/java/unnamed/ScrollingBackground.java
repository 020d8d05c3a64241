package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The run's backdrop: two copies of one screen-sized background that scroll up, and a track in
 * two frames that RushGameCanvas draws at the centre in turn.
 */
public final class ScrollingBackground {
    Image background;
    Image frameA;
    Image frameB;
    int firstY;
    int secondY;
    int width;
    int height;
    int tick;
    int frameIndex;

    public ScrollingBackground(int screenHeight, int screenWidth) {
        width = screenWidth;
        height = screenHeight;
        firstY = 0;
        // The second copy starts right below the first, so together they cover the screen as they
        // scroll.
        secondY = screenHeight;
        try {
            background = ImageUtils.scaleImage(Image.createImage("/res/game/run_bg.png"), screenWidth, screenHeight);
            // Track frames are 40% of the width and full height; e.g. 240 wide gives 96 px.
            frameA = ImageUtils.scaleImage(Image.createImage("/res/game/track1.png"), (screenWidth * 40) / 100, screenHeight);
            frameB = ImageUtils.scaleImage(Image.createImage("/res/game/track2.png"), (screenWidth * 40) / 100, screenHeight);
        } catch (IOException e) {
            // A failed load leaves that image and the ones after it null.
            e.printStackTrace();
        }
    }
}
