package com.wellalor.yst.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.main.MyAddAppActivitywds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An app's page, opened by an intent carrying its name and address; its apk downloaded. */
@RunWith(RobolectricTestRunner.class)
public class MyAddAppTest {

    private static MyAddAppActivitywds open() {
        return Robolectric.buildActivity(MyAddAppActivitywds.class, new Intent(RuntimeEnvironment.getApplication(),
                MyAddAppActivitywds.class).putExtra("appname", "快递查询").putExtra("URL",
                "http://www.app-server.example/app/A1001")).setup().get();
    }

    private static long download(MyAddAppActivitywds page) {
        WebView web = page.findViewById(R.id.addapp_web);
        shadowOf(web).getDownloadListener().onDownloadStart("http://www.app-server.example/app/A1001/A1001.apk",
                "", "", "application/octet-stream", 1024);
        DownloadManager downloads = page.getSystemService(DownloadManager.class);
        return shadowOf(downloads).getRequestCount();
    }

    private static void complete(long id) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAppsPageIsShownAndItsApkDownloaded() {
        MyAddAppActivitywds page = open();
        assertEquals("快递查询", ((TextView) page.findViewById(R.id.textview_addapp_title)).getText().toString());
        assertEquals("http://www.app-server.example/app/A1001",
                shadowOf((WebView) page.findViewById(R.id.addapp_web)).getLastLoadedUrl());
        assertEquals(1, download(page));
        DownloadManager.Request request = shadowOf(page.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals(Uri.parse("http://www.app-server.example/app/A1001/A1001.apk"), shadowOf(request).getUri());
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/A1001.apk"));
        complete(0);
        assertEquals("下载完成!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyItsOwnDownloadIsReportedAndTheBarShowsTheLoading() {
        MyAddAppActivitywds page = open();
        download(page);
        complete(7);
        assertEquals(0, ShadowToast.shownToastCount());
        WebView web = page.findViewById(R.id.addapp_web);
        ProgressBar bar = page.findViewById(R.id.pb);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 4);
        assertEquals(10, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
