package com.dortavex.RushOnRail;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A start with the descriptor's IOF "Yes": the status check asks the stand-in, which answers
 * "No", so the WaitScreen hands over to the menu without the ad helper.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    private static RushOnRail midlet;

    @BeforeClass
    public static void start() throws Exception {
        midlet = GameHarness.start("No", "Yes");
    }

    @Test
    public void a_statusCheckPathReachesTheMenu() throws Exception {
        assertEquals("No", StatusChecker.getInstance().getStatus());
        // This path writes nothing under CheckADD, so it reads back as the empty string.
        assertEquals("", Storage.get("CheckADD"));
        assertEquals("[Play, Sound On, Leaderboard, Help, About, Exit]", GameHarness.menuText());
    }

    @Test
    public void b_menuItemsDoWhatTheySay() throws Exception {
        GameHarness.chooseMenuItem(1);
        assertFalse(GameConfig.soundEnabled);
        assertTrue(GameHarness.menuText().indexOf("Sound Off") >= 0);
        // The highlight is still on Sound, so Fire toggles it back on for the tests that follow.
        GameHarness.menuKey(-5);
        assertTrue(GameConfig.soundEnabled);

        GameHarness.chooseMenuItem(2);
        assertTrue(GameHarness.menuText().startsWith("[You Are At:"));
        GameHarness.chooseMenuItem(3);
        assertTrue(GameHarness.menuText().indexOf("track(left") >= 0);
        GameHarness.chooseMenuItem(4);
        assertTrue(GameHarness.menuText().indexOf("Example") >= 0);
        GameHarness.menuKey(-5);
        // hostCalls is compared whole, so the privacy-policy request must be the only host call
        // recorded so far.
        assertEquals("[platformRequest " + GameTexts.privacyPolicyUrl + "]", GameHarness.hostCalls.toString());

        // the six items stand centred, so the middle of the screen is the top of the fourth
        GameHarness.menuKey(-7);
        // The + 1 keeps the tap inside the fourth row when the integer halving rounds down: with a
        // height of 320 and rows of 30, y = 161 gives (161 - 70) / 30 = 3, which is Help.
        midlet.mainCanvas.pointerPressed(10, midlet.mainCanvas.getHeight() / 2 + 1);
        assertTrue(GameHarness.menuText().indexOf("track(left") >= 0);

        GameHarness.chooseMenuItem(0);
        GameHarness.waitForCurrent(midlet.gameCanvas);
        // Returns to the menu so that the later tests can drive it again.
        midlet.callMainCanvas();
    }

    @Test
    public void c_storageGivesBackWhatWasPut() {
        // The non-ASCII character checks that the UTF-8 round trip keeps it.
        Storage.put("menuTestKey", "Zoë 42");
        assertEquals("Zoë 42", Storage.get("menuTestKey"));
        Storage.put("menuTestKey", "");
        assertEquals("", Storage.get("menuTestKey"));
        // A key never written reads back as "", the same as a stored empty value.
        assertEquals("", Storage.get("neverPut"));
    }

    @Test
    public void d_helpTextBreaksAtThePanelWidthAndAtEachHashMarker() throws Exception {
        String help = GameTexts.controlsHelp;
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        String full = "track";
        // Builds the longest run of "track" words that stays within the given width, so the next
        // word has to wrap.
        while (font.stringWidth(full + " track") <= midlet.mainCanvas.getWidth() - 15) {
            full += " track";
        }
        GameTexts.controlsHelp = full + " track # a";
        GameHarness.chooseMenuItem(3);
        // Restored before asserting, so a failure cannot leak the altered help text into other
        // tests.
        GameTexts.controlsHelp = help;
        assertEquals("[" + full + ", track, a]", GameHarness.menuText());
    }

    @Test
    public void z_exitEndsTheMidlet() throws Exception {
        GameHarness.chooseMenuItem(5);
        // notifyDestroyed is recorded by the harness proxy instead of actually ending the MIDlet.
        assertTrue(GameHarness.hostCalls.contains("notifyDestroyed"));
    }
}
