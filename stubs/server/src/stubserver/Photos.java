// Stand-in server: the Photos area's routes.
package stubserver;

final class Photos {
    private Photos() {
    }

    static void register(StubServer s) {
    }
}
