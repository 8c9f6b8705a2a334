// Stand-in for ShareSDK's one-key share sheet (not served by any registry): sharing is not
// rebuilt; show() records what the app asked to share, with no network, in lastShown.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {
    public static Map<String, String> lastShown;

    private final Map<String, String> fields = new LinkedHashMap<>();

    public void disableSSOWhenAuthorize() { fields.put("sso", "disabled"); }
    public void setTitle(String title) { fields.put("title", title); }
    public void setTitleUrl(String titleUrl) { fields.put("titleUrl", titleUrl); }
    public void setText(String text) { fields.put("text", text); }
    public void setUrl(String url) { fields.put("url", url); }
    public void setImagePath(String imagePath) { fields.put("imagePath", imagePath); }
    public void setImageUrl(String imageUrl) { fields.put("imageUrl", imageUrl); }
    public void setSite(String site) { fields.put("site", site); }

    public void show(Context context) {
        lastShown = fields;
    }
}
