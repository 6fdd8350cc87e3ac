/*
 * Shows unpledge-request rows as eight read-only text columns, one per item in the list given to
 * the constructor. getCount, getItem and getItemId read that list directly by position. getView
 * inflates a fresh row for the item and copies its scrip name, quantity, rate, valuation, ISIN and
 * three client fields into the columns. Numeric fields go through fixed-precision formats.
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

public class ListviewAdapter_MAMarginUnPledgeRequest2 extends BaseAdapter {

    private Context context;
    /**
     * Package-visible and held by reference, so the caller and the adapter see the same items;
     * positions must stay within its size.
     */
    ArrayList<ListViewItem_MAMarginUnPledgeRequest2> listViewItemTypes;
    private ListViewItem_MAMarginUnPledgeRequest2 listViewItem_MAMarginUnPledgeRequest2;

    private LayoutInflater inflater=null;

    public ListviewAdapter_MAMarginUnPledgeRequest2(Context context, ArrayList<ListViewItem_MAMarginUnPledgeRequest2> listViewItemTypes) {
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

        ListViewItem_MAMarginUnPledgeRequest2 listViewItem_MAMarginUnPledgeRequest2 = listViewItemTypes.get(position);

        if(listViewItem_MAMarginUnPledgeRequest2 != null) {
            // Every call inflates a new row and discards any recycled view. A null item skips this
            // step and returns the incoming view as it was passed.
            vi = inflater.inflate(R.layout.listview_mamarginunpledgerequest2, null);

            // Number format
            DecimalFormat powerNumberFormat0 = new DecimalFormat("#,##0");
            DecimalFormat powerNumberFormat2 = new DecimalFormat("#,##0.00");
            // The patterns use the default locale's grouping. For example, a quantity of 75 prints
            // as "75.000", and a valuation of 98765.4 prints as "98,765".
            DecimalFormat powerNumberFormat3 = new DecimalFormat("#,##0.000");

            TextView listviewCol1Content = (TextView) vi.findViewById(R.id.Col1);
            TextView listviewCol2Content = (TextView) vi.findViewById(R.id.Col2);
            TextView listviewCol3Content = (TextView) vi.findViewById(R.id.Col3);
            TextView listviewCol4Content = (TextView) vi.findViewById(R.id.Col4);
            TextView listviewCol5Content = (TextView) vi.findViewById(R.id.Col5);
            TextView listviewCol6Content = (TextView) vi.findViewById(R.id.Col6);
            TextView listviewCol7Content = (TextView) vi.findViewById(R.id.Col7);
            TextView listviewCol8Content = (TextView) vi.findViewById(R.id.Col8);

            listviewCol1Content.setText(listViewItem_MAMarginUnPledgeRequest2.ScripName);
            // Qty uses three decimals, ValRate two and Valuation none, matching the precision used
            // for the same columns in the pledge-request list.
            listviewCol2Content.setText(powerNumberFormat3.format(listViewItem_MAMarginUnPledgeRequest2.Qty));
            listviewCol3Content.setText(powerNumberFormat2.format(listViewItem_MAMarginUnPledgeRequest2.ValRate));
            listviewCol4Content.setText(powerNumberFormat0.format(listViewItem_MAMarginUnPledgeRequest2.Valuation));
            // ISIN and the three client fields are plain text with no formatting.
            listviewCol5Content.setText(listViewItem_MAMarginUnPledgeRequest2.ISINCode);
            listviewCol6Content.setText(listViewItem_MAMarginUnPledgeRequest2.ClientCode);
            listviewCol7Content.setText(listViewItem_MAMarginUnPledgeRequest2.ClientID);
            listviewCol8Content.setText(listViewItem_MAMarginUnPledgeRequest2.ClientName);
        }

        return vi;
    }
}
