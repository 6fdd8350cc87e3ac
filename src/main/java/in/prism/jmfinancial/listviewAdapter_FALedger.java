/*
 * Turns a list that mixes section headers and ledger entries into ListView rows. The constructor
 * keeps the same list that the base ArrayAdapter counts, and getView reads the item at the
 * requested position from it. A header item gets a one-column row and any other item gets a
 * seven-column entry row. Each call inflates a new row rather than filling the view it is passed.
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

public class listviewAdapter_FALedger extends ArrayAdapter<ListViewItemType> {

	private Context context;
	private ArrayList<ListViewItemType> listViewItemTypes;
	private LayoutInflater vi;

	/**
	 * The list is passed to super and also kept here, so items added or removed through the
	 * adapter are the ones getView reads by position.
	 */
	public listviewAdapter_FALedger(Context context, ArrayList<ListViewItemType> listViewItemTypes) {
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
			// Items whose isSection() is true must be ListViewItemType_Section objects and all
			// others ListViewItem_FALedger objects, or a cast throws ClassCastException.
			if (listViewItemType.isSection()) {
				ListViewItemType_Section listViewItemType_Section = (ListViewItemType_Section) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_sectionheader, null);
								
				// Set the Col1 values
				TextView Col1 = (TextView) view.findViewById(R.id.Col1);
				Col1.setText(listViewItemType_Section.getTitle());
			}
			else {
				ListViewItem_FALedger listViewItem_FALedger = (ListViewItem_FALedger) listViewItemType;
				
				// Inflate the ListView Item
				view = vi.inflate(R.layout.listview_faledger, null);
				
				// Number formats for the values
				DecimalFormat format0 = new DecimalFormat("#,##0");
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
				Col1.setText(listViewItem_FALedger.TrxDate);				
				// Debit and credit cells show only positive amounts, grouped with two decimals
				// (1234.5 becomes 1,234.50); zero or negative leaves the cell blank.
				if (listViewItem_FALedger.DebitAmt > 0)
					Col2.setText(format2.format(listViewItem_FALedger.DebitAmt));
				else
					Col2.setText("");
				if (listViewItem_FALedger.CreditAmt > 0)
					Col3.setText(format2.format(listViewItem_FALedger.CreditAmt));
				else
					Col3.setText("");
				// When both amounts are exactly zero the credit cell is overwritten with 0.00, so
				// the row still shows an amount. A negative debit with zero credit leaves both
				// cells blank.
				if (listViewItem_FALedger.CreditAmt == 0 && listViewItem_FALedger.DebitAmt == 0)
					Col3.setText(format2.format(listViewItem_FALedger.CreditAmt));
				Col4.setText(format2.format(listViewItem_FALedger.RunningBalance));
				Col5.setText(listViewItem_FALedger.EntryType);
				Col6.setText(listViewItem_FALedger.ChequeNo);
				Col7.setText(listViewItem_FALedger.Narration);
			}
		}

		// For a null item nothing is inflated and the incoming view, which may itself be null, is
		// returned unchanged.
		return view;

	}

}
