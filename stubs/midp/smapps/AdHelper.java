/*
 * Stand-in for the ad SDK's start and exit helper (outside code, not rebuilt): there is no ad to
 * show, so each call goes straight on to the listener.
 */
package smapps;

import javax.microedition.midlet.MIDlet;

public class AdHelper {
    private AdListener listener;

    public AdHelper(MIDlet midlet, int smid, String stats, AdListener listener) {
        this.listener = listener;
    }

    public void onAppStart() {
        listener.startMainApp();
    }

    public void onAppExit() {
        listener.ExisMainApp();
    }
}
