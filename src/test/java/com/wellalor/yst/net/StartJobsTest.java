/*
 * Checks two jobs the app runs at start against the local back end. For the welcome screen, three
 * saved apps are stored first; after the screen opens, the test waits until one is gone and then
 * lists the ids that are left, in the order DBService returns them. For the update service, the
 * test waits for notification 7822 and answers it with cancel or download broadcasts on
 * MyService.ACTION_BTN. A download must end with a view intent for an APK file, whose size and
 * leading text are checked.
 */
package com.wellalor.yst.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.main.MyService;
import com.wellalor.yst.main.WelcomeActivity;
import com.wellalor.yst.model.APPMInfo;
import com.wellalor.yst.service.DBService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The network jobs of the app's start: the saved-app check and the self-update. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        Screens.startBackEnd();
    }

    @Test
    public void savedAppsThatTheCatalogueRemovedAreDeletedAtStart() throws Exception {
        // Three saved apps with distinct ids and dates; the assertion below expects only A1002 to
        // be removed.
        DBService.addMyAPP("A1001", "快递查询", "", "", "", "2024-03-01 10:00:00");
        DBService.addMyAPP("A1002", "条码百科", "", "", "", "2024-02-01 10:00:00");
        DBService.addMyAPP("Z9999", "旧应用", "", "", "", "2024-01-01 10:00:00");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The wait ends as soon as any row is gone; the list built below then pins down which one.
        Screens.await(() -> DBService.getWdAPP().size() < 3);
        List<String> kept = new ArrayList<>();
        for (APPMInfo saved : DBService.getWdAPP()) {
            kept.add(saved.getAppid());
        }
        // List.of equality also fixes the order in which getWdAPP returns the rows.
        assertEquals(List.of("A1001", "Z9999"), kept);
    }

    /** Starts the update service and waits for its offer, notification 7822. */
    private ShadowNotificationManager offerUpdate() throws Exception {
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Creates the service and calls startCommand with no flags and start id 0. The offer
        // arrives later, hence the wait for the notification.
        Robolectric.buildService(MyService.class).create().startCommand(0, 0);
        Screens.await(() -> notifications.getNotification(7822) != null);
        return notifications;
    }

    @Test
    public void cancelTakesTheUpdateOfferAway() throws Exception {
        ShadowNotificationManager notifications = offerUpdate();
        // The button broadcast carries its choice in the INTENT_NAME extra, here the cancel value.
        app.sendBroadcast(new Intent(MyService.ACTION_BTN).putExtra(MyService.INTENT_NAME, MyService.INTENT_BTN_CANCEL));
        // Runs the queued main-thread work, including the broadcast's receiver, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(7822));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        ShadowNotificationManager notifications = offerUpdate();
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so the offer
        // text it shows can be read.
        TextView offer = notifications.getNotification(7822).contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.action_nr);
        // "1.50M" matches the file size checked below: 1572864 / 1048576 = 1.5.
        assertEquals("版本号:1.1.0   大小:1.50M", offer.getText().toString());

        app.sendBroadcast(new Intent(MyService.ACTION_BTN).putExtra(MyService.INTENT_NAME, MyService.INTENT_BTN_DOWNLOAD));
        // peek leaves the started intent in place, so getNextStartedActivity below can still take
        // it.
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        assertNull(notifications.getNotification(7822)); // taken away at 100 %
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
        assertEquals(1572864, apk.length);
        // The first 23 bytes are "com.wellalor.yst 1.1.0\n": 16 characters of package name, a
        // space, five characters of version and a newline.
        assertEquals("com.wellalor.yst 1.1.0\n", new String(apk, 0, 23, "UTF-8"));
    }
}
