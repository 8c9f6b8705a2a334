// Stand-in for the iFlytek speech SDK's dictation dialog (not served by any registry): there is no
// microphone or recogniser here, so show() hands the listener the phrase its caller set with
// setSpokenText, word by word in iFlytek's result JSON, or an error when none was set.
package com.iflytek.cloud.ui;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecognizerDialog {
    private static String spokenText;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
    }

    public static void setSpokenText(String text) {
        spokenText = text;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (spokenText == null) {
            listener.onError(new SpeechError("no speech"));
            return;
        }
        try {
            JSONArray words = new JSONArray();
            for (String word : spokenText.split(" ")) {
                words.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word))));
            }
            listener.onResult(new RecognizerResult(new JSONObject().put("sn", 1).put("ls", true)
                    .put("ws", words).toString()), true);
        } catch (Exception e) {
            listener.onError(new SpeechError(e.toString()));
        }
    }
}
