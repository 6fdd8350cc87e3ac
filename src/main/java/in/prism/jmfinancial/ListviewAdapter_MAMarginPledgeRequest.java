/*
 * Backs a list of pledge request rows, each with a checkbox that toggles the row's Selected flag.
 * getView inflates a fresh row layout for each data row and fills columns with fixed number
 * formats. A click flips Selected on the list element and calls notifyDataSetChanged, so the list
 * redraws and each checkbox reads its state back from the model.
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

public class ListviewAdapter_MAMarginPledgeRequest extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list object itself, so later changes to it show up once notifyDataSetChanged
     * runs.
     */
    private ArrayList<ListViewItem_MAMarginPledgeRequest> listViewItemTypes;
    private ListViewItem_MAMarginPledgeRequest listViewItem;

    public ListviewAdapter_MAMarginPledgeRequest(
            Context context,
            ArrayList<ListViewItem_MAMarginPledgeRequest> listViewItemTypes
    ) {
        this.context = context;
        this.listViewItemTypes = listViewItemTypes;
        // The inflater is fetched once here and reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listViewItemTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return listViewItemTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the id the item reports rather than its position.
        return listViewItemTypes.get(i).getId();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ListViewItem_MAMarginPledgeRequest listViewItem = listViewItemTypes.get(position);
        // For a null or section item nothing is inflated, and the view passed in is returned
        // unchanged, possibly null.
        if (listViewItem != null && !listViewItem.isSection()) {
            view = inflater.inflate(R.layout.listview_mamarginpledgerequest, null);
            // FreeBal, CurrentBal and PledgeBal get three decimals, ValRate two and Valuation
            // none, all with grouping. For example, 1234567.891 shows as 1,234,567.891,
            // 1,234,567.89 or 1,234,568. These values must be non-null, since DecimalFormat cannot
            // format null.
            DecimalFormat DF0F = new DecimalFormat("#,##0");
            DecimalFormat DF2F = new DecimalFormat("#,##0.00");
            DecimalFormat DF3F = new DecimalFormat("#,##0.000");

            ((TextView) view.findViewById(R.id.Col1)).setText(listViewItem.ScripName);
            ((TextView) view.findViewById(R.id.Col2)).setText(DF3F.format(listViewItem.FreeBal));
            ((TextView) view.findViewById(R.id.Col3)).setText(DF2F.format(listViewItem.ValRate));
            ((TextView) view.findViewById(R.id.Col4)).setText(DF0F.format(listViewItem.Valuation));
            ((TextView) view.findViewById(R.id.Col5)).setText(DF3F.format(listViewItem.CurrentBal));
            ((TextView) view.findViewById(R.id.Col6)).setText(DF3F.format(listViewItem.PledgeBal));
            ((TextView) view.findViewById(R.id.Col7)).setText(listViewItem.ISINCode);

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.Col0);
            // Checked state comes from the model on each render, not from the recycled view.
            checkBox.setChecked(listViewItem.Selected);

            // The position is kept in the tag so the listener can read it back when clicked.
            checkBox.setTag(position);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    boolean Selected = listViewItemTypes.get(position).getSelected();
                    Selected = !Selected;
                    listViewItemTypes.get(position).setSelected(Selected);
                    // Triggers a redraw, so the checkbox is re-rendered from the updated Selected
                    // value.
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }
}
