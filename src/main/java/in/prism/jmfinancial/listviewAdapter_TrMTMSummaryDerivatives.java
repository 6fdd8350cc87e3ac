/*
 * Turns a list of section markers and derivatives MTM summary items into list rows. A section gets
 * the header layout showing its title. Any other item fills eighteen columns with its series name,
 * followed by its profit-and-loss, quantity, rate and value figures. Whole-number figures use a
 * grouped format without decimals and rates a grouped two-decimal format, and both formats are
 * built anew for each row. Rows are read by position from the list given to the constructor.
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

public class listviewAdapter_TrMTMSummaryDerivatives extends ArrayAdapter<ListViewItemType>  {

    /**
     * Looked up once from the context's system service, so getView can inflate rows without
     * fetching it again.
     */
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ListViewItemType> listViewItemTypes;

    public listviewAdapter_TrMTMSummaryDerivatives(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
        // Layout resource 0 is never used, because getView below chooses and inflates its own
        // layouts.
        super(context, 0, listViewItemTypes);
        this.context = context;
        this.listViewItemTypes = listViewItemTypes;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Position indexes the list given to the constructor, so a position outside its size makes
        // get throw IndexOutOfBoundsException.
        ListViewItemType listViewItemType = listViewItemTypes.get(position);
        // A null entry skips all inflation, and the view handed in by the list is returned as it
        // came.
        if (listViewItemType != null)
        {
            if(listViewItemType.isSection()){ //Section
                ListViewItemType_Section tempListViewItemSection = (ListViewItemType_Section) listViewItemType;
                convertView = inflater.inflate(R.layout.listview_sectionheader, null);
                TextView tempTextView = (TextView)convertView.findViewById(R.id.Col1);
                tempTextView.setText(tempListViewItemSection.getTitle());
            }else {

                // Any item whose isSection() is false must be this derivatives summary type, or
                // the cast throws ClassCastException.
                ListViewItem_TrMTMSummaryDerivatives tempListViewItem = (ListViewItem_TrMTMSummaryDerivatives) listViewItemType;
                convertView = inflater.inflate(R.layout.listview_trmtmsummaryderivatives, null);

                // "#,##0" groups thousands and drops the fraction with half-even rounding, so
                // 1234567.6 prints as "1,234,568" and 2.5 as "2". "#,##0.00" keeps two places, so
                // 1234.5 prints as "1,234.50". The separators follow the device's default locale.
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

                // Column N gets the Nth field below. Rates go to Col6, Col8, Col11, Col14 and
                // Col17 in two-decimal form, and every other numeric column gets the whole-number
                // format, e.g. a NetQty of -150.0 shows as "-150".
                text1.setText(tempListViewItem.SeriesName);
                text2.setText(numberFormat.format(tempListViewItem.TotalMTMPL));
                text3.setText(numberFormat.format(tempListViewItem.FuturesMTMPL));
                text4.setText(numberFormat.format(tempListViewItem.OptionsMTMPL));
                text5.setText(numberFormat.format(tempListViewItem.NetQty));
                text6.setText(numberFormatDecimal.format(tempListViewItem.NetRate));
                text7.setText(numberFormat.format(tempListViewItem.NetValue));
                text8.setText(numberFormatDecimal.format(tempListViewItem.ValRate));
                text9.setText(numberFormat.format(tempListViewItem.Valuation));
                text10.setText(numberFormat.format(tempListViewItem.OpenQty));
                text11.setText(numberFormatDecimal.format(tempListViewItem.OpenValRate));
                text12.setText(numberFormat.format(tempListViewItem.OpenValue));
                text13.setText(numberFormat.format(tempListViewItem.BuyQty));
                text14.setText(numberFormatDecimal.format(tempListViewItem.BuyRate));
                text15.setText(numberFormat.format(tempListViewItem.BuyValue));
                text16.setText(numberFormat.format(tempListViewItem.SellQty));
                text17.setText(numberFormatDecimal.format(tempListViewItem.SellRate));
                text18.setText(numberFormat.format(tempListViewItem.SellValue));
            }
        }
        // This is the freshly inflated row, or the unchanged input view when the item was null.
        return convertView;
    }

}
