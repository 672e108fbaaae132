// Part of the server stand-in (see TrafficServer): police–citizen messages, common questions, image uploads.
package trafficserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers message handlers on the server. SendMes stores a message, and when a common question
 * has at least 80% of its letter-and-digit character pairs in the text, it copies that question's
 * answer in as an immediate reply. Listing a user's messages returns them newest first and marks
 * the replied ones on the page as read, which feeds the unread counts in Account. Question search
 * needs every whitespace-separated term to appear in the question or its answer. Recommendations
 * give up to three questions at a 30% pair share, and an upload with ctype 0 becomes the user's
 * profile image.
 */
final class Messages {
    private static final String[] INFO = {"id", "date", "Content", "uname", "recoverytime", "Hfdate", "HfContent",
            "Img1", "Img2", "Img3", "messagepicture", "createtime"};

    private Messages() {
    }

    static void register(final TrafficServer s) throws IOException {
        s.seed("messages");
        s.route("ApiMessage/SendMes", call -> {
            JSONObject user = Account.user(s, call);
            if (user == null) {
                return TrafficServer.fail("请先登录");
            }
            String text = call.par.getString("message");
            if (text == null || text.trim().isEmpty()) {
                return TrafficServer.fail("请输入意见或建议");
            }
            JSONObject m = new JSONObject();
            m.put("id", TrafficServer.nextId(s.table("messages"), "id"));
            m.put("uid", user.getString("uid"));
            m.put("uname", user.getString("uname"));
            m.put("ctype", call.par.getIntValue("ctype"));
            m.put("Content", text.trim());
            for (int i = 1; i <= 3; i++) {
                String img = call.par.getString("img" + i);
                if (img != null && !img.isEmpty()) {
                    m.put("Img" + i, img);
                }
            }
            m.put("date", TrafficServer.now());
            m.put("createtime", m.getString("date"));
            m.put("replyRead", false);
            List<JSONObject> same = similar(s, text, 0.8);
            if (!same.isEmpty()) {
                JSONObject q = same.get(0);
                m.put("reply", q.getString("HfContent"));
                m.put("HfContent", q.getString("HfContent"));
                m.put("Hfdate", TrafficServer.now());
                m.put("recoverytime", m.getString("Hfdate"));
                m.put("messagepicture", q.getString("messagepicture"));
            }
            s.table("messages").add(m);
            return TrafficServer.ok(same.isEmpty() ? "提交成功，我们会尽快处理" : "提交成功，已为您答复", null);
        });
        s.route("ApiMessage/GetMessageList", call -> {
            JSONObject user = Account.user(s, call);
            if (user == null) {
                return TrafficServer.fail("请先登录");
            }
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject m : TrafficServer.rows(s.table("messages"))) {
                if (user.getString("uid").equals(m.getString("uid")) && m.getIntValue("ctype") == call.par.getIntValue("ctype")) {
                    mine.add(0, m);
                }
            }
            JSONArray out = new JSONArray();
            for (Object o : TrafficServer.page(mine, call)) {
                JSONObject m = (JSONObject) o;
                if (m.getString("reply") != null) {
                    m.put("replyRead", true);
                }
                out.add(info(s, m));
            }
            return TrafficServer.ok("获取成功", out);
        });
        s.route("ApiMessage/GetMessageListCj", call -> {
            String search = call.par.getString("search");
            String[] terms = search == null ? new String[0] : search.trim().split("\\s+");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject q : TrafficServer.rows(s.table("commonQuestions"))) {
                String text = q.getString("Content") + "\n" + q.getString("HfContent");
                boolean all = true;
                for (String t : terms) {
                    all &= text.contains(t);
                }
                if (all) {
                    found.add(info(s, q));
                }
            }
            return TrafficServer.ok("获取成功", TrafficServer.page(found, call));
        });
        s.route("ApiMessage/ProblemRecommendation", call -> {
            List<JSONObject> found = similar(s, call.par.getString("search"), 0.3);
            JSONArray out = new JSONArray();
            for (int i = 0; i < found.size() && i < 3; i++) {
                out.add(info(s, found.get(i)));
            }
            return TrafficServer.ok("获取成功", out);
        });
        s.route("ApiMessage/DeleteMsg", call -> {
            if (Account.user(s, call) == null) {
                return TrafficServer.fail("请先登录");
            }
            if (call.par.getString("id") == null) {
                return TrafficServer.fail("请选择要删除的留言");
            }
            for (JSONObject m : TrafficServer.rows(s.table("messages"))) {
                if (m.getIntValue("id") == call.par.getIntValue("id") && call.uid().equals(m.getString("uid"))) {
                    s.table("messages").remove(m);
                    return TrafficServer.ok("删除成功", new JSONArray());
                }
            }
            return TrafficServer.fail("留言不存在");
        });
        s.route("ApiOther/UploadImgFile", call -> {
            JSONObject user = Account.user(s, call);
            if (user == null) {
                return TrafficServer.fail("请先登录");
            }
            String ctype = call.fields.get("ctype");
            if (!"0".equals(ctype) && !"1".equals(ctype) && !"2".equals(ctype)) {
                return TrafficServer.fail("上传类型不正确");
            }
            byte[] bytes = call.fileBytes.get("strimg");
            if (bytes == null || bytes.length == 0) {
                return TrafficServer.fail("请选择要上传的图片");
            }
            JSONObject url = new JSONObject();
            url.put("url", s.keep(call.fileNames.get("strimg"), bytes));
            if ("0".equals(ctype)) {
                user.put("imgpath", url.getString("url"));
            }
            JSONArray out = new JSONArray();
            out.add(url);
            return TrafficServer.ok("上传成功", out);
        });
    }

    /** The MessageInfo fields of a stored message or question, its links pointed at this server. */
    private static JSONObject info(TrafficServer s, JSONObject m) {
        JSONObject o = new JSONObject();
        for (String key : INFO) {
            Object v = m.get(key);
            o.put(key, v instanceof String ? s.withBase((String) v) : v);
        }
        return o;
    }

    /** Common questions sharing at least the given share of their character pairs with text, most similar first. */
    private static List<JSONObject> similar(TrafficServer s, String text, final double least) {
        final Set<String> pairs = pairs(text);
        List<JSONObject> out = new ArrayList<>();
        final List<Double> scores = new ArrayList<>();
        for (JSONObject q : TrafficServer.rows(s.table("commonQuestions"))) {
            Set<String> own = pairs(q.getString("Content"));
            int hit = 0;
            for (String p : own) {
                hit += pairs.contains(p) ? 1 : 0;
            }
            double score = own.isEmpty() ? 0 : (double) hit / own.size();
            if (score >= least) {
                int at = 0;
                while (at < scores.size() && scores.get(at) >= score) {
                    at++;
                }
                scores.add(at, score);
                out.add(at, q);
            }
        }
        return out;
    }

    private static Set<String> pairs(String text) {
        StringBuilder b = new StringBuilder();
        for (char c : (text == null ? "" : text.toLowerCase()).toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                b.append(c);
            }
        }
        Set<String> out = new HashSet<>();
        for (int i = 0; i + 1 < b.length(); i++) {
            out.add(b.substring(i, i + 2));
        }
        if (b.length() == 1) {
            out.add(b.toString());
        }
        return out;
    }

}
