package unnamed;

import com.dortavex.RushOnRail.RushOnRail;

/**
 * Sends the screen's name and score to the leaderboard, then reloads the board so that it holds
 * the new score, and redraws the main canvas that may be showing it.
 */
public final class ScoreSubmitTask implements Runnable {
    private LeaderBoardScreen screen;

    public ScoreSubmitTask(LeaderBoardScreen screen) {
        this.screen = screen;
    }

    public void run() {
        // Saved before the reload below, so the reloaded board holds the new score. The score is
        // sent as decimal text.
        LeaderBoardClient.getInstance().saveScore(screen.enteredName, "" + screen.score);
        RushOnRail.midlet.leaderBoard.loadLeaderBoard();
        // Redrawn after the reload, so the board drawn is the new one.
        RushOnRail.midlet.mainCanvas.repaint();
    }
}
