package in.prism.jmfinancial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for helpdesk notification rows, with section header rows mixed among the notification
 * rows.
 */
public class listviewAdapter_HelpdeskNotifications extends ArrayAdapter<ListViewItemType> {

	private Context context;
	private ArrayList<ListViewItemType> listViewItemTypes;
	private LayoutInflater vi;

	public listviewAdapter_HelpdeskNotifications(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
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
			// The section flag decides the cast: a true value must come with a
			// ListViewItemType_Section.
			if (listViewItemType.isSection()) {
				ListViewItemType_Section listViewItemType_Section = (ListViewItemType_Section) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_sectionheader, null);
				
				// Set the Col1 values
				TextView Col1 = (TextView) view.findViewById(R.id.Col1);
				Col1.setText(listViewItemType_Section.getTitle());
			}
			else {
				// Non-section rows must be ListViewItem_HelpdeskNotifications, or the cast throws.
				final ListViewItem_HelpdeskNotifications listViewItem_HelpdeskNotifications = (ListViewItem_HelpdeskNotifications) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_helpdesknotifications, null);
				
				// Identify the columns (Text Controls) of this ListView Item
				TextView Col1 = (TextView) view.findViewById(R.id.Col1);
				TextView Col2 = (TextView) view.findViewById(R.id.Col2);
				TextView Col3 = (TextView) view.findViewById(R.id.Col3);
				TextView Col4 = (TextView) view.findViewById(R.id.Col4);
				
				// Assign values to the columns (Text Controls) of this ListView Item
				Col1.setText(listViewItem_HelpdeskNotifications.Category);
				Col2.setText(listViewItem_HelpdeskNotifications.Description);
				Col3.setText(listViewItem_HelpdeskNotifications.LUDT);
				// The URL is shown as plain text in the fourth column; nothing here opens it.
				Col4.setText(listViewItem_HelpdeskNotifications.URL);				
			}
		}

		// For a null item no view is inflated, and the incoming view, possibly null, is returned.
		return view;

	}

}
