package in.prism.jmfinancial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Adapter for dashboard summary rows, each a description paired with one amount.
 */
public class listviewAdapter_MISDashboardKeySummarisedData extends ArrayAdapter<ListViewItemType> {

	private Context context;
	private ArrayList<ListViewItemType> listViewItemTypes;
	private LayoutInflater vi;

	public listviewAdapter_MISDashboardKeySummarisedData(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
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
			// A section row must be a ListViewItemType_Section.
			if (listViewItemType.isSection()) {
				ListViewItemType_Section listViewItemType_Section = (ListViewItemType_Section) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_sectionheader, null);
				
				// Set the Col1 values
				TextView Col1 = (TextView) view.findViewById(R.id.Col1);
				Col1.setText(listViewItemType_Section.getTitle());
			}
			else {
				// Non-section rows must be ListViewItem_MISDashboardKeySummarisedData, or the cast
				// throws.
				ListViewItem_MISDashboardKeySummarisedData listViewItem_MISDashboardKeySummarisedData = (ListViewItem_MISDashboardKeySummarisedData) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_misdashboardkeysummarisedata, null);
				
				// Number format for the values
				DecimalFormat Format0 = new DecimalFormat("#,##0");
				
				// Identify the columns (Text Controls) of this ListView Item
				TextView Col1 = (TextView) view.findViewById(R.id.Col1);
				TextView Col2 = (TextView) view.findViewById(R.id.Col2);
				
				// Assign values to the columns (Text Controls) of this ListView Item
				Col1.setText(listViewItem_MISDashboardKeySummarisedData.Description);
				// The amount is rounded to a whole number with grouping, e.g. 1234567.8 shows as
				// "1,234,568".
				Col2.setText(Format0.format(listViewItem_MISDashboardKeySummarisedData.AmountOrValue));				
			}
		}

		// A null item returns the incoming view unchanged.
		return view;

	}

}
