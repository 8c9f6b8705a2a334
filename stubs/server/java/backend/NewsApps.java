// Stand-in for the news and app servers the app calls and that cannot be reached here:
// www.newsfeed.example (the news list, /admin/mobile/news), www.service-host.example (the news
// pictures, /news/<name>.png) and www.app-server.example (the other apps offered, page by page,
// /admin/ystInterface/getOtherApp, their logos, /logo/<appId>.png, and each app's page,
// /app/<appId>, with its apk, /app/<appId>/<appId>.apk). Answers come from
// stubs/server/data/news/news.json and the app catalogue stubs/server/data/apps.json.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class NewsApps {
    private static final Path DATA = Paths.get("stubs/server/data");
    private static final Pattern PICTURE = Pattern.compile("/(news|logo)/([\\w-]+\\.png)");
    private static final Pattern APP = Pattern.compile("/app/(\\w+)(/\\1\\.apk)?");

    private NewsApps() {
    }

    /** Answers the request when it is one of these servers' own; leaves any other untouched. */
    static void answer(HttpExchange ex, String host, String path, String query) throws Exception {
        Matcher m = PICTURE.matcher(path), app = APP.matcher(path);
        if (host.equals("www.newsfeed.example") && path.equals("/admin/mobile/news")) {
            json(ex, news(query));
        } else if (host.equals("www.app-server.example") && path.equals("/admin/ystInterface/getOtherApp")) {
            json(ex, otherApps(query));
        } else if (m.matches() && (host.equals("www.service-host.example") && m.group(1).equals("news")
                || host.equals("www.app-server.example") && m.group(1).equals("logo"))) {
            Path picture = DATA.resolve(m.group(1).equals("news") ? "news" : "apps").resolve(m.group(2));
            if (Files.exists(picture)) {
                send(ex, "image/png", Files.readAllBytes(picture));
            }
        } else if (host.equals("www.app-server.example") && app.matches() && load("apps.json").has(app.group(1))) {
            JSONObject about = load("apps.json").getJSONObject(app.group(1));
            if (app.group(2) != null) {
                // The body is one line of text holding the app id and name, not an installable
                // package, though it is sent with the apk content type.
                send(ex, "application/vnd.android.package-archive",
                        (app.group(1) + " " + about.getString("name") + "\n").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, "text/html; charset=UTF-8", ("<html><body><h3>" + about.getString("name") + "</h3><p>"
                        + about.getString("desp") + "</p><a href=\"/app/" + app.group(1) + "/" + app.group(1)
                        + ".apk\">下载</a></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * The news of the asked type ("": all), newest first when ordertime is "d", else oldest first;
     * page limit (from 1) of offset items a page. A page that is not a number: a message, no list.
     */
    private static JSONObject news(String query) throws Exception {
        String type = param(query, "type"), order = param(query, "ordertime");
        int size, page;
        try {
            size = Integer.parseInt(param(query, "offset"));
            page = Integer.parseInt(param(query, "limit"));
        } catch (NumberFormatException e) {
            return new JSONObject().put("msg", "offset and limit must be numbers");
        }
        JSONArray all = load("news/news.json").getJSONArray("news");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (type == null || type.isEmpty() || type.equals(item.getString("type"))) {
                found.add(item);
            }
        }
        Comparator<JSONObject> byTime = Comparator.comparing(item -> item.optString("time"));
        found.sort("d".equals(order) ? byTime.reversed() : byTime);
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(found.size(), page * size); i++) {
            JSONObject item = new JSONObject(found.get(i).toString());
            item.remove("type");
            list.put(item);
        }
        return new JSONObject().put("newsInfo", list);
    }

    /** Page page (from 1) of pageSize apps of the catalogue that are not removed, in id order. */
    private static JSONObject otherApps(String query) throws Exception {
        int page, size;
        try {
            page = Integer.parseInt(param(query, "page"));
            size = Integer.parseInt(param(query, "pageSize"));
        } catch (NumberFormatException e) {
            return new JSONObject().put("status", "201").put("msg", "page和pageSize须为数字");
        }
        JSONObject apps = load("apps.json");
        TreeSet<String> ids = new TreeSet<>();
        apps.keys().forEachRemaining(ids::add);
        List<String> live = new ArrayList<>();
        for (String id : ids) {
            if ("0".equals(apps.getJSONObject(id).getString("status"))) {
                live.add(id);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(live.size(), page * size); i++) {
            JSONObject app = apps.getJSONObject(live.get(i));
            list.put(new JSONObject().put("appId", live.get(i)).put("appName", app.getString("name"))
                    .put("appLogo", "http://www.app-server.example/logo/" + live.get(i) + ".png")
                    .put("appLink", app.getString("link")).put("appDesp", app.getString("desp")));
        }
        return new JSONObject().put("status", "200").put("APPList", list);
    }

    private static JSONObject load(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8));
    }

    private static String param(String rawQuery, String name) throws Exception {
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith(name + "=")) {
                return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void json(HttpExchange ex, JSONObject body) throws Exception {
        send(ex, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }
}
