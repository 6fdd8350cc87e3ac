/*
 * Part of the stand-in for the broker's web service (see StubService).
 */
package stubservice;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Depository and inventory: DP holdings and transactions, registers, deliveries, valuation. */
final class DpMethods {

    private DpMethods() {
    }

    static void register() {
        StubService.register("dpholdingsgetdata", DpMethods::dpHoldings);
    }

    /**
     * The client's DP holdings as of today. The current balance is the sum of the free, pledged,
     * frozen, locked-in and earmarked balances; the valuation is that balance at the valuation rate.
     */
    private static String dpHoldings(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            String today = LocalDate.now().format(Data.SHOWN);
            for (Map<String, String> holding : Data.rows("dpholdings", r -> r.get("ClientCode").equals(client.get("ClientCode")))) {
                double current = Data.number(holding, "FreeBal") + Data.number(holding, "PledgeBal")
                        + Data.number(holding, "FreezedBal") + Data.number(holding, "LockedInBal")
                        + Data.number(holding, "EarmarkedBal");
                rows.add(Json.row("ClientCode", client.get("ClientCode"),
                        "ClientName", client.get("ClientName"),
                        "DPID", holding.get("DPID"),
                        "ClientID", holding.get("ClientID"),
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", "Holdings as on " + today,
                        "HoldingDateAndTime", today,
                        "ValDateAndTime", today,
                        "LUDT", today,
                        "ScripCode", holding.get("ScripCode"),
                        "ScripName", holding.get("ScripName"),
                        "ISINCode", holding.get("ISINCode"),
                        "CurrentBal", current,
                        "FreeBal", Data.number(holding, "FreeBal"),
                        "PledgeBal", Data.number(holding, "PledgeBal"),
                        "PendingDematBal", Data.number(holding, "PendingDematBal"),
                        "PendingRematBal", Data.number(holding, "PendingRematBal"),
                        "FreezedBal", Data.number(holding, "FreezedBal"),
                        "LockedInBal", Data.number(holding, "LockedInBal"),
                        "EarmarkedBal", Data.number(holding, "EarmarkedBal"),
                        "ValRate", Data.number(holding, "ValRate"),
                        "Valuation", current * Data.number(holding, "ValRate")));
            }
        }
        return Json.result("DPHoldingsGetDataResult", rows);
    }
}
