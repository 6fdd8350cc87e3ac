/*
 * Renders a list of section markers and cash-market P&L summary items as list rows. A section
 * shows its title in the header layout. Any other item fills twenty columns: the scrip name, then
 * the unrealised, intraday, short-term and long-term realised P&L, then quantity, rate and value
 * groups for the open, buy, sell and net sides, then valuation and the ISIN code. Numbers pass
 * through two grouped DecimalFormat patterns created per row, whole-number for amounts and
 * quantities and two-decimal for rates.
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

public class listviewAdapter_TrPLSummaryCM extends ArrayAdapter<ListViewItemType>  {

    /**
     * Taken from the context's system service once, in the constructor, and reused by every
     * getView call.
     */
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ListViewItemType> listViewItemTypes;

    public listviewAdapter_TrPLSummaryCM(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
        // The 0 layout resource is not used, since getView inflates the header or summary layout
        // itself.
        super(context, 0, listViewItemTypes);
        this.context = context;
        this.listViewItemTypes = listViewItemTypes;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A position at or past the list's size makes get throw IndexOutOfBoundsException.
        ListViewItemType listViewItemType = listViewItemTypes.get(position);
        // For a null entry nothing is inflated, and the incoming view is returned untouched.
        if (listViewItemType != null)
        {
            if(listViewItemType.isSection()){ //Section
                ListViewItemType_Section tempListViewItemSection = (ListViewItemType_Section) listViewItemType;
                convertView = inflater.inflate(R.layout.listview_sectionheader, null);
                TextView tempTextView = (TextView)convertView.findViewById(R.id.Col1);
                tempTextView.setText(tempListViewItemSection.getTitle());
            }else {

                // Non-section items must be this P&L summary type, or the cast throws
                // ClassCastException.
                ListViewItem_TrPLSummaryCM tempListViewItem = (ListViewItem_TrPLSummaryCM) listViewItemType;
                convertView = inflater.inflate(R.layout.listview_trplsummary, null);

                // With "#,##0" a value of 98765.5 rounds half-even to "98,766"; with "#,##0.00" a
                // rate of 45.6 becomes "45.60". Grouping and decimal symbols come from the default
                // locale.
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
                TextView text13 = (TextView)convertView.findViewById(R.id.Col13);
                TextView text14 = (TextView)convertView.findViewById(R.id.Col14);
                TextView text15 = (TextView)convertView.findViewById(R.id.Col15);
                TextView text16 = (TextView)convertView.findViewById(R.id.Col16);
                TextView text17 = (TextView)convertView.findViewById(R.id.Col17);
                TextView text18 = (TextView)convertView.findViewById(R.id.Col18);
                TextView text19 = (TextView)convertView.findViewById(R.id.Col19);
                TextView text20 = (TextView)convertView.findViewById(R.id.Col20);

                // Col1 and Col20 take strings as they are. The two-decimal format is used for the
                // rate columns Col7, Col10, Col13, Col16 and Col18, and the whole-number format
                // for all the others between them.
                text1.setText(tempListViewItem.ScripName);
                text2.setText(numberFormat.format(tempListViewItem.UnrealisedPL));
                text3.setText(numberFormat.format(tempListViewItem.IntraDayPL));
                text4.setText(numberFormat.format(tempListViewItem.RealisedShortTermPL));
                text5.setText(numberFormat.format(tempListViewItem.RealisedLongTermPL));
                text6.setText(numberFormat.format(tempListViewItem.OpenQty));
                text7.setText(numberFormatDecimal.format(tempListViewItem.OpenRate));
                text8.setText(numberFormat.format(tempListViewItem.OpenValue));
                text9.setText(numberFormat.format(tempListViewItem.BuyQty));
                text10.setText(numberFormatDecimal.format(tempListViewItem.BuyRate));
                text11.setText(numberFormat.format(tempListViewItem.BuyValue));
                text12.setText(numberFormat.format(tempListViewItem.SellQty));
                text13.setText(numberFormatDecimal.format(tempListViewItem.SellRate));
                text14.setText(numberFormat.format(tempListViewItem.SellValue));
                text15.setText(numberFormat.format(tempListViewItem.NetQty));
                text16.setText(numberFormatDecimal.format(tempListViewItem.NetRate));
                text17.setText(numberFormat.format(tempListViewItem.NetValue));
                text18.setText(numberFormatDecimal.format(tempListViewItem.ValRate));
                text19.setText(numberFormat.format(tempListViewItem.Valuation));
                text20.setText(tempListViewItem.ISINCode);
            }
        }
        // This returns whichever view the branches above produced, or the passed-in one for a null
        // item.
        return convertView;
    }

}
