/*
 * Renders unpledge-request rows, each with a checkbox and five columns, and lets the user mark
 * rows by tapping the checkbox. getView binds each item's Selected flag and fields into a new row,
 * and the checkbox keeps its row position in its tag. The click handler flips Selected on the
 * matching item in the shared list, then calls notifyDataSetChanged so every visible row is
 * rebound from the model. The selection therefore lives in the list items rather than in the
 * views, so the owner of the list can read which rows were marked.
 */
package in.prism.jmfinancial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ListviewAdapter_MAMarginUnPledgeRequest extends BaseAdapter {

    private Context context;
    private ArrayList<ListViewItem_MAMarginUnPledgeRequest> listViewItemTypes;
    private ListViewItem_MAMarginUnPledgeRequest listViewItem_MAMarginUnPledgeRequest;

    private LayoutInflater inflater=null;

    public ListviewAdapter_MAMarginUnPledgeRequest(Context context, ArrayList<ListViewItem_MAMarginUnPledgeRequest> listViewItemTypes) {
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

        ListViewItem_MAMarginUnPledgeRequest listViewItem_MAMarginUnPledgeRequest = listViewItemTypes.get(position);

        // Items that are null or report isSection get no row of their own; the method returns
        // whatever view it was given.
        if(listViewItem_MAMarginUnPledgeRequest != null && !listViewItem_MAMarginUnPledgeRequest.isSection()) {
            vi = inflater.inflate(R.layout.listview_mamarginunpledgerequest, null);

            // Number format
            DecimalFormat powerNumberFormat0 = new DecimalFormat("#,##0");
            DecimalFormat powerNumberFormat2 = new DecimalFormat("#,##0.00");
            DecimalFormat powerNumberFormat3 = new DecimalFormat("#,##0.000");

            // Col0 is a CheckBox, unlike the text columns, and shows the row's selection state.
            CheckBox listviewCol0Content = (CheckBox) vi.findViewById(R.id.Col0);
            TextView listviewCol1Content = (TextView) vi.findViewById(R.id.Col1);
            TextView listviewCol2Content = (TextView) vi.findViewById(R.id.Col2);
            TextView listviewCol3Content = (TextView) vi.findViewById(R.id.Col3);
            TextView listviewCol4Content = (TextView) vi.findViewById(R.id.Col4);
            // The fifth value, the ISIN, is written to the view whose id is Col7.
            TextView listviewCol5Content = (TextView) vi.findViewById(R.id.Col7);

            // Reads the Selected field directly, while the click handler goes through getSelected
            // and setSelected. Both must refer to the same state for the checkbox to match the
            // item after a redraw.
            listviewCol0Content.setChecked(listViewItem_MAMarginUnPledgeRequest.Selected);
            listviewCol1Content.setText(listViewItem_MAMarginUnPledgeRequest.ScripName);
            listviewCol2Content.setText(powerNumberFormat3.format(listViewItem_MAMarginUnPledgeRequest.Qty));
            listviewCol3Content.setText(powerNumberFormat2.format(listViewItem_MAMarginUnPledgeRequest.ValRate));
            listviewCol4Content.setText(powerNumberFormat0.format(listViewItem_MAMarginUnPledgeRequest.Valuation));
            listviewCol5Content.setText(listViewItem_MAMarginUnPledgeRequest.ISINCode);

            // The position is stored on the view so the listener knows which item to toggle. For
            // example, with a tag of 3, a tap on an unselected item sets item 3's Selected to
            // true.
            listviewCol0Content.setTag(position);
            listviewCol0Content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int getPosition = (Integer) view.getTag();
                    // Toggle checkbox value.
                    boolean checkboxValue = !listViewItemTypes.get(getPosition).getSelected();
                    listViewItemTypes.get(getPosition).setSelected(checkboxValue);
                    // Redraws the list so the rebuilt row calls setChecked with the new flag,
                    // keeping the checkbox and the item in step.
                    notifyDataSetChanged();
                }
            });
        }

        return vi;
    }
}
