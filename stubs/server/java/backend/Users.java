// The user store of the back-end stand-in, for two hosts. server.example is the app's sign-in
// service: POST /admin/yst/userLogin, userRegister, resetPassword and editPassword, each with a JSON
// body (a third-party account comes under the key "" with its platform id). portal.example answers
// a user's general codes, GET /yst/generalByLogin/userName=../password=../page=n/pageSize=n. The
// users start from stubs/server/data/users/users.json; registrations and password changes are kept
// in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class Users {
    private static final Pattern GENERALS =
            Pattern.compile("/yst/generalByLogin/userName=(.*)/password=(.*)/page=([1-9]\\d{0,5})/pageSize=([1-9]\\d{0,3})");
    private static List<JSONObject> users;

    private Users() {
    }

    /** Answers the request when it is one of the user endpoints; leaves it unanswered otherwise. */
    static synchronized void handle(HttpExchange ex, String host, String path) throws Exception {
        if (users == null) {
            users = new ArrayList<>();
            JSONArray seeds = new JSONObject(new String(Files.readAllBytes(
                    Paths.get("stubs/server/data/users/users.json")), StandardCharsets.UTF_8)).getJSONArray("users");
            for (int i = 0; i < seeds.length(); i++) {
                users.add(seeds.getJSONObject(i));
            }
        }
        Matcher m;
        JSONObject answer = null;
        if (host.equals("server.example") && ex.getRequestMethod().equals("POST") && path.startsWith("/admin/yst/")) {
            JSONObject body;
            try {
                body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                body = new JSONObject();
            }
            switch (path.substring("/admin/yst/".length())) {
                case "userLogin":
                    answer = login(body);
                    break;
                case "userRegister":
                    answer = register(body);
                    break;
                case "resetPassword":
                    answer = resetPassword(body);
                    break;
                case "editPassword":
                    answer = editPassword(body);
                    break;
                default:
                    break;
            }
        } else if (host.equals("portal.example") && (m = GENERALS.matcher(path)).matches()) {
            answer = generals(m.group(1), m.group(2), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
        }
        if (answer != null) {
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    /** By name and password, or (no userName) by the third-party platform id under "". */
    private static JSONObject login(JSONObject body) throws Exception {
        JSONObject user;
        if (body.has("userName")) {
            user = find("userName", body.optString("userName"));
            if (user == null || user.optString("passWord").isEmpty()
                    || !user.getString("passWord").equals(body.optString("passWord"))) {
                return status("0", "用户名或密码错误");
            }
        } else {
            user = find("openId", body.optString(""));
            if (user == null) {
                return status("0", "该账号未注册");
            }
        }
        return status("200", "登录成功").put("userId", user.getString("userId")).put("username", user.getString("userName"))
                .put("mobile", user.optString("mobile")).put("mail", user.optString("mail")).put("icon", user.optString("icon"));
    }

    /** A user with name, password, mail and mobile; or a third-party account (platform id under "", name, icon). */
    private static JSONObject register(JSONObject body) throws Exception {
        String openId = body.optString(""), name = body.optString("userName");
        JSONObject user = new JSONObject().put("userName", name);
        if (!openId.isEmpty()) {
            if (find("openId", openId) != null) {
                return status("2", "该账号已注册");
            }
            user.put("userId", openId).put("openId", openId).put("icon", body.optString("icon"));
        } else {
            if (body.optString("passWord").isEmpty()) {
                return status("201", "注册信息不完整");
            }
            user.put("userId", String.valueOf(10000 + users.size())).put("passWord", body.getString("passWord"))
                    .put("mail", body.optString("mail")).put("mobile", body.optString("mobile"));
        }
        if (name.isEmpty()) {
            return status("201", "注册信息不完整");
        } else if (find("userName", name) != null) {
            return status("2", "用户名已存在");
        } else if (find("mail", user.optString("mail")) != null) {
            return status("3", "邮箱已被注册");
        } else if (find("mobile", user.optString("mobile")) != null) {
            return status("4", "手机号已被注册");
        }
        users.add(user);
        return status("200", "注册成功").put("userId", user.getString("userId"));
    }

    private static JSONObject resetPassword(JSONObject body) throws Exception {
        JSONObject user = find("mobile", body.optString("mobile"));
        if (user == null || body.optString("passWord").isEmpty()) {
            return status("2", "该手机号未注册");
        }
        user.put("passWord", body.getString("passWord"));
        return status("200", "密码重置成功");
    }

    private static JSONObject editPassword(JSONObject body) throws Exception {
        JSONObject user = find("userName", body.optString("userName"));
        if (user == null || body.optString("passWord").isEmpty()) {
            return status("0", "修改失败");
        } else if (!user.optString("passWord").equals(body.optString("oldPassWord"))) {
            return status("2", "原密码错误");
        }
        user.put("passWord", body.getString("passWord"));
        return status("200", "修改成功");
    }

    private static JSONObject generals(String name, String password, int page, int pageSize) throws Exception {
        JSONObject user = find("userName", name);
        if (user == null || password.isEmpty() || !password.equals(user.optString("passWord"))) {
            return status("0", "用户名或密码错误");
        }
        JSONArray all = user.optJSONArray("generals") == null ? new JSONArray() : user.getJSONArray("generals");
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, all.length()); i++) {
            rows.put(all.get(i));
        }
        return status("1", "").put("total", all.length()).put("rows", rows);
    }

    /** The user whose field holds the (non-empty) value, or null. */
    private static JSONObject find(String field, String value) {
        for (JSONObject user : users) {
            if (!value.isEmpty() && value.equals(user.optString(field))) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject status(String status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }
}
