// Stand-in for the back-end servers the app calls and that cannot be reached here: its makers'
// www.yst-api.example (saved-app check, scan history, MouTai NFC check, feedback, barcode consult), www.barcode-service.example
// (goods rows, 1-store offers, trace list, pictures), api.batchtrace.example (batch detail),
// update.baidu-sdk.example (Baidu app update), www.motorsc.com (TruckCloud trace) and Douban's book
// API (https api.douban.com). One JDK HTTP server on 127.0.0.1:80 and :443 (stubs/hosts points the
// names here), dispatching on Host and path. Answers are looked up by the request's input in the
// JSON files of stubs/server/data; posted scan histories and feedback are kept in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackEnd {
    private static final Path DATA = Paths.get("stubs/server/data");
    private static final String JSON = "application/json; charset=UTF-8";
    /** The app's util.Des key; DES uses its first 8 bytes. */
    private static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    private static final List<String> HISTORIES = new ArrayList<>();
    private static JSONObject apps, updates, goods, batches, books, trucks, moutai, feedback;
    private static JSONArray consult;

    private BackEnd() {
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (System.getProperties().putIfAbsent("backend.started", "true") != null) {
            return;
        }
        apps = load("apps.json");
        updates = load("updates.json");
        goods = load("goods.json");
        batches = load("batches.json");
        books = load("books.json");
        trucks = load("trucks.json");
        moutai = load("moutai.json");
        feedback = load("feedback.json");
        consult = new JSONArray(new String(Files.readAllBytes(DATA.resolve("consult.json")), StandardCharsets.UTF_8));
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        http.createContext("/", BackEnd::handle);
        http.start();
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store != null) {
            char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(store))) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", BackEnd::handle);
            https.start();
        }
    }

    /** The scan records posted to addHistory so far, as the JSON the app sent. */
    public static synchronized List<String> histories() {
        return new ArrayList<>(HISTORIES);
    }

    private static JSONObject load(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            Matcher m;
            if (host.equals("www.yst-api.example")) {
                if ((m = match("/admin/ystInterface/validateApp/appId=(.+)", path)) != null) {
                    json(ex, 200, validateApps(m.group(1).split(",")));
                } else if (path.equals("/admin/ystInterface/addHistory") && ex.getRequestMethod().equals("POST")) {
                    json(ex, 200, addHistory(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                } else if ((m = match("/admin/ystInterface/moutai/code=(.+)", path)) != null) {
                    JSONObject bottle = moutai.optJSONObject(m.group(1));
                    json(ex, 200, bottle == null ? status("201").put("msg", "未找到该NFC码")
                            : status("200").put("data", bottle));
                } else if ((m = match("/admin/ystInterface/feedBack/imei=(.+)/pageNo=([1-9]\\d{0,5})/pageSize=([1-9]\\d{0,3})", path)) != null) {
                    json(ex, 200, status("200").put("feedBackList", page(feedbackOf(m.group(1)),
                            Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))));
                } else if (path.equals("/admin/ystInterface/addFeedBack") && ex.getRequestMethod().equals("POST")) {
                    json(ex, 200, addFeedback(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                } else if (path.equals("/admin/ystInterface/consultList")) {
                    json(ex, 200, status("200").put("consultList", consult));
                }
            } else if (host.equals("update.baidu-sdk.example")) {
                JSONObject newest = updates.optJSONObject(String.valueOf(param(query, "package")));
                if (path.equals("/newest") && newest != null) {
                    JSONObject answer = new JSONObject(newest.toString());
                    json(ex, 200, answer.put("url", "http://update.baidu-sdk.example/download/" + answer.remove("file")));
                } else if ((m = match("/download/(.+\\.apk)", path)) != null) {
                    for (String pkg : names(updates)) {
                        JSONObject version = updates.getJSONObject(pkg);
                        if (m.group(1).equals(version.getString("file"))) {
                            byte[] seed = (pkg + " " + version.getString("versionName") + "\n").getBytes(StandardCharsets.UTF_8);
                            byte[] apk = new byte[version.getInt("size")];
                            for (int i = 0; i < apk.length; i++) {
                                apk[i] = seed[i % seed.length];
                            }
                            send(ex, 200, "application/vnd.android.package-archive", apk);
                            break;
                        }
                    }
                }
            } else if (host.equals("www.barcode-service.example")) {
                if ((m = match("/api/barCode=(.+)/clientId=(.+)", path)) != null) {
                    JSONObject item = goods.optJSONObject(m.group(1));
                    json(ex, 200, new JSONObject().put("info", new JSONObject()
                            .put("company", item == null ? new JSONArray() : item.getJSONArray("company"))
                            .put("products", item == null ? new JSONArray() : item.getJSONArray("products"))));
                } else if ((m = match("/admin/ystInterface/yhd/barcode=([0-9A-Fa-f]+)", path)) != null) {
                    String code = desDecrypt(m.group(1));
                    JSONObject item = code == null ? null : goods.optJSONObject(code);
                    String offers = (code == null ? new JSONObject().put("msg", "barcode is not an encrypted code")
                            : new JSONObject().put("msg", "success")
                                    .put("products", item == null ? new JSONArray() : item.getJSONArray("offers"))).toString();
                    send(ex, 200, "text/plain; charset=UTF-8", URLEncoder.encode(offers, "UTF-8").getBytes(StandardCharsets.UTF_8));
                } else if ((m = match("/admin/ystInterface/shyd/product=(.+)/pageNo=([1-9]\\d{0,5})/pageSize=([1-9]\\d{0,3})", path)) != null) {
                    JSONObject item = goods.optJSONObject(m.group(1));
                    JSONArray trace = item == null ? null : item.optJSONArray("trace");
                    if (trace == null) {
                        json(ex, 200, status("201").put("msg", "没有该商品的溯源信息"));
                    } else {
                        json(ex, 200, status("200").put("pageData", page(trace, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))));
                    }
                }
            } else if (host.equals("api.batchtrace.example")) {
                if ((m = match("/admin/shyd/productId=(.+)/batch=(.+)", path)) != null) {
                    JSONObject product = batches.optJSONObject(m.group(1));
                    JSONObject batch = product == null ? null : product.optJSONObject(m.group(2));
                    json(ex, 200, batch == null ? status("202").put("result", "invalid")
                            : new JSONObject(batch.toString()).put("status", "200").put("result", "valid"));
                }
            } else if (host.equals("api.douban.com")) {
                if ((m = match("/v2/book/isbn/(.+)", path)) != null) {
                    JSONObject book = books.optJSONObject(m.group(1));
                    json(ex, book == null ? 404 : 200, book != null ? book : new JSONObject()
                            .put("msg", "book_not_found").put("code", 6000).put("request", "GET " + path));
                }
            } else if (host.equals("www.motorsc.com") && path.equals("/MyGoods/GetProduceTraceByUniqueCode.action")) {
                JSONObject product;
                try {
                    product = trucks.optJSONObject(new JSONObject(param(query, "XmlData")).getString("produceUniqueCode"));
                } catch (Exception e) {
                    product = null;
                }
                json(ex, 200, new JSONObject().put("data", product == null ? new JSONObject().put("STATE", "0")
                        : new JSONObject().put("STATE", "1").put("result", product)));
            } else if (host.equals("server.example") || host.equals("portal.example")) {
                Users.handle(ex, host, path);
            } else if (CodeImages.serves(host, path)) {
                send(ex, 200, "image/png", CodeImages.render(host, query));
            } else if (Ecodes.HOSTS.contains(host)) {
                JSONObject answer = Ecodes.answer(ex);
                if (answer != null) {
                    json(ex, 200, answer);
                }
            }
            if ((host.equals("www.barcode-service.example") || host.equals("www.motorsc.com"))
                    && (m = match("/img/([\\w-]+\\.png)", path)) != null && Files.exists(DATA.resolve("img").resolve(m.group(1)))) {
                send(ex, 200, "image/png", Files.readAllBytes(DATA.resolve("img").resolve(m.group(1))));
            }
            if (ex.getResponseCode() == -1) {
                NewsApps.answer(ex, host, path, query);
            }
            if (ex.getResponseCode() == -1) {
                send(ex, 404, "text/plain; charset=UTF-8", ("no such resource: " + host + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static JSONObject validateApps(String[] ids) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            JSONObject app = apps.optJSONObject(id);
            if (app != null) {
                list.put(new JSONObject().put("appid", id).put("status", app.getString("status")));
            }
        }
        return list.length() == 0 ? status("201").put("msg", "没有这些应用") : status("200").put("AppList", list);
    }

    private static synchronized JSONObject addHistory(String body) throws Exception {
        JSONObject record;
        try {
            record = new JSONObject(body);
        } catch (Exception e) {
            return status("201").put("msg", "记录格式错误");
        }
        if (record.optString("code").isEmpty()) {
            return status("201").put("msg", "缺少条码");
        }
        HISTORIES.add(record.toString());
        return status("200");
    }

    /** The feedback left under the IMEI, oldest first. */
    private static synchronized JSONArray feedbackOf(String imei) throws Exception {
        if (!feedback.has(imei)) {
            feedback.put(imei, new JSONArray());
        }
        return feedback.getJSONArray(imei);
    }

    private static synchronized JSONObject addFeedback(String body) throws Exception {
        JSONObject message;
        try {
            message = new JSONObject(body);
        } catch (Exception e) {
            return status("201").put("msg", "留言格式错误");
        }
        if (message.optString("imei").isEmpty() || message.optString("content").trim().isEmpty()) {
            return status("201").put("msg", "缺少设备号或留言内容");
        }
        feedbackOf(message.getString("imei")).put(new JSONObject().put("content", message.getString("content").trim())
                .put("feedbacktime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
                .put("reply", "").put("replytime", ""));
        return status("200");
    }

    /** Page pageNo (from 1) of the list, size rows a page. */
    private static JSONArray page(JSONArray list, int pageNo, int size) throws Exception {
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * size; i < Math.min(pageNo * size, list.length()); i++) {
            page.put(list.get(i));
        }
        return page;
    }

    /** Undoes the app's util.Des.encrypt: DES (ECB, PKCS5) over upper-case hex; null when it is not one. */
    private static String desDecrypt(String hex) {
        try {
            Cipher des = Cipher.getInstance("DES");
            des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(des.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject status(String status) throws Exception {
        return new JSONObject().put("status", status);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String param(String rawQuery, String name) throws Exception {
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static List<String> names(JSONObject object) {
        List<String> names = new ArrayList<>();
        object.keys().forEachRemaining(names::add);
        return names;
    }

    private static void json(HttpExchange ex, int code, JSONObject body) throws Exception {
        send(ex, code, JSON, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
