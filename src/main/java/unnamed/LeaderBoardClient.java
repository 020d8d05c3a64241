/*
 * Talks to the score service over MIDP HttpConnection, building each query-string URL from
 * RushOnRail.leaderBoardId and RushOnRail.uniqueID. fetchScores sends a GET for the score list and
 * returns its body. saveScore sends a POST that carries the name and score in the URL and returns
 * the reply. Both read the whole body through readReply and close the input stream, output stream
 * and connection in finally. getInstance hands out one lazily created instance, and the static
 * fields keep the last URL each method built.
 */
package unnamed;

import com.dortavex.RushOnRail.RushOnRail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class LeaderBoardClient {
    private static LeaderBoardClient instance;
    private static String lastFetchUrl;
    private static String lastSaveUrl;

    public static LeaderBoardClient getInstance() {
        try {
            if (instance == null) instance = new LeaderBoardClient();
        } catch (Exception e) {
        }
        return instance;
    }

    /**
     * Blocking HTTP GET of the top 10 level-0 scores in descending order. It returns the body
     * decoded as UTF-8. IOException reaches the caller. Streams and connection are closed in reverse order of opening.
     */
    public String fetchScores() throws IOException {
        HttpConnection httpConnection = null;
        DataInputStream dataInputStream = null;
        OutputStream outputStream = null;
        try {
            String smAppId = RushOnRail.leaderBoardId;
            final String deviceId = RushOnRail.uniqueID;
            // The level is fixed at 0 and the limit at 10, matching the level=0 that saveScore
            // sends.
            String url = "http://scores.example/smleaderboard/GetScore?" +
                    "smAppId=SM" + smAppId +
                    "&limit=10&deviceId=" + deviceId + "&level=" + 0 +
                    "&order=DESC";
            System.out.println(" URLLEar " + url);
            lastFetchUrl = url;

            httpConnection = (HttpConnection) Connector.open(url);
            httpConnection.setRequestMethod(HttpConnection.GET);
            // An output stream is opened even for GET and nothing is written to it; it is still
            // closed in the finally block.
            outputStream = httpConnection.openOutputStream();
            dataInputStream = httpConnection.openDataInputStream();
            return readReply(dataInputStream);
        } finally {
            if (dataInputStream != null) {
                dataInputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (httpConnection != null) {
                httpConnection.close();
            }

        }
    }


    public String saveScore(String name, String score) {

        // Every exception, network or encoding, is swallowed here, and the method then falls
        // through to return the name it was given instead of a reply.
        try {
            HttpConnection httpConnection = null;
            DataInputStream dataInputStream = null;
            OutputStream outputStream = null;
            try {
                String smAppId = RushOnRail.leaderBoardId;

                final String deviceId = RushOnRail.uniqueID;
                String url = "http://scores.example/smleaderboard/SaveScore?"
                        + "smAppId=SM" + smAppId
                        + "&name=" + encodeParam(name) + "&deviceId=" + deviceId + "&score=" + score
                        + "&level=0&comment=j2me";
                System.out.println(" URLLEar " + url);

                lastSaveUrl = url;

                httpConnection = (HttpConnection) Connector.open(url);
                httpConnection.setRequestMethod(HttpConnection.POST);
                outputStream = httpConnection.openOutputStream();
                dataInputStream = httpConnection.openDataInputStream();
                String reply = readReply(dataInputStream);
                System.out.println(name + "'s Birthday is " + reply);
                return reply;
            } finally {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (httpConnection != null) {
                    httpConnection.close();
                }
            }
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Reads a reply to its end and decodes it as UTF-8, so that names keep their letters.
     */
    public static String readReply(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int ch;
        // Reads one byte at a time until end of stream; an empty body yields an empty string.
        while ((ch = in.read()) != -1) {
            bytes.write(ch);
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }

    // Percent-encodes a query parameter value as UTF-8
    private static String encodeParam(String value) throws IOException {
        byte[] bytes = String.valueOf(value).getBytes("UTF-8");
        StringBuffer encoded = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns Java's signed byte into 0 to 255, so bytes of multi-byte UTF-8
            // characters compare and print correctly.
            int c = bytes[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                encoded.append((char) c);
            } else {
                // OR-ing 0x100 forces three hex digits, so dropping the first keeps a leading
                // zero. A space, 0x20, gives "120" and then "20", so "Ana B" becomes "Ana%20B",
                // and "é" (UTF-8 C3 A9) becomes "%C3%A9".
                encoded.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
            }
        }
        return encoded.toString();
    }
}
