/*
 * Produces list rows for securities lending and borrowing positions, with section markers rendered
 * as title headers. Each position fills ten columns: the scrip name, lend and borrow quantities,
 * valuation rate, lend and borrow values, expiry date, reversal settlement number and date, and
 * the ISIN code. Only the rate uses two decimals, the other numbers are grouped whole numbers, and
 * the date and code columns show their strings as they are.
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

public class listviewAdapter_TrPositionsSLB extends ArrayAdapter<ListViewItemType>  {

    /**
     * Retrieved from the context once, in the constructor, and used by every row inflation.
     */
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ListViewItemType> listViewItemTypes;

    public listviewAdapter_TrPositionsSLB(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
        // getView chooses its own layouts, so the resource 0 passed here is not inflated.
        super(context, 0, listViewItemTypes);
        this.context = context;
        this.listViewItemTypes = listViewItemTypes;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // An index past the end of the list given to the constructor makes get throw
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

                // Non-section items must be this lending position type, or the cast throws
                // ClassCastException.
                ListViewItem_TrPositionsSLB tempListViewItem = (ListViewItem_TrPositionsSLB) listViewItemType;
                convertView = inflater.inflate(R.layout.listview_trpositionsslb, null);

                // For instance, a lend value of 45678.9 becomes "45,679" under "#,##0", and a rate
                // of 7.0 becomes "7.00" under "#,##0.00".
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
                text2.setText(numberFormat.format(tempListViewItem.LendQty));
                text3.setText(numberFormat.format(tempListViewItem.BorrowQty));
                text4.setText(numberFormatDecimal.format(tempListViewItem.ValRate));
                text5.setText(numberFormat.format(tempListViewItem.LendValue));
                text6.setText(numberFormat.format(tempListViewItem.BorrowValue));
                // Col7 to Col10 receive the item's strings without formatting, so dates appear
                // exactly as they are stored.
                text7.setText(tempListViewItem.ExpiryDate);
                text8.setText(tempListViewItem.ReversalSettlementNo);
                text9.setText(tempListViewItem.ReversalSettlementDate);
                text10.setText(tempListViewItem.ISINCode);
            }
        }
        // This returns the inflated row, or the view passed in when the item was null.
        return convertView;
    }

}
