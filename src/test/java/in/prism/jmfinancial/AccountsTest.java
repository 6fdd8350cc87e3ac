/*
 * Robolectric tests that drive the app as a client would, through AppHarness. Each test signs in
 * afresh, opens a drawer entry by position (0 balances, 1 ledger, 9 requests) and picks spinner
 * entries. It then clicks buttons and waits for the list or toast that the service's reply
 * produces. The service data is laid out relative to today, so expected dates come from daysAgo.
 * Later checks read back what earlier requests stored, such as a receipt that then shows in the
 * ledger. The private helpers hold the shared steps: choosing a bank account, taking a photo
 * through the camera flow, waiting for a toast and fetching a surplus.
 */
package in.prism.jmfinancial;

import static in.prism.jmfinancial.AppHarness.choose;
import static in.prism.jmfinancial.AppHarness.clickAndReadList;
import static in.prism.jmfinancial.AppHarness.emailedTable;
import static in.prism.jmfinancial.AppHarness.setDaysAgo;
import static in.prism.jmfinancial.AppHarness.playCamera;
import static in.prism.jmfinancial.AppHarness.text;
import static in.prism.jmfinancial.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Same pattern and locale as AppHarness.setDaysAgo: a two-digit day, an English three-letter
     * month and a four-digit year, joined by hyphens.
     */
    private static String daysAgo(int days) {
        return LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
    }

    @Test
    public void ledgerShowsTheClientsEntriesBySegmentWithRunningBalances() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        AppHarness.openMenuEntry(menu, 1);
        choose(menu, R.id.cmbClientCode, "C1001");

        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        // Each segment's section row has one cell and is followed by its entries in date order. A
        // second-column amount lowers the balance and a third-column amount raises it: 82,499.50 −
        // 30,000.00 = 52,499.50, and 12,750.25 − 8,200.00 = 4,550.25.
        assertEquals(Arrays.asList(
                Arrays.asList("BSE Cash"),
                Arrays.asList(daysAgo(6), "15,000.00", "", "35,000.00", "Bill", "", "Bill for trades of the settlement"),
                Arrays.asList("NSE Cash"),
                Arrays.asList(daysAgo(8), "42,500.50", "", "57,499.50", "Bill", "", "Bill for trades of the settlement"),
                Arrays.asList(daysAgo(5), "", "25,000.00", "82,499.50", "Receipt", "", "NEFT received"),
                Arrays.asList(daysAgo(2), "30,000.00", "", "52,499.50", "Payment", "200117", "Payout to bank"),
                Arrays.asList("NSE F&O"),
                Arrays.asList(daysAgo(9), "", "12,750.25", "12,750.25", "Bill", "", "Net F&O bill credit"),
                Arrays.asList(daysAgo(3), "8,200.00", "", "4,550.25", "Bill", "", "Net F&O bill debit")), rows);
        assertEquals("C1001 - Asha Rao", text(menu, R.id.header_line1));

        String table = emailedTable(menu, R.id.btnEmail);
        // The HTML table has one full-width header row per segment.
        assertTrue(table.contains("<th colspan=\"7\" style=\"text-align: center\">NSE F&O</th>"));
        assertTrue(table.contains("<td>4,550.25</td>"));
        // A figure outside the listed rows must not reach the attachment.
        assertFalse(table.contains("18,250.75"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>52,499.50</td>"));
    }

    @Test
    public void ledgerDateChecksToggleAndEmptyEmail() {
        Act_OthMainMenu menu = AppHarness.signIn();
        AppHarness.openMenuEntry(menu, 1);

        // With no list loaded yet, Email is refused with a toast.
        menu.findViewById(R.id.btnEmail).performClick();
        assertEquals(menu.getString(R.string.Message_NoDataEmailingAborted), ShadowToast.getTextOfLatestToast());

        // From one day ago to two days ago puts the from date after the to date.
        setDaysAgo(menu, R.id.txtFromDate, 1);
        setDaysAgo(menu, R.id.txtToDate, 2);
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_FromDateAfterToDate), ShadowToast.getTextOfLatestToast());

        // Forty days exceeds the 31-day limit.
        setDaysAgo(menu, R.id.txtFromDate, 40);
        setDaysAgo(menu, R.id.txtToDate, 0);
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_NoOfDaysBetweenFromDateAndToDateExceeds31),
                ShadowToast.getTextOfLatestToast());
        // None of these refused clicks started an activity, so the email chooser never opened.
        assertNull(shadowOf(menu).getNextStartedActivity());

        // The toggle hides both filter rows and switches its label; a second press shows them
        // again.
        menu.findViewById(R.id.btnToggle).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.LayoutTopAnchor3).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.LayoutTopAnchorDate).getVisibility());
        assertEquals(menu.getString(R.string.ToggleButtonDownFontText), text(menu, R.id.btnToggle));
        menu.findViewById(R.id.btnToggle).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.LayoutTopAnchorDate).getVisibility());
    }

    /**
     * The device's media scanner, which a capture intent's file target passes through at this
     * target SDK; it answers the scanned file's own URI, so the camera writes to that file.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Hands back the scanned path as a file URI under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        /**
         * The remaining operations answer null or 0.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    private static void takePhoto(Act_OthMainMenu menu, int color) throws Exception {
        // Registered under the media authority before the click, so the capture request can reach
        // it.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        menu.findViewById(R.id.btnCaptureImage).performClick();
        // playCamera writes a 40 by 30 PNG of the given colour where the capture intent points and
        // returns RESULT_OK.
        playCamera(menu, color);
        // The screen decoded the picture into its preview.
        assertNotNull(((ImageView) menu.findViewById(R.id.imagesubmitdocument)).getDrawable());
    }

    /**
     * Fetches the client's bank accounts and picks one from the drop-down, which lists what the
     * spinner's adapter holds; returns the accounts listed.
     */
    private static List<Object> fetchBanksAndChoose(Act_OthMainMenu menu, int count, String account) {
        Spinner banks = (Spinner) menu.findViewById(R.id.cmbClientBankDetails);
        menu.findViewById(R.id.btnFetchBankDetails).performClick();
        // The accounts arrive from the service asynchronously; waiting for the exact count keeps
        // an empty or earlier adapter from passing.
        waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == count);
        List<Object> listed = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            listed.add(banks.getAdapter().getItem(i));
            // Matched by prefix on the account number: if several match, the last is selected, and
            // with no match the selection is left as it was.
            if (listed.get(i).toString().startsWith(account)) {
                banks.setSelection(i);
            }
        }
        return listed;
    }

    /** Signs in, opens Requests and the screen behind one of its buttons. */
    private static Act_OthMainMenu request(int button) {
        Act_OthMainMenu menu = AppHarness.signIn();
        // Position 9 is Requests in the drawer order.
        AppHarness.openMenuEntry(menu, 9);
        menu.findViewById(button).performClick();
        // Runs the pending transaction so the screen behind the button is in content_frame before
        // the caller looks it up.
        AppHarness.shownScreen(menu);
        return menu;
    }

    /** Clicks a button and returns the toast that the reply brings. */
    private static String toastAfter(Act_OthMainMenu menu, int button) {
        // Counted before the click so that a toast from an earlier step is not read as this reply.
        int shown = ShadowToast.shownToastCount();
        menu.findViewById(button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String fetchBalance(Act_OthMainMenu menu) {
        menu.findViewById(R.id.btnFetchBalance).performClick();
        // Waits until the label leaves 0.00, so callers use it only where the surplus is non-zero.
        waitFor(() -> !text(menu, R.id.lblAmountAvailable).equals("0.00"));
        return text(menu, R.id.lblAmountAvailable);
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Act_OthMainMenu menu, int id, String text) {
        ((TextView) menu.findViewById(id)).setText(text);
    }

    @Test
    public void balanceSummaryShowsTheClientsSegmentsWithComputedSurplus() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        AppHarness.openMenuEntry(menu, 0);
        menu.findViewById(R.id.btnAccountSummary).performClick();
        assertTrue(AppHarness.shownScreen(menu) instanceof Fragment_FABalanceSummary);
        choose(menu, R.id.cmbClientCode, "C1001");

        // Each row is a segment name followed by 14 figures shown without decimals; BSE Cash, with
        // nothing held back, shows a surplus equal to its ledger of 35,000.
        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        // Settled ledger less margin not covered by collateral (after haircut) less pending requisitions.
        assertEquals(Arrays.asList(
                Arrays.asList("BSE Cash", "35,000", "35,000", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"),
                Arrays.asList("NSE Cash", "52,500", "42,500", "4,000", "1,000", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"),
                Arrays.asList("NSE F&O", "12,750", "1,750", "30,000", "6,000", "10,000", "10,000", "20,000", "15,000",
                        "0", "-8,200", "185,000", "92,500", "14,200", "6,300")), rows);
        assertEquals("C1001 - Asha Rao", text(menu, R.id.header_line1));
        // The second header line carries today's date.
        assertEquals("Balances as on " + daysAgo(0), text(menu, R.id.header_line2));

        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<tr><td>NSE F&O</td><td>12,750</td><td>1,750</td><td>30,000</td>"));
        // MCX Commodity appears in C1003's ledger, so it stays out of C1001's table.
        assertFalse(table.contains("MCX Commodity"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>NSE Cash</td><td>52,500</td><td>42,500</td>"));
    }

    @Test
    public void paymentRequisitionIsCheckedAgainstTheSurplusAndLowersIt() {
        Act_OthMainMenu menu = request(R.id.btnPaymentEntry);
        choose(menu, R.id.cmbClientCode, "C1003");
        choose(menu, R.id.cmbEntityCode, "EQ");
        assertEquals("68,000.00", fetchBalance(menu));

        type(menu, R.id.txtAmountRequested, "25000.50");
        // A surplus of 68,000.00 less the accepted 25,000.50 leaves 42,999.50, which the next
        // fetch also shows; the amount field resets to 0.00, and entity COM keeps its own surplus
        // of 21,000.00.
        assertEquals("Payment requisition of 25,000.50 accepted; surplus left 42,999.50", toastAfter(menu, R.id.btnSave));
        assertEquals("0.00", text(menu, R.id.txtAmountRequested));
        assertEquals("42,999.50", fetchBalance(menu));

        choose(menu, R.id.cmbEntityCode, "COM");
        assertEquals("21,000.00", fetchBalance(menu));
    }

    @Test
    public void receiptEntrySendsTheChosenBankModeDateAndPhotoAndShowsInTheLedger() throws Exception {
        Act_OthMainMenu menu = request(R.id.btnReceiptEntry);
        choose(menu, R.id.cmbClientCode, "C1003");
        // C1003 has two registered accounts, each listed as account number, branch code and bank
        // name; the second is chosen.
        List<Object> banks = fetchBanksAndChoose(menu, 2, "80440033013");
        assertEquals(Arrays.asList("50110033003 - RVSB0000207 - Riverside Savings Bank",
                "80440033013 - LKVB0000315 - Lakeview Bank"), banks);
        choose(menu, R.id.cmbEntityCode, "EQ");
        choose(menu, R.id.cmbModeOfPayment, "RTGS");
        setDaysAgo(menu, R.id.txtEntryDate, 3);
        type(menu, R.id.txtAmountDeposited, "12000");
        takePhoto(menu, Color.BLUE);

        // 4,800 equals 40 × 30 pixels × 4 bytes.
        assertEquals("Receipt of 12,000.00 by RTGS on " + daysAgo(3) + " from 80440033013 recorded as provisional,"
                + " with a 4,800-byte image", toastAfter(menu, R.id.btnSave));

        AppHarness.openMenuEntry(menu, 1);
        choose(menu, R.id.cmbClientCode, "C1003");
        // The provisional receipt is listed under NSE Cash after the bill of five days ago and
        // raises its balance: 68,000.00 + 12,000.00 = 80,000.00.
        assertEquals(Arrays.asList(
                Arrays.asList("MCX Commodity"),
                Arrays.asList(daysAgo(1), "4,000.00", "", "26,000.00", "Bill", "", "Bill for commodity trades"),
                Arrays.asList("NSE Cash"),
                Arrays.asList(daysAgo(5), "12,000.00", "", "68,000.00", "Bill", "", "Bill for trades of the settlement"),
                Arrays.asList(daysAgo(3), "", "12,000.00", "80,000.00", "Receipt", "",
                        "Provisional receipt by RTGS from 80440033013")),
                clickAndReadList(menu, R.id.btnView, R.id.listview));
    }

    @Test
    public void submitDocumentsPostsThePhotoAndTheServiceKeepsIt() throws Exception {
        Act_OthMainMenu menu = request(R.id.btnSubmitDocuments);
        choose(menu, R.id.cmbClientCode, "C1002");
        choose(menu, R.id.cmbKYCDocumentType, "Bank Statement");
        takePhoto(menu, Color.RED);
        ImageView photo = (ImageView) menu.findViewById(R.id.imagesubmitdocument);

        // Two documents were already on file for C1002, so the count rises to 2 and then to 3.
        assertEquals("Bank Statement of 4,800 bytes received for C1002; documents on file: 2",
                toastAfter(menu, R.id.btnSaveImage));
        // A successful save clears the preview.
        assertNull(photo.getDrawable());
        choose(menu, R.id.cmbKYCDocumentType, "Address Proof");
        // With no new capture, the second save still sends the same 4,800 bytes under the new
        // type.
        assertEquals("Address Proof of 4,800 bytes received for C1002; documents on file: 3",
                toastAfter(menu, R.id.btnSaveImage));
    }

    @Test
    public void requestsRefusedOrSentWithoutWhatTheyNeed() {
        // Payment Save sends the client and entity chosen, fetched or not; an amount over the surplus is refused and not kept.
        Act_OthMainMenu menu = request(R.id.btnPaymentEntry);
        choose(menu, R.id.cmbClientCode, "C1003");
        choose(menu, R.id.cmbEntityCode, "COM");
        type(menu, R.id.txtAmountRequested, "21000.01");
        // The amount is 0.01 over the 21,000.00 surplus.
        assertEquals("Amount exceeds the surplus of 21,000.00 available", toastAfter(menu, R.id.btnSave));
        // The refused amount left the surplus unchanged.
        assertEquals("21,000.00", fetchBalance(menu));

        // Receipt Save before Fetch Bank Details names the chosen client but no account, and is refused;
        // a receipt without a photo carries the fixed image.
        menu = request(R.id.btnReceiptEntry);
        choose(menu, R.id.cmbClientCode, "C1002");
        setDaysAgo(menu, R.id.txtEntryDate, 0);
        type(menu, R.id.txtAmountDeposited, "500");
        // No account has been chosen yet, so Save is refused.
        assertEquals("Choose one of your registered bank accounts", toastAfter(menu, R.id.btnSave));
        fetchBanksAndChoose(menu, 1, "60220011002");
        // The mode was never chosen, so the spinner's default selection, Cheque, is sent.
        assertEquals("Receipt of 500.00 by Cheque on " + daysAgo(0) + " from 60220011002 recorded as provisional,"
                + " with a 3,047-byte image", toastAfter(menu, R.id.btnSave));

        // A document without a photo is not kept.
        menu = request(R.id.btnSubmitDocuments);
        choose(menu, R.id.cmbClientCode, "C1001");
        // No capture was made on this screen.
        assertEquals("Capture an image of the document first", toastAfter(menu, R.id.btnSaveImage));
    }
}
