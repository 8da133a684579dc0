// Stand-in server: the Stories area's routes.
package stubserver;

final class Stories {
    private Stories() {
    }

    static void register(StubServer s) {
    }
}
