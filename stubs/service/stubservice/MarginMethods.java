/*
 * Part of the stand-in for the broker's web service (see StubService).
 */
package stubservice;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Margin: the collateral register, indicative margins and the collateral that can be unpledged. */
final class MarginMethods {

    private MarginMethods() {
    }

    static void register() {
        StubService.register("MACollateralRegisterGetData", MarginMethods::collateralRegister);
        StubService.register("MAIndicativeMarginsgetdata", MarginMethods::indicativeMargins);
        StubService.register("MACollateralMPUnpledgeRequestgetdata", MarginMethods::unpledgeable);
    }

    private static List<Map<String, String>> collateral(Map<String, String> client) {
        return Data.rows("margincollateral", r -> r.get("ClientCode").equals(client.get("ClientCode")));
    }

    private static String section(Map<String, String> row) {
        return row.get("CollateralType") + " " + row.get("CollateralName") + " " + row.get("ISINCode");
    }

    /**
     * The client's collateral movements within the dates, by collateral and date: pledges in,
     * releases out (negative quantities). The amount is the quantity at the movement's rate.
     */
    private static String collateralRegister(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            String today = LocalDate.now().format(Data.SHOWN);
            List<Map<String, String>> movements = collateral(client);
            movements.removeIf(r -> !call.inRange(r));
            movements.sort(Comparator.comparing(MarginMethods::section).thenComparing(Data::date));
            for (Map<String, String> movement : movements) {
                rows.add(Json.row("ClientCode", client.get("ClientCode"),
                        "ClientName", client.get("ClientName"),
                        "ExchangeSegmentName", movement.get("ExchangeSegmentName"),
                        "TrxDate", Data.date(movement).format(Data.SHOWN),
                        "CollateralType", movement.get("CollateralType"),
                        "CollateralName", movement.get("CollateralName"),
                        "ISINCode", movement.get("ISINCode"),
                        "CollateralQty", Data.number(movement, "CollateralQty"),
                        "CollateralAmt", Data.number(movement, "CollateralQty") * Data.number(movement, "Rate"),
                        "Narration", movement.get("Narration"),
                        "LUDT", today,
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", call.rangeLine()));
            }
        }
        return Json.result("MACollateralRegisterGetDataResult", rows);
    }

    /**
     * The client's open derivative positions by exchange and scrip, with the margins they call
     * for: exposure value = long quantity x settlement price, each margin its percentage of that.
     */
    private static String indicativeMargins(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            String today = LocalDate.now().format(Data.SHOWN);
            List<Map<String, String>> positions = Data.rows("marginpositions", r -> r.get("ClientCode").equals(client.get("ClientCode")));
            positions.sort(Comparator.comparing((Map<String, String> r) -> r.get("Exchange"))
                    .thenComparing(r -> r.get("ScripName")));
            for (Map<String, String> position : positions) {
                double exposure = Data.number(position, "LongQty") * Data.number(position, "SettlementPrice");
                rows.add(Json.row("Exchange", position.get("Exchange"),
                        "ExchangeSegmentName", position.get("ExchangeSegmentName"),
                        "ScripName", position.get("ScripName"),
                        "LongQty", Data.number(position, "LongQty"),
                        "MarketLot", Data.number(position, "MarketLot"),
                        "SettlementPrice", Data.number(position, "SettlementPrice"),
                        "ExposureValue", exposure,
                        "SpanMarginPercent", Data.number(position, "SpanMarginPercent"),
                        "SpanMarginAmt", exposure * Data.number(position, "SpanMarginPercent") / 100,
                        "ExposureMarginPercent", Data.number(position, "ExposureMarginPercent"),
                        "ExposureMarginAmt", exposure * Data.number(position, "ExposureMarginPercent") / 100,
                        "LUDT", today,
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", "Margins as on " + today));
            }
        }
        return Json.result("MAIndicativeMarginsGetDataResult", rows);
    }

    /**
     * The collateral the client can unpledge today: for each scrip of the collateral register,
     * the quantity pledged less the quantity released, where some is left, valued at the rate of
     * its latest movement.
     */
    private static String unpledgeable(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            String today = LocalDate.now().format(Data.SHOWN);
            List<Map<String, String>> movements = collateral(client);
            movements.sort(Comparator.comparing((Map<String, String> r) -> r.get("CollateralName")).thenComparing(Data::date));
            Map<String, Double> quantities = new LinkedHashMap<>();
            Map<String, Map<String, String>> latest = new LinkedHashMap<>();
            for (Map<String, String> movement : movements) {
                quantities.merge(movement.get("ISINCode"), Data.number(movement, "CollateralQty"), Double::sum);
                latest.put(movement.get("ISINCode"), movement);
            }
            for (Map.Entry<String, Double> scrip : quantities.entrySet()) {
                if (scrip.getValue() <= 0) {
                    continue;
                }
                Map<String, String> movement = latest.get(scrip.getKey());
                rows.add(Json.row("ClientCode", client.get("ClientCode"),
                        "ClientName", client.get("ClientName"),
                        "ClientID", movement.get("ClientID"),
                        "DPID", movement.get("DPID"),
                        "ScripName", movement.get("CollateralName"),
                        "ISINCode", scrip.getKey(),
                        "Qty", scrip.getValue(),
                        "ValRate", Data.number(movement, "Rate"),
                        "Valuation", scrip.getValue() * Data.number(movement, "Rate"),
                        "HoldingDateAndTime", today,
                        "ValDateAndTime", today,
                        "LUDT", today,
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", "Collateral as on " + today));
            }
        }
        return Json.result("MACollateralMPUnpledgeRequestGetDataResult", rows);
    }
}
