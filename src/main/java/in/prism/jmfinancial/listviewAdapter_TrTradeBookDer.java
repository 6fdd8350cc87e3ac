/*
 * Fills a list of section headings and TrTradeBookDer trade entries, choosing a layout per row by
 * isSection(). A heading row shows one title, and a trade row writes fifteen fields into Col1 to
 * Col15. The column set differs from the CM trade book adapter: there is no segment, settlement
 * number or DelType column, so the charges start at Col7. As there, MktRate keeps two decimals,
 * while the quantity, values and charges are whole numbers.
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

public class listviewAdapter_TrTradeBookDer extends ArrayAdapter<ListViewItemType> {

    /**
     * Read once in the constructor to get the inflater.
     */
    private Context context;
    /**
     * Shared with the superclass, which reports the row count that bounds position.
     */
    private ArrayList<ListViewItemType> listViewItemTypes;
    private LayoutInflater vi;

    public listviewAdapter_TrTradeBookDer(Context ctx, ArrayList<ListViewItemType> listViewItemTypes){
        // The 0 resource is unused, since every row view is built in getView.
        super(ctx,0,listViewItemTypes);
        this.context = ctx;
        this.listViewItemTypes = listViewItemTypes;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds a fresh view for every non-null item, so the recycled convertView is returned only
     * for a null entry.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ListViewItemType i = listViewItemTypes.get(position);

        if (i != null) {
            // Non-heading items are cast to ListViewItem_TrTradeBookDer, so a list holding any
            // other row type fails here at display time.
            if(i.isSection()){
                ListViewItemType_Section si = (ListViewItemType_Section)i;
                v = vi.inflate(R.layout.listview_sectionheader, null);
                TextView title = (TextView) v.findViewById(R.id.Col1);
                title.setText(si.getTitle());
            }else{
                ListViewItem_TrTradeBookDer ei = (ListViewItem_TrTradeBookDer)i;
                v = vi.inflate(R.layout.listview_trtradebookder, null);
                // MktRate of 98.5 renders as 98.50 through df, and a Qty of 1500 renders as 1,500
                // through df2.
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

                // Here the fields run in column order, from TrxDate in Col1 to Narration in Col15.
                Col1.setText(ei.TrxDate);
                Col2.setText(ei.BuySellFlag);
                Col3.setText(df2.format(ei.Qty));
                Col4.setText(df.format(ei.MktRate));
                Col5.setText(df2.format(ei.MktValue));
                Col6.setText(df2.format(ei.NetValue));
                // Col7 through Col14 hold the client charges in one fixed order, each rounded to
                // whole units.
                Col7.setText(df2.format(ei.ClientBrokerage));
                Col8.setText(df2.format(ei.ClientServiceTax));
                Col9.setText(df2.format(ei.ClientStampDuty));
                Col10.setText(df2.format(ei.ClientExchCharges));
                Col11.setText(df2.format(ei.ClientSEBICharges));
                Col12.setText(df2.format(ei.ClientOtherCharges));
                Col13.setText(df2.format(ei.ClientCMCharges));
                Col14.setText(df2.format(ei.ClientSTT));
                Col15.setText(ei.Narration);

            }
        }
        return v;
    }
}
