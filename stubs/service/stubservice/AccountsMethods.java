/*
 * Part of the stand-in for the broker's web service (see StubService).
 */
package stubservice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Accounts: the ledger, balances, payment requisitions and receipts. */
final class AccountsMethods {

    private AccountsMethods() {
    }

    static void register() {
        StubService.register("FALedgerGetData", AccountsMethods::ledger);
    }

    /**
     * The client's ledger entries within the dates, by exchange segment and date. The running
     * balance (credits less debits) counts every earlier entry of the segment, so it opens with
     * the balance brought forward.
     */
    private static String ledger(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            List<Map<String, String>> entries = Data.rows("ledger", r -> r.get("ClientCode").equals(client.get("ClientCode")));
            entries.sort(Comparator.comparing((Map<String, String> r) -> r.get("ExchangeSegmentName"))
                    .thenComparing(Data::date));
            String segment = "";
            double balance = 0;
            for (Map<String, String> entry : entries) {
                if (!entry.get("ExchangeSegmentName").equals(segment)) {
                    segment = entry.get("ExchangeSegmentName");
                    balance = 0;
                }
                balance += Data.number(entry, "CreditAmt") - Data.number(entry, "DebitAmt");
                if (!call.inRange(entry)) {
                    continue;
                }
                rows.add(Json.row("ClientCode", client.get("ClientCode"),
                        "ExchangeSegmentName", segment,
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", call.rangeLine(),
                        "TrxDate", Data.date(entry).format(Data.SHOWN),
                        "EntryType", entry.get("EntryType"),
                        "DebitAmt", Data.number(entry, "DebitAmt"),
                        "CreditAmt", Data.number(entry, "CreditAmt"),
                        "RunningBalance", balance,
                        "Narration", entry.get("Narration"),
                        "ChequeNo", entry.get("ChequeNo"),
                        "Provisional", Boolean.parseBoolean(entry.get("Provisional"))));
            }
        }
        return Json.result("FALedgerGetDataResult", rows);
    }
}
