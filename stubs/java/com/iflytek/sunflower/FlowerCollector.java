// Stand-in for iFlytek's statistics collector (not served by any registry): statistics are not
// rebuilt; nothing is collected.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
    }
}
