package unnamed;

import java.util.TimerTask;

/**
 * The 70 ms tick of RushGameCanvas: advances its timers and asks for the next frame.
 */
public final class GameTimerTask extends TimerTask {
    private RushGameCanvas canvas;

    public GameTimerTask(RushGameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Timers are advanced before the frame is asked for, on every tick.
     */
    public void run() {
        canvas.updateTimers();
        canvas.refresh();
    }
}
