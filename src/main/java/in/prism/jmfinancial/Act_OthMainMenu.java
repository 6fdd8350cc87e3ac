/*
 * Runs the main menu as a navigation drawer of thirteen entries, where the clicked position picks
 * the screen shown in content_frame. onCreate builds the entry array, hands it to the drawer's
 * adapter and routes each click to selectItem. selectItem maps positions 0 to 11 to a new fragment
 * and sends any other position to the login screen. The entry array and the switch in selectItem
 * are matched only by index, so reordering one means reordering the other. The home button opens
 * or closes the drawer, and a first start shows the first entry.
 */
package in.prism.jmfinancial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Main menu: a navigation drawer whose entries put their screen into content_frame.
 */
public class Act_OthMainMenu extends FragmentActivity {

    /**
     * Drawer that onOptionsItemSelected opens and closes and that selectItem closes after each
     * choice.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Entries in drawer order; selectItem reads the name at the clicked position as the window
     * title.
     */
    private ListViewItem_Navigation[] drawerItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes ExceptionHandler the default for every thread without a handler of its own,
        // background task threads included, from this point on.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_act_othmainmenu);

        // An entry's position in this array is the position selectItem switches on: index 12,
        // Exit, falls to its default branch.
        drawerItem = new ListViewItem_Navigation[] {
                new ListViewItem_Navigation(android.R.drawable.ic_menu_view, getString(R.string.title_activity_viewbalances)),
                new ListViewItem_Navigation(android.R.drawable.ic_menu_agenda, getString(R.string.title_activity_act_financial_ledger)),
                new ListViewItem_Navigation(android.R.drawable.ic_menu_save, getString(R.string.title_activity_act_collateral_register)),
                new ListViewItem_Navigation(android.R.drawable.ic_menu_manage, getString(R.string.title_activity_act_hold_register)),
                new ListViewItem_Navigation(android.R.drawable.ic_menu_sort_by_size, getString(R.string.title_activity_act_securities_register)),
                new ListViewItem_Navigation(android.R.drawable.ic_menu_recent_history, getString(R.string.title_activity_act_trade_book_cm)),
                new ListViewItem_Navigation(android.R.drawable.ic_menu_recent_history, getString(R.string.title_activity_act_trade_book_der)),
                new ListViewItem_Navigation(android.R.drawable.ic_menu_today, getString(R.string.title_activity_act_dptransactions)),
                new ListViewItem_Navigation(android.R.drawable.ic_menu_info_details, getString(R.string.title_activity_act_indicative_margins)),
                new ListViewItem_Navigation(android.R.drawable.ic_menu_edit, getString(R.string.title_activity_act_requests)),
                new ListViewItem_Navigation(android.R.drawable.ic_popup_reminder, getString(R.string.title_activity_act_view_notifications)),
                new ListViewItem_Navigation(android.R.drawable.ic_menu_mylocation, getString(R.string.title_activity_act_find_location)),
                new ListViewItem_Navigation(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.Exit))
        };

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setAdapter(new listviewAdapter_Navigation(this, R.layout.listview_navigation, drawerItem));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // getActionBar returns null when the activity's theme has no action bar, so the up
        // affordance is set only when one exists.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Only on a fresh start; after re-creation the fragment manager restores the last screen,
        // which selecting again would replace.
        if (savedInstanceState == null) {
            selectItem(0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home icon toggles the drawer rather than navigating up.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void selectItem(int position) {
        // Stays null only in the default branch, which returns before the transaction.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new Fragment_OthViewBalances();
                break;
            case 1:
                fragment = new Fragment_FALedger();
                break;
            case 2:
                fragment = new Fragment_MACollateralRegister();
                break;
            case 3:
                fragment = new Fragment_IOHoldRegister();
                break;
            case 4:
                fragment = new Fragment_IOSecuritiesRegister();
                break;
            case 5:
                fragment = new Fragment_TrTradeBookCM();
                break;
            case 6:
                fragment = new Fragment_TrTradeBookDer();
                break;
            case 7:
                fragment = new Fragment_DPTransactions();
                break;
            case 8:
                fragment = new Fragment_MAIndicativeMargins();
                break;
            case 9:
                fragment = new Fragment_OthRequests();
                break;
            case 10:
                fragment = new Fragment_HelpdeskNotifications();
                break;
            case 11:
                fragment = new Fragment_OthFindLocation();
                break;
            // Exit and any position past 11 land here: CLEAR_TOP removes the activities above an
            // existing login screen in the task, EXIT is left for that screen to read, and finish
            // closes this menu.
            default:
                Intent intent = new Intent(this, Act_OthLogin.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);
                finish();
                // Returning skips the transaction and the drawer update, which would otherwise run
                // with a null fragment.
                return;
        }

        // replace drops the previous screen, and with no back stack entry Back leaves the menu
        // instead of returning to it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        mDrawerList.setItemChecked(position, true);
        // Positions that reach this line are 0 to 11, so the index always lies inside drawerItem.
        setTitle(drawerItem[position].name);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
}
