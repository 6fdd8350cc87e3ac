/*
 * Part of the stand-in for the broker's web service (see StubService).
 */
package stubservice;

final class HelpdeskMethods {

    private HelpdeskMethods() {
    }

    static void register() {
    }
}
