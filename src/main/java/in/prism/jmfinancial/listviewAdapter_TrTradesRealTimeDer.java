/*
 * Renders real-time trade rows, with section headings, in a list, in the same way as the CM
 * real-time adapter but with ten columns. There are no ISIN or settlement columns. Each position
 * is looked up in the list shared with ArrayAdapter, and isSection() picks between the heading
 * layout and the trade layout. Col1 holds the scrip name, Col2 to Col4 the net quantity, rate and
 * value, Col5 to Col7 the buy figures and Col8 to Col10 the sell figures.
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

public class listviewAdapter_TrTradesRealTimeDer extends ArrayAdapter<ListViewItemType> {

    /**
     * Kept only long enough to obtain the inflater in the constructor.
     */
    private Context context;
    private ArrayList<ListViewItemType> listViewItemTypes;
    private LayoutInflater vi;

    /**
     * The list reference is shared with the superclass, so the count it reports matches what
     * getView indexes.
     */
    public listviewAdapter_TrTradesRealTimeDer(Context ctx, ArrayList<ListViewItemType> listViewItemTypes){
        super(ctx,0,listViewItemTypes);
        this.context = ctx;
        this.listViewItemTypes = listViewItemTypes;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Every non-null item gets a newly inflated row; convertView survives only for a null item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ListViewItemType i = listViewItemTypes.get(position);

        if (i != null) {
            // Non-heading items are cast to ListViewItem_TrTradesRealTimeDer, so another row type
            // in the list throws ClassCastException.
            if(i.isSection()){
                ListViewItemType_Section si = (ListViewItemType_Section)i;
                v = vi.inflate(R.layout.listview_sectionheader, null);
                TextView title = (TextView) v.findViewById(R.id.Col1);
                title.setText(si.getTitle());
            }else{
                ListViewItem_TrTradesRealTimeDer ei = (ListViewItem_TrTradesRealTimeDer)i;
                v = vi.inflate(R.layout.listview_trtradesrealtimeder, null);
                // Rates use df, so 45.678 shows as 45.68; quantities and values use df2, so 45.678
                // shows as 46.
                DecimalFormat df2 = new DecimalFormat("#,##0");
                DecimalFormat df = new DecimalFormat("#,##0.00");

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

                Col1.setText(ei.ScripName);
                Col5.setText(df2.format(ei.BuyQty));
                Col6.setText(df.format(ei.BuyRate));
                Col7.setText(df2.format(ei.BuyValue));
                Col8.setText(df2.format(ei.SellQty));
                Col9.setText(df.format(ei.SellRate));
                Col10.setText(df2.format(ei.SellValue));
                // The net triple fills Col2 to Col4 even though it is set last.
                Col2.setText(df2.format(ei.NetQty));
                Col3.setText(df.format(ei.NetRate));
                Col4.setText(df2.format(ei.NetValue));

            }
        }
        return v;
    }
}
