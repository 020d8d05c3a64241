/*
 * Shows the leaderboard table and collects the player's name. The constructor loads the best
 * score, the name and a name-entered flag from Storage. showNameEntry puts a form on the display;
 * on Ok, commandAction stores the name, sets the flag and calls saveScore, which persists a new
 * best and submits it on a separate ScoreSubmitTask thread before control returns to the main
 * canvas. drawLeaderBoard reads rows from RushOnRail.midlet.leaderBoard up to the static
 * entryCount that LeaderBoard sets while parsing.
 */
package unnamed;

import com.dortavex.RushOnRail.RushOnRail;
import com.dortavex.RushOnRail.Storage;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class LeaderBoardScreen implements CommandListener {
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int textMargin;
    private String nameKey = "Name";
    private String bestScoreKey = "bestScore";
    private String nameEnteredKey = "nameEntered";
    String enteredName;
    int score;
    private int storedScore;
    private int nameEntered;
    private Command okCommand;
    private Command cancelCommand;
    private Form nameForm;
    private TextField nameField;
    /**
     * Static, so each new instance sets the size used by every instance.
     */
    private static int screenWidth, screenHeight;
    public static int entryCount;

    public LeaderBoardScreen(int screenWidth, int screenHeight, int fontsize) {
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        System.out.println("SW=" + this.screenWidth);
        System.out.println("SH=" + this.screenHeight);
        textMargin = 4;
        if (this.screenHeight < 240) {
            font.getHeight();
        }

        try {
            String tempScore = Storage.get(bestScoreKey);
            String tempNameEntered = Storage.get(nameEnteredKey);
            enteredName = Storage.get(nameKey);
            // An empty stored value keeps the default 0. A value that fails to parse throws into
            // the empty catch, which skips the lines after it.
            if (tempScore.length() > 0) {
                storedScore = Integer.parseInt(tempScore);
            }

            if (tempNameEntered.length() > 0) {
                nameEntered = Integer.parseInt(tempNameEntered);
            }
            System.out.println("Get-Name=" + enteredName);
        } catch (Exception e) {
        }
    }

    public final void drawLeaderBoard(Graphics g, int itemHeight) {
        int topPos = itemHeight;
        int lineHeight = font.getHeight();
        // The title band sits 50 pixels above the first row, and the column headings follow one
        // line plus 5 pixels below the title.
        int ScoreTitlePos = topPos - 50;


        g.setColor(0xE0FFFF);
        g.fillRect(0, 0, screenWidth, screenHeight + 100);

        g.setColor(255, 255, 0);
        g.fillRect(0, ScoreTitlePos, screenWidth, lineHeight + 5);

        g.setColor(0x000000);
        g.drawString("You Are At:" + LeaderBoard.userPosition, (screenWidth * 20) / 100, ScoreTitlePos + 2, 0);

        g.drawString(":Name:", 3, ScoreTitlePos + lineHeight + 5, 0);
        g.drawString(":Score:", (screenWidth * 40) / 100, ScoreTitlePos + lineHeight + 5, 0);
        g.drawString(":Country:", (screenWidth * 70) / 100, ScoreTitlePos + lineHeight + 5, 0);

        g.setColor(0x000000);

        // Each row draws its text, then a green band with a blue outline, then a blue band and the
        // text again in black. The later fills cover the first text, so the black copy is what
        // shows.
        for (int i = 0; i < entryCount; i++) {
            g.drawString(RushOnRail.midlet.leaderBoard.entries[i], textMargin, topPos, 0);
            g.setColor(0x00FF00);
            g.fillRect(0, (topPos - 3), screenWidth, (18));
            g.setColor(0x1E90FF);
            g.drawRect(0, (topPos - 3), screenWidth, (18));

            if (RushOnRail.midlet.leaderBoard != null) {
                if (this.screenHeight < 240) {
                    g.setColor(0x1E90FF);
                    g.fillRect(0, (topPos - 1), screenWidth, (lineHeight + 1));

                    g.setColor(0x000000);
                    g.drawString("" + RushOnRail.midlet.leaderBoard.entries[i], 5, topPos, Graphics.TOP | Graphics.LEFT);

                    // Rows advance by one font line on screens under 240 pixels high and by a line
                    // plus 5 otherwise. With a 12-pixel font and a height of 320, rows start at
                    // itemHeight, itemHeight + 17 and itemHeight + 34.
                    topPos = topPos + lineHeight;
                } else {
                    g.setColor(0x1E90FF);
                    g.fillRect(0, (topPos - 1), screenWidth, (lineHeight + 1));

                    g.setColor(0x000000);
                    g.drawString("" + RushOnRail.midlet.leaderBoard.entries[i], 5, topPos, Graphics.TOP | Graphics.LEFT);

                    topPos = topPos + lineHeight + 5;
                }

            }
        }
    }

    public final void saveScore(int score) {
        this.score = score;
        System.out.println("Score-InDL=" + this.score);

        // Only a score above the stored best is written and submitted. Updating storedScore stops
        // the same score from being sent again by a later call.
        if (storedScore < this.score) {
            Storage.put(bestScoreKey, "" + this.score);
            storedScore = this.score;

            (new Thread(new ScoreSubmitTask(this))).start();
        }
        if (nameEntered == 1) {
            Storage.put(nameEnteredKey, "" + nameEntered);
        }
    }

    public final void showNameEntry(int score) {
        this.score = score;
        System.out.println("come in Enter Name");
        nameForm = new Form("");
        nameField = new TextField("Enter Name", "", 12, TextField.ANY);
        okCommand = new Command("Ok", Command.OK, 2);
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);
        nameForm.append(nameField);
        nameForm.addCommand(okCommand);
        nameForm.addCommand(cancelCommand);
        nameForm.setCommandListener(this);
        RushOnRail.display.setCurrent(nameForm);
    }

    public final int getNameEntered() {
        return nameEntered;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command != null) {
            if (command == okCommand) {
                enteredName = nameField.getString();
                // An empty name clears the flag and saves nothing, yet the main canvas is still
                // told about the entry and shown.
                if (enteredName.length() == 0) {
                    nameEntered = 0;
                } else {
                    Storage.put(nameKey, "" + enteredName);
                    nameEntered = 1;
                    saveScore(score);
                }
                RushOnRail.midlet.mainCanvas.onNameEntry();
                nameField = null;
                RushOnRail.midlet.callMainCanvas();

            } else if (command == cancelCommand) {
                RushOnRail.midlet.callMainCanvas();
            }
        }
        // Every path through this method ends here, dropping the form and field so the next
        // showNameEntry builds fresh ones.
        nameField = null;
        nameForm = null;
    }
}
