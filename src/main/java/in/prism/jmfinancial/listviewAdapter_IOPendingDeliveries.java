/*
 * Builds ListView rows for pending deliveries, mixing section headers with one row per scrip.
 * getView takes the item at the requested position from the list shared with the base
 * ArrayAdapter. It inflates either a header layout or a nine-cell delivery layout and fills the
 * cells from the item's fields. A new row is inflated on every call.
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

public class listviewAdapter_IOPendingDeliveries extends ArrayAdapter<ListViewItemType> {

	private Context context;
	private ArrayList<ListViewItemType> listViewItemTypes;
	private LayoutInflater vi;

	public listviewAdapter_IOPendingDeliveries(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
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
			// Non-header items must be ListViewItem_IOPendingDeliveries instances, and header
			// items ListViewItemType_Section, or a cast throws ClassCastException.
			if (listViewItemType.isSection()) {
				ListViewItemType_Section listViewItemType_Section = (ListViewItemType_Section) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_sectionheader, null);
								
				// Set the Col1 values
				TextView Col1 = (TextView) view.findViewById(R.id.Col1);
				Col1.setText(listViewItemType_Section.getTitle());
			}
			else {
				ListViewItem_IOPendingDeliveries listViewItem_IOPendingDeliveries = (ListViewItem_IOPendingDeliveries) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_iopendingdeliveries, null);
				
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
				
				// Assign values to the columns (Text Controls) of this ListView Item
				Col1.setText(listViewItem_IOPendingDeliveries.ScripName);
				// Col numbers do not follow the order of assignment: the ISIN goes to Col9,
				// segment to Col6, settlement to Col7 and date to Col8, while the quantities fill
				// Col2 to Col5.
				Col9.setText(listViewItem_IOPendingDeliveries.ISINCode);
				Col6.setText(listViewItem_IOPendingDeliveries.ExchangeSegmentName);
				// Settlement type and number are joined with a single space; type N and number 123
				// give "N 123".
				Col7.setText(listViewItem_IOPendingDeliveries.SettlementType + " " + listViewItem_IOPendingDeliveries.SettlementNo);
				// These four values always use the grouped whole-number format, with no blanking
				// of zero or negative values; 1500.75 becomes 1,501.
				Col4.setText(Format0.format(listViewItem_IOPendingDeliveries.DueQty));
				Col5.setText(Format0.format(listViewItem_IOPendingDeliveries.ActualQty));
				Col2.setText(Format0.format(listViewItem_IOPendingDeliveries.ShortQty));
				Col3.setText(Format0.format(listViewItem_IOPendingDeliveries.ShortValue));
				Col8.setText(listViewItem_IOPendingDeliveries.SettlementDate);
			}
		}

		// When the item is null, the incoming view is returned without being filled or inflated.
		return view;

	}

}
