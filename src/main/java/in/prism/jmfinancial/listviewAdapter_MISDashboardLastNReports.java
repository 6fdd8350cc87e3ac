/*
 * Builds rows for a list that mixes section headings with report entries, reading each row's item
 * by position from the list given to the constructor. A section item fills the one-column header
 * layout with its title. Any other item is cast to the MIS report item type, and its screen name
 * and screen ID go into the third and fourth columns of the report row layout.
 */
package in.prism.jmfinancial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class listviewAdapter_MISDashboardLastNReports extends ArrayAdapter<ListViewItemType>  {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ListViewItemType> listViewItemTypes;

    public listviewAdapter_MISDashboardLastNReports(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
        // getView here inflates its own layouts and never uses the layout resource 0 passed to the
        // superclass.
        super(context, 0, listViewItemTypes);
        this.context = context;
        this.listViewItemTypes = listViewItemTypes;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListViewItemType listViewItemType = listViewItemTypes.get(position);
        if (listViewItemType != null)
        {
            if(listViewItemType.isSection()){ //Section
                ListViewItemType_Section tempListViewItemSection = (ListViewItemType_Section) listViewItemType;
                convertView = inflater.inflate(R.layout.listview_sectionheader, null);
                TextView tempTextView = (TextView)convertView.findViewById(R.id.Col1);
                tempTextView.setText(tempListViewItemSection.getTitle());
            }else {

                // Any item whose isSection() is false must be this report item type, or the cast
                // throws ClassCastException.
                ListViewItem_MISDashboardLastNReports tempListViewItem = (ListViewItem_MISDashboardLastNReports) listViewItemType;
                convertView = inflater.inflate(R.layout.listview_misdashboardlastnreports,null);

                TextView Col3 = (TextView)convertView.findViewById(R.id.Col3);
                TextView Col4 = (TextView)convertView.findViewById(R.id.Col4);


                Col3.setText(tempListViewItem.ScreenName);
                Col4.setText(tempListViewItem.ScreenID);

            }
        }
        // This is the freshly inflated row, or, for a null item, the view the list passed in,
        // returned unchanged.
        return convertView;
    }

}
