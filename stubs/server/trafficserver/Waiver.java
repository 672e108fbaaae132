// Part of the server stand-in (see TrafficServer): first-offence waiver (首违免罚, SwmfAPI): decides from the violations
// Cars holds whether a car's offence can be waived, keeps the users' applications and their photos.
package trafficserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class Waiver {
    private static final String[] FORM = {"uname", "umobile", "udriverpath", "ucardpath", "upcardpath"};

    private Waiver() {
    }

    static void register(final TrafficServer s) {
        s.route("SwmfAPI/CheckCarApi", call -> {
            JSONObject car = Cars.binding(s, call);
            if (car == null) {
                return TrafficServer.fail("未找到该车辆");
            }
            String refusal = refusal(Cars.violations(s, car));
            return refusal == null ? TrafficServer.ok("该车辆符合首违免罚条件", null) : TrafficServer.fail(refusal);
        });
        s.route("ApiOther/GetilleagalCar", call -> {
            JSONObject car = Cars.binding(s, call);
            JSONObject reply = car == null ? TrafficServer.fail("未找到该车辆") : TrafficServer.ok("获取成功", null);
            JSONArray out = new JSONArray();
            if (car != null && refusal(Cars.violations(s, car)) == null) {
                JSONObject v = Cars.violations(s, car).get(0);
                JSONObject o = new JSONObject();
                o.put("xh", v.getString("xh"));
                o.put("wfsj", v.getString("illegalTime"));
                o.put("wfxwdm", v.getString("wfxwdm"));
                o.put("wfxwmc", v.getString("illegalContent"));
                o.put("wfjfs", v.getString("illegalintegral"));
                o.put("fkje", v.getString("illegalMoney"));
                o.put("wfdz", v.getString("illegalPlace"));
                out.add(o);
            }
            reply.put("results", out);
            return reply;
        });
        s.route("SwmfAPI/Add", call -> {
            JSONObject user = Account.user(s, call);
            if (user == null) {
                return TrafficServer.fail("请先登录");
            }
            JSONObject car = null;
            for (JSONObject b : Cars.bindings(s, user, 0)) {
                if (b.getIntValue("Id") == call.par.getIntValue("carId")) {
                    car = b;
                }
            }
            if (car == null) {
                return TrafficServer.fail("未找到该车辆");
            }
            List<JSONObject> vs = Cars.violations(s, car);
            String wfxh = call.par.getString("wfxh");
            if (refusal(vs) != null || !vs.get(0).getString("xh").equals(wfxh)) {
                return TrafficServer.fail("该违法记录不符合首违免罚条件");
            }
            for (JSONObject a : TrafficServer.rows(s.table("waiverApplies"))) {
                if (a.getString("wfxh").equals(wfxh) && a.getString("uid").equals(user.getString("uid"))) {
                    return TrafficServer.fail("该违法记录已提交过首违免罚申请");
                }
            }
            String invalid = invalid(call.par);
            if (invalid != null) {
                return TrafficServer.fail(invalid);
            }
            JSONObject v = vs.get(0);
            JSONObject a = new JSONObject();
            a.put("id", Cars.nextId(s, "waiverApplies"));
            a.put("uid", user.getString("uid"));
            a.put("carid", String.valueOf(car.getIntValue("Id")));
            a.put("hphm", car.getString("ucname"));
            a.put("hpzl", car.getIntValue("carTypeId"));
            a.put("hpzlname", car.getString("carTypeName"));
            a.put("wfxh", wfxh);
            a.put("wfsj", v.getString("illegalTime"));
            a.put("wfdz", v.getString("illegalPlace"));
            a.put("wfxw", v.getString("illegalContent"));
            a.put("wfxwdm", v.getString("wfxwdm"));
            for (String key : FORM) {
                a.put(key, call.par.getString(key).trim());
            }
            a.put("createtime", TrafficServer.now());
            a.put("showstatic", "待审核");
            a.put("isupdate", 1);
            a.put("isclr", 0);
            // The police's decision on this violation, if the seed holds one, is applied at once.
            for (JSONObject r : TrafficServer.rows(s.table("waiverReviews"))) {
                if (r.getString("wfxh").equals(wfxh)) {
                    a.putAll(r);
                    a.put("ylzd1", a.getString("createtime"));
                    a.put("clsj", a.getIntValue("isclr") == 1 ? a.getString("createtime") : null);
                }
            }
            s.table("waiverApplies").add(a);
            return TrafficServer.ok("申请已提交，请等待交警部门审核", null);
        });
        s.route("SwmfAPI/SwmfUpdate", call -> {
            JSONObject a = apply(s, call, "id", call.par.getString("id"));
            if (a == null) {
                return TrafficServer.fail("未找到该申请");
            }
            if (a.getIntValue("isupdate") != 1) {
                return TrafficServer.fail("该申请已审核，不能修改");
            }
            String invalid = invalid(call.par);
            if (invalid != null) {
                return TrafficServer.fail(invalid);
            }
            for (String key : FORM) {
                a.put(key, call.par.getString(key).trim());
            }
            return TrafficServer.ok("修改成功，请等待交警部门审核", null);
        });
        s.route("SwmfAPI/List", call -> {
            JSONObject user = Account.user(s, call);
            if (user == null) {
                return TrafficServer.fail("请先登录");
            }
            int car = call.par.getIntValue("id");
            String plate = call.par.getString("carnumber");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : TrafficServer.rows(s.table("waiverApplies"))) {
                if (a.getString("uid").equals(user.getString("uid")) && (car <= 0 || a.getString("carid").equals(String.valueOf(car)))
                        && (plate == null || plate.equals(a.getString("hphm")))) {
                    JSONObject o = (JSONObject) a.clone();
                    o.remove("uid");
                    rows.add(0, o);
                }
            }
            return TrafficServer.ok("获取成功", TrafficServer.page(rows, call));
        });
        s.route("SwmfAPI/SwmfDelete", call -> {
            JSONObject a = apply(s, call, "wfxh", call.par.getString("wfxh"));
            if (a == null) {
                return TrafficServer.fail("未找到该申请");
            }
            s.table("waiverApplies").remove(a);
            return TrafficServer.ok("删除成功", null);
        });
        s.route("SwmfAPI/uploadimg", call -> {
            if (Account.user(s, call) == null) {
                return TrafficServer.fail("请先登录");
            }
            String type = call.par.getString("imagetype");
            if (Cars.trim(call.par.getString("wfxh")).isEmpty() || type == null || !type.matches("[012]")) {
                return TrafficServer.fail("缺少违法序号或图片类型");
            }
            byte[] bytes = call.fileBytes.get("strimg");
            if (bytes == null || bytes.length == 0) {
                return TrafficServer.fail("请选择图片");
            }
            JSONObject url = new JSONObject();
            url.put("url", s.keep(call.fileNames.get("strimg"), bytes));
            JSONArray out = new JSONArray();
            out.add(url);
            return TrafficServer.ok("上传成功", out);
        });
    }

    /** 首违 rule: waivable when the car's only violation on record is this year's, unhandled, with 0 points. */
    private static String refusal(List<JSONObject> vs) {
        boolean open = false;
        for (JSONObject v : vs) {
            open |= !v.getBooleanValue("isdeal") && v.getString("illegalTime").startsWith(Calendar.getInstance().get(Calendar.YEAR) + "-");
        }
        if (!open) {
            return "该车辆本年度没有未处理的违法记录";
        }
        if (vs.size() > 1) {
            return "该车辆不是首次违法，不符合首违免罚条件";
        }
        return vs.get(0).getIntValue("illegalintegral") > 0 ? "该违法行为记分，不符合首违免罚条件" : null;
    }

    private static String invalid(JSONObject par) {
        if (Cars.trim(par.getString("uname")).isEmpty()) {
            return "请输入姓名";
        }
        if (!Cars.trim(par.getString("umobile")).matches("1\\d{10}")) {
            return "请输入11位手机号码";
        }
        String[] photos = {"请上传行驶证照片", "请上传身份证照片", "请上传手持身份证照片"};
        for (int i = 0; i < 3; i++) {
            if (Cars.trim(par.getString(FORM[i + 2])).isEmpty()) {
                return photos[i];
            }
        }
        return null;
    }

    /** The calling user's application whose field equals value, or null. */
    private static JSONObject apply(TrafficServer s, TrafficServer.Call call, String field, String value) {
        for (JSONObject a : TrafficServer.rows(s.table("waiverApplies"))) {
            if (a.getString("uid").equals(call.uid()) && a.getString(field).equals(value)) {
                return a;
            }
        }
        return null;
    }
}
