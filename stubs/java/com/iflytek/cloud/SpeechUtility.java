// Stand-in for the iFlytek speech SDK (not served by any registry): recognition is not rebuilt.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    /**
     * params, which carries iFlytek's appid, is ignored here.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
