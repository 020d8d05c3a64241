/*
 * The main menu canvas, which also shows the leaderboard, help and about views. The constructor
 * publishes the canvas through instance, loads the overlay and the stored records, and sizes the
 * text panel. paint draws one of these by the value of view. keyPressed and pointerPressed move or
 * pick the highlighted item, and choose either acts through the midlet or switches view. From any
 * other view only -7 leads back to the menu. soundEnabled and overlayImage are static so that
 * other classes can read them without a reference to this canvas.
 */
package com.dortavex.RushOnRail;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.LeaderBoardScreen;

/**
 * The main canvas: the main menu and its leaderboard, help and about views. It also holds the
 * sound setting, the overlay that the game canvas draws, the score board and the five best local
 * records.
 */
public final class GameConfig extends Canvas {
    /**
     * Set by the constructor, so it refers to the most recently built menu canvas.
     */
    public static GameConfig instance;
    public static Image overlayImage;
    /**
     * Flipped by the Sound item and read by SoundPlayer.playSound, so a change takes effect on the
     * next sound started, not on one already playing.
     */
    public static boolean soundEnabled = true;
    public LeaderBoardScreen scoreBoard;
    /**
     * These three arrays are parallel: index i in each describes the same one of the five records.
     */
    public String[] playerNames = new String[5];
    public String[] playerDetails = new String[5];
    public long[] playerScores = new long[5];

    /**
     * The index of each label is the number that choose dispatches on, and paint replaces label 1
     * with the sound state, so reordering this list changes what each item does.
     */
    private static final String[] ITEMS = {"Play", "Sound", "Leaderboard", "Help", "About", "Exit"};
    private static final int VIEW_MENU = 0;
    private static final int VIEW_LEADERBOARD = 1;
    private static final int VIEW_HELP = 2;
    private static final int VIEW_ABOUT = 3;
    private RushOnRail midlet;
    private int view = VIEW_MENU;
    private int selected;
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * The same height drives both drawing and pointer hit-testing, so taps line up with the drawn
     * rows.
     */
    private int itemHeight = font.getHeight() + 10;
    private TextPanel textPanel = new TextPanel();

    public GameConfig(RushOnRail midlet) {
        setFullScreenMode(true);
        instance = this;
        this.midlet = midlet;
        try {
            overlayImage = Image.createImage("/res/menu/overlay.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        scoreBoard = new LeaderBoardScreen(getWidth(), getHeight(), font.getHeight());
        new ScoreStore(this).loadScores();
        textPanel.setSize(getWidth() - 10, getHeight() - 10);
        textPanel.setPosition(5, 5);
    }

    private int firstItemY() {
        // Centres the block of items: with a height of 320 and itemHeight 30, (320 - 180) / 2 =
        // 70, so the rows start at 70, 100, ... 220.
        return (getHeight() - ITEMS.length * itemHeight) / 2;
    }

    protected void paint(Graphics g) {
        // While this canvas shows, it owns the ad callbacks.
        midlet.fulladSkipAction = 1;
        // Starts from a full-screen clip, because TextPanel.paint leaves the clip narrowed to its
        // panel.
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0x202040);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (view == VIEW_LEADERBOARD) {
            scoreBoard.drawLeaderBoard(g, 55);
        } else if (view == VIEW_HELP || view == VIEW_ABOUT) {
            g.setColor(0xFFFFFF);
            textPanel.paint(g);
            // Restores the full clip that TextPanel.paint narrowed.
            g.setClip(0, 0, getWidth(), getHeight());
        } else {
            g.drawImage(overlayImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.setFont(font);
            for (int i = 0; i < ITEMS.length; i++) {
                int y = firstItemY() + i * itemHeight;
                if (i == selected) {
                    g.setColor(0xFFCC00);
                    g.fillRect(10, y, getWidth() - 20, itemHeight - 2);
                }
                g.setColor(i == selected ? 0x000000 : 0xFFFFFF);
                // Item 1 shows the current sound state instead of its list label.
                String label = i == 1 ? (soundEnabled ? "Sound On" : "Sound Off") : ITEMS[i];
                g.drawString(label, getWidth() / 2, y + 5, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    private void choose(int item) {
        // Recording the choice moves the highlight to an item picked by pointer too.
        selected = item;
        if (item == 0) {
            midlet.callGameCanvas();
        } else if (item == 1) {
            soundEnabled = !soundEnabled;
        } else if (item == 2) {
            midlet.leaderBoard.loadLeaderBoard();
            view = VIEW_LEADERBOARD;
        } else if (item == 3) {
            textPanel.setText(GameTexts.controlsHelp);
            view = VIEW_HELP;
        } else if (item == 4) {
            textPanel.setText(GameTexts.gameDescription);
            view = VIEW_ABOUT;
        } else if (item == 5) {
            midlet.midpStop();
        }
    }

    /**
     * Up and down move the highlight and Fire chooses it; in a view, -7 goes back to the menu,
     * and Fire in the about view opens the privacy policy.
     */
    protected void keyPressed(int keyCode) {
        // In any view other than the menu, Up and Down are ignored.
        if (view != VIEW_MENU) {
            if (keyCode == -7) {
                view = VIEW_MENU;
            } else if (keyCode == -5 && view == VIEW_ABOUT) {
                midlet.iOpenUrl(GameTexts.privacyPolicyUrl);
            }
        } else if (keyCode == -1) {
            // Adding length - 1 instead of subtracting 1 keeps the value non-negative: from 0 it
            // gives (0 + 5) % 6 = 5, wrapping to Exit.
            selected = (selected + ITEMS.length - 1) % ITEMS.length;
        } else if (keyCode == -2) {
            selected = (selected + 1) % ITEMS.length;
        } else if (keyCode == -5) {
            choose(selected);
        }
        // Repaints after every key, handled or not.
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        // Only the y value is tested. A tap above the block is ignored, and each row counts its
        // full itemHeight even though the highlight is 2 pixels shorter. With the rows starting at
        // 70 and 30 high, y = 160 gives (160 - 70) / 30 = 3, which is Help.
        if (view == VIEW_MENU && y >= firstItemY()) {
            int item = (y - firstItemY()) / itemHeight;
            if (item < ITEMS.length) {
                choose(item);
            }
        }
        repaint();
    }

    /**
     * After OK on the name form: the leaderboard view, which the score's submission redraws.
     */
    public void onNameEntry() {
        // No repaint here, so the view shows only when something else redraws the canvas.
        view = VIEW_LEADERBOARD;
    }

    public void onAdDismissed(int result) {
        // The result is not used; the canvas is only redrawn.
        repaint();
    }
}
