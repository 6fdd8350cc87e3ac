/*
 * Part of the stand-in for the broker's web service (see StubService).
 */
package stubservice;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Depository and inventory: DP holdings and transactions, registers, deliveries, valuation. */
final class DpMethods {

    private DpMethods() {
    }

    static void register() {
        StubService.register("dpholdingsgetdata", DpMethods::dpHoldings);
        StubService.register("DPTransactionsGetData", DpMethods::dpTransactions);
        StubService.register("IOHoldRegisterGetData", DpMethods::holdRegister);
        StubService.register("IOSecuritiesRegisterGetData", DpMethods::securitiesRegister);
        StubService.register("IOPendingDeliveriesGetData", DpMethods::pendingDeliveries);
        StubService.register("IOStockValuationGetData", DpMethods::stockValuation);
    }

    /** The client's rows of a table, in the order of the given columns, then by date where dated. */
    private static List<Map<String, String>> rowsOf(String table, Map<String, String> client, String... sortColumns) {
        List<Map<String, String>> rows = Data.rows(table, r -> r.get("ClientCode").equals(client.get("ClientCode")));
        Comparator<Map<String, String>> order = Comparator.comparing(r -> {
            StringBuilder key = new StringBuilder();
            for (String column : sortColumns) {
                key.append(r.get(column)).append('\t');
            }
            return key.toString();
        });
        rows.sort(order.thenComparing(r -> r.containsKey("DaysAgo") ? Data.date(r) : LocalDate.MIN));
        return rows;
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

    /**
     * The client's DP transactions within the dates, by security and demat account so that each
     * section's rows come together, and by date within a section.
     */
    private static String dpTransactions(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            String today = LocalDate.now().format(Data.SHOWN);
            for (Map<String, String> trx : rowsOf("dptransactions", client, "ISINName", "ISINCode", "ClientID", "DPID")) {
                if (!call.inRange(trx)) {
                    continue;
                }
                rows.add(Json.row("ClientCode", client.get("ClientCode"),
                        "ClientName", client.get("ClientName"),
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", call.rangeLine(),
                        "TrxDate", Data.date(trx).format(Data.SHOWN),
                        "ISINName", trx.get("ISINName"),
                        "ISINCode", trx.get("ISINCode"),
                        "ClientID", trx.get("ClientID"),
                        "DPID", trx.get("DPID"),
                        "DebitQty", Data.number(trx, "DebitQty"),
                        "CreditQty", Data.number(trx, "CreditQty"),
                        "Narration", trx.get("Narration"),
                        "LUDT", today));
            }
        }
        return Json.result("DPTransactionsGetDataResult", rows);
    }

    /** The client's holds and releases within the dates, by security and date. */
    private static String holdRegister(Call call) {
        return movements(call, "holdregister", "IOHoldRegisterGetDataResult", "HoldQty", "ReleaseQty");
    }

    /** The client's trades and settlement movements within the dates, by security and date. */
    private static String securitiesRegister(Call call) {
        return movements(call, "securitiesregister", "IOSecuritiesRegisterGetDataResult",
                "BuyQty", "SellQty", "PayinQty", "PayoutQty");
    }

