package unnamed;

/**
 * Keeps the level grid's size and the screen size that LevelSelect hands it.
 */
public final class DrawHelper {
    int callback;
    int mode;
    int width;
    int height;

    public DrawHelper(int callback, int mode, int width, int height) {
        this.callback = callback;
        this.mode = mode;
        this.width = width;
        this.height = height;
    }
}
