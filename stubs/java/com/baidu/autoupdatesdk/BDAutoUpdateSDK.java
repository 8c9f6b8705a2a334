// Stand-in for the Baidu auto-update SDK (not served by any registry). The check asks the update
// server for the newest version of the app's package and offers it only when its versionCode is
// above the installed one; the download fetches the apk with progress; the install hands the file
// to the system installer. Callbacks run on the main thread.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BDAutoUpdateSDK {
    static final String SERVER = "http://update.baidu-sdk.example";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
        new Thread(() -> {
            AppUpdateInfo info = null;
            try {
                String pkg = context.getPackageName();
                int installed = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
                HttpURLConnection conn = open(SERVER + "/newest?package=" + Uri.encode(pkg));
                if (conn.getResponseCode() == 200) {
                    AppUpdateInfo newest = new AppUpdateInfo(new JSONObject(read(conn.getInputStream())));
                    if (newest.versionCode > installed) {
                        info = newest;
                    }
                }
            } catch (Exception e) {
                // no answer: nothing to offer
            }
            AppUpdateInfo offer = info;
            // This stub always passes null as the second argument, so an update that has already
            // been downloaded is never offered for install; the Baidu SDK passes that downloaded
            // update there.
            MAIN.post(() -> callback.onCheckUpdateCallback(offer, null));
        }).start();
    }

    public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
        MAIN.post(callback::onStart);
        new Thread(() -> {
            File apk = new File(context.getCacheDir(), Uri.parse(info.downloadUrl).getLastPathSegment());
            try {
                HttpURLConnection conn = open(info.downloadUrl);
                long size = conn.getContentLengthLong();
                long received = 0;
                int reported = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        received += n;
                        int percent = (int) (received * 100 / size);
                        if (percent != reported) {
                            reported = percent;
                            long rcv = received;
                            MAIN.post(() -> callback.onPercent(percent, rcv, size));
                        }
                    }
                }
                MAIN.post(() -> callback.onDownloadComplete(apk.getPath()));
            } catch (Exception e) {
                MAIN.post(() -> callback.onFail(e, e.toString()));
            }
        }).start();
    }

    public static void cpUpdateInstall(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }
}
