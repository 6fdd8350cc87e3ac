/*
 * Converts a list of section markers and derivatives position items into list rows. A section
 * shows its title in the header layout. A position fills ten columns: the scrip name, P&L, long
 * and short quantities, average cost price, valuation rate, long and short values, settlement
 * price and exposure value. Prices and rates use a grouped two-decimal format, and the other
 * figures a grouped whole-number format.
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

public class listviewAdapter_TrPositionsDer extends ArrayAdapter<ListViewItemType>  {

    /**
     * Taken once from the context's system service and shared by all getView calls.
     */
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ListViewItemType> listViewItemTypes;

    public listviewAdapter_TrPositionsDer(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
        // The 0 given as the layout resource is never inflated, since getView picks its layouts
        // itself.
        super(context, 0, listViewItemTypes);
        this.context = context;
        this.listViewItemTypes = listViewItemTypes;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Position must fall within the list given to the constructor, or get throws
        // IndexOutOfBoundsException.
        ListViewItemType listViewItemType = listViewItemTypes.get(position);
        // A null item leaves the incoming view as it is and returns it.
        if (listViewItemType != null)
        {
            if(listViewItemType.isSection()){ //Section
                ListViewItemType_Section tempListViewItemSection = (ListViewItemType_Section) listViewItemType;
                convertView = inflater.inflate(R.layout.listview_sectionheader, null);
                TextView tempTextView = (TextView)convertView.findViewById(R.id.Col1);
                tempTextView.setText(tempListViewItemSection.getTitle());
            }else {

                // Non-section items must be this derivatives position type, or the cast throws
                // ClassCastException.
                ListViewItem_TrPositionsDer tempListViewItem = (ListViewItem_TrPositionsDer) listViewItemType;
                convertView = inflater.inflate(R.layout.listview_trpositionsder, null);

                // A short quantity of -75.0 shows as "-75" under "#,##0", and a settlement price
                // of 102.345 keeps two places under "#,##0.00".
                DecimalFormat numberFormat = new DecimalFormat("#,##0");
                DecimalFormat numberFormatDecimal = new DecimalFormat("#,##0.00");

                TextView text1 = (TextView)convertView.findViewById(R.id.Col1);
                TextView text2 = (TextView)convertView.findViewById(R.id.Col2);
                TextView text3 = (TextView)convertView.findViewById(R.id.Col3);
                TextView text4 = (TextView)convertView.findViewById(R.id.Col4);
                TextView text5 = (TextView)convertView.findViewById(R.id.Col5);
                TextView text6 = (TextView)convertView.findViewById(R.id.Col6);
                TextView text7 = (TextView)convertView.findViewById(R.id.Col7);
                TextView text8 = (TextView)convertView.findViewById(R.id.Col8);
                TextView text9 = (TextView)convertView.findViewById(R.id.Col9);
                TextView text10 = (TextView)convertView.findViewById(R.id.Col10);

                text1.setText(tempListViewItem.ScripName);
                // Only Col5, Col6 and Col9 take the two-decimal format. Col1 shows the scrip name
                // as it is, and the remaining columns are whole numbers.
                text2.setText(numberFormat.format(tempListViewItem.PL));
                text3.setText(numberFormat.format(tempListViewItem.LongQty));
                text4.setText(numberFormat.format(tempListViewItem.ShortQty));
                text5.setText(numberFormatDecimal.format(tempListViewItem.AverageCostPrice));
                text6.setText(numberFormatDecimal.format(tempListViewItem.ValRate));
                text7.setText(numberFormat.format(tempListViewItem.LongValue));
                text8.setText(numberFormat.format(tempListViewItem.ShortValue));
                text9.setText(numberFormatDecimal.format(tempListViewItem.SettlementPrice));
                text10.setText(numberFormat.format(tempListViewItem.ExposureValue));
            }
        }
        // This returns the inflated row, or the unchanged incoming view for a null item.
        return convertView;
    }

}
