// Part of the server stand-in (see TrafficServer): licence-photo applications (ApiCertificatePhoto).
package trafficserver;

final class Certificates {

    private Certificates() {
    }

    static void register(final TrafficServer s) {
    }
}
