package unnamed;

/**
 * Application properties read from the descriptor by RushOnRail at start.
 */
public final class AppInfo {
    /**
     * Static: null, or 0 for smidValue, until RushOnRail fills them.
     */
    public static String version;
    public static String vendor;
    public static String appName;
    public static String smid;
    public static String stats;
    public static String iof;
    public static int smidValue;
}
