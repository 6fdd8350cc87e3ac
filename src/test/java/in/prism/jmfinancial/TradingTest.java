/*
 * Runs each trading report end to end through the app's screens and compares the whole list read
 * after View with the expected rows. It then checks the header lines and parts of the two e-mailed
 * tables. Expected dates are built from today with day() and settlement(), so the tests hold on
 * any run date. Every test starts from AppHarness.signIn(). Reports are reached by a button on the
 * screen shown after sign-in (reopened with openMenuEntry(menu, 0)), or through menu entries 5 and
 * 6 for the two trade books. Rows are compared as lists of cell strings, so cell order, row order
 * and number formatting all count.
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

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The trading reports, run as a person does: sign in, open the screen, choose a client (and
 * dates), View and Email. The service works them out from the same trades: C1001's cash lots
 * (ALPHA STEEL 200 @ 350 bought over a year ago, 50 sold @ 405; BETA BANK 150 @ 580, 50 sold
 * @ 610.40; ...) give its positions, sectors and P&L; its futures and options trades give its
 * derivatives positions, MTM and today's trades.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingTest {

    /**
     * English month abbreviations, so the expected dates match the screens whatever the JVM's
     * default locale is.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

    /**
     * A negative daysAgo gives a date that many days ahead, as the SLB rows need.
     */
    private static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).format(SHOWN);
    }

    /**
     * Gives the year followed by the day of the year padded to three digits, so the fifth day of a
     * year gives the year then 005. The tests expect this as the settlement number of trades made
     * on that day.
     */
    private static String settlement(int daysAgo) {
        LocalDate date = LocalDate.now().minusDays(daysAgo);
        return date.getYear() + String.format("%03d", date.getDayOfYear());
    }

    /**
     * Built with Arrays.asList, so a row equals a list read from the screen only when every cell
     * matches in order.
     */
    private static List<String> row(String... cells) {
        return Arrays.asList(cells);
    }

    /** Signs in, clicks the View Balances button, chooses the client and reads what View shows. */
    private static List<List<String>> view(Act_OthMainMenu menu, int button, String client) {
        // Does not sign in itself: the caller passes a signed-in menu. The button must be on the
        // screen shown now, which is why tests that go on after one report reopen menu entry 0
        // first.
        menu.findViewById(button).performClick();
        AppHarness.shownScreen(menu);
        choose(menu, R.id.cmbClientCode, client);
        return clickAndReadList(menu, R.id.btnView, R.id.listview);
    }

    @Test
    public void cashPositionsShowTheOpenLotsAtCostAndValueWithTheirShares() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        List<List<String>> rows = view(menu, R.id.btnCashSegmentPositions, "C1001");

        // Each open lot is valued at market. ALPHA STEEL's 150 cost 150 × 350.00 = 52,500 and are
        // worth 150 × 412.40 = 61,860, a gain of 9,360. Its share is 61,860 of the 251,437 total
        // value, 24.60%. Rows come in name order.
        assertEquals(Arrays.asList(
                row("ALPHA STEEL", "150", "9,360", "350.00", "412.40", "52,500", "61,860", "900101", "XY0000000101", "Equity", "24.60", "Metals"),
                row("BETA BANK", "100", "3,525", "580.00", "615.25", "58,000", "61,525", "900102", "XY0000000102", "Equity", "24.47", "Banking"),
                row("DELTA PHARMA", "60", "726", "730.00", "742.10", "43,800", "44,526", "900104", "XY0000000104", "Equity", "17.71", "Pharma"),
                row("GAMMA SOFTWARE", "50", "3,280", "1,223.00", "1,288.60", "61,150", "64,430", "900103", "XY0000000103", "Equity", "25.62", "Technology"),
                row("ZETA BANK", "20", "496", "930.00", "954.80", "18,600", "19,096", "900106", "XY0000000106", "Equity", "7.59", "Banking")), rows);
        assertEquals("C1001 - Asha Rao", text(menu, R.id.header_line1));
        assertEquals("Positions as on " + day(0), text(menu, R.id.header_line2));

        // The export's %Share and Sector cells stand under their own headings, as in the list.
        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<th>Scrip Type</th><th>% Share</th><th>Sector</th></tr>"));
        assertTrue(table.contains("<td>XY0000000101</td><td>Equity</td><td>24.60</td><td>Metals</td></tr>"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>ZETA BANK</td><td>20</td><td>496</td>"));
    }

    @Test
    public void sectorAllocationSumsThePositionsBySectorAndDrawsTheShares() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        List<List<String>> rows = view(menu, R.id.btnSectorAllocation, "C1001");

        // Banking joins BETA BANK and ZETA BANK: 61,525 + 19,096 = 80,621 at value and 58,000 +
        // 18,600 = 76,600 at cost. Sectors come largest value first, with Total last.
        assertEquals(Arrays.asList(
                row("Banking", "80,621", "32.06", "76,600", "4,021"),
                row("Technology", "64,430", "25.62", "61,150", "3,280"),
                row("Metals", "61,860", "24.60", "52,500", "9,360"),
                row("Pharma", "44,526", "17.71", "43,800", "726"),
                row("Total", "251,437", "100.00", "234,050", "17,387")), rows);

        // The pie gets each sector's share, the total left out.
        PieData pie = ((PieChart) menu.findViewById(R.id.chart)).getData();
        assertEquals(Arrays.asList("Banking", "Technology", "Metals", "Pharma"), pie.getXVals());
        List<Float> shares = new ArrayList<>();
        for (Entry entry : pie.getDataSet().getEntries()) {
            // Rounds to two decimals before comparing, since the entries are floats; 24.60 becomes
            // 24.6f.
            shares.add(Math.round(entry.getVal() * 100) / 100f);
        }
        assertEquals(Arrays.asList(32.06f, 25.62f, 24.6f, 17.71f), shares);

        String table = emailedTable(menu, R.id.btnEmail);
        // The e-mailed table shows the share as a whole number (32 for 32.06), where the list
        // shows two decimals.
        assertTrue(table.contains("<tr><td>Banking</td><td>80,621</td><td>32</td><td>76,600</td><td>4,021</td></tr>"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>Total</td><td>251,437</td><td>100</td>"));
    }

    @Test
    public void plSummaryShowsTheYearsTradesRealisedAndUnrealisedProfit() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        // Realised profit is quantity sold times (sale rate − cost). For ALPHA STEEL that is 50 ×
        // (405.00 − 350.00) = 2,750, for BETA BANK 50 × (610.40 − 580.00) = 1,520, and for EPSILON
        // POWER 500 × (189.20 − 185.00) = 2,100.
        List<List<String>> rows = view(menu, R.id.btnPLSummary, "C1001");

        // ALPHA STEEL's lot was bought before the year (open) and held over a year when sold
        // (long term); EPSILON POWER was bought and sold the same day (intraday).
        assertEquals(Arrays.asList(
                row("Cash"),
                row("ALPHA STEEL", "9,360", "0", "0", "2,750", "200", "350.00", "70,000", "0", "0.00", "0", "50", "405.00", "20,250", "150", "350.00", "52,500", "412.40", "61,860", "XY0000000101"),
                row("BETA BANK", "3,525", "0", "1,520", "0", "0", "0.00", "0", "150", "580.00", "87,000", "50", "610.40", "30,520", "100", "580.00", "58,000", "615.25", "61,525", "XY0000000102"),
                row("DELTA PHARMA", "726", "0", "0", "0", "0", "0.00", "0", "60", "730.00", "43,800", "0", "0.00", "0", "60", "730.00", "43,800", "742.10", "44,526", "XY0000000104"),
                row("EPSILON POWER", "0", "2,100", "0", "0", "0", "0.00", "0", "500", "185.00", "92,500", "500", "189.20", "94,600", "0", "0.00", "0", "188.35", "0", "XY0000000105"),
                row("GAMMA SOFTWARE", "3,280", "0", "0", "0", "0", "0.00", "0", "50", "1,223.00", "61,150", "0", "0.00", "0", "50", "1,223.00", "61,150", "1,288.60", "64,430", "XY0000000103"),
                row("ZETA BANK", "496", "0", "0", "0", "0", "0.00", "0", "20", "930.00", "18,600", "0", "0.00", "0", "20", "930.00", "18,600", "954.80", "19,096", "XY0000000106")), rows);
        // The period runs from the same day a year ago, as LocalDate.minusYears gives it, to
        // today.
        assertEquals("From " + LocalDate.now().minusYears(1).format(SHOWN) + " To " + day(0), text(menu, R.id.header_line2));

        String table = emailedTable(menu, R.id.btnEmail);
        // A segment row becomes a centred heading spanning all 20 columns in the e-mailed table.
        assertTrue(table.contains("<tr><th colspan=\"20\" style=\"text-align: center\">Cash</th></tr>"));
        assertTrue(table.contains("<td>EPSILON POWER</td><td>0</td><td>2,100</td>"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>BETA BANK</td><td>3,525</td><td>0</td><td>1,520</td>"));
    }

    @Test
    public void derivativesPositionsShowLongAndShortAtAverageCostBySegment() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        // MTM is quantity times the gap between market and average rate. A long of 500 × (415.10 −
        // 398.00) gives 8,550, a short of 500 × (622.00 − 618.00) gives 2,000, and a long put of
        // 300 × (9.80 − 11.20) gives −420. A one-cell row heads each exchange segment.
        List<List<String>> rows = view(menu, R.id.btnDerivativesPositions, "C1001");

        assertEquals(Arrays.asList(
                row("EXA F&O"),
                row("ALPHA STEEL FUT NEAR", "8,550", "500", "0", "398.00", "415.10", "207,550", "0", "415.10", "207,550"),
                row("BETA BANK FUT NEAR", "2,000", "0", "500", "622.00", "618.00", "0", "309,000", "618.00", "309,000"),
                row("GAMMA SOFTWARE CE 1300 NEAR", "1,185", "300", "0", "18.40", "22.35", "6,705", "0", "22.35", "6,705"),
                row("EXB F&O"),
                row("BETA BANK PE 600 NEAR", "-420", "300", "0", "11.20", "9.80", "2,940", "0", "9.80", "2,940")), rows);

        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<tr><th colspan=\"10\" style=\"text-align: center\">EXB F&O</th></tr>"));
        assertTrue(table.contains("<td>BETA BANK FUT NEAR</td><td>2,000</td><td>0</td><td>500</td><td>622.00</td>"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>BETA BANK PE 600 NEAR</td><td>-420</td>"));
    }

    @Test
    public void slbPositionsShowTheOpenContractsLentAndBorrowed() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        // Quantities are valued at the market rate: 75 × 412.40 = 30,930 in the first column and
        // 40 × 615.25 = 24,610 in the second. day(-18) and the other dates here lie in the future.
        List<List<String>> rows = view(menu, R.id.btnSLBPositions, "C1001");

        // Two lendings of ALPHA STEEL with one expiry add up; the expired GAMMA SOFTWARE contract is gone.
        assertEquals(Arrays.asList(
                row("EXA SLB"),
                row("ALPHA STEEL", "75", "0", "412.40", "30,930", "0", day(-18), settlement(-19), day(-19), "XY0000000101"),
                row("BETA BANK", "0", "40", "615.25", "0", "24,610", day(-24), settlement(-25), day(-25), "XY0000000102"),
                row("EXB SLB"),
                row("ZETA BANK", "10", "0", "954.80", "9,548", "0", day(-12), settlement(-13), day(-13), "XY0000000106")), rows);

        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<td>BETA BANK</td><td>0</td><td>40</td><td>615.25</td><td>0</td><td>24,610</td>"));
        assertFalse(table.contains("GAMMA"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<th colspan=\"10\" style=\"text-align: center\">EXB SLB</th>"));
    }

    @Test
    public void mtmSummaryShowsTheYearsFuturesAndOptionsMtm() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        // Net value is bought less sold. For BETA BANK that is 154,125 − 466,500 = −312,375 over a
        // net of −500, a rate of 624.75. Its total is valuation less net value, −309,000 −
        // (−312,375) = 3,375. Futures totals go in the second column and option totals in the
        // third.
        List<List<String>> rows = view(menu, R.id.btnMTMSummary, "C1001");

        // Total MTM = valuation - net value: ALPHA STEEL's 14,300 is 5,750 realised on the 500
        // sold plus the 8,550 that the positions screen shows on the 500 left.
        assertEquals(Arrays.asList(
                row("EXA F&O"),
                row("ALPHA STEEL FUT NEAR", "14,300", "14,300", "0", "500", "386.50", "193,250", "415.10", "207,550", "0", "0.00", "0", "1,000", "398.00", "398,000", "500", "409.50", "204,750"),
                row("BETA BANK FUT NEAR", "3,375", "3,375", "0", "-500", "624.75", "-312,375", "618.00", "-309,000", "0", "0.00", "0", "250", "616.50", "154,125", "750", "622.00", "466,500"),
                row("GAMMA SOFTWARE CE 1300 NEAR", "1,185", "0", "1,185", "300", "18.40", "5,520", "22.35", "6,705", "0", "0.00", "0", "300", "18.40", "5,520", "0", "0.00", "0"),
                row("EXB F&O"),
                row("BETA BANK PE 600 NEAR", "-540", "0", "-540", "300", "11.60", "3,480", "9.80", "2,940", "0", "0.00", "0", "500", "11.20", "5,600", "200", "10.60", "2,120")), rows);

        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<tr><th colspan=\"18\" style=\"text-align: center\">EXA F&O</th></tr>"));
        assertTrue(table.contains("<td>BETA BANK FUT NEAR</td><td>3,375</td><td>3,375</td><td>0</td><td>-500</td><td>624.75</td>"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>BETA BANK PE 600 NEAR</td><td>-540</td>"));
    }

    @Test
    public void todaysTradesShowTheClientsTradesOfToday() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        // EPSILON POWER's net value is bought less sold, 92,500 − 94,600 = −2,100, on a net
        // quantity of 0.
        List<List<String>> cash = view(menu, R.id.btnTodaysRealTimeTradesCM, "C1001");

        assertEquals(Arrays.asList(
                row("EXA Cash"),
                row("EPSILON POWER", "0", "0.00", "-2,100", "500", "185.00", "92,500", "500", "189.20", "94,600", "XY0000000105", "N/" + settlement(0)),
                row("GAMMA SOFTWARE", "10", "1,275.00", "12,750", "10", "1,275.00", "12,750", "0", "0.00", "0", "XY0000000103", "N/" + settlement(0))), cash);
        assertEquals("Trades of " + day(0), text(menu, R.id.header_line2));
        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<td>GAMMA SOFTWARE</td><td>10</td><td>1,275.00</td><td>12,750</td>"));
        // DELTA PHARMA's purchase three days ago is not a trade of today.
        assertFalse(table.contains("DELTA"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>XY0000000105</td><td>N/" + settlement(0) + "</td>"));

        // Goes back to the first menu entry so the derivatives button is on screen again after the
        // cash report.
        AppHarness.openMenuEntry(menu, 0);
        List<List<String>> derivatives = view(menu, R.id.btnTodaysRealTimeTradesDer, "C1001");

        // The net counts the short of 750 carried into the day.
        assertEquals(Arrays.asList(
                row("EXA F&O"),
                row("BETA BANK FUT NEAR", "-500", "624.75", "-312,375", "250", "616.50", "154,125", "0", "0.00", "0"),
                row("EXB F&O"),
                row("BETA BANK PE 600 NEAR", "300", "11.60", "3,480", "500", "11.20", "5,600", "200", "10.60", "2,120")), derivatives);
        table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<td>BETA BANK PE 600 NEAR</td><td>300</td><td>11.60</td><td>3,480</td>"));
        // ALPHA STEEL's futures trades lie six days back.
        assertFalse(table.contains("ALPHA"));
        // The Excel export escapes & as &amp; in its headings, while the e-mail tables checked
        // above hold F&O as it is.
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<th colspan=\"10\" style=\"text-align: center\">EXA F&amp;O</th>"));
    }

    @Test
    public void tradeBookCmShowsTheTradesWithinTheDatesWithTheirCharges() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        AppHarness.openMenuEntry(menu, 5);
        choose(menu, R.id.cmbClientCode, "C1001");
        setDaysAgo(menu, R.id.txtFromDate, 8);
        setDaysAgo(menu, R.id.txtToDate, 3);
        // Both ends of the dates count, so trades made 8, 5 and 3 days ago all show. A purchase
        // adds its charges and a sale takes them off: 43,800 + 131 + 24 + 7 + 1 + 44 = 44,007, and
        // 20,250 − 61 − 11 − 1 − 16 − 20 = 20,141.
        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        assertEquals(Arrays.asList(
                row("ALPHA STEEL XY0000000101"),
                row(day(8), "EXA Cash", settlement(8), "Delivery", "Sell", "50", "405.00", "20,250", "20,141", "61", "11", "0", "1", "0", "16", "0", "20", "Delivery sale"),
                row("BETA BANK XY0000000102"),
                row(day(5), "EXB Cash", settlement(5), "Delivery", "Sell", "50", "610.40", "30,520", "30,365", "92", "16", "0", "1", "0", "16", "0", "31", "Delivery sale"),
                row("DELTA PHARMA XY0000000104"),
                row(day(3), "EXA Cash", settlement(3), "Delivery", "Buy", "60", "730.00", "43,800", "44,007", "131", "24", "7", "1", "0", "0", "0", "44", "Delivery purchase")), rows);
        assertEquals("From " + day(8) + " To " + day(3), text(menu, R.id.header_line2));

        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<tr><th colspan=\"18\" style=\"text-align: center\">BETA BANK XY0000000102</th></tr>"));
        assertTrue(table.contains("<td>30,520</td><td>30,365</td>"));
        // GAMMA SOFTWARE's trade of today lies outside the dates.
        assertFalse(table.contains("GAMMA"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>44,007</td><td>131</td>"));
    }

    @Test
    public void tradeBookDerShowsTheTradesWithinTheDatesWithTheirCharges() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        AppHarness.openMenuEntry(menu, 6);
        choose(menu, R.id.cmbClientCode, "C1001");
        setDaysAgo(menu, R.id.txtFromDate, 9);
        setDaysAgo(menu, R.id.txtToDate, 4);
        // The dates from 9 to 4 days ago keep the trades of days 9, 6 and 4. The option buy costs
        // 300 × 18.40 = 5,520, plus 2 of charges gives 5,522.
        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        assertEquals(Arrays.asList(
                row("ALPHA STEEL FUT NEAR EXA F&O"),
                row(day(6), "Sell", "500", "409.50", "204,750", "204,632", "61", "11", "0", "4", "0", "0", "0", "41", "Futures sell"),
                row("BETA BANK FUT NEAR EXA F&O"),
                row(day(9), "Sell", "750", "622.00", "466,500", "466,232", "140", "25", "0", "9", "0", "0", "0", "93", "Futures sell"),
                row("GAMMA SOFTWARE CE 1300 NEAR EXA F&O"),
                row(day(4), "Buy", "300", "18.40", "5,520", "5,522", "2", "0", "0", "0", "0", "0", "0", "0", "Option buy")), rows);

        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<th colspan=\"16\" style=\"text-align: center\">BETA BANK FUT NEAR EXA F&O</th>"));
        assertTrue(table.contains("<td>" + day(9) + "</td><td>Sell</td><td>750</td><td>622.00</td><td>466,500</td><td>466,232</td>"));
        // The put trades of today lie outside the dates.
        assertFalse(table.contains("PE 600"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>5,522</td>"));
    }

    @Test
    public void reportsRefuseEmailBeforeViewToggleAndShowNoDataForAClientWithoutTrades() {
        Act_OthMainMenu menu = AppHarness.signIn();
        int[] buttons = {R.id.btnMTMSummary, R.id.btnPLSummary, R.id.btnCashSegmentPositions, R.id.btnSectorAllocation,
                R.id.btnDerivativesPositions, R.id.btnSLBPositions, R.id.btnTodaysRealTimeTradesCM, R.id.btnTodaysRealTimeTradesDer};
        // Ten passes. The first eight open a report from menu entry 0. The last two open menu
        // entries 5 and 6 (i − 8 + 5) directly.
        for (int i = 0; i < buttons.length + 2; i++) {
            if (i < buttons.length) {
                AppHarness.openMenuEntry(menu, 0);
                menu.findViewById(buttons[i]).performClick();
                AppHarness.shownScreen(menu);
            } else {
                AppHarness.openMenuEntry(menu, i - buttons.length + 5);
            }
            String screen = AppHarness.shownScreen(menu).getClass().getSimpleName();
            for (int email : new int[] {R.id.btnEmail, R.id.btnEmailExcel}) {
                // Clears earlier toasts so the latest one comes from this click alone.
                ShadowToast.reset();
                menu.findViewById(email).performClick();
                // The screen's class name is the assertion message, so a failure names the screen.
                assertEquals(screen, menu.getString(R.string.Message_NoDataEmailingAborted), ShadowToast.getTextOfLatestToast());
            }

            menu.findViewById(R.id.btnToggle).performClick();
            assertEquals(screen, View.GONE, menu.findViewById(R.id.LayoutTopAnchor3).getVisibility());
            assertEquals(menu.getString(R.string.ToggleButtonDownFontText), text(menu, R.id.btnToggle));
            // The date row is checked only on the two trade book screens.
            if (i >= buttons.length) {
                assertEquals(screen, View.GONE, menu.findViewById(R.id.LayoutTopAnchorDate).getVisibility());
            }
            menu.findViewById(R.id.btnToggle).performClick();
            assertEquals(screen, View.VISIBLE, menu.findViewById(R.id.LayoutTopAnchor3).getVisibility());
            assertEquals(menu.getString(R.string.ToggleButtonUpFontText), text(menu, R.id.btnToggle));

            // C1003 has no rows in any of these reports, so View gives an empty list and the first
            // header line says there is no data.
            choose(menu, R.id.cmbClientCode, "C1003");
            assertEquals(screen, 0, clickAndReadList(menu, R.id.btnView, R.id.listview).size());
            assertEquals(screen, menu.getString(R.string.No_Data_To_Display), text(menu, R.id.header_line1));
        }
    }

    @Test
    public void tradeBookDerChecksTheDates() {
        Act_OthMainMenu menu = AppHarness.signIn();
        AppHarness.openMenuEntry(menu, 6);
        // Read after the screen opens, so only requests sent by the two View clicks could change
        // it.
        int requests = stubservice.StubService.requestCount.get();

        // From one day ago to two days ago puts the start after the end.
        setDaysAgo(menu, R.id.txtFromDate, 1);
        setDaysAgo(menu, R.id.txtToDate, 2);
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_FromDateAfterToDate), ShadowToast.getTextOfLatestToast());

        // From 32 days ago to today is 32 days, one over the limit.
        setDaysAgo(menu, R.id.txtFromDate, 32);
        setDaysAgo(menu, R.id.txtToDate, 0);
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_NoOfDaysBetweenFromDateAndToDateExceeds31),
                ShadowToast.getTextOfLatestToast());
        // Neither refused View reached the service.
        assertEquals(requests, stubservice.StubService.requestCount.get());
    }
}
