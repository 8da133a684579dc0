// Stand-in server: the Questions area's routes.
package stubserver;

final class Questions {
    private Questions() {
    }

    static void register(StubServer s) {
    }
}
