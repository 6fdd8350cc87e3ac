/*
 * Covers the helpdesk screens (notifications, find location, raise query, contact and regulatory
 * text) and the dashboard against the stub service. No AsyncTask executor is overridden here, so
 * any step that needs a reply goes through waitFor. Sign-in waits for the category list, submit
 * waits for a new toast, and the dashboard waits for its report list's adapter to change. Rows are
 * read with clickAndReadList and column, and list clicks go through openRow, which returns the
 * link of the view intent. Email buttons are checked through the HTML tables they produce.
 */
package in.prism.jmfinancial;

import static in.prism.jmfinancial.AppHarness.choose;
import static in.prism.jmfinancial.AppHarness.clickAndReadList;
import static in.prism.jmfinancial.AppHarness.emailedTable;
import static in.prism.jmfinancial.AppHarness.text;
import static in.prism.jmfinancial.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubservice.StubService;

@RunWith(RobolectricTestRunner.class)
public class HelpdeskTest {

    /**
     * Days before today, in the same English dd-MMM-yyyy form that the screens use.
     */
    private static String daysAgo(int days) {
        return LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
    }

    /** Signs in and waits until the notification categories that the service holds replace the defaults. */
    private static Act_OthMainMenu signIn() {
        // Choosing a category such as BRANCHES only works once the service's list has replaced the
        // default one, so every test starts after that has happened.
        Act_OthMainMenu menu = AppHarness.signIn();
        MyApplication app = (MyApplication) menu.getApplication();
        waitFor(() -> app.getGlobals_HelpdeskNotificationCategories().contains("BRANCHES"));
        return menu;
    }

    /**
     * Collects the cell at index from each row, in row order; a row shorter than index + 1 throws.
     */
    private static List<String> column(List<List<String>> rows, int index) {
        List<String> cells = new ArrayList<>();
        for (List<String> row : rows) {
            cells.add(row.get(index));
        }
        return cells;
    }

