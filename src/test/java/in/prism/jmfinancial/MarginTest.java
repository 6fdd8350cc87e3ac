/*
 * Robolectric tests of the collateral, margin, pledge and unpledge screens against the stub
 * service. Each test signs in, opens a screen by menu index or through View Balances, picks a
 * client, clicks View and compares the list rows read back as strings. Expected dates are computed
 * relative to today by daysAgo, so they line up with the stub's data whatever day the tests run.
 * The tests also check e-mailed exports, and the two-step pledge flows that carry ticked rows to a
 * confirmation screen. Validation toasts are checked too, with StubService.requestCount confirming
 * that no request was sent.
 */
package in.prism.jmfinancial;

import static in.prism.jmfinancial.AppHarness.choose;
import static in.prism.jmfinancial.AppHarness.clickAndReadList;
import static in.prism.jmfinancial.AppHarness.emailedTable;
import static in.prism.jmfinancial.AppHarness.rows;
import static in.prism.jmfinancial.AppHarness.setDaysAgo;
import static in.prism.jmfinancial.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubservice.StubService;

@RunWith(RobolectricTestRunner.class)
public class MarginTest {

    /**
     * Formats as a two-digit day, three-letter month and four-digit year. Locale.ENGLISH fixes the
     * month abbreviation regardless of the JVM's default locale, which the assertions against
     * screen text depend on.
     */
    private static String daysAgo(int days) {
        return LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
    }

    /** Opens a View Balances button's screen, as a user does. */
    private static Fragment openFromViewBalances(Act_OthMainMenu menu, int buttonId) {
        // Index 0 is View Balances; reopening it makes sure the button exists before the click.
        AppHarness.openMenuEntry(menu, 0);
        menu.findViewById(buttonId).performClick();
        return AppHarness.shownScreen(menu);
    }

    /** Ticks a row's box on the shown list, as a tap on it does. */
    private static void tick(Act_OthMainMenu menu, int row) {
        // Builds a fresh row view from the adapter with a null convertView and clicks its Col0
        // box. That view is not the one on screen, so the tick only counts if the click listener
        // records the choice outside the view, which the later Next step then reads.
        ListView list = (ListView) menu.findViewById(R.id.listview);
        list.getAdapter().getView(row, null, list).findViewById(R.id.Col0).performClick();
    }

    @Test
    public void collateralRegisterShowsTheClientsMovementsInRangeWithAmounts() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        // Index 2 is the collateral register entry.
        AppHarness.openMenuEntry(menu, 2);
        choose(menu, R.id.cmbClientCode, "C1001");

        // One-cell rows are group headers holding instrument type, name and code. The movement
        // rows for that instrument follow each header.
        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        // Movement rows hold date, segment, quantity, amount and remark, with releases shown
        // negative. The default range, from 10 days ago to today per header_line2, limits which
        // movements are listed.
        assertEquals(Arrays.asList(
                Arrays.asList("Mutual Fund Units DEMO LIQUID FUND INX100000037"),
                Arrays.asList(daysAgo(1), "NSE F&O", "-500", "-10,375", "Released on redemption"),
                Arrays.asList("Securities SAMPLE POWER LTD INX100000011"),
                Arrays.asList(daysAgo(7), "NSE Cash", "-40", "-10,500", "Released to DP account"),
                Arrays.asList("Securities SAMPLE STEEL LTD INX100000029"),
                Arrays.asList(daysAgo(4), "NSE F&O", "60", "70,815", "Pledged as margin")), rows);
        assertEquals("C1001 - Asha Rao", text(menu, R.id.header_line1));
        assertEquals("From " + daysAgo(10) + " To " + daysAgo(0), text(menu, R.id.header_line2));

        // emailedTable clicks the button and returns the attached HTML. Each group heading must
        // span all 5 columns.
        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<p>Collateral Register</p>"));
        assertTrue(table.contains("<th colspan=\"5\" style=\"text-align: center\">Securities SAMPLE STEEL LTD INX100000029</th>"));
        assertTrue(table.contains("<td>70,815</td>"));
        assertFalse(table.contains("29,375"));
        // The Excel export is checked for the same cell markup, so it is also an HTML table.
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>-10,500</td>"));

