package com.dortavex.RushOnRail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

import scores.ScoreServer;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the stand-in web service and the MIDlet in this JVM, as the emulator's host does.
 */
public final class GameHarness {
    /**
     * Null when a test starts without a service.
     */
    public static HttpServer service;
    /** The host's calls that a test looks at instead of letting them happen: notifyDestroyed and platformRequest. */
    public static final Vector hostCalls = new Vector();

    /**
     * Starts the service answering the status check with status (null: no service, so every
     * request fails), then the MIDlet with the descriptor's IOF set to iof.
     */
    public static RushOnRail start(String status, String iof) throws Exception {
        // Port 1, with nothing listening, makes every request fail when there is no service.
        int port = 1;
        if (status != null) {
            // Port 0 lets the system choose a free port.
            service = ScoreServer.start(0, status);
            port = service.getAddress().getPort();
        }
        // Every HTTP request of the game, whatever host it names, goes through this proxy to the
        // local service.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        // A temporary descriptor carries the properties the game reads at start, with IOF set per
        // test.
        File jad = File.createTempFile("RushOnRail", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: Rush On Rail,,com.dortavex.RushOnRail.RushOnRail\nMIDlet-Name: Rush On Rail\n"
                + "MIDlet-Vendor: Dortavex\nMIDlet-Version: 1.0.0\nSMID: 1\nSTATS: Yes\nIOF: " + iof + "\n");
        out.close();
        // The system class loader lets the test and the game share classes and static fields such
        // as RushOnRail.midlet; the memory RMS keeps no data between runs.
        Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad.getPath(),
            "com.dortavex.RushOnRail.RushOnRail"});
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        // Put in place after the start, so host calls made while starting reach the real host.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
            new Class[]{MicroEmulator.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("platformRequest")) {
                        hostCalls.addElement("platformRequest " + args[0]);
                        // FALSE tells the MIDlet it need not exit before the request is served.
                        return Boolean.FALSE;
                    } else if (method.getName().equals("notifyDestroyed")) {
                        hostCalls.addElement("notifyDestroyed");
                        return null;
                    }
                    return method.invoke(host, args);
                }
            }));
        // Returns only once the main canvas is the current screen.
        waitFor(() -> RushOnRail.midlet != null && current() == RushOnRail.midlet.mainCanvas);
        return RushOnRail.midlet;
    }

    /** What the main canvas draws now. */
    public static String menuText() {
        RecordingGraphics g = new RecordingGraphics();
        // Painting also sets fulladSkipAction, as a real paint does.
        RushOnRail.midlet.mainCanvas.paint(g);
        return g.text();
    }

    public static void menuKey(int keyCode) {
        RushOnRail.midlet.mainCanvas.keyPressed(keyCode);
    }

    /** Chooses a menu item as a player does: back to the menu, Up to the top, Down to it, then Fire. */
    public static void chooseMenuItem(int item) throws Exception {
        // -7 leaves any view; in the menu it does nothing.
        menuKey(-7);
        // selected is private, so it is read by reflection; Up wraps, so the loop ends at 0 from
        // any item.
        while (((Integer) field(RushOnRail.midlet.mainCanvas, "selected")).intValue() != 0) {
            menuKey(-1);
        }
        for (int i = 0; i < item; i++) {
            menuKey(-2);
        }
        menuKey(-5);
    }

    /** Shows a blank form, so that the emulator paints no canvas while a test drives it. */
    public static void offScreen() throws Exception {
        Form blank = new Form("");
        RushOnRail.display.setCurrent(blank);
        waitForCurrent(blank);
    }

    /** Reads a private field, for state that a test must arrange or read directly. */
    public static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        // Needed to read a private field.
        field.setAccessible(true);
        return field.get(owner);
    }

    public static Displayable current() {
        return RushOnRail.display.getCurrent();
    }

    /** The display changes its screen on the emulator's own thread: wait for it. */
    public static void waitForCurrent(Displayable displayable) throws Exception {
        waitFor(() -> current() == displayable);
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Waits up to five seconds for the condition, and fails when it is not met by then. */
    public static void waitFor(Condition condition) throws Exception {
        // 100 tries of 50 ms give five seconds; the condition is checked once more before failing.
        for (int i = 0; i < 100 && !condition.met(); i++) {
            Thread.sleep(50);
        }
        if (!condition.met()) {
            throw new AssertionError("condition not met in time");
        }
    }
}