    /** A register of the client's security movements within the dates, with the given quantities. */
    private static String movements(Call call, String table, String result, String... quantities) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            String today = LocalDate.now().format(Data.SHOWN);
            for (Map<String, String> entry : rowsOf(table, client, "ScripName", "ISINCode")) {
                if (!call.inRange(entry)) {
                    continue;
                }
                Map<String, Object> row = Json.row("ClientCode", client.get("ClientCode"),
                        "ClientName", client.get("ClientName"),
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", call.rangeLine(),
                        "ExchangeSegmentName", entry.get("ExchangeSegmentName"),
                        "TrxDate", Data.date(entry).format(Data.SHOWN),
                        "ScripName", entry.get("ScripName"),
                        "ISINCode", entry.get("ISINCode"),
                        "Narration", entry.get("Narration"),
                        "LUDT", today);
                for (String quantity : quantities) {
                    row.put(quantity, Data.number(entry, quantity));
                }
                rows.add(row);
            }
        }
        return Json.result(result, rows);
    }

    /**
     * The client's deliveries still short as of today, grouped by type and exchange segment. The
     * short quantity is the due quantity less what was delivered, valued at the rate; a delivery
     * made in full is no longer pending. The settlement date is DaysAgo (negative: days ahead).
     */
    private static String pendingDeliveries(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            String today = LocalDate.now().format(Data.SHOWN);
            for (Map<String, String> delivery : rowsOf("pendingdeliveries", client, "Type", "ExchangeSegmentName", "ScripName")) {
                double shortQty = Data.number(delivery, "DueQty") - Data.number(delivery, "ActualQty");
                if (shortQty <= 0) {
                    continue;
                }
                rows.add(Json.row("ClientCode", client.get("ClientCode"),
                        "ClientName", client.get("ClientName"),
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", "Pending as on " + today,
                        "Type", delivery.get("Type"),
                        "Grouping", delivery.get("Type") + " - " + delivery.get("ExchangeSegmentName"),
                        "ExchangeSegmentName", delivery.get("ExchangeSegmentName"),
                        "SettlementType", delivery.get("SettlementType"),
                        "SettlementNo", delivery.get("SettlementNo"),
                        "SettlementDate", Data.date(delivery).format(Data.SHOWN),
                        "ScripName", delivery.get("ScripName"),
                        "ISINCode", delivery.get("ISINCode"),
                        "DueQty", Data.number(delivery, "DueQty"),
                        "ActualQty", Data.number(delivery, "ActualQty"),
                        "ShortQty", shortQty,
                        "ShortValue", shortQty * Data.number(delivery, "Rate"),
                        "LUDT", today));
            }
        }
        return Json.result("IOPendingDeliveriesGetDataResult", rows);
    }

    /**
     * The client's stock valued as of today, by security. The total is what is in the DP, on hold
     * and in collateral, plus unsettled buys and stock in transit, less unsettled sells; the gross
     * value is the total at the valuation rate and the net value is the gross value less the
     * haircut (a percentage).
     */
    private static String stockValuation(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            String today = LocalDate.now().format(Data.SHOWN);
            for (Map<String, String> stock : rowsOf("stockvaluation", client, "ScripName")) {
                double total = Data.number(stock, "DPQty") + Data.number(stock, "HoldQty")
                        + Data.number(stock, "CollateralQty") + Data.number(stock, "UnsettledBuyQty")
                        - Data.number(stock, "UnsettledSellQty") + Data.number(stock, "StockInTransit");
                double gross = total * Data.number(stock, "ValRate");
                rows.add(Json.row("ClientCode", client.get("ClientCode"),
                        "ClientName", client.get("ClientName"),
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", "Valuation as on " + today,
                        "ScripName", stock.get("ScripName"),
                        "ISINCode", stock.get("ISINCode"),
                        "DPQty", Data.number(stock, "DPQty"),
                        "HoldQty", Data.number(stock, "HoldQty"),
                        "CollateralQty", Data.number(stock, "CollateralQty"),
                        "UnsettledBuyQty", Data.number(stock, "UnsettledBuyQty"),
                        "UnsettledSellQty", Data.number(stock, "UnsettledSellQty"),
                        "StockInTransit", Data.number(stock, "StockInTransit"),
                        "TotalQty", total,
                        "ValRate", Data.number(stock, "ValRate"),
                        "GrossValue", gross,
                        "HaircutRate", Data.number(stock, "HaircutRate"),
                        "NetValue", gross * (100 - Data.number(stock, "HaircutRate")) / 100,
                        "LUDT", today));
            }
        }
        return Json.result("IOStockValuationGetDataResult", rows);
    }
}
