package com.dortavex.RushOnRail;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.ImageUtils;

/**
 * A rectangle of word-wrapped text, drawn in the caller's colour and clipped to the rectangle.
 */
public final class TextPanel {
    private int x;
    private int y;
    private int width;
    private int height;
    private String text = "";
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Leaves the clip set to the panel; the caller resets it.
     */
    public void paint(Graphics g) {
        // Wrapped again on every paint, at the panel width.
        String[] lines = ImageUtils.wrapText(text, font, width);
        g.setClip(x, y, width, height);
        g.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            // Lines stack at the font height; those past the panel's bottom are cut off by the
            // clip, as there is no scrolling.
            g.drawString(lines[i], x, y + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}
