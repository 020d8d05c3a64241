package com.dortavex.RushOnRail;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a level file from the jar: one line per row, one digit per cell.
 */
public final class LevelLoader {

    /**
     * Returns a rows x columns grid; cells that the file does not fill stay 0, and characters
     * other than digits are skipped.
     */
    public int[][] load(String path, int rows, int columns) {
        int[][] grid = new int[rows][columns];
        InputStream in = getClass().getResourceAsStream(path);
        // A missing file gives an all-zero grid, not an error.
        if (in == null) {
            System.out.println("Level file not found: " + path);
            return grid;
        }
        try {
            int row = 0;
            int column = 0;
            int ch;
            // Stops at the end of the file or after rows lines; later lines are ignored.
            while ((ch = in.read()) != -1 && row < rows) {
                // A '\r' before '\n' is skipped as a non-digit, and a blank line leaves its row
                // all zero.
                if (ch == '\n') {
                    row++;
                    column = 0;
                } else if (ch >= '0' && ch <= '9' && column < columns) {
                    grid[row][column++] = ch - '0';
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return grid;
    }
}
