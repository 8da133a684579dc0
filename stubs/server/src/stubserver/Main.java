// Stand-in server: the Main area's routes.
package stubserver;

final class Main {
    private Main() {
    }

    static void register(StubServer s) {
    }
}
