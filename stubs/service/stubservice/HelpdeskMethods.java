/*
 * Part of the stand-in for the broker's web service (see StubService).
 */
package stubservice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Helpdesk and dashboard: notifications, raised queries, key summarised data, last N reports. */
final class HelpdeskMethods {

    /** How many of the login's recent reports the dashboard lists. */
    private static final int LAST_N = 5;

    private HelpdeskMethods() {
    }

    static void register() {
        StubService.register("HelpdeskNotificationsGetData", HelpdeskMethods::notifications);
        StubService.register("HelpdeskRaiseQueryAdd", HelpdeskMethods::raiseQuery);
        StubService.register("MISDashboardKeySummarisedDataGetData", HelpdeskMethods::keySummarisedData);
        StubService.register("MISDashboardLastNReportsGetData", HelpdeskMethods::lastNReports);
    }

    /**
     * The notifications of the category (ALL for every category) that are meant for everyone
     * (LoginID *) or for the signed-in login, newest first.
     */
    private static String notifications(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> login = call.keyedLogin();
        if (login != null) {
            String category = call.param("Category");
            List<Map<String, String>> notices = Data.rows("notifications",
                    r -> (category.equalsIgnoreCase("ALL") || r.get("Category").equalsIgnoreCase(category))
                            && (r.get("LoginID").equals("*") || r.get("LoginID").equals(login.get("LoginID"))));
            notices.sort(Comparator.comparing((Map<String, String> r) -> Data.date(r)).reversed());
            for (Map<String, String> notice : notices) {
                rows.add(Json.row("Category", notice.get("Category"),
                        "Description", notice.get("Description"),
                        "URL", notice.get("URL"),
                        "LUDT", Data.date(notice).format(Data.SHOWN)));
            }
        }
        return Json.result("HelpdeskNotificationsGetDataResult", rows);
    }

    /**
     * Keeps a query of a known category with some text from the signed-in login, and answers how
     * many queries the login now has open; anything else is refused with its reason.
     */
    private static String raiseQuery(Call call) {
        Map<String, String> login = call.keyedLogin();
        String category = call.param("Category");
        String query = call.param("Query").trim();
        String message;
        if (login == null) {
            message = "Invalid login, please sign in again";
        } else if (Data.rows("lists", r -> r.get("List").equals("HelpdeskRaiseQueryCategories")
                && r.get("Value").equals(category)).isEmpty()) {
            message = "Unknown query category " + category;
        } else if (query.isEmpty()) {
            message = "Please type your query";
        } else {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("LoginID", login.get("LoginID"));
            row.put("Category", category);
            row.put("DaysAgo", "0");
            row.put("Query", query);
            Data.add("helpdeskqueries", row);
            int open = Data.rows("helpdeskqueries", r -> r.get("LoginID").equals(login.get("LoginID"))).size();
            return Json.result("HelpdeskRaiseQueryAddResult", List.of(Json.row("SuccessIndicator", true,
                    "Message", "Your " + category + " query is registered. Open queries: " + open)));
        }
        return Json.result("HelpdeskRaiseQueryAddResult", List.of(Json.row("SuccessIndicator", false,
                "Message", message)));
    }

    /**
     * The client's key figures, worked out from its other data: the ledger balance over all
     * segments and dates, the value of its DP holdings (current balance at the valuation rate),
     * the part of that value pledged, and the net worth (ledger balance plus holdings value).
     */
    private static String keySummarisedData(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> login = call.keyedLogin();
        Map<String, String> client = login == null ? null : Call.clientOf(login.get("LoginID"), call.param("ClientCode"));
        if (client != null) {
            String code = client.get("ClientCode");
            double ledger = 0;
            for (Map<String, String> entry : Data.rows("ledger", r -> r.get("ClientCode").equals(code))) {
                ledger += Data.number(entry, "CreditAmt") - Data.number(entry, "DebitAmt");
            }
            double holdings = 0;
            double pledged = 0;
            for (Map<String, String> holding : Data.rows("dpholdings", r -> r.get("ClientCode").equals(code))) {
                double current = Data.number(holding, "FreeBal") + Data.number(holding, "PledgeBal")
                        + Data.number(holding, "FreezedBal") + Data.number(holding, "LockedInBal")
                        + Data.number(holding, "EarmarkedBal");
                holdings += current * Data.number(holding, "ValRate");
                pledged += Data.number(holding, "PledgeBal") * Data.number(holding, "ValRate");
            }
            rows.add(Json.row("Description", "Ledger Balance", "AmountOrValue", ledger));
            rows.add(Json.row("Description", "DP Holdings Value", "AmountOrValue", holdings));
            rows.add(Json.row("Description", "Pledged Holdings Value", "AmountOrValue", pledged));
            rows.add(Json.row("Description", "Net Worth", "AmountOrValue", ledger + holdings));
        }
        return Json.result("MISDashboardKeySummarisedDataGetDataResult", rows);
    }

    /** The last N reports that the login opened, newest first (the app sends no authkey here). */
    private static String lastNReports(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, String>> reports = Data.rows("dashboardreports", r -> r.get("LoginID").equalsIgnoreCase(call.param("LoginID")));
        reports.sort(Comparator.comparing((Map<String, String> r) -> Data.date(r)).reversed());
        for (Map<String, String> report : reports.subList(0, Math.min(LAST_N, reports.size()))) {
            rows.add(Json.row("ScreenID", report.get("ScreenID"),
                    "ScreenName", report.get("ScreenName"),
                    "ScreenReference", report.get("ScreenReference"),
                    "ScreenURL", report.get("ScreenURL")));
        }
        return Json.result("MISDashboardLastNReportsGetDataResult", rows);
    }
}
