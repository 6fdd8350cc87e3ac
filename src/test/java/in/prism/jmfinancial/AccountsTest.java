package in.prism.jmfinancial;

import static in.prism.jmfinancial.AppHarness.choose;
import static in.prism.jmfinancial.AppHarness.clickAndReadList;
import static in.prism.jmfinancial.AppHarness.emailedTable;
import static in.prism.jmfinancial.AppHarness.setDaysAgo;
import static in.prism.jmfinancial.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private static String daysAgo(int days) {
        return LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
    }

    @Test
    public void ledgerShowsTheClientsEntriesBySegmentWithRunningBalances() throws Exception {
        Act_OthMainMenu menu = AppHarness.signIn();
        AppHarness.openMenuEntry(menu, 1);
        choose(menu, R.id.cmbClientCode, "C1001");

        List<List<String>> rows = clickAndReadList(menu, R.id.btnView, R.id.listview);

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
        assertTrue(table.contains("<th colspan=\"7\" style=\"text-align: center\">NSE F&O</th>"));
        assertTrue(table.contains("<td>4,550.25</td>"));
        assertFalse(table.contains("18,250.75"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>52,499.50</td>"));
    }

    @Test
    public void ledgerDateChecksToggleAndEmptyEmail() {
        Act_OthMainMenu menu = AppHarness.signIn();
        AppHarness.openMenuEntry(menu, 1);

        menu.findViewById(R.id.btnEmail).performClick();
        assertEquals(menu.getString(R.string.Message_NoDataEmailingAborted), ShadowToast.getTextOfLatestToast());

        setDaysAgo(menu, R.id.txtFromDate, 1);
        setDaysAgo(menu, R.id.txtToDate, 2);
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_FromDateAfterToDate), ShadowToast.getTextOfLatestToast());

        setDaysAgo(menu, R.id.txtFromDate, 40);
        setDaysAgo(menu, R.id.txtToDate, 0);
        menu.findViewById(R.id.btnView).performClick();
        assertEquals(menu.getString(R.string.Message_NoOfDaysBetweenFromDateAndToDateExceeds31),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.findViewById(R.id.btnToggle).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.LayoutTopAnchor3).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.LayoutTopAnchorDate).getVisibility());
        assertEquals(menu.getString(R.string.ToggleButtonDownFontText), text(menu, R.id.btnToggle));
        menu.findViewById(R.id.btnToggle).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.LayoutTopAnchorDate).getVisibility());
    }
}
