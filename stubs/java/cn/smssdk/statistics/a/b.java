// Stand-in for the SMS verification SDK's small key-value store (not served by any registry), used by
// the app's cn.smssdk.statistics.a.c to keep its figures between runs: the app's SharedPreferences.
package cn.smssdk.statistics.a;

import android.content.Context;
import android.content.SharedPreferences;

public class b {
    private final SharedPreferences store;

    private b(Context ctx) {
        store = ctx.getSharedPreferences("smssdk_statistics", Context.MODE_PRIVATE);
    }

    public static b a(Context ctx) {
        return new b(ctx.getApplicationContext());
    }

    public int b(String key) {
        return store.getInt(key, 0);
    }

    public long a(String key) {
        return store.getLong(key, 0);
    }

    public void a(String key, Object value) {
        SharedPreferences.Editor editor = store.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }
}
