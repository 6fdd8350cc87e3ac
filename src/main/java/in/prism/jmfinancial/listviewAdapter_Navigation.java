/*
 * Builds navigation rows from a fixed array, each showing a drawable resource ID as an icon beside
 * a name. The caller chooses the one row layout, and it is inflated again for every position
 * requested.
 */
package in.prism.jmfinancial;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class listviewAdapter_Navigation extends ArrayAdapter<ListViewItem_Navigation>  {

    int layoutResourceId;
    Context mContext;
    ListViewItem_Navigation data[] = null;

    public listviewAdapter_Navigation(Context context, int layoutResourceId, ListViewItem_Navigation[] data) {
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The context must be an Activity or this cast throws. Passing the parent with attach set
        // to false gives the row the list's layout params without adding it to the list here.
        View listItem = ((Activity) mContext).getLayoutInflater().inflate(layoutResourceId, parent, false);
        ImageView imageViewIcon = (ImageView) listItem.findViewById(R.id.imageViewIcon);
        TextView textViewName = (TextView) listItem.findViewById(R.id.textViewName);

        ListViewItem_Navigation folder = data[position];

        int drawableResourceId = folder.icon;
        imageViewIcon.setImageResource(drawableResourceId);
        textViewName.setText(folder.name);

        return listItem;
    }
}
