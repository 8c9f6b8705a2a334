// Stand-in for Baidu Mobile Statistics (not served by any registry): page-view statistics are not
// rebuilt; the calls do nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
