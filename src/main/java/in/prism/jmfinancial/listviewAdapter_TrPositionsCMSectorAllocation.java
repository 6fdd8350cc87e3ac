/*
 * Builds list rows for a sector allocation of cash-market positions, with section markers shown as
 * title headers. Each allocation item fills five columns: the sector name, the valuation, the
 * valuation share, the net value and the unrealised P&L. The share is printed with two decimals,
 * and the amounts are grouped whole numbers.
 */
package in.prism.jmfinancial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class listviewAdapter_TrPositionsCMSectorAllocation extends ArrayAdapter<ListViewItemType>  {

    /**
     * Obtained from the context once, in the constructor, and reused for every row.
     */
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ListViewItemType> listViewItemTypes;

    public listviewAdapter_TrPositionsCMSectorAllocation(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
        // The resource 0 is not used, since getView inflates the header or allocation layout
        // directly.
        super(context, 0, listViewItemTypes);
        this.context = context;
        this.listViewItemTypes = listViewItemTypes;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // If the position lies outside the list given to the constructor, get throws
        // IndexOutOfBoundsException.
        ListViewItemType listViewItemType = listViewItemTypes.get(position);
        if (listViewItemType != null)
        {
            if(listViewItemType.isSection()){ //Section
                ListViewItemType_Section tempListViewItemSection = (ListViewItemType_Section) listViewItemType;
                convertView = inflater.inflate(R.layout.listview_sectionheader, null);
                TextView tempTextView = (TextView)convertView.findViewById(R.id.Col1);
                tempTextView.setText(tempListViewItemSection.getTitle());
            }else {

                // Non-section items must be this allocation type, or the cast throws
                // ClassCastException.
                ListViewItem_TrPositionsCMSectorAllocation tempListViewItem = (ListViewItem_TrPositionsCMSectorAllocation) listViewItemType;
                convertView = inflater.inflate(R.layout.listview_trpositionscmsectorallocation, null);

                // With these patterns a share of 12.5 shows as "12.50", and a valuation of
                // 1500000.0 as "1,500,000".
                DecimalFormat numberFormatInt = new DecimalFormat("#,##0");
                DecimalFormat numberFormatDecimal = new DecimalFormat("#,##0.00");

                // Col3 holds the valuation share, Col4 the net value and Col5 the unrealised P&L.
                TextView textColumn1 = (TextView)convertView.findViewById(R.id.Col1);
                TextView textColumn2 = (TextView)convertView.findViewById(R.id.Col2);
                TextView textColumn3 = (TextView)convertView.findViewById(R.id.Col3);
                TextView textColumn4 = (TextView)convertView.findViewById(R.id.Col4);
                TextView textColumn5 = (TextView)convertView.findViewById(R.id.Col5);

                textColumn1.setText(tempListViewItem.Sector);
                textColumn2.setText(numberFormatInt.format(tempListViewItem.Valuation));
                textColumn3.setText(numberFormatDecimal.format(tempListViewItem.ValuationPercentShare));
                textColumn4.setText(numberFormatInt.format(tempListViewItem.NetValue));
                textColumn5.setText(numberFormatInt.format(tempListViewItem.UnrealisedPL));

            }
        }
        // This returns the inflated row, or the view passed in if the item was null.
        return convertView;
    }

}
