// Part of the server stand-in (see TrafficServer): car types, tokens for the violation web pages, the user's cars and
// drivers, their violations and driving licence records (seeded in data/server-data-cars.json).
package trafficserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Seeds car data, replaces the ${year} and ${lastyear} placeholders in violation and licence rows
 * with the current and previous year, then registers handlers on the server. Rows in userCars bind
 * a user's uid to a car (ctype 0, plate and engine number) or to a driver (ctype 1, name and
 * licence number). Violations match a car by plate and plate type, or a driver by licence number
 * ignoring case, and the unpaid ones are summed for the list totals. GetToken gives each user a
 * fresh random 128-bit hex token that lasts two hours, and CheckToken tests it against userid and
 * the clock. New ids come from a LastId counter in the server's data.
 */
final class Cars {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long TOKEN_LIFE = 2 * 60 * 60 * 1000L;

    private Cars() {
    }

    static void register(final TrafficServer s) throws IOException {
        s.seed("cars");
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (String table : new String[]{"violations", "licences"}) {
            for (JSONObject row : TrafficServer.rows(s.table(table))) {
                for (Map.Entry<String, Object> e : row.entrySet()) {
                    if (e.getValue() instanceof String) {
                        e.setValue(((String) e.getValue()).replace("${year}", "" + thisYear).replace("${lastyear}", "" + (thisYear - 1)));
                    }
                }
            }
        }
        s.route("ApiUser/GetCarTypes", call -> TrafficServer.ok("获取成功", s.table("carTypes")));
        s.route("Tokenapi/GetToken", call -> {
            JSONObject user = Account.user(s, call);
            if (user == null) {
                return TrafficServer.fail("请先登录");
            }
            JSONObject token = null;
            for (JSONObject t : TrafficServer.rows(s.table("tokens"))) {
                if (t.getString("uid").equals(user.getString("uid"))) {
                    token = t;
                }
            }
            if (token == null) {
                token = new JSONObject();
                token.put("uid", user.getString("uid"));
                s.table("tokens").add(token);
            }
            token.put("token", String.format("%032x", new java.math.BigInteger(128, RANDOM)));
            token.put("expires", System.currentTimeMillis() + TOKEN_LIFE);
            JSONObject out = new JSONObject();
            out.put("userId", Long.parseLong(user.getString("uid")));
            out.put("token", token.getString("token"));
            return TrafficServer.ok("获取成功", out);
        });
        s.route("Tokenapi/CheckToken", call -> {
            for (JSONObject t : TrafficServer.rows(s.table("tokens"))) {
                if (t.getString("uid").equals(call.par.getString("userid")) && t.getString("token").equals(call.par.getString("token"))
                        && t.getLongValue("expires") > System.currentTimeMillis()) {
                    return TrafficServer.ok("验证通过", null);
                }
            }
            return TrafficServer.fail("token无效，请重新登录");
        });
        s.route("ApiUser/UserIllegalInsert", call -> {
            JSONObject user = Account.user(s, call);
            if (user == null) {
                return TrafficServer.fail("请先登录");
            }
            int ctype = call.par.getIntValue("ctype");
            String name = trim(call.par.getString("ucname"));
            String code = trim(call.par.getString("uccode"));
            JSONObject row = new JSONObject();
            if (ctype == 0) {
                JSONObject type = null;
                for (JSONObject t : TrafficServer.rows(s.table("carTypes"))) {
                    if (t.getIntValue("CarTypeId") == call.par.getIntValue("carTypeId")) {
                        type = t;
                    }
                }
                if (type == null) {
                    return TrafficServer.fail("请选择车辆类型");
                }
                if (name.isEmpty()) {
                    return TrafficServer.fail("请输入车牌号码");
                }
                if (code.isEmpty() && call.par.getIntValue("areaType") != 2) {
                    return TrafficServer.fail("请输入发动机号");
                }
                name = name.toUpperCase();
                row.put("areaType", call.par.getIntValue("areaType"));
                row.put("carTypeId", type.getIntValue("CarTypeId"));
                row.put("carTypeName", type.getString("CarTypeName"));
            } else if (ctype == 1) {
                if (name.isEmpty()) {
                    return TrafficServer.fail("请输入驾驶人姓名");
                }
                if (code.length() < 10) {
                    return TrafficServer.fail("请输入正确的驾驶证号");
                }
                code = code.toUpperCase();
            } else {
                return TrafficServer.fail("类型错误");
            }
            for (JSONObject b : bindings(s, user, ctype)) {
                if (ctype == 0 ? b.getString("ucname").equals(name) : b.getString("uccode").equals(code)) {
                    return TrafficServer.fail(ctype == 0 ? "该车辆已绑定" : "该驾驶证已绑定");
                }
            }
            row.put("Id", nextId(s, "userCars"));
            row.put("uid", user.getString("uid"));
            row.put("ctype", ctype);
            row.put("ucname", name);
            row.put("uccode", code);
            s.table("userCars").add(row);
            return TrafficServer.ok("添加成功", null);
        });
        s.route("ApiUser/DeleteCarUser", call -> {
            JSONObject user = Account.user(s, call);
            JSONObject b = binding(s, call);
            if (user == null) {
                return TrafficServer.fail("请先登录");
            }
            if (b == null) {
                return TrafficServer.fail(call.par.getIntValue("ctype") == 0 ? "未找到该车辆" : "未找到该驾驶证");
            }
            s.table("userCars").remove(b);
            return TrafficServer.ok("删除成功", null);
        });
        s.route("ApiUser/GetUserCarPeoList", call -> {
            JSONObject user = Account.user(s, call);
            if (user == null) {
                return TrafficServer.fail("请先登录");
            }
            int area = call.par.getIntValue("areaType");
            JSONArray out = new JSONArray();
            for (JSONObject b : bindings(s, user, call.par.getIntValue("ctype"))) {
                if (area != 0 && b.getIntValue("areaType") != area) {
                    continue;
                }
                JSONObject o = new JSONObject();
                o.put("Id", b.getIntValue("Id"));
                if (b.getIntValue("ctype") == 0) {
                    o.put("carNumber", b.getString("ucname"));
                    o.put("carEngineNo", b.getString("uccode"));
                    o.put("carTypeId", b.getIntValue("carTypeId"));
                    o.put("carTypeName", b.getString("carTypeName"));
                } else {
                    o.put("cname", b.getString("ucname"));
                    o.put("cNumber", b.getString("uccode"));
                }
                int count = 0, money = 0, points = 0;
                for (JSONObject v : violations(s, b)) {
                    if (!v.getBooleanValue("isdeal")) {
                        count++;
                        money += v.getIntValue("illegalMoney");
                        points += v.getIntValue("illegalintegral");
                    }
                }
                o.put("illegalCount", count);
                o.put("illegalMoney", money);
                o.put("illegalIntegral", points);
                out.add(o);
            }
            return TrafficServer.ok("获取成功", out);
        });
        s.route("ApiOther/GetillegalSearch", call -> {
            JSONObject b = binding(s, call);
            if (b == null) {
                return TrafficServer.fail(call.par.getIntValue("ctype") == 0 ? "未找到该车辆" : "未找到该驾驶证");
            }
            String year = call.par.getIntValue("year") > 0 ? call.par.getString("year") + "-" : "";
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject v : violations(s, b)) {
                if (v.getBooleanValue("isdeal") == (call.par.getIntValue("isdeal") == 1) && v.getString("illegalTime").startsWith(year)) {
                    JSONObject o = new JSONObject();
                    o.put("id", v.getIntValue("id"));
                    o.put(b.getIntValue("ctype") == 0 ? "carid" : "UserLicenseId", b.getIntValue("Id"));
                    o.put("Isdeal", v.getBooleanValue("isdeal"));
                    for (String key : new String[]{"illegalTime", "illegalPlace", "illegalContent", "illegalMoney", "illegalintegral"}) {
                        o.put(key, v.getString(key));
                    }
                    rows.add(o);
                }
            }
            rows.sort((x, y) -> y.getString("illegalTime").compareTo(x.getString("illegalTime")));
            return TrafficServer.ok("获取成功", TrafficServer.page(rows, call));
        });
        s.route("ApiUserLicense/GetDrivinLicenseDetail", call -> {
            call.par.put("ctype", 1);
            JSONObject b = binding(s, call);
            if (b == null) {
                return TrafficServer.fail("未找到该驾驶证");
            }
            JSONArray out = new JSONArray();
            for (JSONObject l : TrafficServer.rows(s.table("licences"))) {
                if (l.getString("idcardnumber").equalsIgnoreCase(b.getString("uccode"))) {
                    out.add(l);
                }
            }
            return TrafficServer.ok(out.isEmpty() ? "未查询到该驾驶证信息" : "获取成功", out);
        });
    }

    /** The user's cars (ctype 0) or drivers (ctype 1), in the order added. */
    static List<JSONObject> bindings(TrafficServer s, JSONObject user, int ctype) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : TrafficServer.rows(s.table("userCars"))) {
            if (b.getString("uid").equals(user.getString("uid")) && b.getIntValue("ctype") == ctype) {
                out.add(b);
            }
        }
        return out;
    }

    /** The calling user's car or driver named by par id and ctype, or null. */
    static JSONObject binding(TrafficServer s, TrafficServer.Call call) {
        JSONObject user = Account.user(s, call);
        if (user != null) {
            for (JSONObject b : bindings(s, user, call.par.getIntValue("ctype"))) {
                if (b.getIntValue("Id") == call.par.getIntValue("id")) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Violations of a car (plate and plate type) or of a driver (licence number). */
    static List<JSONObject> violations(TrafficServer s, JSONObject b) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : TrafficServer.rows(s.table("violations"))) {
            if (b.getIntValue("ctype") == 0 ? b.getString("ucname").equals(v.getString("hphm")) && b.getIntValue("carTypeId") == v.getIntValue("hpzl")
                    : b.getString("uccode").equalsIgnoreCase(v.getString("jszh"))) {
                out.add(v);
            }
        }
        return out;
    }

    static int nextId(TrafficServer s, String table) {
        int id = s.data.getIntValue(table + "LastId") + 1;
        s.data.put(table + "LastId", id);
        return id;
    }

    static String trim(String text) {
        return text == null ? "" : text.trim();
    }
}
