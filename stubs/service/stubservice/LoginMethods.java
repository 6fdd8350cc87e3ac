/*
 * Part of the stand-in for the broker's web service (see StubService).
 */
package stubservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Sign-in and the lists that the app loads when it signs in. */
final class LoginMethods {

    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    private LoginMethods() {
    }

    static Map<String, String> check(String loginId, String password) {
        for (Map<String, String> login : Data.table("logins")) {
            if (login.get("LoginID").equalsIgnoreCase(loginId) && login.get("Password").equals(password)) {
                return login;
            }
        }
        return null;
    }

    static Map<String, String> byKey(String loginId, String authkey) {
        for (Map<String, String> login : Data.table("logins")) {
            String key = KEYS.get(login.get("LoginID"));
            if (login.get("LoginID").equalsIgnoreCase(loginId) && key != null && key.equals(authkey)) {
                return login;
            }
        }
        return null;
    }

    static void register() {
        StubService.register("WebLoginValidatePassword2WithClientCodeListGetData", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<String, String> login = call.login();
            if (login == null) {
                rows.add(Json.row("ValidLogin", false, "LoginMessage", "Invalid login ID or password",
                        "ClientCodeAndName", "", "authekey", ""));
            } else {
                String key = UUID.randomUUID().toString();
                KEYS.put(login.get("LoginID"), key);
                for (Map<String, String> client : Data.rows("clients",
                        r -> r.get("LoginID").equals(login.get("LoginID")))) {
                    rows.add(Json.row("ValidLogin", true, "LoginMessage", "Welcome, " + login.get("Name"),
                            "ClientCodeAndName", Call.headerLine1(client), "authekey", key));
                }
            }
            return Json.result("WebLoginValidatePassword2WithClientCodeListGetDataResult", rows);
        });
        list("ClientKYCDocumentTypes", "ClientKYCDocumentTypesGetData");
        list("HelpdeskNotificationCategories", "HelpdeskNotificationCategoriesGetData");
        list("HelpdeskRaiseQueryCategories", "HelpdeskRaiseQueryCategoriesGetData");
        StubService.register("EntityListGetData", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, String> entity : Data.table("entities")) {
                rows.add(Json.row("EntityCode", entity.get("EntityCode"), "EntityName", entity.get("EntityName")));
            }
            return Json.result("EntityListGetDataResult", rows);
        });
    }

    private static void list(String listName, String method) {
        StubService.register(method, call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, String> item : Data.rows("lists", r -> r.get("List").equals(listName))) {
                rows.add(Json.row("Category", item.get("Value")));
            }
            return Json.result(method + "Result", rows);
        });
    }
}
