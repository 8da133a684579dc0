// Stand-in server: the Habits area's routes.
package stubserver;

final class Habits {
    private Habits() {
    }

    static void register(StubServer s) {
    }
}
