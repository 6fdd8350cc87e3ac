/*
 * Part of the stand-in for the broker's web service (see StubService).
 */
package stubservice;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Accounts: the ledger, balances, payment requisitions and receipts; KYC documents. */
final class AccountsMethods {

    private static final List<String> MODES = Arrays.asList("Cheque", "NEFT", "RTGS", "FT");

    private AccountsMethods() {
    }

    static void register() {
        StubService.register("FALedgerGetData", AccountsMethods::ledger);
        StubService.register("FABalanceSummaryGetData", AccountsMethods::balanceSummary);
        StubService.register("FABalanceSummaryForPaymentRequisitionGetData", AccountsMethods::requisitionBalance);
        StubService.register("FAPaymentRequisitionAdd", AccountsMethods::addRequisition);
        StubService.register("ClientKYCBankDetailsGetData", AccountsMethods::bankDetails);
        StubService.register("FAReceiptEntryAdd", AccountsMethods::addReceipt);
        StubService.register("ClientKYCSubmitDocumentsAdd", AccountsMethods::addDocument);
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
            List<Map<String, String>> entries = entries(client.get("ClientCode"));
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

    /**
     * The client's ledger entries: those of the ledger table, and the receipts entered, which are
     * provisional credits in the segment that takes the funds of their entity.
     */
    private static List<Map<String, String>> entries(String clientCode) {
        List<Map<String, String>> entries = Data.rows("ledger", r -> r.get("ClientCode").equals(clientCode));
        for (Map<String, String> receipt : Data.rows("receipts", r -> r.get("ClientCode").equals(clientCode))) {
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("ClientCode", clientCode);
            entry.put("ExchangeSegmentName", fundsSegment(receipt.get("EntityCode")));
            entry.put("DaysAgo", receipt.get("DaysAgo"));
            entry.put("EntryType", "Receipt");
            entry.put("DebitAmt", "0");
            entry.put("CreditAmt", receipt.get("Amount"));
            entry.put("Narration", "Provisional receipt by " + receipt.get("Mode") + " from " + receipt.get("BankAccountNo"));
            entry.put("ChequeNo", "");
            entry.put("Provisional", "true");
            entries.add(entry);
        }
        return entries;
    }

    /** The segment whose ledger takes the receipts and pays the requisitions of an entity, or null. */
    private static String fundsSegment(String entityCode) {
        List<Map<String, String>> rows = Data.rows("segments",
                r -> r.get("EntityCode").equals(entityCode) && Boolean.parseBoolean(r.get("Funds")));
        return rows.isEmpty() ? null : rows.get(0).get("ExchangeSegmentName");
    }

    private static Map<String, String> segment(String name) {
        return Data.rows("segments", r -> r.get("ExchangeSegmentName").equals(name)).get(0);
    }

    /**
     * The client's balances by segment as of today. Entries older than a day are settled, the
     * last day's are unsettled, provisional ones (receipts entered) are apart. Collateral counts
     * after its haircut; margin that collateral does not cover blocks settled funds, and so do the
     * payment requisitions of the entity in its funds segment: what is left is the surplus.
     */
    private static Map<String, Object> balance(Map<String, String> client, Map<String, String> row) {
        String name = row.get("ExchangeSegmentName");
        double settled = 0;
        double unsettled = 0;
        double provisional = 0;
        for (Map<String, String> entry : entries(client.get("ClientCode"))) {
            if (!entry.get("ExchangeSegmentName").equals(name)) {
                continue;
            }
            double amount = Data.number(entry, "CreditAmt") - Data.number(entry, "DebitAmt");
            if (Boolean.parseBoolean(entry.get("Provisional"))) {
                provisional += amount;
            } else if (Data.number(entry, "DaysAgo") < 2) {
                unsettled += amount;
            } else {
                settled += amount;
            }
        }
        double cashNet = Data.number(row, "CashCollateralGross") * (1 - Data.number(row, "CashCollateralHaircut") / 100);
        double holdNet = Data.number(row, "HoldCollateralGross") * (1 - Data.number(row, "HoldCollateralHaircut") / 100);
        double blocked = Math.max(0, Data.number(row, "SpanMargin") + Data.number(row, "ExposureMargin") - cashNet - holdNet);
        Map<String, String> segment = segment(name);
        double requested = 0;
        if (name.equals(fundsSegment(segment.get("EntityCode")))) {
            for (Map<String, String> requisition : Data.rows("paymentrequisitions", r -> r.get("ClientCode")
                    .equals(client.get("ClientCode")) && r.get("EntityCode").equals(segment.get("EntityCode")))) {
                requested += Data.number(requisition, "Amount");
            }
        }
        return Json.row("ClientCode", client.get("ClientCode"),
                "ExchangeCode", Integer.parseInt(segment.get("ExchangeCode")),
                "SegmentCode", Integer.parseInt(segment.get("SegmentCode")),
                "ExchangeSegmentName", name,
                "SettlementDateLedgerBal", settled,
                "Surplus", settled - blocked - requested,
                "SpanMargin", Data.number(row, "SpanMargin"),
                "ExposureMargin", Data.number(row, "ExposureMargin"),
                "CollateralCashFDRBGValueGross", Data.number(row, "CashCollateralGross"),
                "CollateralCashFDRBGValueNet", cashNet,
                "HoldAndCollateralValueGross", Data.number(row, "HoldCollateralGross"),
                "HoldAndCollateralValueNet", holdNet,
                "UnsettledLedgerBal", unsettled,
                "ProvisionalLedgerBal", provisional,
                "DerivativesLongFutExposure", Data.number(row, "LongFutExposure"),
                "DerivativesShortFutExposure", Data.number(row, "ShortFutExposure"),
                "DerivativesLongOptionLiquidationValue", Data.number(row, "LongOptionValue"),
                "DerivativesShortOptionLiquidationValue", Data.number(row, "ShortOptionValue"),
                "LUDT", LocalDate.now().format(Data.SHOWN),
                "HeaderLine1", Call.headerLine1(client),
                "HeaderLine2", "Balances as on " + LocalDate.now().format(Data.SHOWN));
    }

    private static List<Map<String, String>> balanceRows(Map<String, String> client) {
        List<Map<String, String>> rows = Data.rows("balances", r -> r.get("ClientCode").equals(client.get("ClientCode")));
        rows.sort(Comparator.comparing(r -> r.get("ExchangeSegmentName")));
        return rows;
    }

    private static String balanceSummary(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = call.client();
        if (client != null) {
            for (Map<String, String> row : balanceRows(client)) {
                rows.add(balance(client, row));
            }
        }
        return Json.result("FABalanceSummaryGetDataResult", rows);
    }

    /** The surplus of the client in all segments of the entity. */
    private static double surplus(Map<String, String> client, String entityCode) {
        double surplus = 0;
        for (Map<String, String> row : balanceRows(client)) {
            if (segment(row.get("ExchangeSegmentName")).get("EntityCode").equals(entityCode)) {
                surplus += (Double) balance(client, row).get("Surplus");
            }
        }
        return surplus;
    }

    /** The client named by the ClientCode parameter, when the authkey is the one its login was given. */
    private static Map<String, String> keyedClient(Call call) {
        for (Map<String, String> client : Data.rows("clients", r -> r.get("ClientCode").equalsIgnoreCase(call.param("ClientCode")))) {
            if (LoginMethods.byKey(client.get("LoginID"), call.authkey) != null) {
                return client;
            }
        }
        return null;
    }

    private static boolean knownEntity(String entityCode) {
        return !Data.rows("entities", r -> r.get("EntityCode").equals(entityCode)).isEmpty();
    }

    private static String requisitionBalance(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = keyedClient(call);
        if (client != null && knownEntity(call.param("EntityCode"))) {
            rows.add(Json.row("ClientCode", client.get("ClientCode"), "EntityCode", call.param("EntityCode"),
                    "Surplus", surplus(client, call.param("EntityCode"))));
        }
        return Json.result("FABalanceSummaryForPaymentRequisitionGetDataResult", rows);
    }

    private static String reply(String method, boolean success, String message) {
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(Json.row("SuccessIndicator", success, "Message", message));
        return Json.result(method, rows);
    }

    private static String money(double amount) {
        return new DecimalFormat("#,##0.00").format(amount);
    }

    /** The amount given when it is a number above zero, else null. */
    private static Double amount(Call call) {
        try {
            double amount = Double.parseDouble(call.param("Amount"));
            return amount > 0 && !Double.isInfinite(amount) ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Keeps a payment requisition of the signed-in login's client when the surplus covers it. */
    private static String addRequisition(Call call) {
        String method = "FAPaymentRequisitionAddResult";
        Map<String, String> login = call.keyedLogin();
        if (login == null) {
            return reply(method, false, "Not signed in: please sign in again");
        }
        Map<String, String> client = Call.clientOf(login.get("LoginID"), call.param("ClientCode"));
        if (client == null || !knownEntity(call.param("EntityCode"))) {
            return reply(method, false, "Fetch the balance of one of your client codes first");
        }
        Double amount = amount(call);
        if (amount == null) {
            return reply(method, false, "Enter an amount above zero");
        }
        double surplus = surplus(client, call.param("EntityCode"));
        if (amount > surplus) {
            return reply(method, false, "Amount exceeds the surplus of " + money(surplus) + " available");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("ClientCode", client.get("ClientCode"));
        row.put("EntityCode", call.param("EntityCode"));
        row.put("DaysAgo", "0");
        row.put("Amount", call.param("Amount"));
        row.put("LoginID", login.get("LoginID"));
        Data.add("paymentrequisitions", row);
        return reply(method, true, "Payment requisition of " + money(amount) + " accepted; surplus left "
                + money(surplus - amount));
    }

    /** The bank accounts the client has registered. */
    private static String bankDetails(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> client = keyedClient(call);
        if (client != null) {
            for (Map<String, String> bank : Data.rows("clientbanks", r -> r.get("ClientCode").equals(client.get("ClientCode")))) {
                rows.add(Json.row("ClientCode", client.get("ClientCode"), "BankAccountNo", bank.get("BankAccountNo"),
                        "IFSCCode", bank.get("IFSCCode"), "BankName", bank.get("BankName")));
            }
        }
        return Json.result("ClientKYCBankDetailsGetDataResult", rows);
    }

    /** The size of a Base64 image, or 0 when there is none or it is not Base64. */
    private static int imageBytes(String base64) {
        try {
            return base64 == null ? 0 : Base64.getMimeDecoder().decode(base64).length;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Keeps a receipt the client says was deposited: dated today or earlier, from one of the
     * client's registered bank accounts, by a known mode, with an image of the slip. It shows in
     * the ledger and the balances as a provisional credit.
     */
    private static String addReceipt(Call call) {
        String method = "FAReceiptEntryAddResult";
        Map<String, String> client = Call.clientOf(call.param("LoginID"), call.param("ClientCode"));
        if (client == null || !knownEntity(call.param("EntityCode"))) {
            return reply(method, false, "Fetch the bank details of one of your client codes first");
        }
        Double amount = amount(call);
        if (amount == null) {
            return reply(method, false, "Enter an amount above zero");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(call.param("EntryDate"), Data.SHOWN);
        } catch (DateTimeParseException e) {
            return reply(method, false, "Choose the date of the deposit");
        }
        if (date.isAfter(LocalDate.now())) {
            return reply(method, false, "The date of the deposit cannot be after today");
        }
        String account = call.param("BankDetails").split(" - ")[0];
        if (Data.rows("clientbanks", r -> r.get("ClientCode").equals(client.get("ClientCode"))
                && r.get("BankAccountNo").equals(account)).isEmpty()) {
            return reply(method, false, "Choose one of your registered bank accounts");
        }
        if (!MODES.contains(call.param("Mode"))) {
            return reply(method, false, "Choose the mode of payment");
        }
        int image = imageBytes(call.param("ReceiptImage"));
        if (image == 0) {
            return reply(method, false, "Attach an image of the deposit slip");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("ClientCode", client.get("ClientCode"));
        row.put("EntityCode", call.param("EntityCode"));
        row.put("DaysAgo", String.valueOf(ChronoUnit.DAYS.between(date, LocalDate.now())));
        row.put("Amount", call.param("Amount"));
        row.put("BankAccountNo", account);
        row.put("Mode", call.param("Mode"));
        row.put("ImageBytes", String.valueOf(image));
        row.put("LoginID", client.get("LoginID"));
        Data.add("receipts", row);
        return reply(method, true, "Receipt of " + money(amount) + " by " + call.param("Mode") + " on "
                + date.format(Data.SHOWN) + " from " + account + " recorded as provisional, with a "
                + String.format("%,d", image) + "-byte image");
    }

    /** A string field of a flat JSON object, or null when it is absent. */
    private static String jsonField(String body, String key) {
        int at = body.indexOf("\"" + key + "\":\"");
        if (at < 0) {
            return null;
        }
        StringBuilder value = new StringBuilder();
        for (int i = at + key.length() + 4; i < body.length() && body.charAt(i) != '"'; i++) {
            char c = body.charAt(i);
            if (c == '\\') {
                c = body.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(body.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n' || c == 'r' || c == 't' || c == 'b' || c == 'f') {
                    c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c == 'b' ? '\b' : '\f';
                }
            }
            value.append(c);
        }
        return value.toString();
    }

    /**
     * Keeps a KYC document posted as JSON (client code, document type, Base64 image) and answers
     * how many documents the client has on file.
     */
    private static String addDocument(Call call) {
        String clientCode = jsonField(call.body, "ClientCode");
        String type = jsonField(call.body, "KYCDocumentType");
        int image = imageBytes(jsonField(call.body, "KYCDocumentImage"));
        String message;
        if (Data.rows("clients", r -> r.get("ClientCode").equals(clientCode)).isEmpty()) {
            message = "Unknown client code";
        } else if (Data.rows("lists", r -> r.get("List").equals("ClientKYCDocumentTypes") && r.get("Value").equals(type)).isEmpty()) {
            message = "Choose a document type";
        } else if (image == 0) {
            message = "Capture an image of the document first";
        } else {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("ClientCode", clientCode);
            row.put("KYCDocumentType", type);
            row.put("DaysAgo", "0");
            row.put("ImageBytes", String.valueOf(image));
            Data.add("kycdocuments", row);
            message = type + " of " + String.format("%,d", image) + " bytes received for " + clientCode
                    + "; documents on file: " + Data.rows("kycdocuments", r -> r.get("ClientCode").equals(clientCode)).size();
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(Json.row("ResponseMessage", message));
        return Json.result("ClientKYCSubmitDocumentsGetDataResult", rows);
    }
}
