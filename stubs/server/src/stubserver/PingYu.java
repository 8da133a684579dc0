// Stand-in server: the PingYu area's routes.
package stubserver;

final class PingYu {
    private PingYu() {
    }

    static void register(StubServer s) {
    }
}
