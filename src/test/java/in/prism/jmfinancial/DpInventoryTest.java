/*
 * Exercises the DP and stock report screens against the stub service's data. Each test signs in,
 * opens a screen from a menu entry or a View Balances button, picks a client and presses View. The
 * rows read from the list, the two header lines and the HTML tables that both email buttons
 * produce are then compared with figures worked out from that data. Dates are written relative to
 * today through daysAgo. The last two tests cover the checks that stop a request before it is
 * sent, and the toggle that hides and shows the selection panels.
 */
package in.prism.jmfinancial;

import static in.prism.jmfinancial.AppHarness.choose;
import static in.prism.jmfinancial.AppHarness.clickAndReadList;
import static in.prism.jmfinancial.AppHarness.emailedTable;
import static in.prism.jmfinancial.AppHarness.setDaysAgo;
import static in.prism.jmfinancial.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubservice.StubService;

@RunWith(RobolectricTestRunner.class)
public class DpInventoryTest {

    /**
     * Formats the date a number of days before today in the screens' dd-MMM-yyyy form. For
     * example, daysAgo(0) is today and daysAgo(-1) is tomorrow. The English locale keeps the month
     * abbreviations from following the machine's default locale.
     */
    private static String daysAgo(int days) {
        return LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
    }

    /** Signs in and opens a screen from View Balances by its button. */
    private static Act_OthMainMenu openFromViewBalances(int buttonId) {
        Act_OthMainMenu menu = AppHarness.signIn();
        AppHarness.openMenuEntry(menu, 0);
        menu.findViewById(buttonId).performClick();
        AppHarness.shownScreen(menu);
        return menu;
    }

    /**
     * Signs in and opens a menu entry's own screen, for the reports reached straight from the main
     * menu rather than through View Balances.
     */
    private static Act_OthMainMenu openMenuEntry(int entry) {
        Act_OthMainMenu menu = AppHarness.signIn();
        AppHarness.openMenuEntry(menu, entry);
        return menu;
    }

