/*
 * Calls the SMS library's statistics classes b and c directly with the application context, and
 * reads back the values stored under insertExitEventCount and lastInsertExitEventTime.
 */
package com.wellalor.yst.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.smssdk.statistics.a.b;
import cn.smssdk.statistics.a.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SMS SDK's exit event (cn.smssdk.statistics.a.c) keeps its figures between runs. */
@RunWith(RobolectricTestRunner.class)
public class SmsStatisticsTest {

    @Test
    public void exitEventFiguresAreSavedAndRestored() {
        Context context = RuntimeEnvironment.getApplication();
        b store = b.a(context);
        c exit = new c();
        // On a fresh store a returns true; after b, the stored count is 1 and the stored time is
        // within a second of now.
        assertTrue(exit.a(context));
        exit.b(context);
        assertEquals(1, store.b("insertExitEventCount"));
        long last = store.a("lastInsertExitEventTime");
        assertTrue(System.currentTimeMillis() - last < 1000);

        store.a("insertExitEventCount", 5); // five so far, the last one just now: wait 5 s
        // With the count at 5 and the last time just now, a new c's a returns false; moving the
        // stored time 5000 ms back makes it return true.
        assertFalse(new c().a(context));
        store.a("lastInsertExitEventTime", Long.valueOf(last - 5000));
        assertTrue(new c().a(context));
    }
}
