/*
 * Builds ListView rows for indicative margins, mixing section headers with one row per scrip.
 * getView reads the item at the requested position from the list shared with the base
 * ArrayAdapter. It inflates either the header layout or an eight-cell margin layout. Every numeric
 * cell is filled, zeros included, and each call inflates a new row.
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

public class listviewAdapter_MAIndicativeMargins extends ArrayAdapter<ListViewItemType> {

	private Context context;
	private ArrayList<ListViewItemType> listViewItemTypes;
	private LayoutInflater vi;

	public listviewAdapter_MAIndicativeMargins(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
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
			// ListViewItem_MAIndicativeMargins, otherwise the casts throw ClassCastException.
			if (listViewItemType.isSection()) {
				ListViewItemType_Section listViewItemType_Section = (ListViewItemType_Section) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_sectionheader, null);
								
				// Set the Col1 values
				TextView Col1 = (TextView) view.findViewById(R.id.Col1);
				Col1.setText(listViewItemType_Section.getTitle());
			}
			else {
				ListViewItem_MAIndicativeMargins listViewItem_MAIndicativeMargins = (ListViewItem_MAIndicativeMargins) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_maindicativemargins, null);
				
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
				
				// Assign values to the columns (Text Controls) of this ListView Item
				Col1.setText(listViewItem_MAIndicativeMargins.ScripName);				
				// Margin amounts are grouped whole numbers; 45210.4 shows as 45,210.
				Col2.setText(Format0.format(listViewItem_MAIndicativeMargins.SpanMarginAmt));
				Col3.setText(Format0.format(listViewItem_MAIndicativeMargins.ExposureMarginAmt));
				// Both percentages keep two decimals, so 12.5 shows as 12.50 and 0 as 0.00.
				Col4.setText(format2.format(listViewItem_MAIndicativeMargins.SpanMarginPercent));
				Col5.setText(format2.format(listViewItem_MAIndicativeMargins.ExposureMarginPercent));
				// Exposure value and market lot use the whole-number format; a lot of 1500 shows
				// as 1,500.
				Col6.setText(Format0.format(listViewItem_MAIndicativeMargins.ExposureValue));
				Col7.setText(Format0.format(listViewItem_MAIndicativeMargins.MarketLot));
				// The settlement price keeps two decimals with grouping; 2345.678 shows as
				// 2,345.68.
				Col8.setText(format2.format(listViewItem_MAIndicativeMargins.SettlementPrice));				
			}
		}

		// For a null item, the incoming view is returned as is and may be null.
		return view;

	}

}
