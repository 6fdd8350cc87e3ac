/*
 * Builds a balance summary list that mixes section headers with rows of exchange-segment figures.
 * ArrayAdapter supplies the count from the list passed in, and getView inflates either the
 * one-column header layout or a fifteen-column summary row. A summary row shows the segment name
 * followed by fourteen amounts. The amounts cover ledger balances, surplus, margins, collateral
 * and holding values in gross and net pairs, and derivatives figures. Every amount is rounded to a
 * whole number with thousands grouping, so no column here shows decimals.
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

public class listviewAdapter_FABalanceSummary extends ArrayAdapter<ListViewItemType> {

    private Context context;
    private ArrayList<ListViewItemType> listViewItemTypes;

    private LayoutInflater inflater=null;

    public listviewAdapter_FABalanceSummary(Context context, ArrayList<ListViewItemType> listViewItemTypes) {

        // Layout id 0 is passed because getView never relies on ArrayAdapter's own row creation.
        super(context, 0, listViewItemTypes);

        this.context = context;
        // This is the same list the superclass holds, so the positions it reports index correctly
        // into this list.
        this.listViewItemTypes = listViewItemTypes;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        final ListViewItemType listViewItemType = listViewItemTypes.get(position);

        if(listViewItemType != null) {

            // Header items are cast to ListViewItemType_Section and show only their title. Any
            // other item must be a ListViewItem_FABalanceSummary, or the cast in the else branch
            // throws ClassCastException.
            if(listViewItemType.isSection()) {

                ListViewItemType_Section listViewItemType_Section = (ListViewItemType_Section)listViewItemType;

                vi = inflater.inflate(R.layout.listview_sectionheader, null);

                TextView listviewCol1Content = (TextView) vi.findViewById(R.id.Col1);

                listviewCol1Content.setText(listViewItemType_Section.getTitle());

            } else {

                ListViewItem_FABalanceSummary listViewItem_FABalanceSummary = (ListViewItem_FABalanceSummary) listViewItemType;

                // A new row is inflated on each call and any recycled view is dropped, so header
                // and summary layouts never get mixed.
                vi = inflater.inflate(R.layout.listview_fabalancesummary, null);

                // Number format
                DecimalFormat powerNumberFormat0 = new DecimalFormat("#,##0");
                DecimalFormat powerNumberFormat2 = new DecimalFormat("#,##0.00");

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
                TextView listviewCol14Content = (TextView) vi.findViewById(R.id.Col14);
                TextView listviewCol15Content = (TextView) vi.findViewById(R.id.Col15);

                // The segment name is the only text column; every column after it is numeric.
                listviewCol1Content.setText(listViewItem_FABalanceSummary.ExchangeSegmentName);
                // Columns 2 to 5 hold the settlement-date ledger balance, surplus, span margin and
                // exposure margin.
                listviewCol2Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.SettlementDateLedgerBal));
                listviewCol3Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.Surplus));
                listviewCol4Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.SpanMargin));
                listviewCol5Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.ExposureMargin));
                // Columns 6 to 9 come in gross-then-net pairs, first for the
                // CollateralCashFDRBGValue fields and then for the HoldAndCollateralValue fields.
                listviewCol6Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.CollateralCashFDRBGValueGross));
                listviewCol7Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.CollateralCashFDRBGValueNet));
                listviewCol8Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.HoldAndCollateralValueGross));
                listviewCol9Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.HoldAndCollateralValueNet));
                // Columns 10 and 11 are the unsettled and provisional ledger balances.
                listviewCol10Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.UnsettledLedgerBal));
                listviewCol11Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.ProvisionalLedgerBal));
                // Columns 12 to 15 are the derivatives figures: long and short futures exposure,
                // then long and short option liquidation value.
                listviewCol12Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.DerivativesLongFutExposure));
                listviewCol13Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.DerivativesShortFutExposure));
                listviewCol14Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.DerivativesLongOptionLiquidationValue));
                listviewCol15Content.setText(powerNumberFormat0.format(listViewItem_FABalanceSummary.DerivativesShortOptionLiquidationValue));
            }
        }

        return vi;
    }
}
