/*
 * Builds a transaction list that mixes section headers with transaction rows. ArrayAdapter
 * supplies the count and items from the list passed in. getView inflates the header layout when
 * isSection is true. Otherwise it casts the item to ListViewItem_DPTransactions and fills four
 * columns: date, credit quantity, debit quantity and narration. A quantity column is filled only
 * when that quantity is positive.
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

public class listviewAdapter_DPTransactions extends ArrayAdapter<ListViewItemType> {

    private Context context;
    private ArrayList<ListViewItemType> listViewItemTypes;

    private LayoutInflater inflater=null;

    public listviewAdapter_DPTransactions(Context context, ArrayList<ListViewItemType> listViewItemTypes) {

        // Resource id 0 is used because getView inflates its own rows; the superclass still
        // provides the count from this same list.
        super(context, 0, listViewItemTypes);

        this.context = context;
        this.listViewItemTypes = listViewItemTypes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        final ListViewItemType listViewItemType = listViewItemTypes.get(position);

        if(listViewItemType != null) {

            if(listViewItemType.isSection()) {

                ListViewItemType_Section listViewItemType_Section = (ListViewItemType_Section)listViewItemType;

                // A fresh header row is inflated, so a header and a transaction row never share a
                // recycled view.
                vi = inflater.inflate(R.layout.listview_sectionheader, null);

                TextView listviewCol1Content = (TextView) vi.findViewById(R.id.Col1);

                listviewCol1Content.setText(listViewItemType_Section.getTitle());

            } else {

                // Items that are not sections must be ListViewItem_DPTransactions, or this cast
                // throws ClassCastException.
                ListViewItem_DPTransactions listViewItem_DPTransactions = (ListViewItem_DPTransactions) listViewItemType;

                vi = inflater.inflate(R.layout.listview_dptransactions, null);

                // Number format
                DecimalFormat powerNumberFormat0 = new DecimalFormat("#,##0");
                DecimalFormat powerNumberFormat2 = new DecimalFormat("#,##0.00");

                TextView listviewCol1Content = (TextView) vi.findViewById(R.id.Col1);
                TextView listviewCol2Content = (TextView) vi.findViewById(R.id.Col2);
                TextView listviewCol3Content = (TextView) vi.findViewById(R.id.Col3);
                TextView listviewCol4Content = (TextView) vi.findViewById(R.id.Col4);

                // The date is shown exactly as the item stores it; no date formatting happens
                // here.
                listviewCol1Content.setText(listViewItem_DPTransactions.TrxDate);
                // A zero or negative quantity leaves the column blank instead of printing "0". For
                // example, with CreditQty 150 and DebitQty 0 the row shows "150" under credit and
                // nothing under debit.
                if(listViewItem_DPTransactions.CreditQty > 0) {
                    listviewCol2Content.setText(powerNumberFormat0.format(listViewItem_DPTransactions.CreditQty));
                } else {
                    listviewCol2Content.setText("");
                }
                if(listViewItem_DPTransactions.DebitQty > 0) {
                    listviewCol3Content.setText(powerNumberFormat0.format(listViewItem_DPTransactions.DebitQty));
                } else {
                    listviewCol3Content.setText("");
                }
                // Narration is set as plain text.
                listviewCol4Content.setText(listViewItem_DPTransactions.Narration);
            }
        }

        return vi;
    }
}
