// Stand-in for ShareSDK's third-party platform (not served by any registry): there is no QQ, WeChat or
// Weibo app or account here. showUser hands the listener the profile that the run set for this
// platform with setUser, or an error when none was set; removeAccount forgets the profile.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private static final Map<String, HashMap<String, Object>> USERS = new HashMap<>();
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    /** The profile the platform's account holds (null: no account), as the run sets it. */
    public static synchronized void setUser(String name, Map<String, Object> profile) {
        if (profile == null) {
            USERS.remove(name);
        } else {
            USERS.put(name, new HashMap<>(profile));
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Ignored here; in ShareSDK it turns single sign-on off.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        HashMap<String, Object> profile;
        synchronized (Platform.class) {
            profile = USERS.containsKey(name) ? new HashMap<>(USERS.get(name)) : null;
        }
        if (listener == null) {
            return;
        }
        if (profile == null) {
            listener.onError(this, ACTION_USER_INFOR, new Throwable("no " + name + " account"));
        } else {
            listener.onComplete(this, ACTION_USER_INFOR, profile);
        }
    }

    public void removeAccount(boolean removeCookie) {
        setUser(name, null);
    }
}
