/*
 * Turns key presses or screen taps on a grid of level cells into a chosen level, which is then
 * loaded from a text resource. The constructor reads how many levels are unlocked from Storage,
 * loads and scales the background and cell images, and works out the cell size and spacing that
 * handlePointer's layout relies on. handleKey moves a cursor index through the grid and starts a
 * level only when that index is below the unlocked count. handlePointer hit-tests taps against the
 * same layout and sends each hit through handleKey. unlockPage splits the grid into indexes 0 to
 * 11 and 12 onward.
 */
package com.dortavex.RushOnRail;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.DrawHelper;
import unnamed.ImageUtils;
import unnamed.RushGameCanvas;

public final class LevelSelect {

    private int width;
    private int height;
    private Image background;
    private Image unlockedIcon;
    private Image lockedIcon;
    /**
     * Number of unlocked levels; only indexes below this value can be started, and it is 1 when
     * nothing is stored.
     */
    private int levelCount = 1;
    private int gapX;
    private int startY;
    /**
     * Cursor into the level list, kept between 0 and totalLevels - 1 by handleKey.
     */
    private int selectedIndex = 0;
    private int totalLevels;
    private static String unlockedLevelKey = "levelun";
    private int topMargin;
    private int cellSize;
    private int columns;
    private String[] levelFiles = {"/res/level/level_1.txt",
        "/res/level/level_2.txt",
        "/res/level/level_3.txt",
        "/res/level/level_4.txt",
        "/res/level/level_5.txt",
        "/res/level/level_6.txt",
        "/res/level/level_7.txt",
        "/res/level/level_8.txt",
        "/res/level/level_9.txt",
        "/res/level/level_10.txt",
        "/res/level/level_11.txt",
        "/res/level/level_12.txt",
        "/res/level/level_13.txt",
        "/res/level/level_14.txt",
        "/res/level/level_15.txt",
        "/res/level/level_16.txt",
        "/res/level/level_17.txt",
        "/res/level/level_18.txt",
        "/res/level/level_19.txt",
        "/res/level/level_20.txt"
    };
    public int selectedLevel = 0;
    private LevelLoader levelLoader;
    private int gridColumns;
    private int gridRows;
    /**
     * handleKey sets this to 1 when the cursor crosses from index 11 into the later cells and to 0
     * when it crosses back or wraps to 0; handlePointer uses it to pick which cells to test.
     */
    public int unlockPage;
    private Image selectionImage;

