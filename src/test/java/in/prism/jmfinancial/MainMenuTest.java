/*
 * Robolectric tests that sign in through AppHarness, then drive the main menu by position and
 * check which fragment each entry and each sub-screen button shows. They also check that the
 * activity title is set from the matching string resource. Menu entries are addressed by index, so
 * each table's row order must follow the menu's order. The index just past the last screen row is
 * the exit entry. Sub-screen buttons live inside a menu entry's fragment, so that entry is
 * reopened before every click.
 */
package in.prism.jmfinancial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void eachEntryOpensItsScreenAndExitClosesTheApp() {
        Act_OthMainMenu menu = AppHarness.signIn();
        // Checks that the handler the harness captured while signing in is an ExceptionHandler
        // instance.
        assertTrue(AppHarness.menuHandler instanceof ExceptionHandler);

        // Each row pairs the expected fragment class with its title string id, and row i is
        // checked against menu entry i. Inserting or reordering menu entries therefore means
        // reordering these rows too.
        Object[][] entries = {
                {Fragment_OthViewBalances.class, R.string.title_activity_viewbalances},
                {Fragment_FALedger.class, R.string.title_activity_act_financial_ledger},
                {Fragment_MACollateralRegister.class, R.string.title_activity_act_collateral_register},
                {Fragment_IOHoldRegister.class, R.string.title_activity_act_hold_register},
                {Fragment_IOSecuritiesRegister.class, R.string.title_activity_act_securities_register},
                {Fragment_TrTradeBookCM.class, R.string.title_activity_act_trade_book_cm},
                {Fragment_TrTradeBookDer.class, R.string.title_activity_act_trade_book_der},
                {Fragment_DPTransactions.class, R.string.title_activity_act_dptransactions},
                {Fragment_MAIndicativeMargins.class, R.string.title_activity_act_indicative_margins},
                {Fragment_OthRequests.class, R.string.title_activity_act_requests},
                {Fragment_HelpdeskNotifications.class, R.string.title_activity_act_view_notifications},
                {Fragment_OthFindLocation.class, R.string.title_activity_act_find_location},
        };
        for (int i = 0; i < entries.length; i++) {
            Fragment screen = AppHarness.openMenuEntry(menu, i);
            assertEquals(entries[i][0], screen.getClass());
            // The title is compared as text resolved from the same string id, so rewording a
            // resource does not break the check as long as the screen sets its title from that id.
            assertEquals(menu.getString((Integer) entries[i][1]), menu.getTitle().toString());
        }

        // Index entries.length, here 12, is one past the last screen row, which is the exit entry.
        AppHarness.openMenuEntry(menu, entries.length);
        // Exit has to start the login activity with the boolean extra EXIT set, not just finish
        // the menu. The last assert builds a login activity from that same intent and expects it
        // to finish itself on seeing the flag, so both screens close.
        Intent exit = shadowOf(menu).getNextStartedActivity();
        assertEquals(Act_OthLogin.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("EXIT", false));
        assertTrue(menu.isFinishing());
        assertTrue(Robolectric.buildActivity(Act_OthLogin.class, exit).setup().get().isFinishing());
    }

    @Test
    public void viewBalancesAndRequestsOpenEachOfTheirScreens() {
        Act_OthMainMenu menu = AppHarness.signIn();
        // Row layout is button id, expected fragment class, title string id.
        Object[][] balances = {
                {R.id.btnAccountSummary, Fragment_FABalanceSummary.class, R.string.title_activity_act_account_summary},
                {R.id.btnStockValuation, Fragment_IOStockValuation.class, R.string.title_activity_act_iostockvaluation},
                {R.id.btnDerivativesPositions, Fragment_TrPositionsDer.class, R.string.title_activity_act_derivatives_positions},
                {R.id.btnSLBPositions, Fragment_TrPositionsSLB.class, R.string.title_activity_act_slbpositions},
                {R.id.btnCashSegmentPositions, Fragment_TrPositionsCM.class, R.string.title_activity_act_cash_segment_positions},
                {R.id.btnMTMSummary, Fragment_TrMTMSummaryDerivatives.class, R.string.title_activity_act_mtmsummary},
                {R.id.btnPLSummary, Fragment_TrPLSummaryCM.class, R.string.title_activity_act_ytdplsummary},
                {R.id.btnTodaysRealTimeTradesCM, Fragment_TrTradesRealTimeCM.class, R.string.title_activity_act_todays_real_time_trades_cm},
                {R.id.btnDPHoldings, Fragment_DPHoldings.class, R.string.title_activity_act_dpholdings},
                {R.id.btnTodaysRealTimeTradesDer, Fragment_TrTradesRealTimeDer.class, R.string.title_activity_act_todays_real_time_trades_der},
                {R.id.btnPendingDeliveries, Fragment_IOPendingDeliveries.class, R.string.title_activity_act_pending_deliveries},
                {R.id.btnSectorAllocation, Fragment_TrPositionsCMSectorAllocation.class, R.string.title_activity_act_sector_allocation},
                {R.id.btnDashboard, Fragment_MISDashboardKeySummarisedData.class, R.string.title_activity_act_dashboard},
                {R.id.btnMAMarginPledgeRequest, Fragment_MAMarginPledgeRequest.class, R.string.title_activity_act_mamarginpledgerequest},
                {R.id.btnMAMarginUnPledgeRequest, Fragment_MAMarginUnPledgeRequest.class, R.string.title_activity_act_mamarginunpledgerequest},
        };
        // Index 0 is the View Balances entry, whose fragment holds these buttons.
        assertScreensOpen(menu, 0, balances);

        Object[][] requests = {
                {R.id.btnReceiptEntry, Fragment_FAReceiptEntryProvisional.class, R.string.title_activity_act_receipt_entry},
                {R.id.btnPaymentEntry, Fragment_FAPaymentRequisition.class, R.string.title_activity_act_payment_entry},
                {R.id.btnSubmitDocuments, Fragment_OthSubmitDocuments.class, R.string.title_activity_act_submit_documents},
                {R.id.btnRaiseQuery, Fragment_HelpdeskRaiseQuery.class, R.string.title_activity_act_raise_query},
                {R.id.btnContactUs, Fragment_OthContactUs.class, R.string.title_activity_act_contact_us},
                {R.id.btnRegulatoryInformation, Fragment_OthRegulatoryInformation.class, R.string.title_activity_act_regulatory_information},
        };
        // Index 9 is the Requests entry, the same row 9 used by the first test's table.
        assertScreensOpen(menu, 9, requests);
    }

    /**
     * Reopens menuEntry for each row because the previous click replaced the fragment that held
     * the buttons. findViewById searches the whole activity view tree, so it finds the button
     * inside the freshly shown fragment.
     */
    private static void assertScreensOpen(Act_OthMainMenu menu, int menuEntry, Object[][] buttons) {
        for (Object[] button : buttons) {
            AppHarness.openMenuEntry(menu, menuEntry);
            menu.findViewById((Integer) button[0]).performClick();
            assertEquals(button[1], AppHarness.shownScreen(menu).getClass());
            assertEquals(menu.getString((Integer) button[2]), menu.getTitle().toString());
        }
    }
}
