/*
 * Renders pledge-request rows as eight text columns, one row per item in the list handed to the
 * constructor. The list view asks getCount for the row total, then calls getView for each visible
 * position. getView reads that item's public fields and writes them into a freshly inflated row,
 * number-formatting the numeric ones. The adapter stores the caller's list reference rather than a
 * copy, so changes the caller makes to that list appear the next time the list view redraws.
 */
package in.prism.jmfinancial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ListviewAdapter_MAMarginPledgeRequest2 extends BaseAdapter {

    private Context context;
    /**
     * Package-visible and shared with whoever built the adapter; getCount, getItem and getItemId
     * all index straight into it, so any position passed in must lie between zero and its size
     * minus one.
     */
    ArrayList<ListViewItem_MAMarginPledgeRequest2> listViewItemTypes;
    private ListViewItem_MAMarginPledgeRequest2 listViewItem_MAMarginPledgeRequest2;

    private LayoutInflater inflater=null;

    public ListviewAdapter_MAMarginPledgeRequest2(Context context, ArrayList<ListViewItem_MAMarginPledgeRequest2> listViewItemTypes) {
        this.context = context;
        this.listViewItemTypes = listViewItemTypes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listViewItemTypes.size();
    }

    @Override
    public Object getItem(int pos) {
        return listViewItemTypes.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return listViewItemTypes.get(pos).getId();
        //just return 0 if your list items do not have an Id variable.
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;

        ListViewItem_MAMarginPledgeRequest2 listViewItem_MAMarginPledgeRequest2 = listViewItemTypes.get(position);

        if(listViewItem_MAMarginPledgeRequest2 != null) {
            // A new row is inflated on every call, so any recycled view passed in is replaced. For
            // a null item nothing is inflated, and the incoming view, which may itself be null, is
            // returned unchanged.
            vi = inflater.inflate(R.layout.listview_mamarginpledgerequest2, null);

            // Number format
            DecimalFormat powerNumberFormat0 = new DecimalFormat("#,##0");
            DecimalFormat powerNumberFormat2 = new DecimalFormat("#,##0.00");
            // The three patterns group thousands and fix the decimals at zero, two or three
            // places, using the default locale's separators. For example, 1234.5 prints as
            // "1,234.500" with the three-decimal pattern, and 1234.56 prints as "1,235" with the
            // whole-number pattern.
            DecimalFormat powerNumberFormat3 = new DecimalFormat("#,##0.000");

            TextView listviewCol1Content = (TextView) vi.findViewById(R.id.Col1);
            TextView listviewCol2Content = (TextView) vi.findViewById(R.id.Col2);
            TextView listviewCol3Content = (TextView) vi.findViewById(R.id.Col3);
            TextView listviewCol4Content = (TextView) vi.findViewById(R.id.Col4);
            TextView listviewCol5Content = (TextView) vi.findViewById(R.id.Col5);
            TextView listviewCol6Content = (TextView) vi.findViewById(R.id.Col6);
            TextView listviewCol7Content = (TextView) vi.findViewById(R.id.Col7);
            TextView listviewCol8Content = (TextView) vi.findViewById(R.id.Col8);

            listviewCol1Content.setText(listViewItem_MAMarginPledgeRequest2.ScripName);
            // Each column's precision is fixed here, not in the layout: FreeBal gets three
            // decimals, ValRate two and Valuation none.
            listviewCol2Content.setText(powerNumberFormat3.format(listViewItem_MAMarginPledgeRequest2.FreeBal));
            listviewCol3Content.setText(powerNumberFormat2.format(listViewItem_MAMarginPledgeRequest2.ValRate));
            listviewCol4Content.setText(powerNumberFormat0.format(listViewItem_MAMarginPledgeRequest2.Valuation));
            // The last four columns are plain strings copied without any formatting.
            listviewCol5Content.setText(listViewItem_MAMarginPledgeRequest2.ISINCode);
            listviewCol6Content.setText(listViewItem_MAMarginPledgeRequest2.ClientCode);
            listviewCol7Content.setText(listViewItem_MAMarginPledgeRequest2.ClientID);
            listviewCol8Content.setText(listViewItem_MAMarginPledgeRequest2.ClientName);
        }

        return vi;
    }
}
