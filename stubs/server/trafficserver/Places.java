// Part of the server stand-in (see TrafficServer): the user's location (ApiGps).
package trafficserver;

import com.alibaba.fastjson.JSONObject;

final class Places {

    private Places() {
    }

    static void register(final TrafficServer s) {
        s.data.putIfAbsent("gpsUploadTime", 60);
        s.route("ApiGps/GetGpsTime", call -> TrafficServer.ok("获取成功", s.data.getIntValue("gpsUploadTime")));
        s.route("ApiGps/insert", call -> {
            JSONObject user = Account.user(s, call);
            if (user == null) {
                return TrafficServer.fail("请先登录");
            }
            String coding = call.par.getString("usercoding");
            if (coding != null && !coding.equals(user.getString("uid"))) {
                return TrafficServer.fail("用户编码不符");
            }
            double lng;
            double lat;
            try {
                lng = Double.parseDouble(call.par.getString("longitude"));
                lat = Double.parseDouble(call.par.getString("latitude"));
            } catch (RuntimeException e) {
                return TrafficServer.fail("经纬度格式不正确");
            }
            if (!(Math.abs(lng) <= 180 && Math.abs(lat) <= 90)) {
                return TrafficServer.fail("经纬度格式不正确");
            }
            JSONObject point = new JSONObject();
            point.put("uid", user.getString("uid"));
            point.put("usercoding", user.getString("uid"));
            point.put("longitude", call.par.getString("longitude"));
            point.put("latitude", call.par.getString("latitude"));
            point.put("time", TrafficServer.now());
            s.table("gpsLog").add(point);
            return TrafficServer.ok("位置上传成功", null);
        });
    }
}
