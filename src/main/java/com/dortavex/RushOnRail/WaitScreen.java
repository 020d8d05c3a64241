package com.dortavex.RushOnRail;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Loading screen. A timer looks at loadingDone every 100 ms and shows the main canvas as soon as
 * it is true, whether it was given in the constructor or set later.
 */
public final class WaitScreen extends Canvas {
    /**
     * Public so that a loader can set it after construction; the timer reads it on its own thread.
     */
    public boolean loadingDone;
    private Timer timer = new Timer();

    public WaitScreen(final RushOnRail midlet, boolean loadingDone) {
        setFullScreenMode(true);
        this.loadingDone = loadingDone;
        timer.schedule(new TimerTask() {
            public void run() {
                if (WaitScreen.this.loadingDone) {
                    // Cancelled first, so the main canvas is called for only once.
                    timer.cancel();
                    midlet.callMainCanvas();
                }
            }
        }, 100L, 100L);
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.drawString("Loading...", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }
}
