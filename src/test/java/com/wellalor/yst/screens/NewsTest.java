/*
 * Checks the news screen against the back end. The list fills asynchronously with four items, each
 * showing a title, a summary and a time. A picture loads later, or the row keeps a default image.
 * A tapped item opens a detail screen whose HTML is built from that item. Other tests check that
 * the list is filled only from the main thread, and that with no network no request or dialog
 * happens.
 */
package com.wellalor.yst.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.main.NewsActivity;
import com.wellalor.yst.scanner.result.NewsDetailWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news centre: the news list, its pictures, a piece of news opened. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void startServer() throws Exception {
        Screens.startBackEnd();
    }

    @Test
    public void theNewsAreListedNewestFirstAndOneIsOpened() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, FromScanner.press("资讯")).setup().get();
        ListView list = news.findViewById(R.id.listView2);
        // Both the adapter's count and the laid-out children must reach four, because rows are
        // read as children next.
        Screens.await(() -> list.getAdapter().getCount() == 4 && list.getChildCount() == 4);
        // The loading dialog is dismissed by the time the list has come in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Newest first: row 0 holds the latest of the four items.
        assertEquals("新版条码标准发布\n商品条码新国标下月起实施\n2024-03-12 09:30\n", Screens.texts(list.getChildAt(0)));
        assertTrue(Screens.texts(list.getChildAt(3)).startsWith("药品追溯码全面推行\n"));
        ImageView picture = list.getChildAt(0).findViewById(R.id.tx1);
        // Waits until row 0's image is a bitmap 8 pixels wide, not the default drawable.
        Screens.await(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 8);
        ImageView none = list.getChildAt(1).findViewById(R.id.tx1);
        // A row without a picture keeps the default news image.
        assertEquals(R.drawable.ic_news_default_image, shadowOf(none.getDrawable()).getCreatedFromResId());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(news).getNextStartedActivity();
        NewsDetailWebViewActivity detail = Robolectric.buildActivity(NewsDetailWebViewActivity.class, next).setup().get();
        // The detail page is loaded as HTML data, not from a URL: title and time sit in the header
        // and the content in the body.
        String page = shadowOf((WebView) detail.findViewById(R.id.webnews)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("新版条码标准发布</b></h3>\n<h5>[2024-03-12 09:30]</h5>"));
        assertTrue(page, page.contains("<body>\n<p>新版商品条码国家标准将于下月起实施。</p></body>"));
    }

    @Test
    public void theNewsReadInTheBackgroundReachTheListOnlyOnTheScreensThread() throws Exception {
        // Only create() runs: the reading threads start, but the main looper is not run any
        // further.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).create().get();
        for (Thread reader : Thread.getAllStackTraces().keySet()) {
            // Threads whose class is nested in NewsActivity are the background readers; joining
            // them lets their work finish first.
            if (reader.getClass().getName().startsWith(NewsActivity.class.getName())) {
                reader.join(10_000);
            }
        }
        ListView list = news.findViewById(R.id.listView2);
        // Even after the readers have finished, the adapter is still empty, and the count reaches
        // four only once the main looper runs.
        assertEquals(0, list.getAdapter().getCount());
        Screens.await(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void withoutNetworkNothingIsAsked() {
        // Removing the active network info makes the screen see no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接错误，请检查网络！", ShadowToast.getTextOfLatestToast());
        // There is no adapter and no dialog, so the screen stops before making any request.
        assertNull(((ListView) news.findViewById(R.id.listView2)).getAdapter());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
