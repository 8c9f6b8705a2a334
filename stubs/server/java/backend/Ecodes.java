// Stand-in for the enterprise e-code servers (www.portal.example, www.ecode-server.example and
// www.server.example): company and platform-user login, a company's general codes page by page,
// applying for a general code, adding codes to it, returning (activating) scanned e-codes, and the
// platform's activation info and e-code lookup. Starts from stubs/server/data/ecodes.json and keeps
// what is applied for, added and returned in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class Ecodes {
    static final Set<String> HOSTS = Set.of("www.portal.example", "www.ecode-server.example", "www.server.example");
    private static JSONObject companies, platformUsers;
    private static JSONArray activations;

    private Ecodes() {
    }

    /** The answer to the request, or null when no such resource. */
    static synchronized JSONObject answer(HttpExchange ex) throws Exception {
        if (companies == null) {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/ecodes.json")),
                    StandardCharsets.UTF_8));
            companies = data.getJSONObject("companies");
            platformUsers = data.getJSONObject("platformUsers");
            activations = data.getJSONArray("activations");
        }
        String path = ex.getRequestURI().getRawPath();
        boolean post = ex.getRequestMethod().equals("POST");
        Matcher m;
        if ((m = match("/admin/ystInterface/platUserLogin/username=([^/]*)/password=([^/]*)", path)) != null) {
            return platformLogin(decode(m.group(1)), decode(m.group(2)));
        } else if ((m = match("/admin/ystInterface/companyLogin/username=([^/]*)/password=([^/]*)/pageNum=([1-9]\\d{0,5})/pageSize=([1-9]\\d{0,3})", path)) != null) {
            String cpId = companyOf(decode(m.group(1)));
            if (cpId == null || !companies.getJSONObject(cpId).getString("password").equals(decode(m.group(2)))) {
                return status("201").put("msg", "用户名或密码错误");
            }
            return page(cpId, Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
        } else if ((m = match("/admin/ystInterface/companyLogin/cpId=([^/]*)/pageNum=([1-9]\\d{0,5})/pageSize=([1-9]\\d{0,3})", path)) != null) {
            return page(decode(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } else if ((m = match("/admin/ystInterface/platActivationInfo/companyId=([^/]*)", path)) != null) {
            return activationInfo(decode(m.group(1)));
        } else if ((m = match("/admin/ystInterface/platCheckEcode/ecode=([^/]*)", path)) != null) {
            return checkEcode(decode(m.group(1)));
        } else if (post && (m = match("/yst/company/ecodeApply/clientId=([^/]*)", path)) != null) {
            return apply(decode(m.group(1)), new JSONObject(body(ex)));
        } else if (post && (m = match("/yst/company/ecodeReturn/clientId=([^/]*)", path)) != null) {
            return giveBack(decode(m.group(1)), new JSONObject(body(ex)));
        } else if ((m = match("/general/Ecode/usr=[^/]*/pwd=[^/]*/numb=([^/]*)/generalId=([^/]*)", path)) != null) {
            return addCodes(decode(m.group(2)), decode(m.group(1)));
        }
        return null;
    }

    private static JSONObject platformLogin(String username, String password) throws Exception {
        JSONObject user = platformUsers.optJSONObject(username);
        if (user == null) {
            return status("201").put("msg", "用户不存在");
        } else if (!user.getString("password").equals(password)) {
            return status("202").put("msg", "密码错误");
        }
        JSONArray list = new JSONArray();
        int totalCodeNum = 0, totalActiveCodeNum = 0;
        JSONArray ids = user.getJSONArray("companies");
        for (int i = 0; i < ids.length(); i++) {
            String cpId = ids.getString(i);
            int applied = 0;
            JSONArray generals = companies.getJSONObject(cpId).getJSONArray("generals");
            for (int j = 0; j < generals.length(); j++) {
                applied += generals.getJSONObject(j).getInt("codeNumber");
            }
            String lastTime = "";
            for (int j = 0; j < activations.length(); j++) {
                JSONObject batch = activations.getJSONObject(j);
                if (batch.getString("companyId").equals(cpId)) {
                    totalActiveCodeNum += batch.getJSONArray("codes").length();
                    if (batch.getString("time").compareTo(lastTime) > 0) {
                        lastTime = batch.getString("time");
                    }
                }
            }
            totalCodeNum += applied;
            list.put(new JSONObject().put("companyId", cpId).put("companyName", companies.getJSONObject(cpId)
                    .getString("companyName")).put("activeNum", applied).put("activeTime", lastTime));
        }
        return status("200").put("ptname", user.getString("ptname")).put("totalCodeNum", totalCodeNum)
                .put("totalActiveCodeNum", totalActiveCodeNum).put("companyInfoList", list);
    }

    private static String companyOf(String username) throws Exception {
        for (String cpId : names()) {
            if (companies.getJSONObject(cpId).getString("username").equals(username)) {
                return cpId;
            }
        }
        return null;
    }

    /** One page of the company's general codes, newest first. */
    private static JSONObject page(String cpId, int pageNum, int pageSize) throws Exception {
        JSONObject company = companies.optJSONObject(cpId);
        if (company == null) {
            return status("201").put("msg", "企业不存在");
        }
        JSONArray generals = company.getJSONArray("generals");
        int from = (pageNum - 1) * pageSize;
        if (pageNum > 1 && from >= generals.length()) {
            return status("201").put("msg", "没有更多数据了");
        }
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(from + pageSize, generals.length()); i++) {
            list.put(generals.get(i));
        }
        return status("200").put("cpId", cpId).put("companyGeneralList", list);
    }

    private static JSONObject activationInfo(String cpId) throws Exception {
        JSONObject company = companies.optJSONObject(cpId);
        if (company == null) {
            return status("201").put("msg", "企业不存在");
        }
        JSONArray list = new JSONArray();
        for (int i = activations.length() - 1; i >= 0; i--) {
            JSONObject batch = activations.getJSONObject(i);
            JSONArray codes = batch.getJSONArray("codes");
            if (batch.getString("companyId").equals(cpId)) {
                String section = codes.getString(0) + (codes.length() > 1 ? "~" + codes.getString(codes.length() - 1) : "");
                list.put(new JSONObject().put("activeEcodeNum", codes.length()).put("activeEcodeSection", section)
                        .put("activeEcodeTime", batch.getString("time")));
            }
        }
        return status("200").put("companyName", company.getString("companyName")).put("activeEcodeList", list);
    }

    private static JSONObject checkEcode(String ecode) throws Exception {
        for (int i = 0; i < activations.length(); i++) {
            JSONObject batch = activations.getJSONObject(i);
            JSONArray codes = batch.getJSONArray("codes");
            for (int j = 0; j < codes.length(); j++) {
                if (codes.getString(j).equals(ecode)) {
                    return status("200").put("activeTime", batch.getString("time")).put("companyName",
                            companies.getJSONObject(batch.getString("companyId")).getString("companyName"));
                }
            }
        }
        for (String cpId : names()) {
            JSONArray generals = companies.getJSONObject(cpId).getJSONArray("generals");
            for (int i = 0; i < generals.length(); i++) {
                if (belongs(ecode, generals.getJSONObject(i))) {
                    return status("200").put("activeTime", "").put("companyName", "");
                }
            }
        }
        return status("201").put("msg", "编码不存在");
    }

    private static JSONObject apply(String cpId, JSONObject form) throws Exception {
        JSONObject company = companies.optJSONObject(cpId);
        if (company == null) {
            return status("201").put("msg", "企业不存在");
        }
        int num = count(form.optString("num"));
        if (num <= 0) {
            return status("201").put("msg", "申请数量须为正整数");
        }
        JSONArray generals = company.getJSONArray("generals");
        int seq = generals.length() + 1;
        String applyId = cpId + "g" + seq;
        JSONArray newest = new JSONArray().put(new JSONObject().put("applyId", applyId)
                .put("applyName", form.optString("applyName")).put("purpose", form.optString("purpose"))
                .put("createTime", LocalDate.now().toString()).put("ecode", company.getString("prefix") + String.format("%02d", seq))
                .put("codeNumber", String.valueOf(num)).put("auditType", "0").put("progerss", "1")
                .put("fileId", "f" + applyId).put("attributeKeys", ""));
        for (int i = 0; i < generals.length(); i++) {
            newest.put(generals.get(i));
        }
        company.put("generals", newest);
        return page(cpId, 1, 10).put("msg", "申请成功");
    }

    /** The scanned e-codes of a general code come back: they are activated. */
    private static JSONObject giveBack(String cpId, JSONObject form) throws Exception {
        JSONObject general = general(cpId, form.optString("generalId"));
        if (general == null) {
            return status("201").put("msg", "通用结构不存在");
        }
        JSONArray contents = form.getJSONArray("contents");
        if (form.optInt("count") == 0) {
            return status("201").put("msg", "没有回传的编码");
        }
        for (int i = 0; i < contents.length(); i++) {
            JSONObject content = contents.getJSONObject(i);
            String[] codes = content.getString("ecode").split(",", -1);
            if (codes.length != form.getInt("count")) {
                return status("201").put("msg", "回传数量不符");
            }
            for (String code : codes) {
                if (!belongs(code, general)) {
                    return status("201").put("msg", "编码不属于该通用结构: " + code);
                }
            }
            JSONObject attributes = new JSONObject();
            for (String key : general.getString("attributeKeys").split(",")) {
                if (!key.isEmpty() && content.optString(key).isEmpty()) {
                    return status("201").put("msg", "请填写属性: " + key);
                } else if (!key.isEmpty()) {
                    attributes.put(key, content.getString(key));
                }
            }
            activations.put(new JSONObject().put("companyId", cpId).put("generalId", general.getString("applyId"))
                    .put("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                    .put("attributes", attributes).put("codes", new JSONArray(codes)));
        }
        general.put("progerss", "3");
        return page(cpId, 1, 10);
    }

    private static JSONObject addCodes(String generalId, String numb) throws Exception {
        String cpId = companyOfGeneral(generalId);
        JSONObject general = cpId == null ? null : general(cpId, generalId);
        if (general == null) {
            return status("201").put("msg", "通用结构不存在");
        }
        int num = count(numb);
        if (num <= 0) {
            return status("201").put("msg", "追加数量须为正整数");
        }
        general.put("codeNumber", String.valueOf(general.getInt("codeNumber") + num)).put("progerss", "1");
        return page(cpId, 1, 10);
    }

    /** The company's general code, or null. */
    private static JSONObject general(String cpId, String generalId) throws Exception {
        JSONArray generals = companies.has(cpId) ? companies.getJSONObject(cpId).getJSONArray("generals") : new JSONArray();
        for (int i = 0; i < generals.length(); i++) {
            if (generals.getJSONObject(i).getString("applyId").equals(generalId)) {
                return generals.getJSONObject(i);
            }
        }
        return null;
    }

    /** The company that holds the general code, or null. */
    private static String companyOfGeneral(String generalId) throws Exception {
        for (String cpId : names()) {
            if (general(cpId, generalId) != null) {
                return cpId;
            }
        }
        return null;
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        companies.keys().forEachRemaining(names::add);
        return names;
    }

    /** A code of the general: its ecode followed by a serial. */
    private static boolean belongs(String code, JSONObject general) throws Exception {
        String prefix = general.getString("ecode");
        return code.length() > prefix.length() && code.startsWith(prefix) && code.substring(prefix.length()).matches("\\d+");
    }

    private static int count(String number) {
        return number.matches("[1-9]\\d{0,5}") ? Integer.parseInt(number) : 0;
    }

    private static String body(HttpExchange ex) throws Exception {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String decode(String segment) throws Exception {
        return URLDecoder.decode(segment, "UTF-8");
    }

    private static JSONObject status(String status) throws Exception {
        return new JSONObject().put("status", status);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }
}
