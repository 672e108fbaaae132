// Part of the server stand-in (see TrafficServer): licence-photo applications (ApiCertificatePhoto), and the one
// certificate upload endpoint the app uses for every certificatetype (1-4 here, 5 electronic pass, 6 accident review).
package trafficserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registers handlers for licence-photo applications kept in certificateApplies, each with a
 * certificatetype of 1-4 and a state. Saving sets state 2 and clears any earlier approval fields.
 * A resubmission goes through only for the caller's own application of the same type in state 3,
 * and new applications are capped at three per user and type. Listing asks Passes.decide about
 * state-2 rows, stamps approvaltime when it answers, and returns the rows through Passes.copy,
 * newest first. Image uploads accept certificatetype 1-6 with the imagetype range set in
 * IMAGE_TYPES, store the bytes through keep and return the resulting URL.
 */
final class Certificates {
    private static final int LIMIT = 3;
    private static final String[] FIELDS = {"licenseplatetype", "licenseplate", "vehiclecode", "idcardno", "idcardname", "cgsid",
            "idcardzphoto", "idcardbphoto", "idcardsbsz", "personalphoto", "vehiclephoto"};
    /** The imagetypes each certificatetype (index) uploads. */
    private static final int[][] IMAGE_TYPES = {{}, {1, 5}, {1, 5}, {1, 5}, {1, 5}, {6, 12}, {13, 22}};

    private Certificates() {
    }

    static void register(final TrafficServer s) throws IOException {
        s.seed("certificates");
        s.route("ApiCertificatePhoto/VehicleAdministrativeOfficeLst", call -> TrafficServer.ok("获取成功", s.table("carManagerOffices")));
        s.route("ApiCertificatePhoto/CertificatePhotoLst", call -> {
            if (Account.user(s, call) == null) {
                return TrafficServer.fail("请先登录");
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : mine(s, call)) {
                if (a.getIntValue("state") == 2 && Passes.decide(s, "certificateDecisions", a) != null) {
                    a.put("approvaltime", TrafficServer.now());
                }
                out.add(0, Passes.copy(a));
            }
            return TrafficServer.ok("获取成功", TrafficServer.page(out, call));
        });
        s.route("ApiCertificatePhoto/IsCertificatePhoto", call -> {
            if (Account.user(s, call) == null) {
                return TrafficServer.fail("请先登录");
            }
            if (type(call) == 0) {
                return TrafficServer.fail("证件类型不正确");
            }
            boolean may = mine(s, call).size() < LIMIT;
            JSONObject result = new JSONObject();
            result.put("iscontinue", may ? 2 : 1);
            return TrafficServer.ok(may ? "可以申请" : "每个账号限办" + LIMIT + "个", result);
        });
        s.route("ApiCertificatePhoto/AddOrEditCertificatePhoto", call -> save(s, call));
        s.route("ApiCertificatePhoto/DeleteCertificatePhoto", call -> {
            JSONObject a = Passes.find(s.table("certificateApplies"), "id", call.par.getIntValue("id"));
            if (Account.user(s, call) == null) {
                return TrafficServer.fail("请先登录");
            }
            if (a == null || !call.uid().equals(a.getString("userid"))) {
                return TrafficServer.fail("申请记录不存在");
            }
            s.table("certificateApplies").remove(a);
            return TrafficServer.ok("删除成功", null);
        });
        s.route("ApiCertificatePhoto/CertificateUpLoadImg", call -> {
            int certificate = call.par.getIntValue("certificatetype");
            int image = call.par.getIntValue("imagetype");
            if (certificate < 1 || certificate > 6 || image < IMAGE_TYPES[certificate][0] || image > IMAGE_TYPES[certificate][1]) {
                return TrafficServer.fail("图片类型不正确");
            }
            byte[] bytes = call.fileBytes.get("strimg");
            if (bytes == null || bytes.length == 0) {
                return TrafficServer.fail("请选择要上传的图片");
            }
            JSONObject row = new JSONObject();
            row.put("uid", call.uid());
            row.put("certificatetype", certificate);
            row.put("imagetype", image);
            row.put("url", s.keep(call.fileNames.get("strimg"), bytes));
            row.put("time", TrafficServer.now());
            s.table("certificateUploads").add(row);
            JSONArray urls = new JSONArray();
            urls.add(Passes.pick(row, "url"));
            return TrafficServer.ok("上传成功", urls);
        });
    }

