/*
 * Supplies the rows of a list that mixes section headings with cash-market trade book entries.
 * ArrayAdapter owns the count of rows. getView looks up each position in the same list and chooses
 * a layout by isSection(). A heading row shows only a title, while a trade row copies eighteen
 * fields into TextViews Col1 to Col18. Text fields appear as received, rates keep two decimals,
 * and quantities, values and charges are rounded to whole numbers.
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

public class listviewAdapter_TrTradeBookCM extends ArrayAdapter<ListViewItemType> {

    /**
     * Used only in the constructor, to obtain the layout inflater.
     */
    private Context context;
    /**
     * The same list object that is handed to the superclass, so getView indexes exactly the items
     * the adapter counts.
     */
    private ArrayList<ListViewItemType> listViewItemTypes;
    private LayoutInflater vi;

    public listviewAdapter_TrTradeBookCM(Context ctx, ArrayList<ListViewItemType> listViewItemTypes){
        // Resource id 0 is never inflated by ArrayAdapter, because getView is overridden and
        // builds every row itself.
        super(ctx,0,listViewItemTypes);
        this.context = ctx;
        this.listViewItemTypes = listViewItemTypes;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * convertView comes back unchanged only when the item at position is null; otherwise a new row
     * is inflated on every call, so earlier rows are not reused. Inflating with a null parent
     * means the layout root's own layout parameters are not applied.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ListViewItemType i = listViewItemTypes.get(position);

        if (i != null) {
            // An item reporting isSection() must be a ListViewItemType_Section and any other item
            // must be a ListViewItem_TrTradeBookCM, or the cast throws ClassCastException.
            if(i.isSection()){
                ListViewItemType_Section si = (ListViewItemType_Section)i;
                v = vi.inflate(R.layout.listview_sectionheader, null);
                // The heading layout reuses the id Col1 for its single title view.
                TextView title = (TextView) v.findViewById(R.id.Col1);
                title.setText(si.getTitle());
            }else{
                ListViewItem_TrTradeBookCM ei = (ListViewItem_TrTradeBookCM)i;
                v = vi.inflate(R.layout.listview_trtradebookcm, null);
                // df keeps two decimals with grouping, so 1234.567 shows as 1,234.57; df2 drops
                // the fraction, so the same value shows as 1,235.
                DecimalFormat df = new DecimalFormat("#,##0.00");
                DecimalFormat df2 = new DecimalFormat("#,##0");

                final TextView Col1 = (TextView) v.findViewById(R.id.Col1);
                final TextView Col2 = (TextView) v.findViewById(R.id.Col2);
                final TextView Col3 = (TextView) v.findViewById(R.id.Col3);
                final TextView Col4 = (TextView) v.findViewById(R.id.Col4);
                final TextView Col5 = (TextView) v.findViewById(R.id.Col5);
                final TextView Col6 = (TextView) v.findViewById(R.id.Col6);
                final TextView Col7 = (TextView) v.findViewById(R.id.Col7);
                final TextView Col8 = (TextView) v.findViewById(R.id.Col8);
                final TextView Col9 = (TextView) v.findViewById(R.id.Col9);
                final TextView Col10 = (TextView) v.findViewById(R.id.Col10);
                final TextView Col11 = (TextView) v.findViewById(R.id.Col11);
                final TextView Col12 = (TextView) v.findViewById(R.id.Col12);
                final TextView Col13 = (TextView) v.findViewById(R.id.Col13);
                final TextView Col14 = (TextView) v.findViewById(R.id.Col14);
                final TextView Col15 = (TextView) v.findViewById(R.id.Col15);
                final TextView Col16 = (TextView) v.findViewById(R.id.Col16);
                final TextView Col17 = (TextView) v.findViewById(R.id.Col17);
                final TextView Col18 = (TextView) v.findViewById(R.id.Col18);

                // The view id decides which column a field lands in, and the order of these calls
                // has no effect. Col1 holds TrxDate, Col2 the segment name, Col4 DelType and Col5
                // BuySellFlag.
                Col2.setText(ei.ExchangeSegmentName);
                Col1.setText(ei.TrxDate);
                Col3.setText(ei.SettlementNo);
                Col5.setText(ei.BuySellFlag);
                Col4.setText(ei.DelType);
                // Only MktRate keeps decimals; quantity, both values and every charge through
                // ClientSTT are rounded to whole units.
                Col6.setText(df2.format(ei.Qty));
                Col7.setText(df.format(ei.MktRate));
                Col8.setText(df2.format(ei.MktValue));
                Col9.setText(df2.format(ei.NetValue));
                Col10.setText(df2.format(ei.ClientBrokerage));
                Col11.setText(df2.format(ei.ClientServiceTax));
                Col12.setText(df2.format(ei.ClientStampDuty));
                Col13.setText(df2.format(ei.ClientExchCharges));
                Col14.setText(df2.format(ei.ClientSEBICharges));
                Col15.setText(df2.format(ei.ClientOtherCharges));
                Col16.setText(df2.format(ei.ClientCMCharges));
                Col17.setText(df2.format(ei.ClientSTT));
                // Narration fills the last column as plain text.
                Col18.setText(ei.Narration);

            }
        }
        return v;
    }
}
