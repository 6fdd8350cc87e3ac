/*
 * Part of the stand-in for the broker's web service (see StubService).
 */
package stubservice;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request: its parameters, body and authkey header. Report requests carry
 * EncryptedParameters, the app's "~~"-joined fields: login ID, password, three "*", app version,
 * screen ID, client code, then from and to dates (yyyy-MM-dd) where the screen has them.
 */
final class Call {

    private final Map<String, String> params;
    final String body;
    final String authkey;

    Call(Map<String, String> params, String body, String authkey) {
        this.params = params;
        this.body = body;
        this.authkey = authkey == null ? "" : authkey;
    }

    String param(String name) {
        return params.getOrDefault(name.toLowerCase(Locale.ROOT), "");
    }

    String field(int index) {
        String[] fields = param("EncryptedParameters").split("~~", -1);
        return index < fields.length ? fields[index] : "";
    }

    /** The login whose ID and password the request carries, or null. */
    Map<String, String> login() {
        return LoginMethods.check(field(0), field(1));
    }

    /** The requested client when it belongs to the signed-in login, or null. */
    Map<String, String> client() {
        return login() == null ? null : clientOf(login().get("LoginID"), field(7));
    }

    /** The client code given, when it belongs to the login ID given; null otherwise. */
    static Map<String, String> clientOf(String loginId, String clientCode) {
        List<Map<String, String>> rows = Data.rows("clients",
                r -> r.get("LoginID").equalsIgnoreCase(loginId) && r.get("ClientCode").equalsIgnoreCase(clientCode));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The login named by the LoginID parameter, when the authkey header is the one it was given. */
    Map<String, String> keyedLogin() {
        return LoginMethods.byKey(param("LoginID"), authkey);
    }

    LocalDate from() {
        return LocalDate.parse(field(8));
    }

    LocalDate to() {
        return LocalDate.parse(field(9));
    }

    boolean inRange(Map<String, String> row) {
        LocalDate date = Data.date(row);
        return !date.isBefore(from()) && !date.isAfter(to());
    }

    static String headerLine1(Map<String, String> client) {
        return client.get("ClientCode") + " - " + client.get("ClientName");
    }

    String rangeLine() {
        return "From " + from().format(Data.SHOWN) + " To " + to().format(Data.SHOWN);
    }
}
