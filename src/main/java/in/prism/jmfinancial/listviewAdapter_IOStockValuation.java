/*
 * Builds ListView rows for a stock valuation list that mixes section headers with one row per
 * scrip. getView reads the item at the requested position from the list the base ArrayAdapter
 * holds and inflates either the header layout or a thirteen-cell valuation layout. Every numeric
 * cell is filled without blanking, so zero values appear as 0 or 0.00. A new row is inflated on
 * each call.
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

public class listviewAdapter_IOStockValuation extends ArrayAdapter<ListViewItemType> {

	private Context context;
	private ArrayList<ListViewItemType> listViewItemTypes;
	private LayoutInflater vi;

	public listviewAdapter_IOStockValuation(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
		super(context, 0, listViewItemTypes);
		this.context = context;
		this.listViewItemTypes = listViewItemTypes;
		vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// Get the item in this position
		ListViewItemType listViewItemType = listViewItemTypes.get(position);

		// Identify the section header views and assign data
		if (listViewItemType != null) {
			// Header items must be ListViewItemType_Section and the rest
			// ListViewItem_IOStockValuation, or the casts throw ClassCastException.
			if (listViewItemType.isSection()) {
				ListViewItemType_Section listViewItemType_Section = (ListViewItemType_Section) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_sectionheader, null);
				
				// Set the Col1 values
				TextView Col1 = (TextView) view.findViewById(R.id.Col1);
				Col1.setText(listViewItemType_Section.getTitle());
			}
			else {
				ListViewItem_IOStockValuation listViewItem_IOStockValuation = (ListViewItem_IOStockValuation) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_iostockvaluation, null);
				
				// Number formats for the values
				DecimalFormat Format0 = new DecimalFormat("#,##0");
				DecimalFormat format2 = new DecimalFormat("#,##0.00");
				
				// Identify the columns (Text Controls) of this ListView Item
				TextView Col1 = (TextView) view.findViewById(R.id.Col1);
				TextView Col2 = (TextView) view.findViewById(R.id.Col2);
				TextView Col3 = (TextView) view.findViewById(R.id.Col3);
				TextView Col4 = (TextView) view.findViewById(R.id.Col4);
				TextView Col5 = (TextView) view.findViewById(R.id.Col5);
				TextView Col6 = (TextView) view.findViewById(R.id.Col6);
				TextView Col7 = (TextView) view.findViewById(R.id.Col7);
				TextView Col8 = (TextView) view.findViewById(R.id.Col8);
				TextView Col9 = (TextView) view.findViewById(R.id.Col9);
				TextView Col10 = (TextView) view.findViewById(R.id.Col10);
				TextView Col11 = (TextView) view.findViewById(R.id.Col11);
				TextView Col12 = (TextView) view.findViewById(R.id.Col12);
				TextView Col13 = (TextView) view.findViewById(R.id.Col13);
				
				// Assign values to the columns (Text Controls) of this ListView Item
				Col1.setText(listViewItem_IOStockValuation.ScripName);
				// Quantities and values use the grouped whole-number format. A gross value of
				// 1520.5 shows as 1,520 because DecimalFormat rounds half-even by default.
				Col2.setText(Format0.format(listViewItem_IOStockValuation.TotalQty));
				// The valuation rate keeps two decimals, so a rate of 1520.5 shows as 1,520.50
				// while the same number as a value shows 1,520.
				Col3.setText(format2.format(listViewItem_IOStockValuation.ValRate));
				Col4.setText(Format0.format(listViewItem_IOStockValuation.GrossValue));
				Col5.setText(Format0.format(listViewItem_IOStockValuation.DPQty));
				Col6.setText(Format0.format(listViewItem_IOStockValuation.CollateralQty));
				Col7.setText(Format0.format(listViewItem_IOStockValuation.HoldQty));
				Col8.setText(Format0.format(listViewItem_IOStockValuation.UnsettledBuyQty));
				Col9.setText(Format0.format(listViewItem_IOStockValuation.UnsettledSellQty));
				// Stock in transit uses the whole-number format like the other quantities.
				Col10.setText(Format0.format(listViewItem_IOStockValuation.StockInTransit));
				// The haircut rate is the second field shown with two decimals; 12.5 shows as
				// 12.50.
				Col11.setText(format2.format(listViewItem_IOStockValuation.HaircutRate));
				Col12.setText(Format0.format(listViewItem_IOStockValuation.NetValue));
				// The ISIN is plain text in the last cell, after the net value.
				Col13.setText(listViewItem_IOStockValuation.ISINCode);
			}
		}

		// For a null item the method returns the view it was given, without inflating anything.
		return view;

	}

}
