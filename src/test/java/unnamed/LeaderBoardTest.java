package unnamed;

import static org.junit.Assert.*;

import com.dortavex.RushOnRail.GameHarness;
import com.dortavex.RushOnRail.RecordingGraphics;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The online board against the stand-in web service: what it shows, the name form, and the
 * score's submission from the game over screen.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeaderBoardTest {
    static LeaderBoardScreen board;

    @BeforeClass
    public static void start() throws Exception {
        RunTest.start();
        board = RunTest.midlet.mainCanvas.scoreBoard;
    }

    /** The rows that the service holds now, as the game fetches them. */
    static int rowsOnService() {
        RunTest.midlet.leaderBoard.loadLeaderBoard();
        return LeaderBoardScreen.entryCount;
    }

    /** A run that ends with the given score, then Back on the game over screen. */
    static void gameOverWithScoreThenBack(int score) throws Exception {
        RunTest.newRun();
        for (int i = 1; i < score; i++) {
            RunTest.frame();
        }
        RunTest.crash();
        assertEquals(score, RunTest.score());
        RunTest.canvas.keyPressed(-7);
    }

    static void answerNameForm(String commandField, String name) throws Exception {
        GameHarness.waitFor(() -> GameHarness.current() == GameHarness.field(board, "nameForm"));
        if (name != null) {
            ((TextField) GameHarness.field(board, "nameField")).setString(name);
        }
        board.commandAction((Command) GameHarness.field(board, commandField), GameHarness.current());
        GameHarness.waitForCurrent(RunTest.midlet.mainCanvas);
    }

    @Test
    public void a_boardShowsTheServiceRowsHighestFirst() throws Exception {
        LeaderBoardClient.getInstance().saveScore("Ann", "30");
        LeaderBoardClient.getInstance().saveScore("Bob", "70");
        GameHarness.chooseMenuItem(2);
        String shown = GameHarness.menuText();
        assertTrue(shown.startsWith("[You Are At:1"));
        assertTrue(shown.indexOf("Bob") > 0 && shown.indexOf("Bob") < shown.indexOf("Ann"));
        assertTrue(shown.indexOf("70") > 0);
    }

    @Test
    public void b_theNameFormSavesNothingOnAnEmptyNameOrCancel() throws Exception {
        gameOverWithScoreThenBack(2);
        answerNameForm("okCommand", "");
        assertEquals(0, board.getNameEntered());
        gameOverWithScoreThenBack(2);
        answerNameForm("cancelCommand", null);
        Thread.sleep(300);
        assertEquals(2, rowsOnService());
    }

    @Test
    public void c_aNameIsKeptAndItsScoreShowsOnTheBoardAsTyped() throws Exception {
        gameOverWithScoreThenBack(3);
        answerNameForm("okCommand", "Zoë");
        assertEquals(1, board.getNameEntered());
        GameHarness.waitFor(() -> GameHarness.menuText().indexOf("Zoë") >= 0);
        assertTrue(GameHarness.menuText().startsWith("[You Are At:"));
    }

    @Test
    public void d_withANameKnownBackSubmitsOnlyABetterScore() throws Exception {
        gameOverWithScoreThenBack(2);
        assertNull(GameHarness.field(board, "nameForm"));
        Thread.sleep(300);
        assertEquals(3, rowsOnService());
        gameOverWithScoreThenBack(5);
        GameHarness.waitFor(() -> rowsOnService() == 4);
    }

    @Test
    public void e_aRowThatIsNoObjectEndsTheBoardWithTheRowsBeforeIt() throws Exception {
        Method parse = LeaderBoard.class.getDeclaredMethod("parseLeaderBoard", String.class);
        parse.setAccessible(true);
        parse.invoke(RunTest.midlet.leaderBoard, "{\"score\": \"[{\\\"name\\\":\\\"Ann\\\"},7,{}]\", \"user-position\": \"1\"}");
        assertEquals(1, LeaderBoardScreen.entryCount);
        RecordingGraphics g = new RecordingGraphics();
        board.drawLeaderBoard(g, 55);
        assertFalse(g.strings.contains(null));
    }
}
