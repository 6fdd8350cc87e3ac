/*
 * Checks three ways a download can end on the report and entry screens: the user leaves before the
 * reply comes back, the reply has no rows, or the service cannot be reached. Each test signs in
 * fresh through the @Before method. That method also makes AsyncTask background work run at once
 * on the test thread, so only the hand-back of the result waits for the main looper. The open
 * helper reaches a screen from a menu entry and an optional button, and sets any helpdesk category
 * first. dialogShowing reads the latest dialog that Robolectric recorded.
 */
package in.prism.jmfinancial;

import static in.prism.jmfinancial.AppHarness.choose;
import static in.prism.jmfinancial.AppHarness.clickAndReadList;
import static in.prism.jmfinancial.AppHarness.setDaysAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * How the screens take the end of a download that the user did not wait for, that found
 * nothing, or that failed. Downloads run at once when started; the screen sees the reply only
 * when the main looper runs, so a test can leave the screen in between.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEndingsTest {

    /** Menu entry, button on that entry's screen (0: none), button that starts a download. */
    private static final int[][] DOWNLOADS = {
            {1, 0, R.id.btnView}, {2, 0, R.id.btnView}, {3, 0, R.id.btnView}, {4, 0, R.id.btnView},
            {5, 0, R.id.btnView}, {6, 0, R.id.btnView}, {7, 0, R.id.btnView}, {8, 0, R.id.btnView},
            {10, 0, R.id.btnView}, {11, 0, R.id.btnView},
            {0, R.id.btnAccountSummary, R.id.btnView}, {0, R.id.btnStockValuation, R.id.btnView},
            {0, R.id.btnDerivativesPositions, R.id.btnView}, {0, R.id.btnSLBPositions, R.id.btnView},
            {0, R.id.btnCashSegmentPositions, R.id.btnView}, {0, R.id.btnMTMSummary, R.id.btnView},
            {0, R.id.btnPLSummary, R.id.btnView}, {0, R.id.btnTodaysRealTimeTradesCM, R.id.btnView},
            {0, R.id.btnDPHoldings, R.id.btnView}, {0, R.id.btnTodaysRealTimeTradesDer, R.id.btnView},
            {0, R.id.btnPendingDeliveries, R.id.btnView}, {0, R.id.btnSectorAllocation, R.id.btnView},
            {0, R.id.btnDashboard, R.id.btnView}, {0, R.id.btnMAMarginPledgeRequest, R.id.btnView},
            {0, R.id.btnMAMarginUnPledgeRequest, R.id.btnView},
            {9, R.id.btnPaymentEntry, R.id.btnFetchBalance}, {9, R.id.btnPaymentEntry, R.id.btnSave},
            {9, R.id.btnReceiptEntry, R.id.btnFetchBankDetails}, {9, R.id.btnReceiptEntry, R.id.btnSave},
            {9, R.id.btnRaiseQuery, R.id.btnSubmit},
    };

    /** Report screens with an export: C1003 has no rows in their tables (the ledger's dates have none). */
    private static final int[][] EXPORTS = {
            {1, 0}, {2, 0}, {3, 0}, {4, 0}, {5, 0}, {6, 0}, {7, 0}, {8, 0},
            {0, R.id.btnStockValuation}, {0, R.id.btnDerivativesPositions}, {0, R.id.btnSLBPositions},
            {0, R.id.btnCashSegmentPositions}, {0, R.id.btnMTMSummary}, {0, R.id.btnPLSummary},
            {0, R.id.btnTodaysRealTimeTradesCM}, {0, R.id.btnDPHoldings}, {0, R.id.btnTodaysRealTimeTradesDer},
            {0, R.id.btnPendingDeliveries}, {0, R.id.btnSectorAllocation},
    };

    /**
     * The signed-in main menu of the current test, replaced before every test by signIn; every
     * screen the tests open is shown inside this activity.
     */
    private Act_OthMainMenu menu;

    @Before
    public void signIn() {
        menu = AppHarness.signIn();
        // Runs each AsyncTask's background part inside the call that starts it. With the paused
        // looper the result is still posted to the main looper, which lets a test leave the screen
        // between the click and the reply.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Entry 0 with a button opens that button's screen from View Balances, and entry 9 with a
     * button opens one of its sub-screens. A button of 0 stays on the entry's own screen. Screens
     * that have a helpdesk category combo get a category chosen, so that pressing their button is
     * not refused for a missing category.
     */
    private void open(int entry, int button) {
        AppHarness.openMenuEntry(menu, entry);
        if (button != 0) {
            menu.findViewById(button).performClick();
            AppHarness.shownScreen(menu);
        }
        if (menu.findViewById(R.id.cmbHelpdeskNotificationCategory) != null) {
            choose(menu, R.id.cmbHelpdeskNotificationCategory, "ALL");
        }
        if (menu.findViewById(R.id.cmbHelpdeskQueryCategory) != null) {
            choose(menu, R.id.cmbHelpdeskQueryCategory, "Accounts");
        }
    }

    /**
     * False both when no dialog has been shown yet and when the latest one was dismissed; only the
     * most recent dialog is looked at.
     */
    private static boolean dialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void leavingAScreenWhileItsDownloadRunsDropsTheReplyAndItsDialog() {
        // For each download the test opens its screen and presses the button, so the request runs
        // at once. It then opens entry 0 before the main looper is idled, so the reply is left for
        // a screen that is gone. No dialog may still be showing afterwards, and the pressed
        // button's resource name tells which row failed.
        for (int[] download : DOWNLOADS) {
            open(download[0], download[1]);
            menu.findViewById(download[2]).performClick();
            AppHarness.openMenuEntry(menu, 0);
            assertFalse("dialog left by " + menu.getResources().getResourceEntryName(download[2]), dialogShowing());
        }
    }

    @Test
    public void anEmptyReplyAfterAFullOneLeavesNothingToEmail() {
        // Each export screen goes through three steps. Email before any View is refused; a client
        // with rows is then viewed; a second View with no rows must clear those rows, so email is
        // refused again and no mail activity starts.
        String noData = menu.getString(R.string.Message_NoDataEmailingAborted);
        for (int[] screen : EXPORTS) {
            open(screen[0], screen[1]);
            String name = AppHarness.shownScreen(menu).getClass().getSimpleName();
            menu.findViewById(R.id.btnEmail).performClick();
            assertEquals(name, noData, ShadowToast.getTextOfLatestToast());

            choose(menu, R.id.cmbClientCode, "C1001");
            // The non-empty first View shows that the later empty list comes from the reply and
            // not from a screen that never loaded.
            assertFalse(name, clickAndReadList(menu, R.id.btnView, R.id.listview).isEmpty());
            // Entry 1 is emptied by its dates rather than by client: the window from 60 to 50 days
            // ago holds nothing for C1001. Every other screen switches to C1003 instead.
            if (screen[0] == 1) {
                setDaysAgo(menu, R.id.txtFromDate, 60);
                setDaysAgo(menu, R.id.txtToDate, 50);
            } else {
                choose(menu, R.id.cmbClientCode, "C1003");
            }
            assertTrue(name, clickAndReadList(menu, R.id.btnView, R.id.listview).isEmpty());

            // Clearing the toasts means the next check sees a toast from this second email press,
            // not the one left from the first.
            ShadowToast.reset();
            menu.findViewById(R.id.btnEmail).performClick();
            assertEquals(name, noData, ShadowToast.getTextOfLatestToast());
            // A null next activity means no email intent was started for the empty table.
            assertNull(name, shadowOf(menu).getNextStartedActivity());
        }
    }

    @Test
    public void aFailedDownloadLeavesTheScreenAsItWasAndAFailedSaveSaysSo() throws Exception {
        ((MyApplication) menu.getApplication()).setWebServiceURL(AppHarness.deadServiceURL());

        // Two list screens, entry 11 and the derivatives trades screen from View Balances, are
        // viewed after the line above points the app at the dead service address. The failed reply
        // must leave the list without an adapter and leave no dialog open.
        for (int[] screen : new int[][] {{11, 0}, {0, R.id.btnTodaysRealTimeTradesDer}}) {
            open(screen[0], screen[1]);
            menu.findViewById(R.id.btnView).performClick();
            // Idling the main looper hands the failed result to the screen before the checks run.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(((ListView) menu.findViewById(R.id.listview)).getAdapter());
            assertFalse(dialogShowing());
        }

        String unableToSave = menu.getString(R.string.Message_UnableToSaveData);
        // The receipt entry is given an amount before saving, while the payment entry is saved
        // just as it opens. Both failed saves must end in the unable-to-save toast.
        open(9, R.id.btnReceiptEntry);
        ((TextView) menu.findViewById(R.id.txtAmountDeposited)).setText("500");
        menu.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(unableToSave, ShadowToast.getTextOfLatestToast());

        open(9, R.id.btnPaymentEntry);
        // Reset so that the assertion cannot pass on the toast left over from the receipt save.
        ShadowToast.reset();
        menu.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(unableToSave, ShadowToast.getTextOfLatestToast());
    }
}
