// Part of the server stand-in (see TrafficServer): accident review (AccidentReview) and its legal documents (ApiDocument).
package trafficserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Accidents {
    /** What the applicant fills in; a resubmission (CType 2) changes only these. */
    private static final String[] FIELDS = {"AccidentType", "ApplyerName", "Phone", "IdCrad", "Sex", "Age", "PresentAddress", "ApplyerType",
            "EntrustUName", "EntrustUPhone", "EntrustUIdCard", "EntrustBook", "ARMaterials", "ARBook", "Identification", "IDcardSBSZ",
            "VideoMaterials", "EvidenceMaterials"};
    /** The fields of a decision that belong to each party's legal documents rather than to the review. */
    private static final List<String> DOCUMENT = Arrays.asList("LegalWriting", "LgQzUrl", "LgQzUrlType", "RCLegalWriting", "RCQZUrl", "RCQZUrlType");
    private static final List<Integer> OPEN = Arrays.asList(0, 1, 3, 4);

    private Accidents() {
    }

    static void register(final TrafficServer s) throws IOException {
        s.seed("accidents");
        for (JSONObject r : TrafficServer.rows(s.table("accidentReviews"))) {
            for (Map.Entry<String, Object> e : r.entrySet()) {
                if (e.getValue() instanceof String) {
                    e.setValue(s.withBase((String) e.getValue()));
                }
            }
        }
        s.route("AccidentReview/ExcitCertificate", call -> {
            JSONObject par = call.par;
            if (Account.user(s, call) == null) {
                return TrafficServer.fail("请先登录");
            }
            String msg = check(s, call, par.getString("certificate"), day(par.getDate("moneyfalltime")), day(par.getDate("receivedate")));
            return msg == null ? TrafficServer.ok("文号核验通过", null) : TrafficServer.fail(msg);
        });
        s.route("AccidentReview/ModifyAccidentReview", call -> modify(s, call));
        s.route("AccidentReview/AccidentReviewList", call -> {
            if (Account.user(s, call) == null) {
                return TrafficServer.fail("请先登录");
            }
            review(s);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : TrafficServer.rows(s.table("accidentReviews"))) {
                if (call.uid().equals(r.getString("uid"))) {
                    out.add(0, Passes.pick(r, "AccidentReviewId", "ApplyerName", "ApplyTime", "State"));
                }
            }
            return TrafficServer.ok("获取成功", TrafficServer.page(out, call));
        });
        s.route("AccidentReview/AccidentReviewDetails", call -> {
            review(s);
            JSONObject r = mine(s, call, call.par.getIntValue("AccidentReviewId"));
            if (r == null) {
                return TrafficServer.fail("复核申请不存在");
            }
            JSONObject out = Passes.copy(r);
            JSONObject doc = Passes.find(s.table("accidentDocuments"), "ARLId", r.getIntValue("ARLId"));
            if (doc != null) {
                for (String f : new String[]{"LegalWriting", "LWSignState", "LgQzUrl", "LgQzUrlType", "RCLegalWriting", "RCLWSignState", "RCQZUrl", "RCQZUrlType"}) {
                    out.put(f, doc.get(f));
                }
            }
            return TrafficServer.ok("获取成功", out);
        });
        s.route("AccidentReview/Revocation", call -> {
            JSONObject r = mine(s, call, call.par.getIntValue("accidentreviewid"));
            if (r == null) {
                return TrafficServer.fail("复核申请不存在");
            }
            if (!OPEN.contains(r.getIntValue("StateInt"))) {
                return TrafficServer.fail("当前状态不能撤销");
            }
            if (Passes.empty(call.par.getString("revocationbook"))) {
                return TrafficServer.fail("请上传撤销申请书");
            }
            r.put("StateInt", 5);
            r.put("State", "自行撤销");
            r.put("RevocationBook", call.par.getString("revocationbook"));
            r.put("RevocationTime", TrafficServer.now());
            return TrafficServer.ok("撤销申请已提交", null);
        });
        s.route("AccidentReview/WritRecord", call -> {
            if (mine(s, call, call.par.getIntValue("accidentreviewid")) == null) {
                return TrafficServer.fail("复核申请不存在");
            }
            JSONObject row = Passes.pick(call.par, "accidentreviewid", "writur");
            row.put("uid", call.uid());
            row.put("time", TrafficServer.now());
            s.table("documentViews").add(row);
            return TrafficServer.ok("已记录", null);
        });
        s.route("ApiDocument/GetDocumentListByUid", call -> {
            review(s);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : TrafficServer.rows(s.table("accidentDocuments"))) {
                if (!"0".equals(call.uid()) && call.uid().equals(d.getString("uid"))) {
                    out.add(0, listRow(d));
                }
            }
            return TrafficServer.ok("获取成功", TrafficServer.page(out, call));
        });
        s.route("ApiDocument/GetDocumentList", call -> {
            JSONObject par = call.par;
            String msg = Passes.missing(par, "name", "请输入当事人姓名");
            if (msg == null && (par.getString("idcard") == null || par.getString("idcard").length() != 18)) {
                msg = "请输入正确身份证号";
            }
            if (msg == null && (par.getString("mobile") == null || !par.getString("mobile").matches("1\\d{10}"))) {
                msg = "请输入正确的手机号码";
            }
            if (msg == null) {
                msg = Passes.missing(par, "yzm", "请输入接收到的验证码");
            }
            if (msg == null && !par.getString("yzm").equals(smsCode(s, par.getString("mobile")))) {
                msg = "验证码错误";
            }
            if (msg != null) {
                return TrafficServer.fail(msg);
            }
            review(s);
            boolean claim = Account.user(s, call) != null;
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : TrafficServer.rows(s.table("accidentDocuments"))) {
                if (par.getString("name").equals(d.getString("name")) && par.getString("idcard").equalsIgnoreCase(d.getString("idcard"))
                        && par.getString("mobile").equals(d.getString("mobile"))) {
                    if (claim) {
                        d.put("uid", call.uid());
                    }
                    out.add(0, listRow(d));
                }
            }
            return TrafficServer.ok("获取成功", TrafficServer.page(out, call));
        });
        s.route("ApiDocument/DocumentDetail", call -> {
            review(s);
            JSONObject d = document(s, call);
            return d == null ? TrafficServer.fail("文书不存在") : TrafficServer.ok("获取成功", Passes.pick(d, "AccidentReviewId", "ARLId", "LWSignState",
                    "RCLWSignState", "LegalWriting", "RCLegalWriting", "UserType", "LgQzUrl", "LgQzUrlType", "RCQZUrl", "RCQZUrlType"));
        });
        s.route("ApiDocument/CertificateUpLoadImg", call -> {
            JSONObject d = document(s, call);
            String prefix = call.par.getIntValue("operationtype") == 1 ? "" : call.par.getIntValue("operationtype") == 2 ? "RC" : null;
            if (d == null || prefix == null) {
                return TrafficServer.fail(d == null ? "文书不存在" : "签收类型不正确");
            }
            if (Passes.empty(d.getString(prefix + "LegalWriting"))) {
                return TrafficServer.fail("该文书尚未出具");
            }
            if (d.getIntValue(prefix + "LWSignState") == 1) {
                return TrafficServer.fail("该文书已签收");
            }
            byte[] bytes = call.fileBytes.get("strimg");
            if (bytes == null || bytes.length == 0) {
                return TrafficServer.fail("请上传签名后的文书");
            }
            JSONObject url = new JSONObject();
            url.put("url", s.keep(call.fileNames.get("strimg"), bytes));
            d.put(prefix + "LegalWriting", url.getString("url"));
            d.put(prefix + "LWSignState", 1);
            d.put(prefix + "SignTime", TrafficServer.now());
            d.put(prefix + "SignImageType", call.par.getIntValue("imagetype"));
            JSONArray urls = new JSONArray();
            urls.add(url);
            return TrafficServer.ok("签收成功", urls);
        });
    }

    private static JSONObject modify(TrafficServer s, TrafficServer.Call call) {
        JSONObject par = call.par;
        int ctype = par.getIntValue("CType");
        if (Account.user(s, call) == null) {
            return TrafficServer.fail("请先登录");
        }
        JSONObject r = null;
        if (ctype == 2) {
            r = mine(s, call, par.getIntValue("AccidentReviewId"));
            if (r == null) {
                return TrafficServer.fail("复核申请不存在");
            }
            if (!OPEN.contains(r.getIntValue("StateInt"))) {
                return TrafficServer.fail("当前状态不能修改");
            }
        } else if (ctype != 1) {
            return TrafficServer.fail("操作类型不正确");
        }
        String msg = ctype == 1 ? check(s, call, par.getString("Certificate"), par.getString("MoneyFallTime"), par.getString("ReceiveDate")) : null;
        if (msg == null) {
            msg = Passes.missing(par, "ApplyerName", "请输入申请人姓名");
        }
        if (msg == null && (par.getString("Phone") == null || !par.getString("Phone").matches("1\\d{10}"))) {
            msg = "请输入正确的申请人手机号码";
        }
        if (msg == null && (par.getString("IdCrad") == null || par.getString("IdCrad").length() != 18)) {
            msg = "请输入申请人正确的身份证号码";
        }
        if (msg == null && par.getIntValue("Age") <= 0) {
            msg = "请输入年龄";
        }
        if (msg == null) {
            msg = Passes.missing(par, "PresentAddress", "请输入现住址");
        }
        if (msg == null && par.getIntValue("ApplyerType") == 2) {
            msg = Passes.missing(par, "EntrustUName", "请输入委托人姓名");
            if (msg == null && (par.getString("EntrustUPhone") == null || !par.getString("EntrustUPhone").matches("1\\d{10}"))) {
                msg = "请正确的输入委托人手机号码";
            }
            if (msg == null && (par.getString("EntrustUIdCard") == null || par.getString("EntrustUIdCard").length() != 18)) {
                msg = "请输入正确的委托人身份证号码";
            }
            if (msg == null) {
                msg = Passes.missing(par, "EntrustBook", "请上传委托书照片");
            }
        }
        if (msg == null) {
            msg = Passes.missing(par, "ARMaterials", "请上传书面复核申请材料", "ARBook", "请上传事故认定书或事故证明",
                    "Identification", "请上传身份证明材料", "IDcardSBSZ", "请上传本人手持身份证半身照");
        }
        if (msg != null) {
            return TrafficServer.fail(msg);
        }
        if (r == null) {
            r = Passes.pick(par, "Certificate", "MoneyFallTime", "ReceiveDate");
            r.put("AccidentReviewId", TrafficServer.nextId(s.table("accidentReviews"), "AccidentReviewId"));
            r.put("uid", call.uid());
            r.put("StateInt", 0);
            r.put("State", "申请中");
            r.put("AcceptedDecide", 0);
            r.put("ApplyTime", TrafficServer.now());
            s.table("accidentReviews").add(r);
        }
        for (String f : FIELDS) {
            r.put(f, par.get(f));
        }
        return TrafficServer.ok(ctype == 1 ? "复核申请已提交" : "复核申请已修改", null);
    }

    /** Checks a certificate number and its two dates ("yyyy-MM-dd") against the seeded certificates; the refusal, or null. */
    private static String check(TrafficServer s, TrafficServer.Call call, String number, String fallDay, String receiveDay) {
        JSONObject cert = certificate(s, number);
        if (cert == null) {
            return "未查询到该事故认定书或事故证明，请核对文号";
        }
        if (!cert.getString("MoneyFallTime").equals(fallDay)) {
            return "事故认定书或事故证明落款时间不符";
        }
        if (!cert.getString("ReceiveDate").equals(receiveDay)) {
            return "收到事故认定书或事故证明的时间不符";
        }
        for (JSONObject r : TrafficServer.rows(s.table("accidentReviews"))) {
            if (call.uid().equals(r.getString("uid")) && r.getIntValue("StateInt") != 5 && cert == certificate(s, r.getString("Certificate"))) {
                return "该事故已提交复核申请，请勿重复提交";
            }
        }
        return null;
    }

    /** The seeded certificate a number names, as typed or as the form shows it ("第…号"). */
    private static JSONObject certificate(TrafficServer s, String number) {
        String n = number == null ? "" : number.trim();
        if (n.startsWith("第") && n.endsWith("号") && n.length() > 2) {
            n = n.substring(1, n.length() - 1).trim();
        }
        return Passes.find(s.table("accidentCertificates"), "Certificate", n);
    }

    /**
     * The officer's step: a pending review whose certificate has a seeded decision is decided, once; each party of
     * the accident (and the applicant) then gets the legal documents, the applicant's linked to the review.
     */
    private static void review(TrafficServer s) {
        for (JSONObject r : TrafficServer.rows(s.table("accidentReviews"))) {
            JSONObject cert = certificate(s, r.getString("Certificate"));
            if (r.getIntValue("StateInt") != 0 || r.getBooleanValue("reviewed") || cert == null || cert.getJSONObject("decision") == null) {
                continue;
            }
            r.put("reviewed", true);
            JSONObject docs = new JSONObject();
            for (Map.Entry<String, Object> e : cert.getJSONObject("decision").entrySet()) {
                Object v = e.getValue() instanceof String ? s.withBase((String) e.getValue()) : e.getValue();
                (DOCUMENT.contains(e.getKey()) ? docs : r).put(e.getKey(), v);
            }
            if (r.getIntValue("AcceptedDecide") != 0) {
                r.put("DecideTime", TrafficServer.now());
            }
            if (docs.get("RCLegalWriting") != null) {
                r.put("RCTime", TrafficServer.now());
            }
            List<JSONObject> parties = TrafficServer.rows(cert.getJSONArray("parties"));
            JSONObject applicant = new JSONObject();
            applicant.put("name", r.getString("ApplyerName"));
            applicant.put("idcard", r.getString("IdCrad"));
            applicant.put("mobile", r.getString("Phone"));
            applicant.put("UserType", 0);
            if (Passes.find(cert.getJSONArray("parties"), "idcard", r.getString("IdCrad")) == null) {
                parties.add(applicant);
            }
            for (JSONObject party : parties) {
                JSONObject d = Passes.pick(party, "name", "idcard", "mobile", "UserType");
                d.putAll(docs);
                d.put("ARLId", TrafficServer.nextId(s.table("accidentDocuments"), "ARLId"));
                d.put("AccidentReviewId", r.getIntValue("AccidentReviewId"));
                d.put("Certificate", cert.getString("Certificate"));
                d.put("MoneyFallTime", cert.getString("MoneyFallTime"));
                d.put("LWSignState", 0);
                d.put("RCLWSignState", 0);
                if (party.getString("idcard").equals(r.getString("IdCrad"))) {
                    d.put("mobile", r.getString("Phone"));
                    d.put("uid", r.getString("uid"));
                    r.put("ARLId", d.getIntValue("ARLId"));
                    r.put("UserType", d.getIntValue("UserType"));
                }
                s.table("accidentDocuments").add(d);
            }
        }
    }

    /** The caller's review with that id, or null (also when nobody is logged in). */
    private static JSONObject mine(TrafficServer s, TrafficServer.Call call, int id) {
        JSONObject r = Passes.find(s.table("accidentReviews"), "AccidentReviewId", id);
        return r != null && Account.user(s, call) != null && call.uid().equals(r.getString("uid")) ? r : null;
    }

    /** The document the request's arlid and accidentreviewid name, or null. */
    private static JSONObject document(TrafficServer s, TrafficServer.Call call) {
        JSONObject d = Passes.find(s.table("accidentDocuments"), "ARLId", call.par.getIntValue("arlid"));
        return d != null && d.getIntValue("AccidentReviewId") == call.par.getIntValue("accidentreviewid") ? d : null;
    }

    private static JSONObject listRow(JSONObject d) {
        JSONObject row = Passes.pick(d, "AccidentReviewId", "ARLId", "LWSignState", "RCLWSignState", "Certificate", "MoneyFallTime");
        row.put("IsHaveLegalWriting", !Passes.empty(d.getString("LegalWriting")));
        row.put("IsHaveRCLegalWriting", !Passes.empty(d.getString("RCLegalWriting")));
        return row;
    }

    private static String day(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** The latest SMS code sent to a phone, from the table "smsCodes" that Account's SendSms fills (newest last). */
    private static String smsCode(TrafficServer s, String phone) {
        String code = null;
        for (JSONObject row : TrafficServer.rows(s.table("smsCodes"))) {
            if (row.getString("uphoto").equals(phone)) {
                code = row.getString("code");
            }
        }
        return code;
    }
}
