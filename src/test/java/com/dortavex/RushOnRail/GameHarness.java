package com.dortavex.RushOnRail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import scores.ScoreServer;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the stand-in web service and the MIDlet in this JVM, as the emulator's host does.
 */
public final class GameHarness {
    public static HttpServer service;

    /**
     * Starts the service answering the status check with status (null: no service, so every
     * request fails), then the MIDlet with the descriptor's IOF set to iof.
     */
    public static RushOnRail start(String status, String iof) throws Exception {
        int port = 1;
        if (status != null) {
            service = ScoreServer.start(0, status);
            port = service.getAddress().getPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        File jad = File.createTempFile("RushOnRail", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: Rush On Rail,,com.dortavex.RushOnRail.RushOnRail\nMIDlet-Name: Rush On Rail\n"
                + "MIDlet-Vendor: Dortavex\nMIDlet-Version: 1.0.0\nSMID: 1\nSTATS: Yes\nIOF: " + iof + "\n");
        out.close();
        Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad.getPath(),
            "com.dortavex.RushOnRail.RushOnRail"});
        waitFor(new Condition() {
            public boolean met() {
                return RushOnRail.midlet != null && current() == RushOnRail.midlet.mainCanvas;
            }
        });
        return RushOnRail.midlet;
    }

    public static Displayable current() {
        return RushOnRail.display.getCurrent();
    }

    public interface Condition {
        boolean met();
    }

    /** Waits up to five seconds for the condition, and fails when it is not met by then. */
    public static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.met(); i++) {
            Thread.sleep(50);
        }
        if (!condition.met()) {
            throw new AssertionError("condition not met in time");
        }
    }
}
