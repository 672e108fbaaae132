// Part of the server stand-in (see TrafficServer): electronic passes, one-key move car; date and table helpers
// shared with Certificates and Accidents.
package trafficserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Passes {
    private static final String[] FIELDS = {"PassCheckTypeId", "CarTypeId", "LicensePlate", "LicenseNumber", "EngineNumber",
            "PatentePhoto", "DrivingLicensePhoto", "SelfIDCardPhoto", "PerAndCargoPhoto", "VehicleEntiretyLPhoto",
            "VehicleEntiretyRPhoto", "PolicyPhoto", "Lindisfarne", "Destination", "DurationValue", "CargoName", "Phone", "ApplyerName"};

    private Passes() {
    }

    static void register(final TrafficServer s) throws IOException {
        s.seed("passes");
        s.route("ElectronicPass/PassCheckTypeList", call -> TrafficServer.ok("获取成功", s.table("passCheckTypes")));
        s.route("ElectronicPass/Duration", call -> TrafficServer.ok("获取成功", s.table("passDurations")));
        s.route("ElectronicPass/StockRoutesList", call -> TrafficServer.ok("获取成功", s.table("stockRoutes")));
        s.route("ElectronicPass/GetRecommended", call -> TrafficServer.ok("获取成功", s.table("roads")));
        s.route("ElectronicPass/ModifyElectronicPass", call -> modify(s, call));
        s.route("ElectronicPass/ElectronicPassList", call -> {
            review(s);
            String device = call.par.getString("CodeNumber");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : TrafficServer.rows(s.table("electronicPasses"))) {
                if (empty(device) ? !"0".equals(call.uid()) && call.uid().equals(p.getString("uid")) : device.equals(p.getString("CodeNumber"))) {
                    JSONObject item = pick(p, "ElectronicPassId", "LicensePlate", "ApplyTime", "ApplyState", "EndDate", "ElectronicCertificatePhoto");
                    item.put("BeginDate", format(parse(p.getString("BeginDate"))));
                    out.add(0, item);
                }
            }
            return TrafficServer.ok("获取成功", TrafficServer.page(out, call));
        });
        s.route("ElectronicPass/ElectronicPassDetails", call -> {
            review(s);
            JSONObject p = find(s.table("electronicPasses"), "ElectronicPassId", call.par.getIntValue("ElectronicPassId"));
            if (p == null || !owner(p, call)) {
                return TrafficServer.fail("通行证申请不存在");
            }
            JSONObject out = copy(p);
            out.put("applyState", out.remove("ApplyState"));
            return TrafficServer.ok("获取成功", out);
        });
        s.route("ElectronicPass/DeleteElectronicPass", call -> {
            JSONObject p = find(s.table("electronicPasses"), "ElectronicPassId", call.par.getIntValue("ElectronicPassId"));
            if (p == null || !owner(p, call)) {
                return TrafficServer.fail("通行证申请不存在");
            }
            s.table("electronicPasses").remove(p);
            return TrafficServer.ok("删除成功", null);
        });
        s.route("APiMoveCar/Add", call -> {
            JSONObject par = call.par;
            if (Account.user(s, call) == null) {
                return TrafficServer.fail("请先登录");
            }
            if (find(s.table("carTypes"), "CarTypeId", par.getIntValue("CarTypeId")) == null) {
                return TrafficServer.fail("请选择车辆类型");
            }
            String msg = missing(par, "CarNumber", "请输入车牌号码", "Address", "请输入挪车地址", "ImgPath", "请上传车辆照片", "Message", "请输入留言");
            if (msg != null || par.getString("ImgPath").split(",").length > 3) {
                return TrafficServer.fail(msg != null ? msg : "最多可上传3张图片");
            }
            JSONObject row = pick(par, "CarTypeId", "CarNumber", "Address", "ImgPath", "Message");
            row.put("id", TrafficServer.nextId(s.table("moveCars"), "id"));
            row.put("uid", call.uid());
            row.put("CreateTime", TrafficServer.now());
            s.table("moveCars").add(row);
            return TrafficServer.ok("挪车请求已提交，我们会尽快通知车主", null);
        });
    }

    private static JSONObject modify(TrafficServer s, TrafficServer.Call call) {
        JSONObject par = call.par;
        int id = par.getIntValue("ElectronicPassId");
        JSONObject pass = id == 0 ? null : find(s.table("electronicPasses"), "ElectronicPassId", id);
        if (id != 0 && (pass == null || !owner(pass, call))) {
            return TrafficServer.fail("通行证申请不存在");
        }
        if (pass != null && pass.getIntValue("ApplyState") != 2) {
            return TrafficServer.fail("该申请正在审核或已通过，不能修改");
        }
        if (find(s.table("passCheckTypes"), "PassCheckTypeId", par.getIntValue("PassCheckTypeId")) == null) {
            return TrafficServer.fail("请选择申请类别");
        }
        if (empty(par.getString("LicensePlate"))) {
            return TrafficServer.fail("请输入车辆号牌");
        }
        if (find(s.table("carTypes"), "CarTypeId", par.getIntValue("CarTypeId")) == null) {
            return TrafficServer.fail("请选择车辆类型");
        }
        String msg = missing(par, "LicenseNumber", "请输入驾驶证号", "EngineNumber", "请输入发动机号", "PatentePhoto", "请上传驾驶证照片",
                "DrivingLicensePhoto", "请上传行驶证照片", "SelfIDCardPhoto", "请上传本人手持身份证照片", "PerAndCargoPhoto", "请上传人和货物合照",
                "VehicleEntiretyLPhoto", "请上传车辆左前45度角照片", "VehicleEntiretyRPhoto", "请上传车辆右前45度角照片", "PolicyPhoto", "请上传保险单照片",
                "Lindisfarne", "请输入始发地", "Destination", "请输入目的地");
        if (msg != null) {
            return TrafficServer.fail(msg);
        }
        String stockCode = par.getString("StockRoutesDLDM");
        JSONObject stock = empty(stockCode) ? null : find(s.table("stockRoutes"), "DLDM", stockCode);
        if (!empty(stockCode) && stock == null) {
            return TrafficServer.fail("常用路线不存在");
        }
        String roads = par.getString("RRoutesDLDM");
        if (empty(roads) && stock != null) {
            roads = join(stock.getJSONArray("StockRoutesDetailsResult"), "DLDM");
        }
        if (empty(roads)) {
            return TrafficServer.fail("请选择常用路线或申请路线");
        }
        StringBuilder names = new StringBuilder();
        for (String code : roads.split(",")) {
            JSONObject road = find(s.table("roads"), "DLDM", code.trim());
            if (road == null) {
                return TrafficServer.fail("申请路线中有未知道路：" + code);
            }
            names.append(names.length() > 0 ? "," : "").append(road.getString("DLMC"));
        }
        Date begin = parse(par.getString("BeginDate"));
        if (begin == null) {
            return TrafficServer.fail("请选择开始时间");
        }
        if (begin.getTime() < System.currentTimeMillis() - 60000) {
            return TrafficServer.fail("开始时间不能比当前时间早");
        }
        if (find(s.table("passDurations"), "DurationValue", par.getIntValue("DurationValue")) == null) {
            return TrafficServer.fail("请选择时长");
        }
        if (empty(par.getString("CargoName"))) {
            return TrafficServer.fail("请输入货物名称");
        }
        if (par.getString("Phone") == null || !par.getString("Phone").matches("1\\d{10}")) {
            return TrafficServer.fail("请输入正确的联系人手机号码");
        }
        if (empty(par.getString("ApplyerName"))) {
            return TrafficServer.fail("请输入申请人或单位名称");
        }
        if (pass == null) {
            pass = new JSONObject();
            pass.put("ElectronicPassId", TrafficServer.nextId(s.table("electronicPasses"), "ElectronicPassId"));
            pass.put("CodeNumber", par.getString("CodeNumber"));
            pass.put("uid", call.uid());
            s.table("electronicPasses").add(pass);
        }
        for (String f : FIELDS) {
            pass.put(f, par.get(f));
        }
        pass.put("StockRoutesDLDM", stock == null ? "" : stockCode);
        pass.put("StockRouteDLMC", stock == null ? "" : stock.getString("StockRoutesName"));
        pass.put("RRoutesDLDM", roads);
        pass.put("RRoutesDLMC", names.toString());
        pass.put("BeginDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(begin));
        pass.put("EndDate", format(new Date(begin.getTime() + par.getIntValue("DurationValue") * 86400000L)));
        pass.put("ApplyState", 0);
        pass.put("ApplyTime", TrafficServer.now());
        for (String f : new String[]{"ApprovalTime", "ApprovalOpinion", "ARoutesIdDLMC", "ElectronicCertificatePhoto"}) {
            pass.remove(f);
        }
        return TrafficServer.ok(id == 0 ? "申请已提交，请等待审核" : "已重新提交，请等待审核", null);
    }

    /** False only when another logged-in user than the pass's, from another device (CodeNumber), asks for it. */
    private static boolean owner(JSONObject p, TrafficServer.Call call) {
        String code = call.par.getString("CodeNumber");
        return !empty(code) && code.equals(p.getString("CodeNumber")) || "0".equals(p.getString("uid")) || "0".equals(call.uid())
                || call.uid().equals(p.getString("uid"));
    }

    /** The officer's step: pending passes with a seeded decision (by plate) are decided, once each. */
    private static void review(TrafficServer s) {
        for (JSONObject p : TrafficServer.rows(s.table("electronicPasses"))) {
            if (p.getIntValue("ApplyState") == 0 && decide(s, "passDecisions", p) != null) {
                p.put("ApprovalTime", TrafficServer.now());
                if (p.getIntValue("ApplyState") == 1 && p.get("ARoutesIdDLMC") == null) {
                    p.put("ARoutesIdDLMC", p.getString("RRoutesDLMC"));
                }
            }
        }
    }

    /** Applies the first decision of the table whose "match" fields equal the record's: its "set" fields, once a record. */
    static JSONObject decide(TrafficServer s, String decisions, JSONObject record) {
        if (record.getBooleanValue("reviewed")) {
            return null;
        }
        for (JSONObject d : TrafficServer.rows(s.table(decisions))) {
            boolean match = true;
            for (Map.Entry<String, Object> e : d.getJSONObject("match").entrySet()) {
                match &= String.valueOf(e.getValue()).equals(String.valueOf(record.get(e.getKey())));
            }
            if (match) {
                record.put("reviewed", true);
                for (Map.Entry<String, Object> e : d.getJSONObject("set").entrySet()) {
                    record.put(e.getKey(), e.getValue() instanceof String ? s.withBase((String) e.getValue()) : e.getValue());
                }
                return d;
            }
        }
        return null;
    }

    static String format(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when it is none of them. */
    static Date parse(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            try {
                if (text != null && text.trim().length() == pattern.length()) {
                    return f.parse(text.trim());
                }
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The message of the first (field, message) pair whose field is empty, or null. */
    static String missing(JSONObject par, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (empty(par.getString(pairs[i]))) {
                return pairs[i + 1];
            }
        }
        return null;
    }

    static JSONObject find(JSONArray table, String key, Object value) {
        for (JSONObject row : TrafficServer.rows(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }


    static JSONObject pick(JSONObject from, String... keys) {
        JSONObject out = new JSONObject();
        for (String k : keys) {
            out.put(k, from.get(k));
        }
        return out;
    }

    /** The record as the app reads it, without the server's own bookkeeping. */
    static JSONObject copy(JSONObject record) {
        JSONObject out = (JSONObject) record.clone();
        out.remove("reviewed");
        return out;
    }

    private static String join(JSONArray rows, String key) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject row : TrafficServer.rows(rows)) {
            sb.append(sb.length() > 0 ? "," : "").append(row.getString(key));
        }
        return sb.toString();
    }
}
