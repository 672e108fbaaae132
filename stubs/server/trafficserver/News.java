// Part of the server stand-in (see TrafficServer): weather, banners, the headline image, the app version, news,
// article search and details (read marks per user), favourites (listed, added and removed; seeded for
// one account), the smart assistant chat and the app's error logs. Seed: server-data-news.json.
package trafficserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class News {

    private News() {
    }

    static void register(final TrafficServer s) throws IOException {
        s.seed("news");
        s.table("users").addAll(s.table("newsUsers"));
        s.route("ApiOther/GetWearth", call -> TrafficServer.ok("获取成功", s.data.getJSONObject("weather")));
        s.route("ApiOther/GetVersion", call -> TrafficServer.ok("获取成功", ((JSONObject) s.data.getJSONObject("version").clone())
                .fluentPut("url", s.withBase(s.data.getJSONObject("version").getString("url")))));
        s.route("ApiOther/InsertMobileLog", call -> {
            String content = call.par.getString("content");
            if (content == null || content.trim().isEmpty()) {
                return TrafficServer.fail("日志内容不能为空");
            }
            s.table("mobileLogs").add(new JSONObject().fluentPut("uid", call.uid()).fluentPut("content", content)
                    .fluentPut("version", call.par.getString("version")).fluentPut("date", TrafficServer.now()));
            return TrafficServer.ok("提交成功", null);
        });
        s.route("ApiNews/GetNewHeadlines", call -> TrafficServer.ok("获取成功", s.withBase(s.data.getString("headline"))));
        s.route("ApiNews/GetAppImgList", call -> TrafficServer.ok("获取成功", articles(s, call, a -> a.getBooleanValue("banner"))));
        s.route("ApiNews/GetNewsList", call -> {
            final String ctype = call.par.getString("ctype");
            if (ctype == null || ctype.isEmpty()) {
                return TrafficServer.fail("请选择资讯类型");
            }
            return TrafficServer.ok("获取成功", TrafficServer.page(articles(s, call, a -> ctype.equals(a.getString("newstype"))), call));
        });
        s.route("ApiNews/GetArticleList", call -> {
            final String word = call.par.getString("articletitle");
            return TrafficServer.ok("获取成功", TrafficServer.page(articles(s, call, a -> word == null || a.getString("title").contains(word)), call));
        });
        s.route("ApiNews/GetNewDetails", call -> {
            final int id = call.par.getIntValue("id");
            List<JSONObject> found = articles(s, call, a -> a.getIntValue("id") == id);
            if (found.isEmpty()) {
                return TrafficServer.fail("资讯不存在");
            }
            JSONObject article = found.get(0);
            if (article.getIntValue("isread") == 0 && !"0".equals(call.uid())) {
                JSONObject read = new JSONObject();
                read.put("uid", call.uid());
                read.put("id", id);
                s.table("newsReads").add(read);
                article.put("isread", 1);
            }
            return TrafficServer.ok("获取成功", article);
        });
        s.route("ApiArticleCollection/GetArticleCollectionList", call -> {
            JSONObject user = Account.user(s, call);
            String owner = call.par.getString("collectionuid");
            if (user == null || !user.getString("uid").equals(owner)) {
                return TrafficServer.fail("请先登录");
            }
            final Map<Integer, String> saved = new HashMap<>();
            for (JSONObject f : TrafficServer.rows(s.table("favourites"))) {
                if (owner.equals(f.getString("collectionuid"))) {
                    saved.put(f.getIntValue("id"), f.getString("date"));
                }
            }
            List<JSONObject> out = articles(s, call, a -> saved.containsKey(a.getIntValue("id")));
            out.sort(Comparator.comparing((JSONObject a) -> saved.get(a.getIntValue("id"))).reversed());
            return TrafficServer.ok("获取成功", TrafficServer.page(out, call));
        });
        s.route("ApiArticleCollection/AddArticleCollection", call -> {
            JSONObject user = Account.user(s, call);
            String owner = call.par.getString("collectionuid");
            final int id = call.par.getIntValue("id");
            if (user == null || !user.getString("uid").equals(owner)) {
                return TrafficServer.fail("请先登录");
            }
            if (articles(s, call, a -> a.getIntValue("id") == id).isEmpty()) {
                return TrafficServer.fail("资讯不存在");
            }
            if (favourite(s, owner, id) == null) {
                s.table("favourites").add(new JSONObject().fluentPut("collectionuid", owner).fluentPut("id", id)
                        .fluentPut("date", TrafficServer.now()));
            }
            return TrafficServer.ok("收藏成功", null);
        });
        s.route("ApiArticleCollection/DeleteArticleCollection", call -> {
            JSONObject user = Account.user(s, call);
            String owner = call.par.getString("collectionuid");
            if (user == null || !user.getString("uid").equals(owner)) {
                return TrafficServer.fail("请先登录");
            }
            s.table("favourites").remove(favourite(s, owner, call.par.getIntValue("id")));
            return TrafficServer.ok("取消收藏成功", null);
        });
        s.route("ApiSmartMsg/GetSmartMsg", call -> {
            String question = call.par.getString("content");
            if (question == null || question.trim().isEmpty()) {
                return TrafficServer.fail("请输入内容");
            }
            if (question.length() > 30) {
                return TrafficServer.fail("输入内容过长");
            }
            String now = TrafficServer.now();
            JSONArray replies = new JSONArray();
            for (JSONObject k : TrafficServer.rows(s.table("talkAnswers"))) {
                for (Object word : k.getJSONArray("keywords")) {
                    if (question.contains((String) word)) {
                        replies.add(reply(k.getString("answer"), s.withBase(k.getString("url")), now));
                        break;
                    }
                }
            }
            if (replies.isEmpty()) {
                replies.add(reply(s.data.getString("talkFallback"), "", now));
            }
            List<String> answers = new ArrayList<>();
            for (JSONObject r : TrafficServer.rows(replies)) {
                answers.add(r.getString("content"));
            }
            JSONObject log = new JSONObject();
            log.put("Id", s.table("talkLog").size() + 1);
            log.put("uid", asker(call));
            log.put("MesContent", question);
            log.put("MesAnswer", String.join("\n", answers));
            log.put("date", now);
            s.table("talkLog").add(log);
            return TrafficServer.ok("获取成功", replies);
        });
        s.route("ApiSmartMsg/GetSmartMsgList", call -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject t : TrafficServer.rows(s.table("talkLog"))) {
                if (t.getString("uid").equals(asker(call))) {
                    mine.add(0, t);
                }
            }
            JSONArray page = TrafficServer.page(mine, call);
            Collections.reverse(page);
            return TrafficServer.ok("获取成功", page);
        });
    }

    /** Articles that pass keep, pinned first then newest, as the caller's uid sees them (links at this server, isread). */
    static List<JSONObject> articles(TrafficServer s, TrafficServer.Call call, Predicate<JSONObject> keep) {
        Set<Integer> read = new HashSet<>();
        for (JSONObject r : TrafficServer.rows(s.table("newsReads"))) {
            if (call.uid().equals(r.getString("uid"))) {
                read.add(r.getIntValue("id"));
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : TrafficServer.rows(s.table("articles"))) {
            if (keep.test(a)) {
                JSONObject copy = (JSONObject) a.clone();
                copy.put("imgpath", s.withBase(a.getString("imgpath")));
                copy.put("url", s.withBase(a.getString("url")));
                copy.put("isread", read.contains(a.getIntValue("id")) ? 1 : 0);
                out.add(copy);
            }
        }
        out.sort(Comparator.comparing((JSONObject a) -> a.getBooleanValue("toped")).thenComparing(a -> a.getString("date"))
                .thenComparing(a -> a.getIntValue("id")).reversed());
        return out;
    }

    /** The owner's favourite row of the article, or null. */
    private static JSONObject favourite(TrafficServer s, String owner, int id) {
        for (JSONObject f : TrafficServer.rows(s.table("favourites"))) {
            if (owner.equals(f.getString("collectionuid")) && f.getIntValue("id") == id) {
                return f;
            }
        }
        return null;
    }

    private static JSONObject reply(String content, String url, String now) {
        JSONObject r = new JSONObject();
        r.put("isSelf", false);
        r.put("name", "邯郸交警");
        r.put("content", content);
        r.put("datetime", now);
        r.put("imgpath", "");
        r.put("url", url);
        return r;
    }

    /** The chat sends uid "0" (TalkActivity), so the asker is its userid, which still holds the stored uid. */
    private static String asker(TrafficServer.Call call) {
        String userid = call.par.getString("userid");
        return userid == null ? call.uid() : userid;
    }

}
