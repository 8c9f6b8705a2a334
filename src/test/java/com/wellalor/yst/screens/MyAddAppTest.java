/*
 * Reaches one app's page the way a user would. open() starts the back end, opens the other-apps
 * list from the scanner and holds a finger on row 1 past a long press. It then builds the page
 * from the intent the list started. download() fires the page's WebView download listener and
 * returns the download manager's request count. complete() broadcasts a finished download with a
 * given id and drains the main looper so that the receiver runs.
 */
package com.wellalor.yst.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.main.MyAddAppActivitywds;
import com.wellalor.yst.main.QtyyActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An app's page, opened by a long press on its row of the other apps; its apk downloaded. */
@RunWith(RobolectricTestRunner.class)
public class MyAddAppTest {

    /** The other apps from the scanner's 应用 button; a finger held on the row of 快递查询 opens its page. */
    private static MyAddAppActivitywds open() throws Exception {
        Screens.startBackEnd();
        QtyyActivity apps = Robolectric.buildActivity(QtyyActivity.class, FromScanner.press("应用")).setup().get();
        ListView list = apps.findViewById(R.id.qtyy_listlb);
        // Four children means the header, the two apps and the more row; row 1 is the first app.
        Screens.await(() -> list.getChildCount() == 4);
        long now = SystemClock.uptimeMillis();
        float y = list.getChildAt(1).getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, y, 0));
        // The finger stays down while the looper clock passes tap timeout plus long-press timeout
        // plus 100 ms, so the long press fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The finger lifts at the same position, so no move happens between down and up.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40, y, 0));
        return Robolectric.buildActivity(MyAddAppActivitywds.class, shadowOf(apps).getNextStartedActivity()).setup().get();
    }

    private static long download(MyAddAppActivitywds page) {
        WebView web = page.findViewById(R.id.addapp_web);
        // The listener is given an octet-stream type, while the test expects the request to carry
        // the package-archive type instead.
        shadowOf(web).getDownloadListener().onDownloadStart("http://www.app-server.example/app/A1001/A1001.apk",
                "", "", "application/octet-stream", 1024);
        DownloadManager downloads = page.getSystemService(DownloadManager.class);
        // This count is taken after a single download, so 1 means exactly one request was queued.
        return shadowOf(downloads).getRequestCount();
    }

    private static void complete(long id) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The receiver runs on the main looper, so the looper is drained before any toast is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAppsPageIsShownAndItsApkDownloaded() throws Exception {
        MyAddAppActivitywds page = open();
        assertEquals("快递查询", ((TextView) page.findViewById(R.id.textview_addapp_title)).getText().toString());
        assertEquals("http://www.app-server.example/app/A1001",
                shadowOf((WebView) page.findViewById(R.id.addapp_web)).getLastLoadedUrl());
        assertEquals(1, download(page));
        DownloadManager.Request request = shadowOf(page.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals(Uri.parse("http://www.app-server.example/app/A1001/A1001.apk"), shadowOf(request).getUri());
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
        // The destination file takes the apk's name from the download link.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/A1001.apk"));
        // Completion is reported for id 0, the id the page's own request is expected to have; the
        // other test shows that a different id brings no toast.
        complete(0);
        assertEquals("下载完成!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyItsOwnDownloadIsReportedAndTheBarShowsTheLoading() throws Exception {
        MyAddAppActivitywds page = open();
        download(page);
        // A completion for id 7, which is not this page's download, shows no toast.
        complete(7);
        assertEquals(0, ShadowToast.shownToastCount());
        WebView web = page.findViewById(R.id.addapp_web);
        ProgressBar bar = page.findViewById(R.id.pb);
        // A reported progress of 4 leaves the bar at 10 and visible; a progress of 100 hides the
        // bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 4);
        assertEquals(10, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
