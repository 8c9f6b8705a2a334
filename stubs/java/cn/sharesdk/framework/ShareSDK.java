// Stand-in for ShareSDK (not served by any registry): sharing is not rebuilt; it records that the
// app initialised it, and hands out the third-party platforms by name (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static Context initialised;

    public static void initSDK(Context context) {
        initialised = context;
    }

    public static void stopSDK(Context context) {
        if (initialised == context) {
            initialised = null;
        }
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
