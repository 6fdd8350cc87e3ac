/*
 * Builds the rows of a holdings list that mixes section headers with holding rows. The constructor
 * hands the list to ArrayAdapter, which supplies the row count and item lookup. getView picks a
 * layout per position: a one-column header when the item reports isSection, otherwise a
 * thirteen-column holding row filled from a ListViewItem_DPHoldings. Quantities use three
 * decimals, the rate two and the valuation none, while ISIN and scrip code are shown as text.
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

public class listviewAdapter_DPHoldings extends ArrayAdapter<ListViewItemType> {

    private Context context;
    private ArrayList<ListViewItemType> listViewItemTypes;

    private LayoutInflater inflater=null;

    public listviewAdapter_DPHoldings(Context context, ArrayList<ListViewItemType> listViewItemTypes) {

        // Layout id 0 is passed because getView builds every row itself and never uses
        // ArrayAdapter's default row creation.
        super(context, 0, listViewItemTypes);

        this.context = context;
        // This is the same list given to the superclass, so indexes used here line up with the
        // positions ArrayAdapter counts.
        this.listViewItemTypes = listViewItemTypes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        final ListViewItemType listViewItemType = listViewItemTypes.get(position);

        if(listViewItemType != null) {

            // This flag decides both the layout and the cast. An item whose isSection is false
            // must be a ListViewItem_DPHoldings, or the cast in the else branch throws
            // ClassCastException.
            if(listViewItemType.isSection()) {

                // Section items are cast to ListViewItemType_Section so their title can be read.
                ListViewItemType_Section listViewItemType_Section = (ListViewItemType_Section)listViewItemType;

                // Each call inflates a new view, so a header row is never reused for a holding row
                // or the other way round.
                vi = inflater.inflate(R.layout.listview_sectionheader, null);

                TextView listviewCol1Content = (TextView) vi.findViewById(R.id.Col1);

                listviewCol1Content.setText(listViewItemType_Section.getTitle());

            } else {

                ListViewItem_DPHoldings listViewItem_DPHoldings = (ListViewItem_DPHoldings) listViewItemType;

                vi = inflater.inflate(R.layout.listview_dpholdings, null);

                // Number format
                DecimalFormat powerNumberFormat0 = new DecimalFormat("#,##0");
                DecimalFormat powerNumberFormat2 = new DecimalFormat("#,##0.00");
                // For example, a balance of 2500 prints as "2,500.000", a rate of 512.3 as
                // "512.30", and a valuation of 1280750.4 as "1,280,750", using the default
                // locale's separators.
                DecimalFormat powerNumberFormat3 = new DecimalFormat("#,##0.000");

                TextView listviewCol1Content = (TextView) vi.findViewById(R.id.Col1);
                TextView listviewCol2Content = (TextView) vi.findViewById(R.id.Col2);
                TextView listviewCol3Content = (TextView) vi.findViewById(R.id.Col3);
                TextView listviewCol4Content = (TextView) vi.findViewById(R.id.Col4);
                TextView listviewCol5Content = (TextView) vi.findViewById(R.id.Col5);
                TextView listviewCol6Content = (TextView) vi.findViewById(R.id.Col6);
                TextView listviewCol7Content = (TextView) vi.findViewById(R.id.Col7);
                TextView listviewCol8Content = (TextView) vi.findViewById(R.id.Col8);
                TextView listviewCol9Content = (TextView) vi.findViewById(R.id.Col9);
                TextView listviewCol10Content = (TextView) vi.findViewById(R.id.Col10);
                TextView listviewCol11Content = (TextView) vi.findViewById(R.id.Col11);
                TextView listviewCol12Content = (TextView) vi.findViewById(R.id.Col12);
                TextView listviewCol13Content = (TextView) vi.findViewById(R.id.Col13);

                listviewCol1Content.setText(listViewItem_DPHoldings.ScripName);
                // CurrentBal, ValRate and Valuation fill the first numeric columns, each with its
                // own precision.
                listviewCol2Content.setText(powerNumberFormat3.format(listViewItem_DPHoldings.CurrentBal));
                listviewCol3Content.setText(powerNumberFormat2.format(listViewItem_DPHoldings.ValRate));
                listviewCol4Content.setText(powerNumberFormat0.format(listViewItem_DPHoldings.Valuation));
                // Columns 5 to 11 take the seven balance fields from FreeBal through EarmarkedBal,
                // all in the three-decimal format.
                listviewCol5Content.setText(powerNumberFormat3.format(listViewItem_DPHoldings.FreeBal));
                listviewCol6Content.setText(powerNumberFormat3.format(listViewItem_DPHoldings.PledgeBal));
                listviewCol7Content.setText(powerNumberFormat3.format(listViewItem_DPHoldings.PendingDematBal));
                listviewCol8Content.setText(powerNumberFormat3.format(listViewItem_DPHoldings.PendingRematBal));
                listviewCol9Content.setText(powerNumberFormat3.format(listViewItem_DPHoldings.FreezedBal));
                listviewCol10Content.setText(powerNumberFormat3.format(listViewItem_DPHoldings.LockedInBal));
                listviewCol11Content.setText(powerNumberFormat3.format(listViewItem_DPHoldings.EarmarkedBal));
                // ISIN and scrip code are set as plain text.
                listviewCol12Content.setText(listViewItem_DPHoldings.ISINCode);
                listviewCol13Content.setText(listViewItem_DPHoldings.ScripCode);

            }
        }

        return vi;
    }
}
