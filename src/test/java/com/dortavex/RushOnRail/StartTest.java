package com.dortavex.RushOnRail;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void startsOnMenu() throws Exception {
        RushOnRail midlet = GameHarness.start("No", "Yes");
        assertNotNull(midlet.mainCanvas);
        RecordingGraphics g = new RecordingGraphics();
        midlet.mainCanvas.paint(g);
        System.out.println("PAINTED " + g.text());
    }
}
