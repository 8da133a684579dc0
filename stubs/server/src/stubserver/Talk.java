// Stand-in server: the Talk area's routes.
package stubserver;

final class Talk {
    private Talk() {
    }

    static void register(StubServer s) {
    }
}
