package unnamed;

import static org.junit.Assert.*;

import com.dortavex.RushOnRail.GameConfig;
import com.dortavex.RushOnRail.GameHarness;
import com.dortavex.RushOnRail.RecordingGraphics;
import com.dortavex.RushOnRail.RushOnRail;
import com.dortavex.RushOnRail.Storage;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A run, driven through RushGameCanvas's own key, touch and paint calls. The canvas is kept off
 * the display, so that only the test's paints move the game on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunTest {
    static RushOnRail midlet;
    static RushGameCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        midlet = GameHarness.start("No", "Yes");
        canvas = midlet.gameCanvas;
    }

    static String frame() {
        RecordingGraphics g = new RecordingGraphics();
        canvas.paint(g);
        return g.text();
    }

    static int score() throws Exception {
        return ((Integer) GameHarness.field(canvas, "score")).intValue();
    }

    static PlayerSprite player() throws Exception {
        return (PlayerSprite) GameHarness.field(canvas, "player");
    }

    /** Menu, Play, the title page, then any key. */
    static void newRun() throws Exception {
        midlet.callMainCanvas();
        GameHarness.waitForCurrent(midlet.mainCanvas);
        playFromMenu();
    }

    static void playFromMenu() throws Exception {
        GameHarness.chooseMenuItem(0);
        GameHarness.waitForCurrent(canvas);
        GameHarness.offScreen();
        String title = frame();
        assertTrue(title.indexOf("Press any key / touch") >= 0 && title.indexOf("famous") >= 0);
        canvas.keyPressed(53);
        assertEquals(1, RushGameCanvas.currentState);
    }

    /** Paints until the jump under way has landed. */
    static void land() throws Exception {
        for (int i = 0; i < 40 && player().jumpRequested; i++) {
            frame();
        }
        assertFalse(player().jumpRequested);
    }

    /** Puts an obstacle on the player's feet and paints until the game over screen. */
    static void crash() throws Exception {
        PlayerSprite p = player();
        int footY = p.groundY + p.sprite.getHeight() - p.sprite.getHeight() / 3;
        ((Obstacle[]) GameHarness.field(canvas, "obstacles"))[0] = new Obstacle(canvas.getWidth(), canvas.getHeight(), p.startX, footY - 4, 1);
        frame();
        frame();
        assertEquals(2, RushGameCanvas.currentState);
    }

    @Test
    public void a_titlePageThenRunWithMusicOnlyWhileSoundIsOn() throws Exception {
        GameConfig.soundEnabled = false;
        newRun();
        SoundPlayer sound = (SoundPlayer) GameHarness.field(canvas, "soundPlayer");
        assertNull(sound.soundPlayer);
        GameConfig.soundEnabled = true;
        newRun();
        assertNotNull(sound.soundPlayer);
    }

    @Test
    public void b_keysJumpAndChangeLanesOnlyWhereThereIsOne() throws Exception {
        newRun();
        PlayerSprite p = player();
        int middle = p.startX;
        canvas.keyPressed(-1);
        assertTrue(p.jumpRequested);
        assertEquals(1, p.state);
        land();
        assertEquals(middle, p.startX);
        canvas.keyPressed(-3);
        assertEquals(2, p.state);
        land();
        int left = p.startX;
        assertTrue(left <= middle - canvas.getWidth() * 33 / 100);
        canvas.keyPressed(-3);
        land();
        assertEquals(left, p.startX);
        canvas.keyPressed(-4);
        assertEquals(3, p.state);
        land();
        assertEquals(middle, p.startX);
    }

    @Test
    public void c_tapsBelowAndAboveThePlayer() throws Exception {
        newRun();
        PlayerSprite p = player();
        int middle = p.startX;
        canvas.pointerReleased(middle + 10, p.groundY + 5);
        assertEquals(3, p.state);
        land();
        int right = p.startX;
        assertTrue(right >= middle + canvas.getWidth() * 33 / 100);
        canvas.pointerReleased(right + 10, p.groundY + 5);
        land();
        assertEquals(right, p.startX);
        canvas.pointerReleased(right - 10, p.groundY + 5);
        assertEquals(2, p.state);
        land();
        assertEquals(middle, p.startX);
        canvas.pointerReleased(middle, p.groundY - 1);
        assertEquals(1, p.state);
        land();
    }

    @Test
    public void d_scoreCountsAndACoinAddsFifty() throws Exception {
        newRun();
        assertTrue(frame().indexOf("Score:0") >= 0);
        assertTrue(frame().indexOf("Score:1") >= 0);
        PlayerSprite p = player();
        int footY = p.groundY + p.sprite.getHeight() - p.sprite.getHeight() / 3;
        ((ImageUtils[]) GameHarness.field(canvas, "coins"))[0] = new ImageUtils(canvas.getWidth(), canvas.getHeight(), p.startX, footY - 4, 1);
        frame();
        assertEquals(3 + 50, score());
        assertTrue(frame().indexOf("Coins:1") >= 0);
    }

    @Test
    public void e_crashEndsTheRunAndKeepsTheBestScore() throws Exception {
        Storage.put("highScore", "1000");
        newRun();
        frame();
        crash();
        assertEquals("1000", Storage.get("highScore"));
        assertTrue(frame().indexOf("Your score is: " + score()) >= 0);

        Storage.put("highScore", "0");
        canvas.keyPressed(-6);
        assertEquals(0, score());
        PlayerSprite p = player();
        java.lang.reflect.Field train = RushGameCanvas.class.getDeclaredField("movingTrain");
        train.setAccessible(true);
        train.set(canvas, new Train(canvas.getWidth(), canvas.getHeight(), p.startX, p.groundY + p.sprite.getHeight() / 2, 1, 1));
        frame();
        frame();
        assertEquals(2, RushGameCanvas.currentState);
        assertEquals("" + score(), Storage.get("highScore"));
    }

    @Test
    public void f_gameOverShowsTheLeaderboardAndTriesAgainFromZero() throws Exception {
        newRun();
        crash();
        canvas.keyPressed(-5);
        assertTrue(frame().startsWith("[You Are At:"));
        canvas.keyPressed(-7);
        assertTrue(frame().indexOf("Your score is:") >= 0);
        javax.microedition.lcdui.Image icon = (javax.microedition.lcdui.Image) GameHarness.field(canvas, "leaderboardIcon");
        javax.microedition.lcdui.Image gameOver = (javax.microedition.lcdui.Image) GameHarness.field(canvas, "gameOverImage");
        canvas.pointerPressed(canvas.getWidth() / 2, canvas.getHeight() / 2 + gameOver.getHeight() / 2 + 3 + icon.getHeight() / 2);
        assertTrue(frame().startsWith("[You Are At:"));
        canvas.keyPressed(-7);

        canvas.keyPressed(-6);
        assertEquals(1, RushGameCanvas.currentState);
        assertTrue(frame().indexOf("Score:0") >= 0);

        crash();
        canvas.keyPressed(-7);
        assertEquals(0, RushGameCanvas.currentState);
        GameHarness.offScreen();
        assertTrue(frame().indexOf("Press any key / touch") >= 0);
        canvas.keyPressed(53);
        assertTrue(frame().indexOf("Score:0") >= 0);
    }

    @Test
    public void g_backDuringARunShowsTheMenuAndPlayStartsAgainFromZero() throws Exception {
        newRun();
        frame();
        frame();
        canvas.keyPressed(-7);
        GameHarness.waitForCurrent(midlet.mainCanvas);
        playFromMenu();
        assertTrue(frame().indexOf("Score:0") >= 0);
    }
}
