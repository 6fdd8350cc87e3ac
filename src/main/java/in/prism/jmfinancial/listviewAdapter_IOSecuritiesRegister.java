/*
 * Builds ListView rows for a securities register that mixes section headers with transaction
 * entries. getView reads the item at the requested position from the list shared with the base
 * ArrayAdapter and picks the header or entry layout from isSection(). An entry row has seven
 * cells: date, segment, buy, sell, pay-in and pay-out quantities, and narration. Every call
 * inflates a new row.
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

public class listviewAdapter_IOSecuritiesRegister extends ArrayAdapter<ListViewItemType> {

	private Context context;
	private ArrayList<ListViewItemType> listViewItemTypes;
	private LayoutInflater vi;

	public listviewAdapter_IOSecuritiesRegister(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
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
			// Items must match the branch they take: section headers cast to
			// ListViewItemType_Section and every other item to ListViewItem_IOSecuritiesRegister,
			// otherwise ClassCastException.
			if (listViewItemType.isSection()) {
				ListViewItemType_Section listViewItemType_Section = (ListViewItemType_Section) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_sectionheader, null);
								
				// Set the Col1 values
				TextView Col1 = (TextView) view.findViewById(R.id.Col1);
				Col1.setText(listViewItemType_Section.getTitle());
			}
			else {
				ListViewItem_IOSecuritiesRegister listViewItem_IOSecuritiesRegister = (ListViewItem_IOSecuritiesRegister) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_iosecuritiesregister, null);
				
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
				
				// Assign values to the columns (Text Controls) of this ListView Item
				Col1.setText(listViewItem_IOSecuritiesRegister.TrxDate);
				Col2.setText(listViewItem_IOSecuritiesRegister.ExchangeSegmentName);
				// Each of the four quantity cells shows a grouped whole number only when the
				// quantity is positive (2000 shows as 2,000); zero or negative leaves it blank.
				if (listViewItem_IOSecuritiesRegister.BuyQty > 0)
					Col3.setText(Format0.format(listViewItem_IOSecuritiesRegister.BuyQty));
				else
					Col3.setText("");				
				if (listViewItem_IOSecuritiesRegister.SellQty > 0)
					Col4.setText(Format0.format(listViewItem_IOSecuritiesRegister.SellQty));
				else
					Col4.setText("");				
				if (listViewItem_IOSecuritiesRegister.PayinQty > 0)
					Col5.setText(Format0.format(listViewItem_IOSecuritiesRegister.PayinQty));
				else
					Col5.setText("");
				// No cell is forced to 0 when all four quantities are zero, unlike the hold
				// register rows. Such a row shows only the date, segment and narration.
				if (listViewItem_IOSecuritiesRegister.PayoutQty > 0)
					Col6.setText(Format0.format(listViewItem_IOSecuritiesRegister.PayoutQty));
				else
					Col6.setText("");				
				// Narration always fills the last cell, whatever the quantities are.
				Col7.setText(listViewItem_IOSecuritiesRegister.Narration);
			}
		}

		// A null item yields the incoming view unchanged, which may be null.
		return view;

	}

}
