// Part of the server stand-in (see TrafficServer): first-offence waiver (SwmfAPI).
package trafficserver;

final class Waiver {

    private Waiver() {
    }

    static void register(final TrafficServer s) {
    }
}
