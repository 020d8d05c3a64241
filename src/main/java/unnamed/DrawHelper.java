package unnamed;

/**
 * Keeps the level grid's size and the screen size that LevelSelect hands it.
 */
public final class DrawHelper {
    int rows;
    int columns;
    int width;
    int height;

    /**
     * Stored as given, with no checks.
     */
    public DrawHelper(int rows, int columns, int width, int height) {
        this.rows = rows;
        this.columns = columns;
        this.width = width;
        this.height = height;
    }
}
