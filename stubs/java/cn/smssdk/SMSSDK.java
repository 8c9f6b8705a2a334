// Stand-in for the SMS verification SDK (not served by any registry): no SMS is sent here.
// getVerificationCode makes a random code for the number and keeps it as the phone's inbox
// (sentCode reads it, as a person reads the message); submitVerificationCode checks the typed code
// against the one made and reports complete or an error to every registered EventHandler.
package cn.smssdk;

import android.content.Context;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 1;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = 1;

    private static final List<EventHandler> HANDLERS = new ArrayList<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Key and secret are ignored here, while SMSSDK uses them to register the app.
     */
    public static void initSDK(Context ctx, String appKey, String appSecret) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        synchronized (CODES) {
            CODES.put(country + " " + phone, String.format("%04d", RANDOM.nextInt(10000)));
        }
        // Always false here; in SMSSDK, true means the number was verified without sending a code.
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String made;
        synchronized (CODES) {
            made = CODES.get(country + " " + phone);
            if (made != null && made.equals(code)) {
                CODES.remove(country + " " + phone);
            }
        }
        if (made != null && made.equals(code)) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", country);
            data.put("phone", phone);
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable(made == null ? "no code was sent to " + phone : "wrong verification code"));
        }
    }

    /** The last code sent to the number and not yet used, or null: what the phone received. */
    public static String sentCode(String country, String phone) {
        synchronized (CODES) {
            return CODES.get(country + " " + phone);
        }
    }

    private static void report(int event, int result, Object data) {
        List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<>(HANDLERS);
        }
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
