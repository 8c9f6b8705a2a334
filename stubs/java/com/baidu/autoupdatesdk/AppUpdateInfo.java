// Stand-in for the Baidu auto-update SDK (not served by any registry): a newer version on offer,
// as the update server describes it.
package com.baidu.autoupdatesdk;

import org.json.JSONObject;

public class AppUpdateInfo {
    final int versionCode;
    final String downloadUrl;
    private final long appSize;
    private final String appVersionName;
    private final String appChangeLog;

    AppUpdateInfo(JSONObject json) {
        versionCode = json.optInt("versionCode");
        downloadUrl = json.optString("url");
        appSize = json.optLong("size");
        appVersionName = json.optString("versionName");
        appChangeLog = json.optString("changeLog");
    }

    public long getAppSize() { return appSize; }
    public String getAppVersionName() { return appVersionName; }
    public String getAppChangeLog() { return appChangeLog; }
}