    private static JSONObject save(TrafficServer s, TrafficServer.Call call) {
        JSONObject par = call.par;
        int type = type(call);
        if (Account.user(s, call) == null) {
            return TrafficServer.fail("请先登录");
        }
        if (type == 0) {
            return TrafficServer.fail("证件类型不正确");
        }
        JSONObject a = null;
        if (par.getIntValue("id") > 0) {
            a = Passes.find(s.table("certificateApplies"), "id", par.getIntValue("id"));
            if (a == null || !call.uid().equals(a.getString("userid")) || a.getIntValue("certificatetype") != type) {
                return TrafficServer.fail("申请记录不存在");
            }
            if (a.getIntValue("state") != 3) {
                return TrafficServer.fail("该申请正在审核或已认证，不能修改");
            }
        } else if (mine(s, call).size() >= LIMIT) {
            return TrafficServer.fail("每个账号限办" + LIMIT + "个");
        }
        String msg;
        if (type <= 2) {
            msg = par.getString("idcardno") == null || par.getString("idcardno").length() != 18 ? "请输入正确的身份证号码" : null;
        } else if (type == 3) {
            msg = Passes.missing(par, "vehiclecode", "请输入车辆识别码");
        } else {
            msg = Passes.find(s.table("carTypes"), "CarTypeNumber", par.getString("licenseplatetype")) == null ? "请选择号牌种类"
                    : Passes.missing(par, "licenseplate", "请输入车辆号牌");
        }
        if (msg == null) {
            msg = Passes.missing(par, "idcardname", "请输入持证人姓名", "idcardzphoto", "请上传身份证照片", "idcardbphoto", "请上传身份证背面照片",
                    "idcardsbsz", "请上传手持身份证上半身照", type <= 2 ? "personalphoto" : "vehiclephoto", type <= 2 ? "请上传个人一寸照片" : "请上传车辆45度角照片");
        }
        if (msg == null && Passes.find(s.table("carManagerOffices"), "id", par.getIntValue("cgsid")) == null) {
            msg = "请选择就近车管所";
        }
        if (msg == null && type == 1 && recent(s, a, par.getString("idcardno"))) {
            msg = "半年内不允许重复提交";
        }
        if (msg != null) {
            return TrafficServer.fail(msg);
        }
        if (a == null) {
            a = new JSONObject();
            a.put("id", TrafficServer.nextId(s.table("certificateApplies"), "id"));
            a.put("userid", call.uid());
            a.put("certificatetype", type);
            s.table("certificateApplies").add(a);
        }
        for (String f : FIELDS) {
            a.put(f, par.get(f));
        }
        a.put("state", 2);
        a.put("applytime", TrafficServer.now());
        for (String f : new String[]{"approvaltime", "approvalresult", "approvalopinion"}) {
            a.remove(f);
        }
        return TrafficServer.ok(par.getIntValue("id") > 0 ? "已重新提交，请等待审核" : "提交成功，请等待审核", null);
    }

    /** Another 初考驾驶人 application (than a) for this ID number made in the last six months. */
    private static boolean recent(TrafficServer s, JSONObject a, String idcardno) {
        Calendar since = Calendar.getInstance();
        since.add(Calendar.MONTH, -6);
        for (JSONObject o : TrafficServer.rows(s.table("certificateApplies"))) {
            Date at = Passes.parse(o.getString("applytime"));
            if (o != a && o.getIntValue("certificatetype") == 1 && idcardno.equals(o.getString("idcardno")) && at != null && at.after(since.getTime())) {
                return true;
            }
        }
        return false;
    }

    /** The request's certificatetype, 0 when it is not one of 1-4. */
    private static int type(TrafficServer.Call call) {
        int type = call.par.getIntValue("certificatetype");
        return type >= 1 && type <= 4 ? type : 0;
    }

    /** The caller's applications of the request's certificatetype, oldest first. */
    private static List<JSONObject> mine(TrafficServer s, TrafficServer.Call call) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : TrafficServer.rows(s.table("certificateApplies"))) {
            if (call.uid().equals(a.getString("userid")) && a.getIntValue("certificatetype") == type(call)) {
                out.add(a);
            }
        }
        return out;
    }
}
