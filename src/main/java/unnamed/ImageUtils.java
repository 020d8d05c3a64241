package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A coin sprite at a given x and y that drifts sideways away from the centre of its lane, plus
 * static image, text and random helpers.
 */
public class ImageUtils {
    Sprite sprite;
    int lane;
    int x;
    int y;
    private Image image;
    int frameCount;
    int frameIndex;

    /**
     * Sizes come from fullHeight: frame height is 6% and frame width 8%, with four frames across
     * the sheet. For fullHeight 320 that gives 19 and 25, a 100x19 sheet and 25x19 frames. If
     * loading fails, sprite stays null.
     */
    public ImageUtils(int size, int fullHeight, int x, int y, int lane) {
        frameCount = 4;
        this.lane = lane;
        this.x = x;
        this.y = y;
        try {

            image = Image.createImage("/res/game/coin.png");
            int scaledHeight = percentOf(fullHeight, 6);
            int scaledWidth = percentOf(fullHeight, 8);
            // the sheet holds the animation frames side by side
            scaledWidth *= frameCount;

            image = scaleImage(image, scaledWidth, scaledHeight);
            sprite = new Sprite(image, image.getWidth() / (frameCount), image.getHeight());

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public ImageUtils() {

    }

    /**
     * Integer result truncated toward zero: percentOf(250, 6) is 15.
     */
    public static int percentOf(int percentOf, int percentValue) {
        return (percentOf * percentValue) / 100;
    }

    /**
     * Area-averaging resize in 1/16-pixel fixed point. Each destination pixel averages every
     * source pixel it covers, weighted by coverage. w2 and h2 must be positive because they are
     * divisors.
     */
    public static Image scaleImage(Image src, int w2, int h2) {

        int w1 = src.getWidth();
        int h1 = src.getHeight();
        int[] rgb1 = new int[w1 * h1]; // source image pixels
        int[] rgb2 = new int[w2 * h2]; // destination image pixels

        src.getRGB(rgb1, 0, w1, 0, 0, w1, h1);

        // Source x of each destination column edge, in 1/16 pixel units
        int[] xFactor = new int[w2 + 1];
        // For example, w1 40 and w2 100 give xFactor[1] = 640/100 = 6, that is 6/16 of a source
        // pixel.
        for (int i = 0; i <= w2; i++)
            xFactor[i] = (i * w1 << 4) / w2;

        // Coverage of the partial first and last source column of each destination column
        int[] LXWeight = new int[w2];
        int[] RXWeight = new int[w2];
        for (int i = 0; i < w2; i++) {
            // For xFactor 22 (1 px + 6/16), the left column is covered 16 - 6 = 10 sixteenths. A
            // right weight of 0 means the edge falls exactly on a pixel boundary.
            LXWeight[i] = 16 - xFactor[i] % 16;
            RXWeight[i] = xFactor[i + 1] % 16;
        }

        // Source y of each destination row edge, in 1/16 pixel units
        int[] yFactor = new int[h2 + 1];
        for (int i = 0; i <= h2; i++)
            yFactor[i] = (i * h1 << 4) / h2;

        for (int y0 = 0; y0 < h2; y0++) {
            int LY = yFactor[y0];
            int RY = yFactor[y0 + 1];
            int top = LY >>> 4;
            int bottom = RY >>> 4;
            int topWeight = 16 - LY % 16;
            int bottomWeight = RY % 16;

            for (int x0 = 0; x0 < w2; x0++) {
                int LX = xFactor[x0];
                int RX = xFactor[x0 + 1];
                int left = LX >>> 4;
                int right = RX >>> 4;
                int weightSum = 0;
                int alphaWeightSum = 0;
                int A = 0;
                int r = 0;
                int g = 0;
                int b = 0;

                // Sum the covered source pixels, weighted by coverage and alpha
                for (int y1 = top; y1 <= bottom; y1++) {
                    int ly_factor = 16;
                    // When both edges lie in one source row, the weight is the span itself.
                    if (top == bottom) {
                        ly_factor = RY - LY;
                    } else if (y1 == top) {
                        ly_factor = topWeight;
                    } else if (y1 == bottom) {
                        ly_factor = bottomWeight;
                    }
                    if (ly_factor != 0) {
                        for (int x1 = left; x1 <= right; x1++) {
                            int lx_factor = 16;
                            if (left == right) {
                                lx_factor = RX - LX;
                            } else if (x1 == left) {
                                lx_factor = LXWeight[x0];
                            } else if (x1 == right) {
                                lx_factor = RXWeight[x0];
                            }
                            if (lx_factor != 0) {
                                int Temp = lx_factor * ly_factor;
                                weightSum += Temp;
                                int pixel = rgb1[x1 + y1 * w1];
                                int a1 = pixel >>> 24;
                                // Transparent pixels count only toward weightSum, lowering the
                                // output alpha without pulling the colour toward black.
                                if (a1 != 0) {
                                    int alphaWeight = a1 * Temp;
                                    alphaWeightSum += alphaWeight;
                                    r += alphaWeight * ((pixel >>> 16) & 0xff);
                                    g += alphaWeight * ((pixel >>> 8) & 0xff);
                                    b += alphaWeight * (pixel & 0xff);
                                }
                            }
                        }
                    }
                }

                // If every covered pixel is transparent, the result is 0: transparent black.
                if (alphaWeightSum > 0) {
                    // Alpha is the coverage-weighted mean. Colours are divided by the alpha sum,
                    // so they are alpha-weighted means.
                    A = alphaWeightSum / weightSum;
                    r /= alphaWeightSum;
                    g /= alphaWeightSum;
                    b /= alphaWeightSum;
                }

                // Following expression combines 4 channels into one
                // integer value
                rgb2[x0 + y0 * w2] = (A << 24 |
                        r << 16 |
                        g << 8 |
                        (b));

            } // Moving to next square on target image X coordinate

        } // -''- Y coordinate

        return Image.createRGBImage(rgb2, w2, h2, true);

    }

    /**
     * Splits on single spaces and fits words into width - 5 pixels. A "#" word right after a space
     * ends the line and is dropped: "one # two" gives "one" and "two". A "#" is only seen when at
     * least two characters follow it.
     */
    public static String[] wrapText(String sourceText, Font currentFont, int width) {

        String nlStr = "";
        String s = "#";
        width -= 5;
        // vector to hold lines of text
        Vector textLines = new Vector();
        // buffer to build partial line of text
        StringBuffer textBuffer = new StringBuffer("");
        int start = 0;

        // position of current space in source text
        // where line breaks may be placed
        int next = sourceText.indexOf(' ');

        // if there were no spaces, this is the only line
        if (next == -1)
            next = sourceText.length();

        // reference for width of current line of text
        int lineWidth = 0;

        // reference for width of a space in the current font
        int spaceWidth = currentFont.stringWidth(" ");
        while (next != -1) {
            String line = sourceText.substring(start, next);

            if (next < sourceText.length() - 3)
                nlStr = sourceText.substring(next + 1, next + 2);
            else
                nlStr = "";
            // determine what the width of the current line of
            // text would be were space plus the substring added
            int textWidth = currentFont.stringWidth(line);
            lineWidth += textWidth;
            if (textBuffer.length() > 0)
                lineWidth += spaceWidth;
            // if this new width is too long or a '#' follows, start a new line
            if ((textBuffer.length() > 0 && (lineWidth > width)) || (s.equalsIgnoreCase(nlStr))) {

                // The word before a '#' ends this line if it fits, else a line of its own.
                if (s.equalsIgnoreCase(nlStr)) {
                    if (textBuffer.length() > 0 && lineWidth > width) {
                        textLines.addElement(textBuffer.toString());
                        textBuffer.setLength(0);
                    } else if (textBuffer.length() > 0) {
                        textBuffer.append(' ');
                    }
                    textBuffer.append(line);
                }
                textLines.addElement(textBuffer.toString());
                // clear StringBuffer
                textBuffer.setLength(0);                // start the next line with the substring
                if (!s.equalsIgnoreCase(nlStr)) {
                    textBuffer.append(line);
                }

                lineWidth = textBuffer.length() > 0 ? textWidth : 0;
            } else {
                // add space separator to any non-empty line
                if (textBuffer.length() > 0)
                    textBuffer.append(' ');
                textBuffer.append(line);
            }

            if (next == sourceText.length()) {
                break;
            }

            if (s.equalsIgnoreCase(nlStr)) {
                // Steps past both the space and the "#" marker.
                start = next + 2;
            } else {
                start = next + 1;
            }
            next = sourceText.indexOf(' ', start);

            // if no more spaces, set next to end of source text
            if (next == -1) {
                next = sourceText.length();
            }

        }

        // append any remaining text to the last line
        if (textBuffer.length() > 0)
            textLines.addElement(textBuffer.toString());

        // copy line text to return array
        String[] returnString = new String[textLines.size()];

        textLines.copyInto(returnString);

        return returnString;

    }

    private static final Random random = new Random();

    /**
     * Returns a value from min to max - 1. max must exceed min, since max == min divides by zero.
     * Every call draws from one shared Random.
     */
    public static int randomInRange(final int min, final int max) {
        return (min + (Math.abs(random.nextInt()) % ((max - min))));
    }

}
