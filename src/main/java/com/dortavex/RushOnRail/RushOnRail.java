/*
 * Entry point that wires app properties, a per-device ID, a leaderboard, ad handling and the two
 * screens together. The constructor does all setup: it copies descriptor properties into AppInfo,
 * creates or reads a stored unique ID, then chooses between a direct ad-enabled start and a status
 * check shown behind a WaitScreen, building GameConfig and RushGameCanvas on each path that
 * completes. The flag stored under checkKeyName, compared case-insensitively with pasString, later
 * decides in midpStop whether exit goes through AdHelper or straight to destroyApp. Other classes
 * reach the instance through the static midlet field and switch screens with callMainCanvas and
 * callGameCanvas.
 */
package com.dortavex.RushOnRail;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import smapps.AdHelper;
import smapps.AdListener;
import unnamed.AppInfo;
import unnamed.LeaderBoard;
import unnamed.RushGameCanvas;

public class RushOnRail extends MIDlet implements AdListener {

    public GameConfig mainCanvas;
    public static Display display;
    public RushGameCanvas gameCanvas;
    private String storeUrl = "http://store.ovi.com/publisher/Sample%20Publisher";
    public static String pasString = "Yes";
    private String checkKeyName = "CheckADD";
    public static String isRFWP = "";
    private boolean skipAdsFlag = false;
    private AdHelper adHelper;
    public int fulladSkipAction;
    public static String uniqueID;
    public static String leaderBoardId = "YOUR_LEADERBOARD_ID";
    public boolean started;
    public LeaderBoard leaderBoard;
    public static RushOnRail midlet;
    public static boolean ASHA_501;

    public RushOnRail() {
        display = Display.getDisplay(this);

        // Read the application properties from the descriptor
        try {
            AppInfo.version = "Version " + getAppProperty("MIDlet-Version");
            AppInfo.vendor = getAppProperty("MIDlet-Vendor");
            AppInfo.appName = getAppProperty("MIDlet-Name");
            AppInfo.smid = getAppProperty("SMID");
            AppInfo.stats = getAppProperty("STATS");
            AppInfo.iof = getAppProperty("IOF");
            // If SMID is missing or not a number, parseInt throws and the empty catch leaves
            // smidValue as it was, while the fields set above keep their values.
            AppInfo.smidValue = Integer.parseInt(AppInfo.smid);
        } catch (Exception e) {
        }
        midlet = this;

        try {
            String platform = System.getProperty("microedition.platform");
            ASHA_501 = platform != null && platform.startsWith("Nokia501");
            String uniqueIDtemp = Storage.get("uniqueID");
            // On first run the current time in milliseconds becomes the stored ID; reading it back
            // keeps uniqueID equal to what Storage holds.
            if (uniqueIDtemp.length() == 0) {
                long currentTime = System.currentTimeMillis();
                Storage.put("uniqueID", "" + currentTime);
                uniqueID = Storage.get("uniqueID");
            } else {
                uniqueID = Storage.get("uniqueID");
            }
            // Built once uniqueID is known: its constructor already fetches the board for this
            // device.
            leaderBoard = new LeaderBoard();
        } catch (SecurityException e) {
        }

        try {
            // An IOF value of No forces the flag to Yes and stores it, so the check below takes
            // the direct path.
            if (AppInfo.iof.equalsIgnoreCase("No")) {
                isRFWP = pasString;
               Storage.put(checkKeyName, pasString);
            }
            isRFWP = Storage.get(checkKeyName);
            if (isRFWP.equalsIgnoreCase(pasString)) {
                mainCanvas = new GameConfig(this);
                initGameCanvas();
                startAds();
                return;
            }
            // Otherwise a WaitScreen covers the status check; an exception or null result counts
            // as an empty status, which falls through to the last path.
            WaitScreen waitsc = new WaitScreen(this, false);
            display.setCurrent(waitsc);
            String status = "";
            try {
                status = StatusChecker.getInstance().getStatus();
            } catch (Exception e) {
            }
            if (status == null) {
                status = "";
            }
            if (status.equalsIgnoreCase(pasString)) {
                // A Yes status is saved in Storage, so later launches take the direct path without
                // checking again.
                skipAdsFlag = true;
                isRFWP = pasString;
               Storage.put(checkKeyName, pasString);
                mainCanvas = new GameConfig(this);
                initGameCanvas();
                startAds();
                return;
            }
            mainCanvas = new GameConfig(this);
            initGameCanvas();
            // Marks the wait screen done only after both canvases exist.
            waitsc.loadingDone = true;
        } catch (Exception e) {
        }
    }

    public void startApp() {
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    public static boolean isNokiaAsha501() {
        boolean bol = false;
        String platform = "";
        // Matches any platform string containing 501, a looser test than the prefix check stored
        // in ASHA_501.
        if ((platform = System.getProperty("microedition.platform")) != null && (platform.indexOf("501") != -1)) {
            bol = true;
        }
        return bol;
    }

    private void initGameCanvas() {

        gameCanvas = new RushGameCanvas(this);
    }

    public void iOpenUrl(String urlz) {

        System.out.println("iOpenUrl " + urlz);
        // Empty or non-http targets fall back to storeUrl, and any exception from platformRequest
        // is ignored.
        if (urlz.length() == 0) {
            urlz = storeUrl;
        }
        if (!urlz.startsWith("http")) {
            urlz = storeUrl;
        }
        try {
            System.out.println("iOpenUrl " + urlz);
            platformRequest(urlz);
        } catch (Exception exception) {
        }
    }

    public void callMainCanvas() {
        display.setCurrent(mainCanvas);
    }

    public void callGameCanvas() {
        // prepare runs before the canvas becomes current.
        gameCanvas.prepare();
        display.setCurrent(gameCanvas);
    }

    public void midpStop() {
        // Without the stored Yes flag the app ends at once; with it, a new AdHelper handles the
        // exit.
        if (!isRFWP.equalsIgnoreCase(pasString)) {
            destroyApp(true);
            return;
        }
        adHelper = new AdHelper(this, AppInfo.smidValue, AppInfo.stats, this);
        adHelper.onAppExit();
    }

    private void startAds() {
        adHelper = new AdHelper(this, AppInfo.smidValue, AppInfo.stats, this);
        adHelper.onAppStart();
    }

    public void startMainApp() {
        if (isRFWP.equalsIgnoreCase(pasString) && !skipAdsFlag) {
            WaitScreen waitsc = new WaitScreen(this, true);
            display.setCurrent(waitsc);
        } else {
            WaitScreen waitsc = new WaitScreen(this, true);
            display.setCurrent(waitsc);
        }
    }

    public void ExisMainApp() {
        destroyApp(true);
    }
}
