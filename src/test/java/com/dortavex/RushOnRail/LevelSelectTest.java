/*
 * Drives LevelSelect directly, without a display, while a blank form keeps the emulator from
 * painting a canvas. The tests check that the unlocked level persists, that Fire starts a level
 * only when it is unlocked, how -1, -3 and -4 move the highlight between the two pages, and that a
 * level file fills the grid's shape.
 */
package com.dortavex.RushOnRail;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.RushGameCanvas;

public class LevelSelectTest {

    @BeforeClass
    public static void start() throws Exception {
        GameHarness.start("No", "Yes");
        GameHarness.offScreen();
    }

    @Test
    public void unlockedLevelsAreKept() {
        LevelSelect.saveUnlockedLevel(7);
        assertEquals(7, LevelSelect.loadUnlockedLevel());
    }

    @Test
    public void fireStartsOnlyAnUnlockedLevel() {
        LevelSelect.saveUnlockedLevel(2);
        LevelSelect levels = new LevelSelect(240, 320, 7, 7, 20);
        // Reset first, so that the assertions see only what this test's Fire presses did.
        RushGameCanvas.currentState = 0;
        levels.handleKey(-4);
        levels.handleKey(-4);
        // With two levels unlocked, Fire on the cell that two -4 presses reach must start nothing.
        levels.handleKey(-5);
        assertEquals(0, RushGameCanvas.currentState);
        levels.handleKey(-3);
        levels.handleKey(-5);
        assertEquals(1, RushGameCanvas.currentState);
        assertEquals(1, levels.selectedLevel);
    }

    @Test
    public void highlightMovesAcrossTheTwoPages() {
        LevelSelect levels = new LevelSelect(240, 320, 7, 7, 20);
        levels.handleKey(-1);
        assertEquals(1, levels.unlockPage);
        levels.handleKey(-4);
        assertEquals(0, levels.unlockPage);
        // Eleven more -4 presses stay on page 0, and the twelfth moves to page 1.
        for (int i = 0; i < 11; i++) {
            levels.handleKey(-4);
        }
        assertEquals(0, levels.unlockPage);
        levels.handleKey(-4);
        assertEquals(1, levels.unlockPage);
        levels.handleKey(-3);
        assertEquals(0, levels.unlockPage);
    }

    @Test
    public void levelFilesLoadIntoTheGrid() {
        // Only the grid's shape is checked; cells the file leaves empty stay 0.
        int[][] grid = new LevelLoader().load("/res/level/level_20.txt", 7, 7);
        assertEquals(7, grid.length);
        assertEquals(7, grid[6].length);
    }
}
