// Part of the server stand-in (see TrafficServer): users, SMS codes, log in, registration, profile, unread counts.
package trafficserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers request handlers on the given server that keep users as JSON rows in its users table.
 * A sent SMS code is held in a map local to register until Reg consumes it. Reg either creates a
 * user with the next uid above the largest stored one or, with operationtype 1, resets an existing
 * user's password. Log in and registration mark the row logged in with the device fields sent.
 * Later calls find their user by the call's uid, and the unread counts come from replied messages
 * not yet marked read.
 */
final class Account {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Account() {
    }

    static void register(final TrafficServer s) {
        final Map<String, String> codes = new HashMap<>();
        s.route("apiUser/SendSms", call -> {
            String phone = call.par.getString("uphoto");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return TrafficServer.fail("手机号码格式不正确");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            codes.put(phone, code);
            s.table("smsCodes").add(new JSONObject().fluentPut("uphoto", phone).fluentPut("code", code));
            // The SMS gateway stand-in: the message goes to the server's log.
            s.log.println("SMS to " + phone + ": 您的验证码是" + code);
            return TrafficServer.ok("验证码已发送", null);
        });
        s.route("apiUser/UserLogin", call -> {
            JSONObject user = userByPhone(s, call.par.getString("uphoto"));
            if (user == null || !user.getString("password").equals(call.par.getString("password"))) {
                return TrafficServer.fail("手机号或密码错误");
            }
            signIn(user, call);
            return TrafficServer.ok("登录成功", info(s, user));
        });
        s.route("apiUser/Reg", call -> {
            String phone = call.par.getString("uphoto");
            String code = phone == null ? null : codes.get(phone);
            if (code == null || !code.equals(call.par.getString("yzm"))) {
                return TrafficServer.fail("验证码错误");
            }
            if (call.par.getString("password") == null || call.par.getString("password").isEmpty()) {
                return TrafficServer.fail("请设置密码");
            }
            JSONObject user = userByPhone(s, phone);
            boolean reset = call.par.getIntValue("operationtype") == 1;
            if (reset && user == null) {
                return TrafficServer.fail("该手机号尚未注册");
            }
            if (!reset && user != null) {
                return TrafficServer.fail("该手机号已注册");
            }
            if (user == null) {
                user = new JSONObject();
                long uid = 1000000000L;
                for (JSONObject u : TrafficServer.rows(s.table("users"))) {
                    uid = Math.max(uid, Long.parseLong(u.getString("uid")) + 1);
                }
                user.put("uid", String.valueOf(uid));
                user.put("uphoto", phone);
                user.put("uname", "用户" + phone.substring(7));
                s.table("users").add(user);
            }
            codes.remove(phone);
            user.put("password", call.par.getString("password"));
            signIn(user, call);
            return TrafficServer.ok(reset ? "密码已重置" : "注册成功", info(s, user));
        });
        s.route("ApiUser/GetUser", call -> {
            JSONObject user = user(s, call);
            return user == null ? TrafficServer.fail("用户不存在") : TrafficServer.ok("获取成功", info(s, user));
        });
        s.route("apiUser/updatename", call -> {
            JSONObject user = user(s, call);
            if (user == null) {
                return TrafficServer.fail("用户不存在");
            }
            String name = call.par.getString("uname");
            if (name == null || name.trim().isEmpty()) {
                return TrafficServer.fail("请输入姓名");
            }
            user.put("uname", name);
            return TrafficServer.ok("修改成功", null);
        });
        s.route("ApiUser/UpdateUserLoginPassword", call -> {
            JSONObject user = user(s, call);
            if (user == null) {
                return TrafficServer.fail("用户不存在");
            }
            if (!user.getString("password").equals(call.par.getString("oldpwd"))) {
                return TrafficServer.fail("原密码错误");
            }
            String newPwd = call.par.getString("newpwd");
            if (newPwd == null || newPwd.isEmpty() || !newPwd.equals(call.par.getString("surepwd"))) {
                return TrafficServer.fail("两次密码输入不一致");
            }
            user.put("password", call.par.getString("newpwd"));
            return TrafficServer.ok("密码修改成功", null);
        });
        s.route("ApiUser/UpdateUserIsDisturb", call -> {
            JSONObject user = user(s, call);
            if (user == null) {
                return TrafficServer.fail("用户不存在");
            }
            user.put("isdisturb", call.par.getBooleanValue("isdisturb"));
            return TrafficServer.ok("设置成功", null);
        });
        s.route("ApiUser/UpdateUserLoginOut", call -> {
            JSONObject user = user(s, call);
            if (user == null) {
                return TrafficServer.fail("用户不存在");
            }
            user.put("loggedIn", false);
            user.remove("did");
            user.remove("channelid");
            return TrafficServer.ok("已退出登录", null);
        });
        s.route("ApiUser/GetUserUnReadCount", call -> {
            JSONObject counts = new JSONObject();
            counts.put("megdz", unreadReplies(s, call.uid(), 0));
            counts.put("megly", unreadReplies(s, call.uid(), 1));
            counts.put("IllegalCar", 0);
            counts.put("IllegalUser", 0);
            counts.put("push", 0);
            return TrafficServer.ok("获取成功", counts);
        });
    }

    /** The logged-in user the call's uid names, or null. */
    static JSONObject user(TrafficServer s, TrafficServer.Call call) {
        for (JSONObject u : TrafficServer.rows(s.table("users"))) {
            if (u.getString("uid").equals(call.uid())) {
                return u;
            }
        }
        return null;
    }

    /** Marks the user logged in on the device the call names (push ids and mobile type as sent). */
    private static void signIn(JSONObject user, TrafficServer.Call call) {
        user.put("loggedIn", true);
        for (String key : new String[]{"did", "channelid", "mobiletype"}) {
            user.put(key, call.par.get(key));
        }
    }

    private static JSONObject userByPhone(TrafficServer s, String phone) {
        for (JSONObject u : TrafficServer.rows(s.table("users"))) {
            if (u.getString("uphoto").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static JSONObject info(TrafficServer s, JSONObject user) {
        JSONObject info = new JSONObject();
        for (String key : new String[]{"uid", "uname", "uphoto", "imgpath"}) {
            info.put(key, user.get(key));
        }
        return info;
    }

    /** Messages of the user, of the given kind, with a reply the user has not read yet. */
    private static int unreadReplies(TrafficServer s, String uid, int ctype) {
        int n = 0;
        for (JSONObject m : TrafficServer.rows(s.table("messages"))) {
            if (uid.equals(m.getString("uid")) && m.getIntValue("ctype") == ctype
                    && m.getString("reply") != null && !m.getBooleanValue("replyRead")) {
                n++;
            }
        }
        return n;
    }
}
