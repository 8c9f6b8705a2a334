// Stand-in for ShareSDK (not served by any registry): sharing is not rebuilt; it records that the
// app initialised it.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static Context initialised;

    public static void initSDK(Context context) {
        initialised = context;
    }
}