    @Test
    public void dpHoldingsShowBalancesAndValuationsOfTheClient() throws Exception {
        Act_OthMainMenu menu = openFromViewBalances(R.id.btnDPHoldings);
        choose(menu, R.id.cmbClientCode, "C1001");

        // Selects C1001 and reads every row of the list after View, the header rows included.
        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        // One header row for the DP account, followed by one row for each security held.
        assertEquals(4, rows.size());
        assertEquals(Arrays.asList("ClientID: 10010001 DPID: IN300001"), rows.get(0));
        // Current balance (free + pledged + frozen + locked-in + earmarked), rate, valuation, balances.
        assertEquals(Arrays.asList("150.000", "2,450.50", "367,575", "120.000", "30.000", "0.000", "0.000",
                "0.000", "0.000", "0.000"), rows.get(1).subList(1, 11));
        // Worked from the first row: 120 free plus 30 pledged gives the balance of 150, and 150 ×
        // 2,450.50 = 367,575. In the third row, 50 × 3,875.25 = 193,762.5, which is shown as
        // 193,762.
        assertEquals(Arrays.asList("200.000", "1,620.00", "324,000", "200.000", "0.000", "10.000", "0.000",
                "0.000", "0.000", "0.000"), rows.get(2).subList(1, 11));
        assertEquals(Arrays.asList("50.000", "3,875.25", "193,762", "45.000", "0.000", "0.000", "0.000",
                "5.000", "0.000", "0.000"), rows.get(3).subList(1, 11));
        assertEquals("C1001 - Asha Rao", text(menu, R.id.header_line1));
        // The second header line dates the holdings as of today.
        assertEquals("Holdings as on " + daysAgo(0), text(menu, R.id.header_line2));

        // The emailed table's header cell spans 13 columns, and the quantity 150.000 from the list
        // is written as 150. The table must not contain 10020002.
        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<th colspan=\"13\" style=\"text-align: center\">ClientID: 10010001 DPID: IN300001</th>"));
        assertTrue(table.contains("<td>150</td><td>2,450.50</td><td>367,575</td>"));
        assertFalse(table.contains("10020002"));
        // The Excel button builds its table from the same rows, so the second security's valuation
        // is there too.
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>324,000</td>"));
    }

    @Test
    public void dpTransactionsShowTheClientsMovementsBySecurity() throws Exception {
        Act_OthMainMenu menu = openMenuEntry(7);
        choose(menu, R.id.cmbClientCode, "C1001");

        // No dates are set, so the screen's default window applies: ten days ago to today, as the
        // second header line confirms below.
        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        // Movements are grouped under a security header. Each quantity fills either the credit or
        // the debit column, and the other column is left blank.
        assertEquals(Arrays.asList(
                Arrays.asList("ALPHA CEMENT LTD INE0ALP01012 ClientID: 10010001 DPID: IN300001"),
                Arrays.asList(daysAgo(7), "", "40", "Market sale debit"),
                Arrays.asList(daysAgo(1), "60", "", "Market purchase credit"),
                Arrays.asList("BRIGHT POWER LTD INE0BRP01014 ClientID: 10010001 DPID: IN300001"),
                Arrays.asList(daysAgo(3), "250", "", "Off-market transfer in")), rows);
        assertEquals("C1001 - Asha Rao", text(menu, R.id.header_line1));
        assertEquals("From " + daysAgo(10) + " To " + daysAgo(0), text(menu, R.id.header_line2));

        // In the email the blank debit cell becomes 0. A movement 12 days old lies outside the
        // default window, and C1002's EVERGREEN security must not appear.
        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<tr><td>" + daysAgo(1) + "</td><td>60</td><td>0</td>"));
        assertFalse(table.contains(daysAgo(12)));
        assertFalse(table.contains("EVERGREEN"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>250</td>"));
    }

    @Test
    public void holdRegisterShowsHoldsAndReleasesWithinTheChosenDates() throws Exception {
        // Entry 3 is filtered by the chosen window, 14 to 5 days ago. Only the hold 12 days ago
        // and the release 6 days ago fall inside it.
        Act_OthMainMenu menu = openMenuEntry(3);
        choose(menu, R.id.cmbClientCode, "C1001");
        setDaysAgo(menu, R.id.txtFromDate, 14);
        setDaysAgo(menu, R.id.txtToDate, 5);

        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        // The expected security header has two spaces between name and ISIN, unlike the single
        // space on the other screens.
        assertEquals(Arrays.asList(
                Arrays.asList("ALPHA CEMENT LTD  INE0ALP01012"),
                Arrays.asList(daysAgo(12), "NSE Cash", "40", "", "Held for debit balance"),
                Arrays.asList(daysAgo(6), "NSE Cash", "", "15", "Released on receipt")), rows);
        assertEquals("From " + daysAgo(14) + " To " + daysAgo(5), text(menu, R.id.header_line2));

        // As on the other screens, a blank quantity is emailed as 0; BRIGHT POWER has nothing in
        // this window.
        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<tr><td>" + daysAgo(6) + "</td><td>NSE Cash</td><td>0</td><td>15</td>"));
        assertFalse(table.contains("BRIGHT POWER"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>Held for debit balance</td>"));
    }

    @Test
    public void pendingDeliveriesShowWhatIsStillShortAndItsValue() throws Exception {
        Act_OthMainMenu menu = openFromViewBalances(R.id.btnPendingDeliveries);
        choose(menu, R.id.cmbClientCode, "C1001");

        // Worked: ALPHA CEMENT is due 50 and delivered 20, so 30 are short, and 30 × 450.40 =
        // 13,512. CEDAR FOODS is due 40 and delivered 15, so 25 are short, valued at 24,500. Each
        // row sits under its pay-in or pay-out header, and the NSE due date is tomorrow.
        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        // The delivery made in full is no longer pending; short = due - delivered, at the rate.
        assertEquals(Arrays.asList(
                Arrays.asList("Pay-in - NSE Cash"),
                Arrays.asList("ALPHA CEMENT LTD", "30", "13,512", "50", "20", "NSE Cash", "N 2024101", daysAgo(-1), "INE0ALP01012"),
                Arrays.asList("Pay-out - BSE Cash"),
                Arrays.asList("CEDAR FOODS LTD", "25", "24,500", "40", "15", "BSE Cash", "R 2024088", daysAgo(0), "INE0CDF01019")),
                rows);
        assertEquals("Pending as on " + daysAgo(0), text(menu, R.id.header_line2));

        // Neither BRIGHT POWER nor C1002's EVERGREEN appears in the emailed table.
        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<td>CEDAR FOODS LTD</td><td>25</td><td>24,500</td><td>40</td><td>15</td>"));
        assertFalse(table.contains("BRIGHT POWER"));
        assertFalse(table.contains("EVERGREEN"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>13,512</td>"));
    }

    @Test
    public void securitiesRegisterShowsTradesAndSettlementsBySecurity() throws Exception {
        // Entry 4 runs with default dates. Trades and settlements are grouped by security, and
        // each quantity fills only the column for its kind of movement.
        Act_OthMainMenu menu = openMenuEntry(4);
        choose(menu, R.id.cmbClientCode, "C1001");

        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        assertEquals(Arrays.asList(
                Arrays.asList("ALPHA CEMENT LTD INE0ALP01012"),
                Arrays.asList(daysAgo(9), "NSE Cash", "50", "", "", "", "Bought on exchange"),
                Arrays.asList(daysAgo(8), "NSE Cash", "", "", "", "50", "Payout received"),
                Arrays.asList("BRIGHT POWER LTD INE0BRP01014"),
                Arrays.asList(daysAgo(4), "NSE Cash", "", "20", "", "", "Sold on exchange"),
                Arrays.asList(daysAgo(3), "NSE Cash", "", "", "20", "", "Pay-in delivered")), rows);
        assertEquals("C1001 - Asha Rao", text(menu, R.id.header_line1));

        String table = emailedTable(menu, R.id.btnEmail);
        // Blank quantities are emailed as 0. An entry 15 days old lies outside the default dates
        // and is absent.
        assertTrue(table.contains("<td>" + daysAgo(3) + "</td><td>NSE Cash</td><td>0</td><td>0</td><td>20</td><td>0</td>"));
        assertFalse(table.contains(daysAgo(15)));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>Payout received</td>"));
    }

    @Test
    public void stockValuationShowsTotalsGrossAndNetValuesOfTheChosenClient() throws Exception {
        Act_OthMainMenu menu = openFromViewBalances(R.id.btnStockValuation);
        choose(menu, R.id.cmbClientCode, "C1001");

        // Worked for ALPHA CEMENT: 100 + 30 + 20 + 10 − 5 + 0 = 155, then 155 × 450.40 = 69,812,
        // and a 20% haircut leaves 55,849.6, shown as 55,850. For BRIGHT POWER: 200 + 50 + 0 + 0 −
        // 40 + 25 = 235, then 235 × 120.25 = 28,258.75, shown as 28,259, and less 25% that gives
        // 21,194.
        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        // Total = DP + collateral + hold + unsettled buy - unsettled sell + in transit; gross at
        // the rate; net after the haircut percentage.
        assertEquals(Arrays.asList(
                Arrays.asList("ALPHA CEMENT LTD", "155", "450.40", "69,812", "100", "30", "20", "10", "5", "0", "20.00", "55,850", "INE0ALP01012"),
                Arrays.asList("BRIGHT POWER LTD", "235", "120.25", "28,259", "200", "50", "0", "0", "40", "25", "25.00", "21,194", "INE0BRP01014")),
                rows);
        assertEquals("Valuation as on " + daysAgo(0), text(menu, R.id.header_line2));

        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<td>ALPHA CEMENT LTD</td><td>155</td><td>450.40</td><td>69,812</td>"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>21,194</td>"));

        // Switching to C1002 and viewing again replaces the rows. Here 60 × 75.50 = 4,530, and
        // less 10% that gives 4,077; the email then holds no ALPHA row from C1001.
        choose(menu, R.id.cmbClientCode, "C1002");
        assertEquals(Collections.singletonList(
                Arrays.asList("EVERGREEN TEXTILES LTD", "60", "75.50", "4,530", "60", "0", "0", "0", "0", "0", "10.00", "4,077", "INE0EVT01016")),
                clickAndReadList(menu, R.id.btnView, R.id.listview));
        assertEquals("C1002 - Rao Family HUF", text(menu, R.id.header_line1));
        assertFalse(emailedTable(menu, R.id.btnEmail).contains("ALPHA"));
    }

    @Test
    public void dateChecksStopTheRequestAndToggleHidesTheSelection() {
        // Entry 7 is opened for C1001. The request count taken here must not move while the four
        // date checks below refuse the View.
        Act_OthMainMenu menu = openMenuEntry(7);
        choose(menu, R.id.cmbClientCode, "C1001");
        int requests = StubService.requestCount.get();

        ((TextView) menu.findViewById(R.id.txtFromDate)).setText(R.string.lblFromDate);
        // Putting the field's label text back counts as no date chosen.
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_FromDateNotSelected), ShadowToast.getTextOfLatestToast());
        setDaysAgo(menu, R.id.txtFromDate, 10);
        ((TextView) menu.findViewById(R.id.txtToDate)).setText(R.string.lblToDate);
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_ToDateNotSelected), ShadowToast.getTextOfLatestToast());

        // A window from 3 days ago to 4 days ago puts the start after the end.
        setDaysAgo(menu, R.id.txtFromDate, 3);
        setDaysAgo(menu, R.id.txtToDate, 4);
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_FromDateAfterToDate), ShadowToast.getTextOfLatestToast());
        // A window from 33 days ago to today is longer than 31 days.
        setDaysAgo(menu, R.id.txtFromDate, 33);
        setDaysAgo(menu, R.id.txtToDate, 0);
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_NoOfDaysBetweenFromDateAndToDateExceeds31),
                ShadowToast.getTextOfLatestToast());
        // The count is unchanged, so each refusal came before any request reached the stub.
        assertEquals(requests, StubService.requestCount.get());

        // 31 days is allowed and brings in the older movement.
        setDaysAgo(menu, R.id.txtFromDate, 31);
        // With the window from 31 days ago to today, the movement 12 days ago becomes the first
        // row under ALPHA CEMENT. That makes 6 rows instead of the default 5.
        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);
        assertEquals(Arrays.asList(daysAgo(12), "100", "", "Market purchase credit"), rows.get(1));
        assertEquals(6, rows.size());

        // The toggle hides both selection panels and switches its label to the down text; a second
        // press shows them again and restores the up text.
        menu.findViewById(R.id.btnToggle).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.LayoutTopAnchor3).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.LayoutTopAnchorDate).getVisibility());
        assertEquals(menu.getString(R.string.ToggleButtonDownFontText), text(menu, R.id.btnToggle));
        menu.findViewById(R.id.btnToggle).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.LayoutTopAnchor3).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.LayoutTopAnchorDate).getVisibility());
        assertEquals(menu.getString(R.string.ToggleButtonUpFontText), text(menu, R.id.btnToggle));
    }

    @Test
    public void emailBeforeViewIsRefusedAndAClientWithoutStockShowsNoData() {
        Act_OthMainMenu menu = openFromViewBalances(R.id.btnStockValuation);

        // Both email buttons refuse before any View has filled the list.
        menu.findViewById(R.id.btnEmail).performClick();
        assertEquals(menu.getString(R.string.Message_NoDataEmailingAborted), ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.btnEmailExcel).performClick();
        assertEquals(menu.getString(R.string.Message_NoDataEmailingAborted), ShadowToast.getTextOfLatestToast());

        choose(menu, R.id.cmbClientCode, "C1003");
        assertTrue(clickAndReadList(menu, R.id.btnView, R.id.listview).isEmpty());
        assertEquals(menu.getString(R.string.No_Data_To_Display), text(menu, R.id.header_line1));

        // The toggle still works on this screen when nothing is shown.
        menu.findViewById(R.id.btnToggle).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.LayoutTopAnchor3).getVisibility());
        assertEquals(menu.getString(R.string.ToggleButtonDownFontText), text(menu, R.id.btnToggle));
        menu.findViewById(R.id.btnToggle).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.LayoutTopAnchor3).getVisibility());
    }
}
