/*
 * Builds ListView rows for a collateral register that mixes section headers with entries. getView
 * takes the item at the requested position from the list shared with the base ArrayAdapter and
 * inflates either a header row or a five-cell entry row. The entry row holds date, segment,
 * collateral quantity, collateral amount and narration. A fresh row is inflated every time.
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

public class listviewAdapter_MACollateralRegister extends ArrayAdapter<ListViewItemType> {

	private Context context;
	private ArrayList<ListViewItemType> listViewItemTypes;
	private LayoutInflater vi;

	public listviewAdapter_MACollateralRegister(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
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
			// Header items must be ListViewItemType_Section and all others
			// ListViewItem_MACollateralRegister, or a cast throws ClassCastException.
			if (listViewItemType.isSection()) {
				ListViewItemType_Section listViewItemType_Section = (ListViewItemType_Section) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_sectionheader, null);
				
				// Set the Col1 values
				TextView Col1 = (TextView) view.findViewById(R.id.Col1);
				Col1.setText(listViewItemType_Section.getTitle());
				
			}
			else {
				ListViewItem_MACollateralRegister listViewItem_MACollateralRegister = (ListViewItem_MACollateralRegister) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_macollateralregister, null);
				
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
				Col1.setText(listViewItem_MACollateralRegister.TrxDate);
				Col2.setText(listViewItem_MACollateralRegister.ExchangeSegmentName);
				// These cells test != 0 rather than > 0, so negative values are shown with a minus
				// sign (-1500 becomes -1,500). Only an exact zero leaves the cell blank.
				if (listViewItem_MACollateralRegister.CollateralQty != 0)
					Col3.setText(Format0.format(listViewItem_MACollateralRegister.CollateralQty));
				else
					Col3.setText("");				
				// The amount also uses the whole-number format, so 2500.6 shows as 2,501 and the
				// decimals are dropped.
				if (listViewItem_MACollateralRegister.CollateralAmt != 0)
					Col4.setText(Format0.format(listViewItem_MACollateralRegister.CollateralAmt));
				else
					Col4.setText("");				
				Col5.setText(listViewItem_MACollateralRegister.Narration);				
			}
		}

		// If the item is null, the view passed in is returned untouched, possibly null.
		return view;

	}

}
