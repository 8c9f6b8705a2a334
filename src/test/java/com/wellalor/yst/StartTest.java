/*
 * Checks the splash screen's start-up. WelcomeActivity starts MyService, requests runtime
 * permissions including the camera, and after three seconds starts CaptureActivity and finishes.
 * Leaving the splash before the delay must suppress the hand-off until the splash is shown again,
 * and the service must start even when every permission group is already granted.
 */
package com.wellalor.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.wellalor.yst.main.MyService;
import com.wellalor.yst.main.WelcomeActivity;
import com.wellalor.yst.scanner.CaptureActivity;
import com.wellalor.yst.util.Permission;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashStartsTheUpdateServiceAndHandsOnToTheScannerAfterThreeSeconds() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MyService.class.getName(), shadowOf(welcome).getNextStartedService().getComponent().getClassName());
        // The permission request shows up as a started activity that carries the requested
        // permission names.
        Intent permissions = shadowOf(welcome).getNextStartedActivity();
        assertTrue(Arrays.asList(permissions.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .contains(Manifest.permission.CAMERA));
        // 2900 ms is just under the three-second delay, so nothing may have started yet; the next
        // 200 ms crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** How many times the splash has opened the scanner since last asked. */
    private static int scannersOpened(WelcomeActivity welcome) {
        int opened = 0;
        // Drains every started intent but counts only those aimed at CaptureActivity, so other
        // starts such as the permission request are not counted.
        for (Intent next; (next = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            opened += new ComponentName(welcome, CaptureActivity.class).equals(next.getComponent()) ? 1 : 0;
        }
        return opened;
    }

    @Test
    public void leftWithinThreeSecondsTheSplashOpensNoScannerAndOnItsReturnOpensItOnce() {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The splash is stopped at 1 s, before the 3 s delay, and five more seconds of looper time
        // must not open the scanner.
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, scannersOpened(splash.get()));
        // Back on screen, the splash must open the scanner exactly once within 5 s, not once each
        // from an old and a new timer.
        splash.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, scannersOpened(splash.get()));
    }

    @Test
    public void withEveryPermissionGrantedBeforeTheSplashStillStartsTheUpdateService() {
        // With every group granted no permission request is needed, yet the update service must
        // still start.
        for (String[] group : new String[][] {Permission.CALENDAR, Permission.CAMERA, Permission.CONTACTS,
                Permission.LOCATION, Permission.MICROPHONE, Permission.PHONE, Permission.SENSORS, Permission.SMS,
                Permission.STORAGE}) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(group);
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MyService.class.getName(), shadowOf(welcome).getNextStartedService().getComponent().getClassName());
    }
}