    /** Clicks a list row as a person does and returns the link that the started view intent opens. */
    private static String openRow(Act_OthMainMenu menu, int position) {
        ListView list = (ListView) menu.findViewById(R.id.listview);
        // The row view is built from the adapter and clicked as the list itself would.
        // getNextStartedActivity removes the intent it returns, so each call sees only the intent
        // from its own click. A click that starts nothing ends in a NullPointerException at
        // getAction.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent view = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /** Presses Submit and returns the message of the toast that the screen then shows. */
    private static String submit(Act_OthMainMenu menu) {
        // Taking the count before the click makes the wait end only on a toast shown after it, so
        // an older toast's text is never returned.
        int shown = ShadowToast.shownToastCount();
        menu.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void notificationsOfTheChosenCategoryOpenTheirLinks() throws Exception {
        Act_OthMainMenu menu = signIn();
        AppHarness.openMenuEntry(menu, 10);
        choose(menu, R.id.cmbHelpdeskNotificationCategory, "DP");

        // Only the two DP notices remain once DP is chosen.
        assertEquals(Arrays.asList(
                Arrays.asList("DP", "DP annual maintenance charges are revised from next month", daysAgo(1),
                        "service.example/notices/dp%20charges.html"),
                Arrays.asList("DP", "Your DP holding statement for the quarter is ready", daysAgo(7),
                        "https://service.example/dp/statement")),
                clickAndReadList(menu, R.id.btnView, R.id.listview));
        assertEquals("http://service.example/notices/dp charges.html", openRow(menu, 0));
        assertEquals("https://service.example/dp/statement", openRow(menu, 1));

        // The emailed table is titled Notifications and holds only the DP rows, not the nomination
        // notice from another category.
        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<p>Notifications</p>"));
        assertTrue(table.contains("<td>DP</td><td>Your DP holding statement for the quarter is ready</td><td>" + daysAgo(7) + "</td>"));
        assertFalse(table.contains("nomination"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<p>Notifications</p>"));

        // ALL brings back every category, seven rows, and the fourth row is the ledger notice.
        choose(menu, R.id.cmbHelpdeskNotificationCategory, "ALL");
        List<List<String>> all = clickAndReadList(menu, R.id.btnView, R.id.listview);
        assertEquals(Arrays.asList("DP", "ACCOUNTS", "TRADES", "ACCOUNTS", "DP", "BRANCHES", "BRANCHES"), column(all, 0));
        assertEquals("Your ledger statement for last month is ready", all.get(3).get(1));
    }

    @Test
    public void findLocationListsTheBranchNoticesUnderItsOwnTitle() throws Exception {
        Act_OthMainMenu menu = signIn();
        AppHarness.openMenuEntry(menu, 11);

        // Before any View the email is refused and no activity is started.
        menu.findViewById(R.id.btnEmail).performClick();
        assertEquals(menu.getString(R.string.Message_NoDataEmailingAborted), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        choose(menu, R.id.cmbHelpdeskNotificationCategory, "BRANCHES");
        assertEquals(Arrays.asList(
                Arrays.asList("BRANCHES", "North branch: 2nd floor, 14 Harbour Road, open 9 am to 5 pm", daysAgo(8),
                        "service.example/branches/north"),
                Arrays.asList("BRANCHES", "South branch: 1st floor, 3 Station Road, open 10 am to 6 pm", daysAgo(30),
                        "service.example/branches/south")),
                clickAndReadList(menu, R.id.btnView, R.id.listview));
        assertEquals("http://service.example/branches/south", openRow(menu, 1));

        // The Excel table for entry 11 is titled Find Location, while entry 10's is titled
        // Notifications.
        String table = emailedTable(menu, R.id.btnEmailExcel);
        assertTrue(table.contains("<p>Find Location</p>"));
        assertTrue(table.contains("<td>North branch: 2nd floor, 14 Harbour Road, open 9 am to 5 pm</td>"));
    }

    @Test
    public void dashboardShowsKeyFiguresFromTheClientsDataAndOpensARecentReport() throws Exception {
        Act_OthMainMenu menu = signIn();
        AppHarness.openMenuEntry(menu, 0);
        menu.findViewById(R.id.btnDashboard).performClick();
        AppHarness.shownScreen(menu);
        // listview2 holds the recent reports and is filled separately from the key figures in
        // listview.
        ListView reports = (ListView) menu.findViewById(R.id.listview2);

        choose(menu, R.id.cmbClientCode, "C1002");
        // For C1002, net worth is the ledger balance plus the DP holdings value: 41,749 + 149,075
        // = 190,824. The pledged value is not added.
        assertEquals(Arrays.asList(
                Arrays.asList("Ledger Balance", "41,749"),
                Arrays.asList("DP Holdings Value", "149,075"),
                Arrays.asList("Pledged Holdings Value", "29,815"),
                Arrays.asList("Net Worth", "190,824")), clickAndReadList(menu, R.id.btnView, R.id.listview));
        // The reports list is filled later. Its first adapter is kept so that the wait below can
        // tell when the C1001 list replaces it.
        waitFor(() -> reports.getAdapter() != null);
        Object before = reports.getAdapter();

        choose(menu, R.id.cmbClientCode, "C1001");
        assertEquals(Arrays.asList(
                Arrays.asList("Ledger Balance", "92,050"),
                Arrays.asList("DP Holdings Value", "885,338"),
                Arrays.asList("Pledged Holdings Value", "73,515"),
                Arrays.asList("Net Worth", "977,387")), clickAndReadList(menu, R.id.btnView, R.id.listview));
        assertEquals(menu.getString(R.string.ProfitLossSummaryLine), text(menu, R.id.header_line1));
        // A different adapter object shows that the C1001 reports have arrived. Reading the rows
        // before that could return the C1002 list.
        waitFor(() -> reports.getAdapter() != before);
        assertEquals(Arrays.asList(
                Arrays.asList("MTM Summary Derivatives", "20007"),
                Arrays.asList("Financial Ledger", "30001"),
                Arrays.asList("DP Holdings", "20003"),
                Arrays.asList("Balance Summary", "20001"),
                Arrays.asList("Trade Book CM", "30005")), AppHarness.rows(reports));

        // The email holds only C1001's figures, so C1002's net worth of 190,824 is absent.
        String table = emailedTable(menu, R.id.btnEmail);
        assertTrue(table.contains("<p>Key Summarised Data</p>"));
        assertTrue(table.contains("<tr><td>Net Worth</td><td>977,387</td></tr>"));
        assertFalse(table.contains("190,824"));
        assertTrue(emailedTable(menu, R.id.btnEmailExcel).contains("<td>885,338</td>"));

        // Clicking the first recent report opens the MTM Summary Derivatives screen under that
        // screen's title.
        reports.performItemClick(reports.getAdapter().getView(0, null, reports), 0, 0);
        assertEquals(Fragment_TrMTMSummaryDerivatives.class, AppHarness.shownScreen(menu).getClass());
        assertEquals(menu.getString(R.string.title_activity_act_mtmsummary), menu.getTitle().toString());
    }

    @Test
    public void raisedQueriesAreKeptAndTheReplyIsShown() {
        Act_OthMainMenu menu = signIn();
        AppHarness.openMenuEntry(menu, 9);
        menu.findViewById(R.id.btnRaiseQuery).performClick();
        AppHarness.shownScreen(menu);

        choose(menu, R.id.cmbHelpdeskQueryCategory, "Accounts");
        ((TextView) menu.findViewById(R.id.txtQuery)).setText("Please send the contract note of last Monday");
        // The open-queries count is read from the first reply rather than fixed, so only the step
        // of one between the two queries is checked.
        Matcher first = Pattern.compile("Your Accounts query is registered\\. Open queries: (\\d+)").matcher(submit(menu));
        assertTrue(first.matches());

        choose(menu, R.id.cmbHelpdeskQueryCategory, "DP");
        ((TextView) menu.findViewById(R.id.txtQuery)).setText("Why is my holding frozen?");
        assertEquals("Your DP query is registered. Open queries: " + (Integer.parseInt(first.group(1)) + 1), submit(menu));
    }

    @Test
    public void raiseQueryWithoutCategoryOrTextIsRefused() {
        Act_OthMainMenu menu = signIn();
        AppHarness.openMenuEntry(menu, 9);
        menu.findViewById(R.id.btnRaiseQuery).performClick();
        AppHarness.shownScreen(menu);

        ((Spinner) menu.findViewById(R.id.cmbHelpdeskQueryCategory)).setSelection(0);
        ((TextView) menu.findViewById(R.id.txtQuery)).setText("A query without a category");
        // Position 0 counts as no category. The refusal comes before any request, as the unchanged
        // count shows.
        int requests = StubService.requestCount.get();
        menu.findViewById(R.id.btnSubmit).performClick();
        assertEquals(menu.getString(R.string.Message_HelpdeskQueryCategoryNotSelected), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, StubService.requestCount.get());

        // With a category chosen but only spaces as text, the query is refused with the
        // type-your-query message, read through submit, which waits for the toast.
        choose(menu, R.id.cmbHelpdeskQueryCategory, "Trades");
        ((TextView) menu.findViewById(R.id.txtQuery)).setText("   ");
        assertEquals("Please type your query", submit(menu));
    }

    @Test
    public void contactUsAndRegulatoryInformationShowTheirText() {
        Act_OthMainMenu menu = signIn();
        // Each pair holds a button under entry 9 and the string resource that its screen must
        // show.
        int[][] screens = {
                {R.id.btnContactUs, R.string.contact_us_text},
                {R.id.btnRegulatoryInformation, R.string.regulatory_information_text},
        };
        for (int[] screen : screens) {
            AppHarness.openMenuEntry(menu, 9);
            menu.findViewById(screen[0]).performClick();
            Fragment shown = AppHarness.shownScreen(menu);
            // The text to compare is the first child of the shown screen's root view.
            TextView body = (TextView) ((ViewGroup) shown.getView()).getChildAt(0);
            assertEquals(menu.getString(screen[1]), body.getText().toString());
        }
    }
}
