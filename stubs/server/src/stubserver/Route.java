// Stand-in server (replaces the app's remote HTTP API): one HTTP handler, registered with StubServer.route.
package stubserver;

/** Handles one matched request; answer through r.ok / r.fail / r.answer / r.raw. */
public interface Route {
    void handle(Req r) throws Exception;
}
