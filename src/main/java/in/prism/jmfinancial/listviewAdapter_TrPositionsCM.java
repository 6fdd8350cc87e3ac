/*
 * Fills list rows from section markers and cash-market position items, read by position from the
 * list given to the constructor. A section shows its title in the header layout. A position fills
 * twelve columns: the scrip name, net quantity, unrealised P&L, net and valuation rates, net value
 * and valuation, then the scrip code, ISIN, scrip type, valuation share and sector. Amounts use a
 * grouped whole-number format and rates and the share a grouped two-decimal format.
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

public class listviewAdapter_TrPositionsCM extends ArrayAdapter<ListViewItemType>  {

    /**
     * Fetched once from the context's system service, so rows can be inflated on each getView call
     * without another lookup.
     */
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ListViewItemType> listViewItemTypes;

    public listviewAdapter_TrPositionsCM(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
        // getView supplies its own layouts, so the resource 0 given here is not inflated by this
        // class.
        super(context, 0, listViewItemTypes);
        this.context = context;
        this.listViewItemTypes = listViewItemTypes;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A position outside the list's bounds makes get throw IndexOutOfBoundsException.
        ListViewItemType listViewItemType = listViewItemTypes.get(position);
        if (listViewItemType != null)
        {
            if(listViewItemType.isSection()){ //Section
                ListViewItemType_Section tempListViewItemSection = (ListViewItemType_Section) listViewItemType;
                convertView = inflater.inflate(R.layout.listview_sectionheader, null);
                TextView tempTextView = (TextView)convertView.findViewById(R.id.Col1);
                tempTextView.setText(tempListViewItemSection.getTitle());
            }else {

                // Non-section items must be this position type, or the cast throws
                // ClassCastException.
                ListViewItem_TrPositionsCM tempListViewItem = (ListViewItem_TrPositionsCM) listViewItemType;
                convertView = inflater.inflate(R.layout.listview_trpositionscm, null);

                // For example, 250000.4 prints as "250,000" under "#,##0", and 3.1 prints as
                // "3.10" under "#,##0.00".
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
                TextView text11 = (TextView)convertView.findViewById(R.id.Col11);
                TextView text12 = (TextView)convertView.findViewById(R.id.Col12);

                text1.setText(tempListViewItem.ScripName);
                text2.setText(numberFormat.format(tempListViewItem.NetQty));
                text3.setText(numberFormat.format(tempListViewItem.UnrealisedPL));
                text4.setText(numberFormatDecimal.format(tempListViewItem.NetRate));
                text5.setText(numberFormatDecimal.format(tempListViewItem.ValRate));
                text6.setText(numberFormat.format(tempListViewItem.NetValue));
                text7.setText(numberFormat.format(tempListViewItem.Valuation));
                text8.setText(tempListViewItem.ScripCode);
                text9.setText(tempListViewItem.ISINCode);
                // Each setText targets its own view, so setting Col12 before Col10 and Col11
                // changes nothing in the result. Col8, Col9, Col10 and Col12 show strings as they
                // are.
                text12.setText(tempListViewItem.Sector);
                text10.setText(tempListViewItem.ScripType);
                text11.setText(numberFormatDecimal.format(tempListViewItem.ValuationPercentShare));
            }
        }
        // This returns the inflated row, or the unchanged incoming view when the item was null.
        return convertView;
    }

}
