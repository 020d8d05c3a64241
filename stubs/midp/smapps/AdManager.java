/*
 * Stand-in for the ad SDK's banner and full-screen ad manager (outside code, not rebuilt): no ad
 * is fetched or shown. The banners are empty areas of no height and there is never a full-screen
 * ad, so a canvas that asks for one goes on at once.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class AdManager {
    public static int adResult;
    private static AdManager instance;
    private boolean bannerActive;
    private boolean topFocus;
    private boolean bottomFocus;
    private boolean fullAdActive;

    public static AdManager getInstance(MIDlet midlet, int width, int height, Canvas canvas, AdListener listener, String isRFWP) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public int getTopHeight() {
        return 0;
    }

    public int getBottomHeight() {
        return 0;
    }

    public void setBannerActive(boolean active) {
        bannerActive = active;
    }

    public void setBannerFocus(boolean top, boolean bottom) {
        topFocus = top;
        bottomFocus = bottom;
    }

    public void setFullAdActive(boolean active) {
        fullAdActive = active;
    }

    /** The banners have no height, so there is nothing to draw. */
    public void drawBanner(Graphics g, int x, int y) {
    }

    public boolean drawFullAd(Graphics g) {
        return false;
    }

    public void keyPressed(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
    }
}
