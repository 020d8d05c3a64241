package com.dortavex.RushOnRail;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A start with the descriptor's IOF "No" and the web service down: the ad helper, then the
 * WaitScreen, then the menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdPathTest {

    @BeforeClass
    public static void start() throws Exception {
        // A null status starts no service, so the status check fails.
        GameHarness.start(null, "No");
    }

    @Test
    public void a_adPathReachesTheMenuAndIsKept() {
        // The ad path keeps "Yes" under CheckADD and in isRFWP.
        assertEquals("Yes", Storage.get("CheckADD"));
        assertEquals("Yes", RushOnRail.isRFWP);
        assertTrue(GameHarness.menuText().startsWith("[Play"));
    }

    @Test
    public void b_leaderboardWithTheServiceDownIsEmpty() throws Exception {
        GameHarness.chooseMenuItem(2);
        // With the service down the board draws only its header and rank 0.
        assertEquals("[You Are At:0, :Name:, :Score:, :Country:]", GameHarness.menuText());
    }

    @Test
    public void z_exitGoesThroughTheAdHelper() throws Exception {
        // notifyDestroyed is recorded by the harness instead of taking place.
        GameHarness.chooseMenuItem(5);
        assertTrue(GameHarness.hostCalls.contains("notifyDestroyed"));
    }
}
