package com.dortavex.RushOnRail;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An off-screen Graphics for tests: draws nothing and records each string drawn.
 */
public final class RecordingGraphics extends Graphics {
    public final Vector strings = new Vector();

    public String text() {
        return strings.toString();
    }

    public void drawString(String text, int x, int y, int anchor) {
        strings.addElement(text);
    }

    public void setColor(int rgb) {
    }

    public void setColor(int red, int green, int blue) {
    }

    public void fillRect(int x, int y, int width, int height) {
    }

    public void drawRect(int x, int y, int width, int height) {
    }

    public void drawImage(Image image, int x, int y, int anchor) {
    }

    public void drawRegion(Image image, int x, int y, int width, int height, int transform, int toX, int toY, int anchor) {
    }

    public void setClip(int x, int y, int width, int height) {
    }

    public void setFont(Font font) {
    }
}