    public LevelSelect(int width, int height, int gridColumns, int gridRows, int totalLevels) {
        this.width = width;
        this.height = height;
        this.gridColumns = gridColumns;
        this.gridRows = gridRows;
        this.totalLevels = totalLevels;
        // Fifteen percent of the height, e.g. 48 on a 320-pixel screen.
        topMargin = (this.height * 15) / 100;
        this.levelCount = loadUnlockedLevel();
        try {
            background = Image.createImage("/res/game/bg1.png");
            background = ImageUtils.scaleImage(background, this.width, this.height);
            unlockedIcon = Image.createImage("/res/levelSelection/UnlockLevel.png");
            unlockedIcon = ImageUtils.scaleImage(unlockedIcon, (this.width * 20) / 100, (this.width * 20) / 100);
            lockedIcon = Image.createImage("/res/levelSelection/LockedLevel.png");
            lockedIcon = ImageUtils.scaleImage(lockedIcon, (this.width * 20) / 100, (this.width * 20) / 100);
            selectionImage = Image.createImage("/res/levelSelection/LevelSelection.png");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // Four columns set the cell size, though handlePointer lays out three cells per row.
        // Example at 240x320: cellSize is 240 / 4 = 60, but five rows need 60 * 5 + 48 = 348 >
        // 320, so cellSize becomes (320 - 48) / 5 = 54.
        columns = 4;
        cellSize = this.width / columns;
        if (this.height < cellSize * 5 + topMargin) {
            cellSize = (this.height - topMargin) / 5;
        }
        unlockedIcon = ImageUtils.scaleImage(unlockedIcon, cellSize, cellSize);
        lockedIcon = ImageUtils.scaleImage(lockedIcon, cellSize, cellSize);
        selectionImage = ImageUtils.scaleImage(selectionImage, cellSize, cellSize);
        new DrawHelper(gridRows, gridColumns, this.width, this.height);
        // Spreads the leftover width over four gaps around three cells: (240 - 54 * 3) / 4 = 19 in
        // the example above.
        gapX = ((this.width - (cellSize * (columns - 1))) / columns);
        startY = topMargin + 5;
        levelLoader = new LevelLoader();
    }

    public static void saveUnlockedLevel(int level) {
       Storage.put(unlockedLevelKey, level + "");
    }

    public static int loadUnlockedLevel() {
        int unlockedLevel = 1;
        String unLockedLevelString =Storage.get(unlockedLevelKey);
        // An empty stored value means no level was ever saved, so only the first level counts as
        // unlocked.
        if (unLockedLevelString.length() > 0) {
            unlockedLevel = Integer.parseInt(unLockedLevelString);
        }
        return unlockedLevel;
    }

    public final void handleKey(int key) {
        if (key == -3) {
            // Moving back from index 12, the first cell of the later page, returns to the first
            // page.
            if (selectedIndex == 12) {
                unlockPage = 0;
            }
            if (selectedIndex > 0) {
                selectedIndex--;
            }
        } else if (key == -4) {
            if (selectedIndex == 11) {
                unlockPage = 1;
            }
            // Past the last level the cursor wraps to the first one on the first page.
            if (selectedIndex >= (totalLevels - 1)) {
                selectedIndex = 0;
                unlockPage = 0;
                return;
            }
            selectedIndex++;
        } else if (key == -1) {
            // From index 0 the cursor wraps to the last level, which lies on the second page.
            if (selectedIndex <= 0) {
                selectedIndex = totalLevels - 1;
                unlockPage = 1;
                return;
            }
            // Subtracts one row of three cells, e.g. 7 becomes 4; indexes 0 to 2 and 12 to 14 are
            // top rows of their pages and stay put.
            if ((selectedIndex > 2)
                    && (selectedIndex != 12)
                    && (selectedIndex != 13)
                    && (selectedIndex != 14)) {
                selectedIndex -= (columns - 1);
            }
        } else if (key == -2) {
            if (selectedIndex == 11) {
                unlockPage = 1;
            }
            if (selectedIndex >= (totalLevels - 1)) {
                selectedIndex = 0;
                unlockPage = 0;
                return;
            }
            // Indexes 9, 10, 18 and 19, and any index whose row below passes the last level, have
            // no cell one row down, so down leaves them in place.
            if ((selectedIndex + (columns - 1) < totalLevels)
                    && (selectedIndex != 9)
                    && (selectedIndex != 10)
                    && (selectedIndex != 18)
                    && (selectedIndex != 19)) {
                selectedIndex += (columns - 1);
            }
        } else if (key == -5) {
            // The loop matches only when selectedIndex is below levelCount, so a locked cell does
            // nothing; a match switches RushGameCanvas to state 1 and loads that level's file with
            // the grid size.
            for (int i = 0; i < levelCount; i++) {
                if (selectedIndex == i) {
                    RushGameCanvas.currentState = 1;
                    selectedLevel = selectedIndex;
                    levelLoader.load(levelFiles[selectedLevel], gridRows, gridColumns);
                }
            }
        }
    }

    public final void handlePointer(int px, int py) {
        if (unlockPage == 0) {
            int x = gapX;
            int y = startY;
            // Walks the cells in index order, three per row, each row step adding cellSize plus a
            // quarter of it, e.g. 54 + 13 = 67. The hit box uses the icon size with strict bounds,
            // so a tap exactly on a cell's edge misses.
            for (int i = 0; i < levelCount; i++) {
                if ((py > y)
                        && (py < y + unlockedIcon.getHeight())
                        && (px > x)
                        && (px < x + unlockedIcon.getWidth())) {
                    selectedIndex = i;
                    handleKey(-5);
                }
                x += (cellSize + gapX);
                if ((i + 1) % (columns - 1) == 0) {
                    x = gapX;
                    y += (cellSize + (cellSize / columns));
                }
            }
        } else if (unlockPage == 1) {
            int x = gapX;
            int y = startY;
            // The second page lays out from index 12 at the top-left; (i + 1) % 3 wraps the row
            // after 14 and 17, keeping rows of three.
            for (int i = 12; i < levelCount; i++) {
                if ((py > y)
                        && (py < y + unlockedIcon.getHeight())
                        && (px > x)
                        && (px < x + unlockedIcon.getWidth())) {
                    selectedIndex = i;
                    handleKey(-5);
                }
                x += (cellSize + gapX);
                if ((i + 1) % (columns - 1) == 0) {
                    x = gapX;
                    y += (cellSize + (cellSize / columns));
                }
            }
        }
    }
}
