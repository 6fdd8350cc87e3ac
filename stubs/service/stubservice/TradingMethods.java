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
import java.util.TreeMap;

/**
 * Trading: trade books, today's trades, positions, the sector allocation, the P&L and MTM
 * summaries. Everything is worked out from the client's trades (trtradescm, trtradesder), the
 * SLB contracts (trslb) and the closing rates of the scrips (trscrips) and series (trseries).
 * Positions are the trades' lots matched first in, first out: what is left is the position at its
 * cost, what was matched is realised profit, long term when the lot was held over a year.
 */
final class TradingMethods {

    /**
     * Charge rates of a trade's value: brokerage, stamp duty (buys), exchange fee, regulator's
     * fee, STT (sales, and delivery buys). Service tax is charged on the brokerage.
     */
    private static final double[] DELIVERY = {0.003, 0.00015, 0.0000325, 0.000001, 0.001};
    private static final double[] INTRADAY = {0.0005, 0.00003, 0.0000325, 0.000001, 0.00025};
    private static final double[] DERIVATIVES = {0.0003, 0.00002, 0.00002, 0.000001, 0.0002};
    private static final double SERVICE_TAX = 0.18;
    private static final double DP_CHARGE = 15.90;

    private TradingMethods() {
    }

    static void register() {
        StubService.register("TrTradeBookCMGetData", TradingMethods::tradeBookCm);
        StubService.register("TrTradeBookDerGetData", TradingMethods::tradeBookDer);
        StubService.register("TrRealTimeTradesCMGetData", TradingMethods::todaysTradesCm);
        StubService.register("TrRealTimeTradesDerGetData", TradingMethods::todaysTradesDer);
        StubService.register("TrPositionsCMgetdata", TradingMethods::positionsCm);
        StubService.register("TrPositionsCMSectorAllocationgetdata", TradingMethods::sectorAllocation);
        StubService.register("TrPositionsDerivativesAverageCostGetData", TradingMethods::positionsDer);
        StubService.register("TrPositionsSLBgetdata", TradingMethods::positionsSlb);
        StubService.register("TrPLSummaryCMYTDGetData", TradingMethods::plSummaryCm);
        StubService.register("TrMTMSummaryDerivativesYTDGetData", TradingMethods::mtmSummaryDer);
    }

    /** A scrip's or series' open lots, matched first in, first out, and the profit realised. */
    private static final class Book {
        private final List<double[]> lots = new ArrayList<>(); // signed quantity, rate, epoch day
        private final double multiplier;
        double shortTerm;
        double longTerm;

        Book(double multiplier) {
            this.multiplier = multiplier;
        }

        void trade(LocalDate date, double signedQty, double rate) {
            double left = signedQty;
            while (left != 0 && !lots.isEmpty() && Math.signum(lots.get(0)[0]) != Math.signum(left)) {
                double[] lot = lots.get(0);
                double matched = Math.min(Math.abs(left), Math.abs(lot[0]));
                double profit = (rate - lot[1]) * matched * Math.signum(lot[0]) * multiplier;
                if (date.toEpochDay() - (long) lot[2] > 365) {
                    longTerm += profit;
                } else {
                    shortTerm += profit;
                }
                lot[0] -= matched * Math.signum(lot[0]);
                left -= matched * Math.signum(left);
                if (lot[0] == 0) {
                    lots.remove(0);
                }
            }
            if (left != 0) {
                lots.add(new double[] {left, rate, date.toEpochDay()});
            }
        }

        double qty() {
            return lots.stream().mapToDouble(l -> l[0]).sum();
        }

        /** The cost of the open lots, negative for a short position. */
        double cost() {
            return lots.stream().mapToDouble(l -> l[0] * l[1]).sum() * multiplier;
        }

        double rate() {
            return qty() == 0 ? 0 : cost() / qty() / multiplier;
        }
    }

