/*
 * Fetches the app's status text with a blocking HTTP GET. The request carries the leaderboard id
 * after the SM prefix. The reply is read by LeaderBoardClient.readReply. A single instance is
 * created lazily on the first call to getInstance.
 */
package com.dortavex.RushOnRail;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.LeaderBoardClient;

/**
 * Asks the studio's web service, on the leaderboard's host, for the app's status.
 */
public final class StatusChecker {
    private static StatusChecker instance;

    public static StatusChecker getInstance() {
        if (instance == null) {
            instance = new StatusChecker();
        }
        return instance;
    }

    /**
     * Blocking HTTP GET; returns the reply's text. IOException reaches the caller.
     */
    public String getStatus() throws IOException {
        HttpConnection httpConnection = null;
        InputStream inputStream = null;
        try {
            // Any failure to open or read the connection propagates to the caller, after the
            // finally block closes whatever was opened.
            httpConnection = (HttpConnection) Connector.open("http://scores.example/smleaderboard/GetStatus?smAppId=SM"
                    + RushOnRail.leaderBoardId);
            httpConnection.setRequestMethod(HttpConnection.GET);
            inputStream = httpConnection.openInputStream();
            return LeaderBoardClient.readReply(inputStream);
        } finally {
            // Each resource is checked for null because either open can fail before it is
            // assigned; the stream is closed before its connection.
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpConnection != null) {
                httpConnection.close();
            }
        }
    }
}
