/*
 * Lets the user pick a client code, requests that client's stock valuation records from the web
 * service in the background, and shows them in a list view. btnView_click builds and encrypts the
 * parameter string, stores the finished address in UrlString and starts DownloadTask. DownloadTask
 * fetches the JSON with the authkey header and, on the UI thread, fills the list and builds an
 * HTML table of the same rows into htmltabledata. The two email buttons read htmltabledata, write
 * it to a file and offer it to an email app. A null htmltabledata means there is no table to send.
 * The toggle button hides or shows one layout section and tracks its state in ToogleState.
 */
package in.prism.jmfinancial;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link Fragment_IOStockValuation#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_IOStockValuation extends Fragment
	implements View.OnClickListener {

	/**
	 * Set in onCreateView and sent as the middle segment of the parameter string built in
	 * btnView_click.
	 */
	String ScreenID;
	/**
	 * Argument keys used by newInstance.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";


	private String mParam1;
	private String mParam2;

	/**
	 * Base address of the web service, read from the application object in onCreateView; each
	 * request path is appended to it.
	 */
	String WebServiceURL;
	/**
	 * Sent as the "authkey" request header on every download.
	 */
	String authkey;
	/**
	 * Written by btnView_click just before the task starts and read by doInBackground, so it
	 * always holds the address for the most recent click.
	 */
	String UrlString;
	/**
	 * Raw response body of the last download: cleared at the start of doInBackground and parsed in
	 * onPostExecute.
	 */
	String myjsonstring;
	Globals_NetworkUtils networkutils;
	Boolean isInternetPresent= false;

	/**
	 * Holds only "Visible" or "Hidden". btnToggle_click compares it case-insensitively and flips
	 * it.
	 */
	private String ToogleState;

	private ArrayList<HashMap> list;
	private listviewAdapter_IOStockValuation adapter;
	private ListView listView;

	/**
	 * onButtonPressed checks this for null before using it, and onDetach sets it back to null.
	 */
	private OnFragmentInteractionListener mListener;

	/**
	 * Null until a download parses, reset to null at the start of each parse and on a JSON error.
	 * A request that fails before parsing leaves the previous table in place.
	 */
	String htmltabledata;

	public Fragment_IOStockValuation() {
		// Required empty public constructor
	}

	/**
	 * The two strings go into the fragment's arguments bundle under ARG_PARAM1 and ARG_PARAM2, so
	 * they are kept when the system recreates the fragment.
	 */
	public static Fragment_IOStockValuation newInstance(String param1, String param2) {
		Fragment_IOStockValuation fragment = new Fragment_IOStockValuation();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View rootview = inflater.inflate(R.layout.fragment_iostockvaluation, container, false);
		// Fills the {MenuID} slot of the encrypted parameter string.
		ScreenID = "20002";

		// Both values come from the application object. The host activity's application must be a
		// MyApplication, or this cast throws ClassCastException.
		WebServiceURL = ((MyApplication) this.getActivity().getApplication()).getWebServiceURL();
		authkey = ((MyApplication) this.getActivity().getApplication()).getGlobals_authkey();

		// Starts as "Visible", so the first press of the toggle hides the section.
		ToogleState = "Visible";

		// Set FontAwesome font to the button
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

		Button button_view = (Button) rootview.findViewById(R.id.btnView);
		button_view.setOnClickListener(this);
		button_view.setTypeface(font);

		Button button_toggle = (Button) rootview.findViewById(R.id.btnToggle);
		button_toggle.setOnClickListener(this);
		button_toggle.setTypeface(font);

		Button button_email = (Button) rootview.findViewById(R.id.btnEmail);
		button_email.setOnClickListener(this);
		button_email.setTypeface(font);

		Button button_emailexcel = (Button) rootview.findViewById(R.id.btnEmailExcel);
		button_emailexcel.setOnClickListener(this);
		button_emailexcel.setTypeface(font);


		// Entries must either equal the SelectClientCode string or hold a code followed by " - ",
		// because btnView_click relies on that shape.
		Spinner spinner = (Spinner) rootview.findViewById(R.id.cmbClientCode);

		// Spinner Drop down elements
		List<String> ClientCodes = Globals_ClientCodeList.getInstance().getValue();

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
				R.layout.spinner_item, ClientCodes);
		// Drop down layout style
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		// attaching data adapter to spinner
		spinner.setAdapter(dataAdapter);

		button_view.setOnClickListener(this);

		return rootview;

	}

	/**
	 * Forwards the URI only when a listener is set, and does nothing otherwise.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onClick(View v) {
		// Sends each of the four button ids to its handler; other views are ignored.
		switch (v.getId()) {
			case R.id.btnView:
				btnView_click();
				break;
			case R.id.btnToggle:
				btnToggle_click();
				break;
			case R.id.btnEmail:
				btnEmail_click();
				break;
			case R.id.btnEmailExcel:
				btnEmailExcel_click();
				break;
			default:
				break;
		}
	}

	void btnView_click() {
		//EncryptedParameters format - {LoginParameterString}~~{MenuID}~~{ClientCode}

		String LoginParameterString = Globals_LoginParameterString.getInstance().getValue();
		String ClientCode = "";
		String SelectedClientCode = "";

		// Found through the activity, so this works only while the fragment's view is attached.
		Spinner spinner = (Spinner) getActivity().findViewById(R.id.cmbClientCode);
		SelectedClientCode = spinner.getSelectedItem().toString();
		// The placeholder entry is refused with a toast before any request is built.
		if(SelectedClientCode.equalsIgnoreCase(getString(R.string.SelectClientCode))==Boolean.TRUE)
		{
			Toast.makeText(getActivity(),getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
			return;
		}
		// Keeps the text before the first " - ": "C100 - Some Name" gives "C100". An entry without
		// " - " makes indexOf return -1, and substring then throws.
		ClientCode = SelectedClientCode.substring(0,SelectedClientCode.indexOf(" - "));

		// With login string L and client C100, this gives "L~~20002~~C100".
		String ParamsString = LoginParameterString + "~~" + ScreenID + "~~" + ClientCode;

		String strEncryptedParameters = "";
		try {  //Make a function call to encrypt the text
			strEncryptedParameters = new Globals_Encryption().encrypt(ParamsString);
		} catch (Exception e) {

		}

		// Stored in the field so that DownloadTask.doInBackground, which runs later on another
		// thread, can read it.
		UrlString = WebServiceURL + "IOStockValuation.svc/IOStockValuationgetdata?EncryptedParameters=" + strEncryptedParameters;

		TextView headertext1View = (TextView) getActivity().findViewById(R.id.header_line1);
		// The header shows a processing message until onPostExecute replaces it with record data
		// or the no-data text.
		headertext1View.setText(getString(R.string.Processing_Data_To_Display));

		TextView headertext2View = (TextView) getActivity().findViewById(R.id.header_line2);
		headertext2View.setText("");

		networkutils = new Globals_NetworkUtils();
		// Connectivity is checked first. Without a connection, no task starts and the header is
		// cleared again.
		isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
		if(isInternetPresent)
		{
			// AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on
			// a worker thread.
			new DownloadTask().execute();
		}
		else
		{
			Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
			headertext1View.setText(getString(R.string.BlankString));
			return;
		}

	}

	void btnEmail_click() {
		// No table has been built yet, or the last parse failed, so the email is refused.
		if(htmltabledata ==  null)
		{
			Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
		}
		else
		{
			//use temp folder in file storage
			File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.html");
			// A write failure shows a toast and stops here, so no email is built for a missing or
			// partial file.
			try (FileOutputStream fos = new FileOutputStream(file)) {
				// getBytes uses the platform default charset. The file keeps the same name, so
				// each send overwrites the last file.
				fos.write(htmltabledata.getBytes());
			} catch (IOException e) {
				Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
				return;
			};
			Uri uri = Uri.fromFile(file);

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setData(Uri.parse("mailto:"));
			TextView headerline1Text = (TextView) getActivity().findViewById(R.id.header_line1);
			// The subject is the header's current first line, then " - ", then a title string.
			String subject = headerline1Text.getText().toString() + " - " + getString(R.string.title_activity_act_holdandcollateralstock);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.setType(ContentResolver.CURSOR_DIR_BASE_TYPE + "/email");

			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			try {
				// The chooser lets the user pick an email app. Any exception from starting it,
				// such as no matching app, is shown as a toast.
				startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
			} catch (Exception e) {
				Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
			};


		}
	}
	/**
	 * Writes the same HTML markup as btnEmail_click. Only the file name ends in .xls instead of
	 * .html.
	 */
	void btnEmailExcel_click() {
		if(htmltabledata ==  null)
		{
			Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
		}
		else
		{
			//use temp folder in file storage
			File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.xls");
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(htmltabledata.getBytes());
			} catch (IOException e) {
				Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
				return;
			};
			Uri uri = Uri.fromFile(file);

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setData(Uri.parse("mailto:"));
			TextView headerline1Text = (TextView) getActivity().findViewById(R.id.header_line1);
			String subject = headerline1Text.getText().toString() + " - " + getString(R.string.title_activity_act_holdandcollateralstock);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.setType(ContentResolver.CURSOR_DIR_BASE_TYPE + "/email");

			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			try {
				startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
			} catch (Exception e) {
				Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
			};


		}
	}
	/**
	 * Only the two known state values change anything; both branches switch the visibility, the
	 * stored state and the button glyph together.
	 */
	void btnToggle_click()
	{
		View LayoutTopAnchor3 = getActivity().findViewById(R.id.LayoutTopAnchor3);
		if(ToogleState.equalsIgnoreCase("VISIBLE"))
		{
			LayoutTopAnchor3.setVisibility(View.GONE);
			ToogleState = "Hidden";
			Button ToogleButtonLabel = (Button) getActivity().findViewById(R.id.btnToggle);
			// The button label becomes the down glyph while the section is hidden and the up glyph
			// while it is shown.
			ToogleButtonLabel.setText(R.string.ToggleButtonDownFontText);
		}
		else if(ToogleState.equalsIgnoreCase("HIDDEN"))
		{
			LayoutTopAnchor3.setVisibility(View.VISIBLE);
			ToogleState = "Visible";
			Button ToogleButtonLabel = (Button) getActivity().findViewById(R.id.btnToggle);
			ToogleButtonLabel.setText(R.string.ToggleButtonUpFontText);
		}

	}

	/**
	 * Runs one download per click. Its result flows to onPostExecute, which fills the list and
	 * htmltabledata.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String> {

		/**
		 * Created in onPreExecute and dismissed on every exit from onPostExecute, and also in
		 * doInBackground when the request throws.
		 */
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity());

			pd.setMessage(getString(R.string.LoadingData));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			myjsonstring="";
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder()
					.url(UrlString)
					.header("authkey",authkey)
					.build();
			try {
				Response response = client.newCall(request).execute();
				// OkHttp throws only for I/O failures, so an HTTP error status still returns its
				// body here and that body then goes to the JSON parser.
				myjsonstring = response.body().string();
				return myjsonstring;
			} catch (IOException e) {
				e.printStackTrace();
				if (pd != null) {
					pd.dismiss();
				};
				// Null tells onPostExecute that the request failed.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {

			// The screen was left while the download ran: there is nothing to show the result in
			if (!isAdded()) {
				if (pd != null) {
					pd.dismiss();
				}
				return;
			}
			// Request failed; nothing to parse
			if (result == null) {
				if (pd != null) {
					pd.dismiss();
				}
				return;
			}

			try {
				// Clearing first means a JSONException part way through leaves no half-built table
				// for the email buttons.
				htmltabledata = null;
				myjsonstring = result;
				JSONArray recordArray;

				JSONObject rootObject = new JSONObject(myjsonstring);
				// The response must be an object whose "IOStockValuationGetDataResult" array holds
				// one flat object per row.
				recordArray = rootObject.getJSONArray("IOStockValuationGetDataResult");

				ArrayList<ListViewItemType> aListViewItemType = new ArrayList<ListViewItemType>();

				TextView headertext1View = (TextView) getActivity().findViewById(R.id.header_line1);
				// This placeholder stays in the header only when the result array is empty,
				// because any record replaces it with its HeaderLine1 in the loop below.
				headertext1View.setText(getString(R.string.No_Data_To_Display));

				// Each record overwrites both header lines, so after the loop the header shows the
				// last record's HeaderLine1 and HeaderLine2.
				for (int i = 0; i < recordArray.length(); i++) {
					// "#,##0" turns 1234567.8 into "1,234,568", and "#,##0.00" turns 1234.5 into
					// "1,234.50".
					DecimalFormat df_withoutdecimal = new DecimalFormat("#,##0");
					DecimalFormat df_withdecimal = new DecimalFormat("#,##0.00");
					JSONObject record = recordArray.getJSONObject(i);

					headertext1View.setText(record.getString("HeaderLine1"));
					TextView headertext2View = (TextView) getActivity().findViewById(R.id.header_line2);
					headertext2View.setText(record.getString("HeaderLine2"));

					// The HTML preamble is built only on the first record, after the two setText calls
					// above have set the header views from that record. That order is what puts the
					// record's header text into the two paragraphs, so keep the setText calls
					// ahead of this block.
					if (i == 0) {
						htmltabledata = "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
						htmltabledata = htmltabledata + "<p>" + getString(R.string.title_activity_act_iostockvaluation) + "</p>";
						TextView htmlheadertext1View = (TextView) getActivity().findViewById(R.id.header_line1);
						htmltabledata = htmltabledata + "<p>" + htmlheadertext1View.getText().toString() + "</p>";
						TextView htmlheadertext2View = (TextView) getActivity().findViewById(R.id.header_line2);
						htmltabledata = htmltabledata + "<p>" + htmlheadertext2View.getText().toString() + "</p>";
						// The 13 header cells copy the text of the on-screen Col1 to Col13 views.
						// The data cells added for each record must follow the same order.
						htmltabledata = htmltabledata + "<table>";
						htmltabledata = htmltabledata + "<tr>";
						TextView hrcol1Text = (TextView) getActivity().findViewById(R.id.Col1);
						htmltabledata = htmltabledata + "<th>" + hrcol1Text.getText().toString() + "</th>";
						TextView hrcol2Text = (TextView) getActivity().findViewById(R.id.Col2);
						htmltabledata = htmltabledata + "<th>" + hrcol2Text.getText().toString() + "</th>";
						TextView hrcol3Text = (TextView) getActivity().findViewById(R.id.Col3);
						htmltabledata = htmltabledata + "<th>" + hrcol3Text.getText().toString() + "</th>";
						TextView hrcol4Text = (TextView) getActivity().findViewById(R.id.Col4);
						htmltabledata = htmltabledata + "<th>" + hrcol4Text.getText().toString() + "</th>";
						TextView hrcol5Text = (TextView) getActivity().findViewById(R.id.Col5);
						htmltabledata = htmltabledata + "<th>" + hrcol5Text.getText().toString() + "</th>";
						TextView hrcol6Text = (TextView) getActivity().findViewById(R.id.Col6);
						htmltabledata = htmltabledata + "<th>" + hrcol6Text.getText().toString() + "</th>";
						TextView hrcol7Text = (TextView) getActivity().findViewById(R.id.Col7);
						htmltabledata = htmltabledata + "<th>" + hrcol7Text.getText().toString() + "</th>";
						TextView hrcol8Text = (TextView) getActivity().findViewById(R.id.Col8);
						htmltabledata = htmltabledata + "<th>" + hrcol8Text.getText().toString() + "</th>";
						TextView hrcol9Text = (TextView) getActivity().findViewById(R.id.Col9);
						htmltabledata = htmltabledata + "<th>" + hrcol9Text.getText().toString() + "</th>";
						TextView hrcol10Text = (TextView) getActivity().findViewById(R.id.Col10);
						htmltabledata = htmltabledata + "<th>" + hrcol10Text.getText().toString() + "</th>";
						TextView hrcol11Text = (TextView) getActivity().findViewById(R.id.Col11);
						htmltabledata = htmltabledata + "<th>" + hrcol11Text.getText().toString() + "</th>";
						TextView hrcol12Text = (TextView) getActivity().findViewById(R.id.Col12);
						htmltabledata = htmltabledata + "<th>" + hrcol12Text.getText().toString() + "</th>";
						TextView hrcol13Text = (TextView) getActivity().findViewById(R.id.Col13);
						htmltabledata = htmltabledata + "<th>" + hrcol13Text.getText().toString() + "</th>";
						htmltabledata = htmltabledata + "</tr>";
					}

					// Adding data to listview
					String ListViewSection = "";
					String HeadingHeaderLine1 = "";

					if (ListViewSection.equals(HeadingHeaderLine1) == Boolean.FALSE) {
						aListViewItemType.add(new ListViewItemType_Section(HeadingHeaderLine1));
						htmltabledata = htmltabledata + "<tr><th colspan=\"13\" style=\"text-align: center\">" + HeadingHeaderLine1 + "</th></tr>";
					}
					// Every field named here must be present in each record. A missing key makes
					// getString or getDouble throw JSONException, which abandons the whole list
					// and discards the HTML built so far.
					aListViewItemType.add(new ListViewItem_IOStockValuation(
							record.getString("ClientCode"),
							record.getString("ClientName"),
							record.getString("ScripName"),
							record.getString("ISINCode"),
							record.getDouble("DPQty"),
							record.getDouble("HoldQty"),
							record.getDouble("CollateralQty"),
							record.getDouble("UnsettledBuyQty"),
							record.getDouble("UnsettledSellQty"),
							record.getDouble("StockInTransit"),
							record.getDouble("TotalQty"),
							record.getDouble("ValRate"),
							record.getDouble("GrossValue"),
							record.getDouble("HaircutRate"),
							record.getDouble("NetValue"),
							record.getString("LUDT"),
							record.getString("HeaderLine1"),
							record.getString("HeaderLine2")
					));

					// Each data row has 13 cells, matching the header. Quantities and values are
					// rounded to whole numbers, while ValRate and HaircutRate keep two decimals.
					htmltabledata = htmltabledata + "<tr>";
					htmltabledata = htmltabledata + "<td>" + record.getString("ScripName") + "</td>";
					htmltabledata = htmltabledata + "<td>" + df_withoutdecimal.format(record.getDouble("TotalQty")) + "</td>";
					htmltabledata = htmltabledata + "<td>" + df_withdecimal.format(record.getDouble("ValRate")) + "</td>";
					htmltabledata = htmltabledata + "<td>" + df_withoutdecimal.format(record.getDouble("GrossValue")) + "</td>";
					htmltabledata = htmltabledata + "<td>" + df_withoutdecimal.format(record.getDouble("DPQty")) + "</td>";
					htmltabledata = htmltabledata + "<td>" + df_withoutdecimal.format(record.getDouble("CollateralQty")) + "</td>";
					htmltabledata = htmltabledata + "<td>" + df_withoutdecimal.format(record.getDouble("HoldQty")) + "</td>";
					htmltabledata = htmltabledata + "<td>" + df_withoutdecimal.format(record.getDouble("UnsettledBuyQty")) + "</td>";
					htmltabledata = htmltabledata + "<td>" + df_withoutdecimal.format(record.getDouble("UnsettledSellQty")) + "</td>";
					htmltabledata = htmltabledata + "<td>" + df_withoutdecimal.format(record.getDouble("StockInTransit")) + "</td>";
					htmltabledata = htmltabledata + "<td>" + df_withdecimal.format(record.getDouble("HaircutRate")) + "</td>";
					htmltabledata = htmltabledata + "<td>" + df_withoutdecimal.format(record.getDouble("NetValue")) + "</td>";
					htmltabledata = htmltabledata + "<td>" + record.getString("ISINCode") + "</td>";
					htmltabledata = htmltabledata + "</tr>";


				}

				// Still null only when the array was empty, because the preamble is built on the
				// first record. An empty result therefore leaves nothing to email.
				if (htmltabledata != null) {
					htmltabledata = htmltabledata + "</table></body></html>";
				}

				final ListView listView = (ListView) getActivity().findViewById(R.id.listview);
				// The list is replaced with a new adapter on every successful parse. The adapter
				// gets the application context.
				listView.setAdapter(new listviewAdapter_IOStockValuation(getActivity().getApplicationContext(), aListViewItemType));


				if (pd != null) {
					pd.dismiss();
				}

			} catch (JSONException e) {
				// A malformed response drops any partial table, and the list keeps whatever
				// adapter it had before.
				htmltabledata = null;
				if (pd != null) {
					pd.dismiss();
				}
				e.printStackTrace();
			}
		}

	}

	/**
	 * Callbacks a host activity can implement. This fragment only ever calls
	 * onFragmentInteraction, through onButtonPressed.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
		void oniostockvaluationFragmentInteraction(String fragname);
	}
}
