/*
 * Estimates how far the server clock is from the local clock: markRequestSent stamps the outgoing
 * request, then syncServerTime parses the server's reply time, adds half the round trip and
 * subtracts local now. The shared instance holds these stamps, so markRequestSent must come first,
 * and while paused both calls do nothing.
 */
package com.baidu.location;

import java.text.SimpleDateFormat;

class TimeSyncManager implements TimeSource, TimeSyncListener {
    private static TimeSyncManager instance = null;
    public boolean paused = false;
    public long serverTimeOffset = 0;
    private long requestSentTime = 0;
    private long responseReceivedTime = 0;

    private TimeSyncManager() {
    }

    public static TimeSyncManager getInstance() {
        if (instance == null) {
            instance = new TimeSyncManager();
        }

        return instance;
    }

    /**
     * Parses in the default time zone; any failure, including null text, returns -1, which the
     * positive check in syncServerTime rejects.
     */
    public long parseServerTime(String timeText) {
        try {
            return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse(timeText).getTime();
        } catch (Exception e) {
            return -1L;
        }
    }

    public void syncServerTime(String serverTime) {
        if (!paused) {
            responseReceivedTime = System.currentTimeMillis();
            // Half the round trip approximates the one-way latency of the response.
            long halfRoundTrip = (responseReceivedTime - requestSentTime) / 2L;
            // A half round trip over 3 seconds or below zero leaves the previous offset untouched.
            if (halfRoundTrip <= 3000L && halfRoundTrip >= 0L) {
                long parsedTime = parseServerTime(serverTime);
                if (parsedTime > 0L) {
                    // Example: server time 10,000 ms, half round trip 200, local now 10,500 gives
                    // offset -300.
                    serverTimeOffset = parsedTime + halfRoundTrip - System.currentTimeMillis();
                    paused = false;
                }
            }

        }
    }

    public void markRequestSent() {
        if (!paused) {
            requestSentTime = System.currentTimeMillis();
        }
    }
}
