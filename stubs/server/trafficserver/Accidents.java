// Part of the server stand-in (see TrafficServer): accident review and its legal documents.
package trafficserver;

final class Accidents {

    private Accidents() {
    }

    static void register(final TrafficServer s) {
    }
}