        // Moving From back to 20 days ago brings in one more movement, dated 15 days ago. It lands
        // as row 1 under the first group, and the list grows from 6 to 7 rows.
        setDaysAgo(menu, R.id.txtFromDate, 20);
        rows = clickAndReadList(menu, R.id.btnView, R.id.listview);
        assertEquals(Arrays.asList(daysAgo(15), "NSE F&O", "500", "10,250", "Pledged as margin"), rows.get(1));
        assertEquals(7, rows.size());
    }

    @Test
    public void indicativeMarginsShowTheClientsPositionsByExchangeWithMargins() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        // Index 8 is the indicative margins entry.
        AppHarness.openMenuEntry(menu, 8);
        choose(menu, R.id.cmbClientCode, "C1001");

        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        // Rows are grouped under one-cell exchange headers, with 8 value columns per position,
        // matching the colspan of 8 in the e-mailed heading.
        assertEquals(Arrays.asList(
                Arrays.asList("BSE"),
                Arrays.asList("SAMPLEBIDX FUT", "163,240", "44,520", "11.00", "3.00", "1,484,000", "20", "74,200.00"),
                Arrays.asList("NSE"),
                Arrays.asList("SAMPLE STEEL LTD FUT", "320,112", "88,920", "18.00", "5.00", "1,778,400", "750", "1,185.60"),
                Arrays.asList("SAMPLEIDX FUT", "415,320", "99,677", "12.50", "3.00", "3,322,560", "75", "22,150.40")), rows);
        assertEquals("C1001 - Asha Rao", text(menu, R.id.header_line1));
        assertEquals("Margins as on " + daysAgo(0), text(menu, R.id.header_line2));

        menu.findViewById(R.id.btnEmail).performClick();
        // The started activity wraps the send intent in EXTRA_INTENT, as a chooser intent does.
        // The attachment URI is a file path that is read straight from disk.
        Intent email = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("C1001 - Asha Rao - Indicative Margins", email.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri attached = email.getParcelableExtra(Intent.EXTRA_STREAM);
        String table = new String(Files.readAllBytes(Paths.get(attached.getPath())), "UTF-8");
        assertTrue(table.contains("<p>Indicative Margins</p>"));
        assertTrue(table.contains("<th colspan=\"8\" style=\"text-align: center\">NSE</th>"));
        assertTrue(table.contains("<td>99,677</td>"));
        // 207,660 is client C1002's figure, seen below, so its absence shows the attachment holds
        // only the chosen client's positions.
        assertFalse(table.contains("207,660"));

        // Switching client and viewing again must replace the list entirely, leaving only C1002's
        // single NSE position.
        choose(menu, R.id.cmbClientCode, "C1002");
        rows = clickAndReadList(menu, R.id.btnView, R.id.listview);
        assertEquals(Arrays.asList(Arrays.asList("NSE"),
                Arrays.asList("SAMPLEIDX FUT", "207,660", "49,838", "12.50", "3.00", "1,661,280", "75", "22,150.40")), rows);
    }

    @Test
    public void pledgeRequestCarriesTheTickedHoldingsToConfirmation() {
        Act_OthMainMenu menu = AppHarness.signIn();
        openFromViewBalances(menu, R.id.btnMAMarginPledgeRequest);
        assertEquals(menu.getString(R.string.title_activity_act_mamarginpledgerequest), menu.getTitle().toString());
        choose(menu, R.id.cmbClientCode, "C1001");

        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        // Free balance, rate, valuation (current balance x rate), current balance, pledged balance.
        assertEquals(3, rows.size());
        // Worked check: 150 × 2,450.50 = 367,575 and 120 = 150 − 30. In the third row, 50 ×
        // 3,875.25 = 193,762.5, shown as 193,762.
        assertEquals(Arrays.asList("120.000", "2,450.50", "367,575", "150.000", "30.000"), rows.get(0).subList(2, 7));
        assertEquals(Arrays.asList("200.000", "1,620.00", "324,000", "200.000", "0.000"), rows.get(1).subList(2, 7));
        assertEquals(Arrays.asList("45.000", "3,875.25", "193,762", "50.000", "0.000"), rows.get(2).subList(2, 7));
        assertEquals("C1001 - Asha Rao", text(menu, R.id.header_line1));

        // The second tap on row 1 unticks it, so only rows 0 and 2 reach the confirmation screen,
        // in list order.
        tick(menu, 0);
        tick(menu, 2);
        tick(menu, 1);
        tick(menu, 1);
        menu.findViewById(R.id.btnNext).performClick();

        assertTrue(AppHarness.shownScreen(menu) instanceof Fragment_MAMarginPledgeRequest2);
        assertEquals(menu.getString(R.string.title_activity_act_mamarginpledgerequest2), menu.getTitle().toString());
        assertEquals(menu.getString(R.string.help_margin_pledge_request), text(menu, R.id.header_line1));
        // Confirmation rows keep columns 1 and 7 of the source row and carry the free balance as
        // the quantity. They then append the client code and two more client fields.
        assertEquals(Arrays.asList(
                Arrays.asList(rows.get(0).get(1), "120.000", "2,450.50", "367,575", rows.get(0).get(7), "C1001", "10010001", "Asha Rao"),
                Arrays.asList(rows.get(2).get(1), "45.000", "3,875.25", "193,762", rows.get(2).get(7), "C1001", "10010001", "Asha Rao")),
                rows((ListView) menu.findViewById(R.id.listview)));

        // Submit must show the disabled-saving toast without contacting the service, which the
        // unchanged request count proves.
        int requests = StubService.requestCount.get();
        menu.findViewById(R.id.btnSubmit).performClick();
        assertEquals(menu.getString(R.string.Message_SavingDataTemporarilyDisabled), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, StubService.requestCount.get());

        // Cancel goes back to View Balances, not to the first pledge screen.
        menu.findViewById(R.id.btnCancel).performClick();
        assertTrue(AppHarness.shownScreen(menu) instanceof Fragment_OthViewBalances);
        assertEquals(menu.getString(R.string.title_activity_viewbalances), menu.getTitle().toString());
    }

    @Test
    public void unpledgeRequestListsTheCollateralLeftPledgedAndCarriesTheTickedRows() {
        Act_OthMainMenu menu = AppHarness.signIn();
        openFromViewBalances(menu, R.id.btnMAMarginUnPledgeRequest);
        assertEquals(menu.getString(R.string.title_activity_act_mamarginunpledgerequest), menu.getTitle().toString());
        choose(menu, R.id.cmbClientCode, "C1001");

        // The first cell is the empty tick box. Valuation is quantity × rate, e.g. 60 × 1,180.25 =
        // 70,815, the same amount the collateral register shows as pledged.
        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

        // Pledged less released, at the latest rate; the fund units released in full are gone.
        assertEquals(Arrays.asList(
                Arrays.asList("", "SAMPLE POWER LTD", "60.000", "262.50", "15,750", "INX100000011"),
                Arrays.asList("", "SAMPLE STEEL LTD", "60.000", "1,180.25", "70,815", "INX100000029")), rows);
        assertEquals("C1001 - Asha Rao", text(menu, R.id.header_line1));
        assertEquals("Collateral as on " + daysAgo(0), text(menu, R.id.header_line2));

        // Only row 1 is ticked. Its confirmation row drops the tick cell and appends client code
        // and two more client fields.
        tick(menu, 1);
        menu.findViewById(R.id.btnNext).performClick();

        assertTrue(AppHarness.shownScreen(menu) instanceof Fragment_MAMarginUnPledgeRequest2);
        assertEquals(menu.getString(R.string.title_activity_act_mamarginunpledgerequest2), menu.getTitle().toString());
        assertEquals(menu.getString(R.string.help_margin_unpledge_request), text(menu, R.id.header_line1));
        assertEquals(Arrays.asList(Arrays.asList("SAMPLE STEEL LTD", "60.000", "1,180.25", "70,815", "INX100000029",
                "C1001", "10010001", "Asha Rao")), rows((ListView) menu.findViewById(R.id.listview)));

        // As with pledging, Submit only toasts, and Cancel returns to View Balances.
        menu.findViewById(R.id.btnSubmit).performClick();
        assertEquals(menu.getString(R.string.Message_SavingDataTemporarilyDisabled), ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.btnCancel).performClick();
        assertTrue(AppHarness.shownScreen(menu) instanceof Fragment_OthViewBalances);
        assertEquals(menu.getString(R.string.title_activity_viewbalances), menu.getTitle().toString());
    }

    @Test
    public void collateralRegisterDateChecksToggleAndEmailBeforeView() {
        Act_OthMainMenu menu = AppHarness.signIn();
        AppHarness.openMenuEntry(menu, 2);
        // Every check below must fail before any request is sent; the count is compared once they
        // are done.
        int requests = StubService.requestCount.get();

        // E-mailing before any View has no data to send, so it toasts and aborts.
        menu.findViewById(R.id.btnEmailExcel).performClick();
        assertEquals(menu.getString(R.string.Message_NoDataEmailingAborted), ShadowToast.getTextOfLatestToast());

        ((TextView) menu.findViewById(R.id.txtFromDate)).setText(R.string.lblFromDate);
        // Resetting From to its label text makes it count as not selected.
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_FromDateNotSelected), ShadowToast.getTextOfLatestToast());

        setDaysAgo(menu, R.id.txtFromDate, 3);
        ((TextView) menu.findViewById(R.id.txtToDate)).setText(R.string.lblToDate);
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_ToDateNotSelected), ShadowToast.getTextOfLatestToast());

        // From 3 days ago is after To 4 days ago.
        setDaysAgo(menu, R.id.txtToDate, 4);
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_FromDateAfterToDate), ShadowToast.getTextOfLatestToast());

        // From 36 days ago to 4 days ago spans 32 days, one over the 31-day limit.
        setDaysAgo(menu, R.id.txtFromDate, 36);
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_NoOfDaysBetweenFromDateAndToDateExceeds31),
                ShadowToast.getTextOfLatestToast());
        assertEquals(requests, StubService.requestCount.get());
        // A null adapter shows that no list was ever loaded by the failed attempts.
        assertNull(((ListView) menu.findViewById(R.id.listview)).getAdapter());

        // Toggle hides both filter panels and swaps the button label; a second click brings them
        // back.
        menu.findViewById(R.id.btnToggle).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.LayoutTopAnchor3).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.LayoutTopAnchorDate).getVisibility());
        assertEquals(menu.getString(R.string.ToggleButtonDownFontText), text(menu, R.id.btnToggle));
        menu.findViewById(R.id.btnToggle).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.LayoutTopAnchor3).getVisibility());
        assertEquals(menu.getString(R.string.ToggleButtonUpFontText), text(menu, R.id.btnToggle));
    }

    @Test
    public void pledgeRequestNextBeforeViewStaysAndToggleHidesTheClientChoice() {
        Act_OthMainMenu menu = AppHarness.signIn();
        openFromViewBalances(menu, R.id.btnMAMarginPledgeRequest);

        // Next with nothing viewed or ticked toasts and stays on the first pledge screen.
        menu.findViewById(R.id.btnNext).performClick();
        assertEquals(menu.getString(R.string.Message_RecordNotSelected), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.shownScreen(menu) instanceof Fragment_MAMarginPledgeRequest);

        // Toggle on this screen also hides and restores the client-choice panel.
        menu.findViewById(R.id.btnToggle).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.LayoutTopAnchor3).getVisibility());
        menu.findViewById(R.id.btnToggle).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.LayoutTopAnchor3).getVisibility());
    }
}