    /** Buys and sells of one scrip or series within a period, with the position before it. */
    private static final class Summary {
        final Map<String, String> trade;
        final Book book;
        double openQty;
        double openValue;
        double buyQty;
        double buyValue;
        double sellQty;
        double sellValue;
        double intraday;

        Summary(Map<String, String> trade, double multiplier) {
            this.trade = trade;
            this.book = new Book(multiplier);
        }

        double netQty() {
            return openQty + buyQty - sellQty;
        }

        double netValue() {
            return openValue + buyValue - sellValue;
        }
    }

    /** The answer, its amounts rounded to four decimals as the service stores them. */
    private static String result(String name, List<Map<String, Object>> rows) {
        for (Map<String, Object> row : rows) {
            row.replaceAll((k, v) -> v instanceof Double ? Math.round((Double) v * 10000) / 10000.0 : v);
        }
        return Json.result(name, rows);
    }

    private static Map<String, String> scrip(String code) {
        return Data.rows("trscrips", r -> r.get("ScripCode").equals(code)).get(0);
    }

    private static Map<String, String> series(String code) {
        return Data.rows("trseries", r -> r.get("SeriesCode").equals(code)).get(0);
    }

    /** The client's trades from the table, oldest first (rows of one day in table order). */
    private static List<Map<String, String>> trades(String table, Map<String, String> client) {
        List<Map<String, String>> rows = Data.rows(table, r -> r.get("ClientCode").equals(client.get("ClientCode")));
        rows.sort(Comparator.comparing(Data::date));
        return rows;
    }

    private static boolean buy(Map<String, String> trade) {
        return trade.get("BuySellFlag").equals("Buy");
    }

    private static double multiplier(Map<String, String> trade) {
        return trade.containsKey("SeriesCode") ? Data.number(series(trade.get("SeriesCode")), "Multiplier") : 1;
    }

    private static double tradeValue(Map<String, String> trade) {
        return Data.number(trade, "Qty") * Data.number(trade, "MktRate") * multiplier(trade);
    }

    private static boolean intraday(Map<String, String> trade) {
        return "Intraday".equals(trade.get("DelType"));
    }

    private static String settlementNo(LocalDate date) {
        return date.getYear() + String.format("%03d", date.getDayOfYear());
    }

    private static int exchangeCode(String segment) {
        return segment.startsWith("EXB") ? 2 : 1;
    }

    private static int segmentCode(String segment) {
        return segment.endsWith("Cash") ? 1 : segment.endsWith("F&O") ? 2 : 3;
    }

    private static String today() {
        return LocalDate.now().format(Data.SHOWN);
    }

    /**
     * A trade book row: the value at the traded rate, each charge at its rate of that value, and
     * the net value (charges added to a buy, taken off a sale).
     */
    private static Map<String, Object> tradeRow(Call call, Map<String, String> client, Map<String, String> trade,
            String name, double[] rates) {
        double value = tradeValue(trade);
        boolean buy = buy(trade);
        boolean delivery = !trade.containsKey("SeriesCode") && !intraday(trade);
        double brokerage = value * rates[0];
        double tax = brokerage * SERVICE_TAX;
        double stamp = buy ? value * rates[1] : 0;
        double exchange = value * rates[2];
        double sebi = value * rates[3];
        double stt = !buy || delivery ? value * rates[4] : 0;
        double other = delivery && !buy ? DP_CHARGE : 0;
        double charges = brokerage + tax + stamp + exchange + sebi + stt + other;
        return Json.row("ClientCode", client.get("ClientCode"),
                "ClientName", client.get("ClientName"),
                "ExchangeSegmentName", trade.get("ExchangeSegmentName"),
                "TrxDate", Data.date(trade).format(Data.SHOWN),
                "ScripName", name,
                "ISINCode", trade.containsKey("ScripCode") ? scrip(trade.get("ScripCode")).get("ISINCode") : "",
                "SettlementNo", settlementNo(Data.date(trade)),
                "BuySellFlag", trade.get("BuySellFlag"),
                "DelType", trade.containsKey("DelType") ? trade.get("DelType") : "",
                "Qty", Data.number(trade, "Qty"),
                "MktRate", Data.number(trade, "MktRate"),
                "MktValue", value,
                "NetValue", buy ? value + charges : value - charges,
                "ClientBrokerage", brokerage,
                "ClientServiceTax", tax,
                "ClientStampDuty", stamp,
                "ClientExchCharges", exchange,
                "ClientSEBICharges", sebi,
                "ClientOtherCharges", other,
                "ClientCMCharges", 0.0,
                "ClientSTT", stt,
                "Narration", trade.get("Narration"),
                "LUDT", today(),
                "HeaderLine1", Call.headerLine1(client),
                "HeaderLine2", call.rangeLine());
    }

