// Part of the server stand-in (see TrafficServer): car types, the user's cars and drivers, violations.
package trafficserver;

final class Cars {

    private Cars() {
    }

    static void register(final TrafficServer s) {
        s.route("ApiUser/GetCarTypes", call -> TrafficServer.ok("获取成功", s.table("carTypes")));
    }
}
