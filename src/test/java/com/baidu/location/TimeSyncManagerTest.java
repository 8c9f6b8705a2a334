/*
 * Checks TimeSyncManager's clock offset: a server time one hour ahead, sent after markRequestSent,
 * gives an offset near 3,600,000 ms, while an unparsable time parses to -1 and keeps the offset.
 */
package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class TimeSyncManagerTest {

    @Test
    public void offsetIsServerTimeLessLocalTimeAndUnreadableTimesKeepIt() {
        TimeSyncManager sync = TimeSyncManager.getInstance();
        sync.markRequestSent();
        sync.syncServerTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + 3600000)));
        long offset = sync.serverTimeOffset;
        // The 2000 ms margin allows for the seconds-only format dropping milliseconds and for time
        // passing between formatting and syncing.
        assertTrue(String.valueOf(offset), Math.abs(offset - 3600000) < 2000);
        assertEquals(-1L, sync.parseServerTime("not a time"));
        sync.syncServerTime("not a time");
        assertEquals(offset, sync.serverTimeOffset);
    }
}
