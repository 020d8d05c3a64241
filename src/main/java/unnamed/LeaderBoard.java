/*
 * Fetches the score reply through the shared LeaderBoardClient and turns it into display lines.
 * parseLeaderBoard reads the top-level JSON object and keeps the player's rank in the static
 * userPosition. It then parses the nested row array and fills entries with one name, score and
 * country line per row, advancing LeaderBoardScreen.entryCount as it goes. The constructor and
 * loadLeaderBoard run the same fetch and parse, and an IOException or JSONException is printed and
 * leaves earlier values in place.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LeaderBoard {
    public static String userPosition = "0";
    public String[] entries;
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    public LeaderBoard() {
        try {
            String reply = LeaderBoardClient.getInstance().fetchScores();
            System.out.println("reply" + reply);
            parseLeaderBoard(reply);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadLeaderBoard() {
        try {
            String reply = LeaderBoardClient.getInstance().fetchScores();
            System.out.println("reply" + reply);
            parseLeaderBoard(reply);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void parseLeaderBoard(String json) {


        try {
            System.out.println("parseJson " + json);
            JSONObject board = new JSONObject(json);
            String scoreText = "";
            scoreText = getField("score", board);
            userPosition = getField("user-position", board);
            // The "score" field holds the rows as JSON text, so it is parsed a second time. If the
            // field is absent, getField gives an empty string, this parse throws, and entries and
            // entryCount stay as they were.
            JSONArray rows = new JSONArray(scoreText);
            // The count grows with each finished line, so drawing up to entryCount reads only
            // filled entries, also when a malformed row stops parsing.
            LeaderBoardScreen.entryCount = 0;
            entries = new String[rows.length()];

            for (int i = 0; i < entries.length; i++) {
                JSONObject row = rows.getJSONObject(i);

                String ltname = "";
                String lscore = "";
                String Scountry = "";
                String onLine = "";
                ltname = getField("name", row);
                lscore = getField("score", row);
                Scountry = getField("country", row);
                // Each field is fitted on its own and followed by two spaces, except the country
                // field, which ends the line.
                onLine = onLine + fitToWidth(ltname) + "  ";
                onLine = onLine + fitToWidth(lscore) + "  ";
                onLine = onLine + fitToWidth(Scountry);
                System.out.println("onLine  " + onLine);
                entries[i] = onLine;
                LeaderBoardScreen.entryCount = i + 1;
            }

        } catch (JSONException je) {
            je.printStackTrace();
        }



    }

    // Pads short text with spaces, or cuts long text, towards a width of 90 pixels
    private String fitToWidth(String s) {
        try {
            int swidth = font.stringWidth(s);

            if (swidth < 90) {
                int max_coun = 0;

                // Padding adds at most one space per original character, so "Al" gains two spaces
                // at most even if it is still under 90 pixels.
                while ((max_coun < s.length()) && (swidth < 90)) {
                    s = s + " ";
                    swidth = font.stringWidth(s);
                    max_coun++;
                }
            } else {
                int max_coun = 0;
                int max_length = 12;

                // Cutting starts at 11 characters and drops one per pass. If the string is shorter
                // than the current cut length, substring throws, the empty catch swallows it, and
                // the string as cut so far is returned.
                while ((max_coun < s.length()) && (swidth > 90)) {
                    max_length--;
                    s = s.substring(0, max_length);
                    swidth = font.stringWidth(s);

                    max_coun++;
                }
            }
        } catch (Exception e) {
        }

        return s;
    }

    /**
     * Returns the empty string whenever the lookup throws, for example on a missing key.
     */
    private static String getField(String name, JSONObject use) {
        String temp = "";

        try {
            temp = use.getString(name);
        } catch (Exception exception) {
        }

        return temp;
    }

}