    /** The client's cash market trades within the dates, by scrip and date. */
    private static String tradeBookCm(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            List<Map<String, String>> trades = trades("trtradescm", client);
            trades.removeIf(t -> !call.inRange(t));
            trades.sort(Comparator.comparing((Map<String, String> t) -> scrip(t.get("ScripCode")).get("ScripName")));
            for (Map<String, String> trade : trades) {
                rows.add(tradeRow(call, client, trade, scrip(trade.get("ScripCode")).get("ScripName"),
                        intraday(trade) ? INTRADAY : DELIVERY));
            }
        }
        return result("TrTradeBookCMGetDataResult", rows);
    }

    /** The client's derivatives trades within the dates, by series, segment and date. */
    private static String tradeBookDer(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            List<Map<String, String>> trades = trades("trtradesder", client);
            trades.removeIf(t -> !call.inRange(t));
            trades.sort(Comparator.comparing((Map<String, String> t) -> series(t.get("SeriesCode")).get("SeriesName"))
                    .thenComparing(t -> t.get("ExchangeSegmentName")));
            for (Map<String, String> trade : trades) {
                rows.add(tradeRow(call, client, trade, series(trade.get("SeriesCode")).get("SeriesName"), DERIVATIVES));
            }
        }
        return result("TrTradeBookDerGetDataResult", rows);
    }

    /**
     * Sums the client's trades from the date on by segment and scrip or series (in that order):
     * the position before the date at its cost, the buys and sells from the date, the lots left
     * and the profit they realised. Intraday trades square off the same day and only give their
     * profit. With traded set, only what was traded from the date is kept.
     */
    private static Map<String, Summary> summaries(String table, Map<String, String> client, LocalDate from,
            boolean bySegment, boolean traded) {
        Map<String, Summary> summaries = new TreeMap<>();
        for (Map<String, String> trade : trades(table, client)) {
            boolean der = trade.containsKey("SeriesCode");
            String name = der ? series(trade.get("SeriesCode")).get("SeriesName") : scrip(trade.get("ScripCode")).get("ScripName");
            String key = (bySegment ? trade.get("ExchangeSegmentName") : "") + "\t" + name;
            Summary summary = summaries.computeIfAbsent(key, k -> new Summary(trade, multiplier(trade)));
            double qty = Data.number(trade, "Qty");
            LocalDate date = Data.date(trade);
            if (date.isBefore(from)) {
                if (!intraday(trade)) {
                    summary.book.trade(date, buy(trade) ? qty : -qty, Data.number(trade, "MktRate"));
                }
                summary.openQty = summary.book.qty();
                summary.openValue = summary.book.cost();
                summary.book.shortTerm = 0;
                summary.book.longTerm = 0;
                continue;
            }
            if (buy(trade)) {
                summary.buyQty += qty;
                summary.buyValue += tradeValue(trade);
            } else {
                summary.sellQty += qty;
                summary.sellValue += tradeValue(trade);
            }
            if (intraday(trade)) {
                summary.intraday += buy(trade) ? -tradeValue(trade) : tradeValue(trade);
            } else {
                summary.book.trade(date, buy(trade) ? qty : -qty, Data.number(trade, "MktRate"));
            }
        }
        summaries.values().removeIf(s -> traded ? s.buyQty + s.sellQty == 0 : s.openQty == 0 && s.buyQty + s.sellQty == 0);
        return summaries;
    }

    private static double valRate(Summary summary) {
        Map<String, String> trade = summary.trade;
        return Data.number(trade.containsKey("SeriesCode") ? series(trade.get("SeriesCode")) : scrip(trade.get("ScripCode")), "ValRate");
    }

    private static double rate(double value, double qty) {
        return qty == 0 ? 0 : value / qty;
    }

    /** The client's cash positions today: the open lots of each scrip at cost and at the closing rate. */
    private static List<Map<String, Object>> cashPositions(Map<String, String> client) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String today = today();
        for (Summary summary : summaries("trtradescm", client, LocalDate.now().plusDays(1), false, false).values()) {
            Book book = summary.book;
            if (book.qty() == 0) {
                continue;
            }
            Map<String, String> scrip = scrip(summary.trade.get("ScripCode"));
            double valuation = book.qty() * valRate(summary);
            rows.add(Json.row("ScripName", scrip.get("ScripName"),
                    "NetQty", book.qty(),
                    "UnrealisedPL", valuation - book.cost(),
                    "NetRate", book.rate(),
                    "ValRate", valRate(summary),
                    "NetValue", book.cost(),
                    "Valuation", valuation,
                    "ScripCode", scrip.get("ScripCode"),
                    "ISINCode", scrip.get("ISINCode"),
                    "ClientCode", client.get("ClientCode"),
                    "ClientName", client.get("ClientName"),
                    "Multiplier", 1.0,
                    "MktRate", valRate(summary),
                    "MarketValue", valuation,
                    "ValDateAndTime", today,
                    "LUDT", today,
                    "HeaderLine1", Call.headerLine1(client),
                    "HeaderLine2", "Positions as on " + today,
                    "Sector", scrip.get("Sector"),
                    "ScripType", scrip.get("ScripType"),
                    "ValuationPercentShare", 0.0));
        }
        double total = rows.stream().mapToDouble(r -> (Double) r.get("Valuation")).sum();
        for (Map<String, Object> row : rows) {
            row.put("ValuationPercentShare", (Double) row.get("Valuation") * 100 / total);
        }
        return rows;
    }

    private static String positionsCm(Call call) {
        Map<String, String> client = call.client();
        return result("TrPositionsCMGetDataResult", client == null ? new ArrayList<>() : cashPositions(client));
    }

    /**
     * The client's cash positions summed by sector, largest valuation first, each with its share
     * of the whole valuation, then the total (SortOrder 1, which the pie leaves out).
     */
    private static String sectorAllocation(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            Map<String, double[]> sectors = new LinkedHashMap<>();
            double[] total = new double[4];
            for (Map<String, Object> position : cashPositions(client)) {
                double[] sector = sectors.computeIfAbsent((String) position.get("Sector"), s -> new double[4]);
                for (double[] sums : new double[][] {sector, total}) {
                    sums[0] += (Double) position.get("Valuation");
                    sums[1] += (Double) position.get("ValuationPercentShare");
                    sums[2] += (Double) position.get("NetValue");
                    sums[3] += (Double) position.get("UnrealisedPL");
                }
            }
            List<Map.Entry<String, double[]>> sorted = new ArrayList<>(sectors.entrySet());
            sorted.sort((a, b) -> Double.compare(b.getValue()[0], a.getValue()[0]));
            if (!sorted.isEmpty()) {
                sorted.add(Map.entry("Total", total));
            }
            String today = today();
            for (Map.Entry<String, double[]> sector : sorted) {
                rows.add(Json.row("Sector", sector.getKey(),
                        "ClientCode", client.get("ClientCode"),
                        "ClientName", client.get("ClientName"),
                        "ValDateAndTime", today,
                        "LUDT", today,
                        "Valuation", sector.getValue()[0],
                        "ValuationPercentShare", sector.getValue()[1],
                        "NetValue", sector.getValue()[2],
                        "UnrealisedPL", sector.getValue()[3],
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", "Positions as on " + today,
                        "SortOrder", sector.getValue() == total ? 1 : 0));
            }
        }
        return result("TrPositionsCMSectorAllocationGetDataResult", rows);
    }

    /**
     * The client's cash P&L over the last year by scrip: the position a year ago, the buys and
     * sells since, the position left at cost and at the closing rate (unrealised), the profit that
     * the sales realised (short or long term) and that of intraday trades.
     */
    private static String plSummaryCm(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            LocalDate from = LocalDate.now().minusYears(1);
            String today = today();
            for (Summary s : summaries("trtradescm", client, from, false, false).values()) {
                Map<String, String> scrip = scrip(s.trade.get("ScripCode"));
                double valuation = s.book.qty() * valRate(s);
                rows.add(Json.row("ScripName", scrip.get("ScripName"),
                        "UnrealisedPL", valuation - s.book.cost(),
                        "IntradayPL", s.intraday,
                        "RealisedShortTermPL", s.book.shortTerm,
                        "RealisedLongTermPL", s.book.longTerm,
                        "OpenQty", s.openQty,
                        "OpenRate", rate(s.openValue, s.openQty),
                        "OpenValue", s.openValue,
                        "BuyQty", s.buyQty,
                        "BuyRate", rate(s.buyValue, s.buyQty),
                        "BuyValue", s.buyValue,
                        "SellQty", s.sellQty,
                        "SellRate", rate(s.sellValue, s.sellQty),
                        "SellValue", s.sellValue,
                        "NetQty", s.book.qty(),
                        "NetRate", s.book.rate(),
                        "NetValue", s.book.cost(),
                        "ValRate", valRate(s),
                        "Valuation", valuation,
                        "ScripCode", scrip.get("ScripCode"),
                        "ISINCode", scrip.get("ISINCode"),
                        "ClientCode", client.get("ClientCode"),
                        "ClientName", client.get("ClientName"),
                        "FromDate", from.format(Data.SHOWN),
                        "SegmentCode", 1,
                        "SegmentName", "Cash",
                        "Multiplier", 1.0,
                        "ValDateAndTime", today,
                        "LUDT", today,
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", "From " + from.format(Data.SHOWN) + " To " + today));
            }
        }
        return result("TrPLSummaryCMYTDGetDataResult", rows);
    }

    /** What the derivatives summaries share: open, bought, sold, net and its valuation, by segment and series. */
    private static Map<String, Object> derRow(Map<String, String> client, Summary s, LocalDate from, String headerLine2) {
        Map<String, String> series = series(s.trade.get("SeriesCode"));
        String segment = s.trade.get("ExchangeSegmentName");
        double multiplier = Data.number(series, "Multiplier");
        double valuation = s.netQty() * valRate(s) * multiplier;
        String today = today();
        return Json.row("SeriesName", series.get("SeriesName"),
                "SeriesCode", series.get("SeriesCode"),
                "ScripName", series.get("SeriesName"),
                "ScripCode", series.get("SeriesCode"),
                "Type", series.get("Type"),
                "ExchangeSegmentName", segment,
                "ExchangeCode", exchangeCode(segment),
                "SegmentCode", segmentCode(segment),
                "ClientCode", client.get("ClientCode"),
                "ClientName", client.get("ClientName"),
                "FromDate", from.format(Data.SHOWN),
                "TradeDate", today,
                "Multiplier", multiplier,
                "OpenQty", s.openQty,
                "OpenRate", rate(s.openValue, s.openQty * multiplier),
                "OpenValue", s.openValue,
                "BuyQty", s.buyQty,
                "BuyRate", rate(s.buyValue, s.buyQty * multiplier),
                "BuyValue", s.buyValue,
                "SellQty", s.sellQty,
                "SellRate", rate(s.sellValue, s.sellQty * multiplier),
                "SellValue", s.sellValue,
                "NetQty", s.netQty(),
                "NetRate", rate(s.netValue(), s.netQty() * multiplier),
                "NetValue", s.netValue(),
                "ValRate", valRate(s),
                "Valuation", valuation,
                "PL", valuation - s.netValue(),
                "OpenValDateAndTime", from.format(Data.SHOWN),
                "ValDateAndTime", today,
                "LUDT", today,
                "HeaderLine1", Call.headerLine1(client),
                "HeaderLine2", headerLine2);
    }

    /**
     * The client's derivatives MTM over the last year by segment and series: what is left of the
     * position, the buys and the sells at the closing rate (total MTM = valuation - net value), shown
     * again under futures or options by the series' type.
     */
    private static String mtmSummaryDer(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            LocalDate from = LocalDate.now().minusYears(1);
            int sortOrder = 0;
            for (Summary s : summaries("trtradesder", client, from, true, false).values()) {
                Map<String, Object> row = derRow(client, s, from, "From " + from.format(Data.SHOWN) + " To " + today());
                double mtm = (Double) row.get("PL");
                row.put("TotalMTMPL", mtm);
                row.put("FuturesMTMPL", "FUT".equals(row.get("Type")) ? mtm : 0.0);
                row.put("OptionsMTMPL", "OPT".equals(row.get("Type")) ? mtm : 0.0);
                row.put("OpenValRate", row.get("OpenRate"));
                row.put("SortOrder", ++sortOrder);
                rows.add(row);
            }
        }
        return result("TrMTMSummaryDerivativesYTDGetDataResult", rows);
    }

    /** The client's derivatives trades of today by segment and series, with the position carried into the day. */
    private static String todaysTradesDer(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            for (Summary s : summaries("trtradesder", client, LocalDate.now(), true, true).values()) {
                rows.add(derRow(client, s, LocalDate.now(), "Trades of " + today()));
            }
        }
        return result("TrRealTimeTradesDerGetDataResult", rows);
    }

    /** The client's cash trades of today by segment and scrip: bought, sold, their net and its valuation. */
    private static String todaysTradesCm(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            String today = today();
            for (Summary s : summaries("trtradescm", client, LocalDate.now(), true, true).values()) {
                Map<String, String> scrip = scrip(s.trade.get("ScripCode"));
                String segment = s.trade.get("ExchangeSegmentName");
                double netQty = s.buyQty - s.sellQty;
                double netValue = s.buyValue - s.sellValue;
                double valuation = netQty * valRate(s);
                rows.add(Json.row("ClientCode", client.get("ClientCode"),
                        "ClientName", client.get("ClientName"),
                        "TradeDate", today,
                        "ExchangeCode", exchangeCode(segment),
                        "SegmentCode", segmentCode(segment),
                        "ExchangeSegmentName", segment,
                        "ScripCode", scrip.get("ScripCode"),
                        "ScripName", scrip.get("ScripName"),
                        "Multiplier", 1.0,
                        "ISINCode", scrip.get("ISINCode"),
                        "SettlementTypeAndNumber", "N/" + settlementNo(LocalDate.now()),
                        "BuyQty", s.buyQty,
                        "BuyRate", rate(s.buyValue, s.buyQty),
                        "BuyValue", s.buyValue,
                        "SellQty", s.sellQty,
                        "SellRate", rate(s.sellValue, s.sellQty),
                        "SellValue", s.sellValue,
                        "NetQty", netQty,
                        "NetRate", rate(netValue, netQty),
                        "NetValue", netValue,
                        "ValRate", valRate(s),
                        "ValDateAndTime", today,
                        "Valuation", valuation,
                        "PL", valuation - netValue,
                        "LUDT", today,
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", "Trades of " + today));
            }
        }
        return result("TrRealTimeTradesCMGetDataResult", rows);
    }

    /**
     * The client's open derivatives positions by segment and series: long or short quantity, its
     * average cost (first in, first out), its value at the closing rate and the profit on it.
     */
    private static String positionsDer(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            String today = today();
            int sortOrder = 0;
            for (Summary s : summaries("trtradesder", client, LocalDate.now().plusDays(1), true, false).values()) {
                Book book = s.book;
                if (book.qty() == 0) {
                    continue;
                }
                Map<String, String> series = series(s.trade.get("SeriesCode"));
                double multiplier = Data.number(series, "Multiplier");
                double rate = valRate(s);
                rows.add(Json.row("ScripName", series.get("SeriesName"),
                        "LongQty", Math.max(book.qty(), 0),
                        "ShortQty", Math.max(-book.qty(), 0),
                        "ValRate", rate,
                        "LongValue", Math.max(book.qty(), 0) * rate * multiplier,
                        "ShortValue", Math.max(-book.qty(), 0) * rate * multiplier,
                        "Exchange", s.trade.get("ExchangeSegmentName"),
                        "LUDT", today,
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", "Positions as on " + today,
                        "ClientCode", client.get("ClientCode"),
                        "ClientName", client.get("ClientName"),
                        "SortOrder", ++sortOrder,
                        "CostPrice", book.rate(),
                        "PL", book.qty() * rate * multiplier - book.cost(),
                        "SettlementPrice", rate,
                        "ExposureValue", Math.abs(book.qty()) * rate * multiplier));
            }
        }
        return result("TrPositionsDerivativesAverageCostGetDataResult", rows);
    }

    /**
     * The client's open SLB contracts (not yet expired) by segment, scrip and expiry: quantities
     * lent and borrowed and their value at the closing rate; the contract reverses the day after
     * expiry.
     */
    private static String positionsSlb(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            Map<String, double[]> positions = new TreeMap<>();
            Map<String, Map<String, String>> contracts = new LinkedHashMap<>();
            for (Map<String, String> contract : Data.rows("trslb", r -> r.get("ClientCode").equals(client.get("ClientCode")))) {
                if (Long.parseLong(contract.get("ExpiresInDays")) < 0) {
                    continue;
                }
                String key = contract.get("ExchangeSegmentName") + "\t" + scrip(contract.get("ScripCode")).get("ScripName")
                        + "\t" + String.format("%05d", Long.parseLong(contract.get("ExpiresInDays")));
                contracts.putIfAbsent(key, contract);
                positions.computeIfAbsent(key, k -> new double[2])[contract.get("LendBorrow").equals("Lend") ? 0 : 1]
                        += Data.number(contract, "Qty");
            }
            int sortOrder = 0;
            for (Map.Entry<String, double[]> position : positions.entrySet()) {
                Map<String, String> contract = contracts.get(position.getKey());
                Map<String, String> scrip = scrip(contract.get("ScripCode"));
                LocalDate expiry = LocalDate.now().plusDays(Long.parseLong(contract.get("ExpiresInDays")));
                double rate = Data.number(scrip, "ValRate");
                rows.add(Json.row("ScripName", scrip.get("ScripName"),
                        "LendQty", position.getValue()[0],
                        "BorrowQty", position.getValue()[1],
                        "ValRate", rate,
                        "LendValue", position.getValue()[0] * rate,
                        "BorrowValue", position.getValue()[1] * rate,
                        "ExpiryDate", expiry.format(Data.SHOWN),
                        "ReversalSettlementNo", settlementNo(expiry.plusDays(1)),
                        "ReversalSettlementDate", expiry.plusDays(1).format(Data.SHOWN),
                        "ISINCode", scrip.get("ISINCode"),
                        "ClientCode", client.get("ClientCode"),
                        "ClientName", client.get("ClientName"),
                        "ExchangeSegmentName", contract.get("ExchangeSegmentName"),
                        "ScripCode", scrip.get("ScripCode"),
                        "LUDT", today(),
                        "HeaderLine1", Call.headerLine1(client),
                        "HeaderLine2", "Positions as on " + today(),
                        "SortOrder", ++sortOrder));
            }
        }
        return result("TrPositionsSLBGetDataResult", rows);
    }
}
