/*
 * Builds ListView rows for a hold register list that mixes section headers with entries. getView
 * reads the item at the given position from the list shared with the base ArrayAdapter. A header
 * gets a one-column row, and an entry gets five cells: date, segment, hold quantity, release
 * quantity and narration. Each call inflates a fresh row.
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

public class listviewAdapter_IOHoldRegister extends ArrayAdapter<ListViewItemType> {

	private Context context;
	private ArrayList<ListViewItemType> listViewItemTypes;
	private LayoutInflater vi;

	public listviewAdapter_IOHoldRegister(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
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
			// Header items must be ListViewItemType_Section and all other items
			// ListViewItem_IOHoldRegister, or the casts fail with ClassCastException.
			if (listViewItemType.isSection()) {
				ListViewItemType_Section listViewItemType_Section = (ListViewItemType_Section) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_sectionheader, null);
								
				// Set the Col1 values
				TextView Col1 = (TextView) view.findViewById(R.id.Col1);
				Col1.setText(listViewItemType_Section.getTitle());
			}
			else {
				ListViewItem_IOHoldRegister listViewItem_IOHoldRegister = (ListViewItem_IOHoldRegister) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_ioholdregister, null);
				
				// Number formats for the values
				DecimalFormat Format0 = new DecimalFormat("#,##0");
				DecimalFormat format2 = new DecimalFormat("#,##0.00");
				
				// Identify the columns (Text Controls) of this ListView Item
				TextView Col1 = (TextView) view.findViewById(R.id.Col1);
				TextView Col2 = (TextView) view.findViewById(R.id.Col2);
				TextView Col3 = (TextView) view.findViewById(R.id.Col3);
				TextView Col4 = (TextView) view.findViewById(R.id.Col4);
				TextView Col5 = (TextView) view.findViewById(R.id.Col5);
				
				// Assign values to the columns (Text Controls) of this ListView Item
				Col1.setText(listViewItem_IOHoldRegister.TrxDate);
				Col2.setText(listViewItem_IOHoldRegister.ExchangeSegmentName);
				// Quantities are shown as grouped whole numbers (12500 shows as 12,500). A hold or
				// release cell stays blank unless its quantity is positive.
				if (listViewItem_IOHoldRegister.HoldQty > 0)
					Col3.setText(Format0.format(listViewItem_IOHoldRegister.HoldQty));
				else
					Col3.setText("");				
				if (listViewItem_IOHoldRegister.ReleaseQty > 0)
					Col4.setText(Format0.format(listViewItem_IOHoldRegister.ReleaseQty));
				else
					Col4.setText("");				
				// If both quantities are zero, the hold cell is overwritten with 0 and the release
				// cell is kept blank, so the row always shows some quantity.
				if (listViewItem_IOHoldRegister.ReleaseQty == 0 && listViewItem_IOHoldRegister.HoldQty == 0) {
					Col3.setText(Format0.format(listViewItem_IOHoldRegister.HoldQty));
					Col4.setText("");
				}
				Col5.setText(listViewItem_IOHoldRegister.Narration);
			}
		}

		// A null item returns the passed-in view as is, possibly null.
		return view;

	}

}
