// Part of the server stand-in (see TrafficServer): electronic passes, one-key move car.
package trafficserver;

final class Passes {

    private Passes() {
    }

    static void register(final TrafficServer s) {
    }
}
