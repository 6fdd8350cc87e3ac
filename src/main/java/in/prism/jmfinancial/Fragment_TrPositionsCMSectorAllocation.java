/*
 * Loads one client's sector allocation from a web service, then shows it as a list, a pie chart
 * and two header lines, and keeps an HTML table copy that can be emailed as an .html or .xls
 * attachment. onCreateView wires the four buttons and fills the client spinner. btnView_click
 * builds the encrypted query into UrlString and starts DownloadTask, which reads UrlString and
 * authkey on a background thread and parses the reply on the main thread. Both email handlers
 * depend on htmltabledata, which is non-null only after a load that returned at least one row, so
 * they work only after View has succeeded.
 */
package in.prism.jmfinancial;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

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
 * A simple {@link Fragment} subclass.
 * Use the {@link Fragment_TrPositionsCMSectorAllocation#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_TrPositionsCMSectorAllocation extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys under which newInstance stores its two strings in the arguments Bundle; onCreate reads
     * them back with the same keys.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    /**
     * Callback target for onButtonPressed; onDetach sets it to null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Holds the HTML export. It is null until a parse reaches the first row, and it is set back to
     * null at the start of every parse and on any JSONException, so a failed load never leaves an
     * older table to be emailed.
     */
    String htmltabledata;

    /**
     * Either "Visible" or "Hidden", compared case-insensitively by btnToggle_click; it starts as
     * "Visible" in onCreateView.
     */
    private String ToogleState;


    Globals_NetworkUtils networkutils;


    Boolean isInternetPresent = false;

    /**
     * UrlString is written by btnView_click and read by DownloadTask, so it must be set before
     * execute(); myjsonstring holds the last raw reply, or null after a failed download.
     */
    String ScreenID, myjsonstring, UrlString, WebServiceURL, authkey;


    private ListView listView;

    private listviewAdapter_TrPositionsCMSectorAllocation adapter;
    private ArrayList<HashMap> list;




    public Fragment_TrPositionsCMSectorAllocation() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_TrPositionsCMSectorAllocation.
     */
    public static Fragment_TrPositionsCMSectorAllocation newInstance(String param1, String param2) {
        // Arguments go into the fragment's Bundle rather than fields so that they are restored
        // when the system recreates the fragment through the empty constructor.
        Fragment_TrPositionsCMSectorAllocation fragment = new Fragment_TrPositionsCMSectorAllocation();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_trpositionscmsectorallocation, container, false);

        // ScreenID becomes the middle part of the request parameters built in btnView_click.
        ScreenID = "20015"; //TR Positions - CM Sector Allocation
        // The service base URL and the auth key come from the application object; the key is sent
        // as the "authkey" request header in DownloadTask.
        WebServiceURL = ((MyApplication)getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication)getActivity().getApplication()).getGlobals_authkey();
        ToogleState = "Visible";
        // The buttons get this icon font, so their text is drawn as glyphs rather than letters.
        Typeface myfont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        Button btn = (Button) rootView.findViewById(R.id.btnView);
        btn.setOnClickListener(this);
        btn.setTypeface(myfont);

        btn = (Button) rootView.findViewById(R.id.btnToggle);
        btn.setOnClickListener(this);
        btn.setTypeface(myfont);

        btn = (Button) rootView.findViewById(R.id.btnEmail);
        btn.setOnClickListener(this);
        btn.setTypeface(myfont);

        btn = (Button) rootView.findViewById(R.id.btnEmailExcel);
        btn.setOnClickListener(this);
        btn.setTypeface(myfont);

        //load data from global into list and set an array adapter on the spinner
        Spinner cmbClientCode = (Spinner) rootView.findViewById(R.id.cmbClientCode);
        // The spinner shows the shared client-code list as it is at view creation. btnView_click
        // expects each real entry to read "code - name" and treats the R.string.SelectClientCode
        // entry as "nothing chosen".
        List<String> list = Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmbClientCode.setAdapter(dataAdapter);

        btn = (Button) rootView.findViewById(R.id.btnView);
        btn.setOnClickListener(this);



        return rootView;
    }

    /**
     * Forwards the uri to the host only while a listener is set; after onDetach the call does
     * nothing.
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
        // Dropping the reference means no callback can reach an activity this fragment has left.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // All four buttons share this listener; the view id picks the handler, and unknown ids are
        // ignored.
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
        String UnEncryptedParams, EncryptedParams = "";
        // The request parameters start from the global login string and then gain the screen id
        // and the client code.
        String LoginParametersString = Globals_LoginParameterString.getInstance().getValue();
        UnEncryptedParams = LoginParametersString;

        //get ClientCode
        Spinner cmbClientCode = (Spinner) getActivity().findViewById(R.id.cmbClientCode);
        // The selected item is read from the spinner found through the activity, so the fragment's
        // view must be attached to it.
        String selectedItem = cmbClientCode.getSelectedItem().toString();
        if (selectedItem.equalsIgnoreCase(getString(R.string.SelectClientCode))==true){
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected),Toast.LENGTH_SHORT).show();
            return;
        }
        // The client code is the text before the first " - ", e.g. "A123 - Some Name" gives
        // "A123". The item must contain " - "; if it does not, indexOf returns -1 and substring
        // throws.
        int i = selectedItem.indexOf(" - ");
        String ClientCode = selectedItem.substring(0,i);

        String delimiter1 = "~~";
        // Parts are joined with "~~", e.g. login string L gives "L~~20015~~A123" before
        // encryption.
        UnEncryptedParams = UnEncryptedParams + delimiter1 + ScreenID + delimiter1 + ClientCode;
        try {
            Globals_Encryption objGlobals_encDecryp = new Globals_Encryption();
            EncryptedParams = objGlobals_encDecryp.encrypt(UnEncryptedParams);
        } catch (Exception ex) {
        }

        // The encrypted text is appended to the query string exactly as returned by encrypt.
        UrlString = WebServiceURL + "TrPositionsCMSectorAllocation.svc/TrPositionsCMSectorAllocationgetdata?EncryptedParameters=" + EncryptedParams;

        TextView txtHeaderLine = (TextView) getActivity().findViewById(R.id.header_line1);
        txtHeaderLine.setText(getString(R.string.Processing_Data_To_Display));
        txtHeaderLine = (TextView) getActivity().findViewById(R.id.header_line2);
        txtHeaderLine.setText("");

        //----------------------------------------------------
        //In order to check for internet connectivity
        networkutils = new Globals_NetworkUtils();
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());

        TextView txtHeader1 = (TextView) getActivity().findViewById(R.id.header_line1);
        // With no connection no task is started; the header is blanked and the previous list and
        // chart stay as they were.
        if (!isInternetPresent) {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message),Toast.LENGTH_SHORT).show();
            txtHeader1.setText(getString(R.string.BlankString));
        } else {
            // A new task is created on each click because an AsyncTask instance can be executed
            // only once.
            new DownloadTask().execute();
        }
        //----------------------------------------------------

    }

    void btnEmail_click() {

        if (htmltabledata == null){
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted,Toast.LENGTH_LONG).show();
            return;
        }

        // The same file name is reused, so each send overwrites the previous export. If writing
        // fails, nothing is sent.
        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.html");
        try (FileOutputStream f = new FileOutputStream(file)) {
            // getBytes uses the platform default charset, so the file carries the table in that
            // encoding.
            byte[] data = htmltabledata.getBytes();

            f.write(data);
        } catch (java.io.IOException e) {
            Toast.makeText(getActivity(), e.toString(),Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.fromFile(file);

        String title = getString(R.string.title_activity_act_sector_allocation);
        TextView txtTitle = (TextView) getActivity().findViewById(R.id.header_line1);
        title = txtTitle.getText().toString() + " - " + title;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.setType("vnd.android.cursor.dir/email");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // The chooser lets the user pick the app; any exception while starting it is only
            // shown as a toast.
            startActivity(Intent.createChooser(intent, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(),Toast.LENGTH_SHORT).show();
        }

    }

    void btnEmailExcel_click() {
        if (htmltabledata == null){
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted,Toast.LENGTH_LONG).show();
            return;
        }

        // The .xls file holds the same HTML bytes as the .html export; only the file name differs,
        // and it is likewise overwritten on each send.
        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.xls");
        try (FileOutputStream f = new FileOutputStream(file)) {
            byte[] data = htmltabledata.getBytes();

            f.write(data);
        } catch (java.io.IOException e) {
            Toast.makeText(getActivity(), e.toString(),Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.fromFile(file);

        String title = getString(R.string.title_activity_act_sector_allocation);
        TextView txtTitle = (TextView) getActivity().findViewById(R.id.header_line1);
        title = txtTitle.getText().toString() + " - " + title;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.setType("vnd.android.cursor.dir/email");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(),Toast.LENGTH_SHORT).show();
        }

    }

    void btnToggle_click() {

        // GONE removes this layout from the flow so the views below move up; VISIBLE restores it.
        View v = getActivity().findViewById(R.id.LayoutTopAnchor3);

        // Each click flips between the two states and swaps the button glyph to match.
        if (ToogleState.equalsIgnoreCase("VISIBLE")) {
            v.setVisibility(View.GONE);
            ToogleState = "Hidden";
            Button btn = (Button) getActivity().findViewById(R.id.btnToggle);
            btn.setText(R.string.ToggleButtonDownFontText);

        } else if (ToogleState.equalsIgnoreCase("HIDDEN")) {
            v.setVisibility(View.VISIBLE);
            ToogleState = "Visible";
            Button btn = (Button) getActivity().findViewById(R.id.btnToggle);
            btn.setText(R.string.ToggleButtonUpFontText);
        }

    }



    /**
     * Runs the HTTP call off the main thread. onPreExecute and onPostExecute run on the main
     * thread, so all view work happens there.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // The dialog stays up until one of the dismiss calls in doInBackground or
            // onPostExecute.
            pd = new ProgressDialog(getActivity());

            pd.setMessage(getString(R.string.LoadingData));
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {

            // Clearing the field first means a failed call never leaves an older reply in it.
            myjsonstring = "";

            OkHttpClient client = new OkHttpClient();

            // The request carries the auth key as a header and the encrypted parameters in the
            // URL.
            Request request = new Request.Builder().url(UrlString)
                    .header("authkey", authkey).build();
            try {
                // execute() blocks this background thread until the server answers or an
                // IOException is thrown.
                Response response = client.newCall(request).execute();
                // string() reads the whole body whatever the HTTP status, so an error page is
                // returned here too and then fails JSON parsing in onPostExecute.
                myjsonstring = response.body().string();
                return myjsonstring;

            } catch (IOException e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
            }

            // null tells onPostExecute that the download failed.
            return null;
        }

        @Override
        protected void onPostExecute(String myjsonstring) {

            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }

            try {

                String TrPositionsCMSectorAllocationGetDataResult = "TrPositionsCMSectorAllocationGetDataResult";
                String SECTOR = "Sector";
                String CLIENTCODE = "ClientCode";
                String CLIENTNAME = "ClientName";
                String VALDATEANDTIME = "ValDateAndTime";
                String LUDT = "LUDT";
                String VALUATION = "Valuation";
                String VALUATIONPERCENTSHARE = "ValuationPercentShare";
                String NETVALUE = "NetValue";
                String UNREALISEDPL = "UnrealisedPL";
                String HEADERLINE1 = "HeaderLine1";
                String HEADERLINE2 = "HeaderLine2";

                // ValDecimalPoints is 0 here, so each value uses "#,##0": grouped, with no
                // decimals, e.g. 1234567.8 prints as 1,234,568.
                Integer ValDecimalPoints = 0;

                Fragment_TrPositionsCMSectorAllocation.this.myjsonstring = myjsonstring;
                // the download failed; the dialog was already dismissed
                if (myjsonstring == null) {
                    return;
                }
                htmltabledata = null;

                // The reply must be an object whose array sits under
                // TrPositionsCMSectorAllocationGetDataResult; a missing key or malformed text
                // throws JSONException, which lands in the catch below.
                JSONObject jsonobject = new JSONObject(myjsonstring);
                JSONArray jsonarray = jsonobject.getJSONArray(TrPositionsCMSectorAllocationGetDataResult);

                ArrayList<ListViewItemType> listviewitems;
                ArrayList<Entry> pieentries;
                ArrayList<String> xpieentries;

                listviewitems = new ArrayList<>();
                pieentries = new ArrayList<>();
                xpieentries = new ArrayList<>();


                TextView txtHeader1 = (TextView) getActivity().findViewById(R.id.header_line1);
                TextView txtHeader2 = (TextView) getActivity().findViewById(R.id.header_line2);
                // This text stays only if the array is empty; otherwise every row overwrites it.
                txtHeader1.setText(getString(R.string.No_Data_To_Display));

                for (int i = 0; i < jsonarray.length(); i++) {

                    DecimalFormat formatter;
                    if (ValDecimalPoints == 0) {
                        formatter = new DecimalFormat("#,##0");
                    } else {
                        formatter = new DecimalFormat("#,##0.00");
                    }

                    JSONObject jsonobjectdata = jsonarray.getJSONObject(i);

                    // Every row carries both header lines, so after the loop the headers show the
                    // last row's values.
                    txtHeader1.setText(jsonobjectdata.getString(HEADERLINE1));
                    txtHeader2.setText(jsonobjectdata.getString(HEADERLINE2));

                    // The HTML head is built only on the first row, after that row's header lines
                    // have been set, so the email copy repeats exactly what the screen shows. With
                    // an empty array this block never runs and htmltabledata stays null.
                    if (i == 0) {
                        htmltabledata = "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;" +
                                "text-align: right;font-family: Verdana; font-size:12px;" +
                                "color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{" +
                                "font-family: Verdana; font-size:12px;" +
                                "color:DarkBlue;}</style></head><body>";

                        String title = getString(R.string.title_activity_act_sector_allocation);
                        htmltabledata = htmltabledata +  "<p>" + title + "</p>";

                        //make listview content as HTML table
                        TextView txtTitle = (TextView) getActivity().findViewById(R.id.header_line1);
                        String txtheader = txtTitle.getText().toString() ;
                        htmltabledata = htmltabledata +  "<p>" + txtheader + "</p>";
                        txtTitle = (TextView) getActivity().findViewById(R.id.header_line2);
                        txtheader = txtTitle.getText().toString() ;
                        htmltabledata = htmltabledata +  "<p>" + txtheader + "</p>";

                        htmltabledata = htmltabledata + "<table>";
                        htmltabledata = htmltabledata + "<tr>";

                        TextView txtView = (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + txtView.getText().toString() + "</th>";
                        txtView = (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + txtView.getText().toString() + "</th>";
                        txtView = (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + txtView.getText().toString() + "</th>";
                        txtView = (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th>" + txtView.getText().toString() + "</th>";
                        txtView = (TextView) getActivity().findViewById(R.id.Col5);
                        htmltabledata = htmltabledata + "<th>" + txtView.getText().toString() + "</th>";
                        htmltabledata = htmltabledata + "</tr>";
                    }

                    if ("" != "") {
                        listviewitems.add(new ListViewItemType_Section(""));
                        htmltabledata = htmltabledata + "<tr>";
                        String uniqdate = "" + "";
                        htmltabledata = htmltabledata + "<th colspan=\"5\" style=\"text-align: center\">" + uniqdate + "</th>";
                        htmltabledata = htmltabledata + "</tr>";
                    }

                    // The list item takes unrealised P/L before net value, while the HTML row
                    // below puts net value first. Any missing key makes getString or getDouble
                    // throw, which abandons the whole parse before the adapter is replaced.
                    listviewitems.add(new ListViewItem_TrPositionsCMSectorAllocation(jsonobjectdata.getString(SECTOR),
                            jsonobjectdata.getDouble(VALUATION),
                            jsonobjectdata.getDouble(VALUATIONPERCENTSHARE),
                            jsonobjectdata.getDouble(UNREALISEDPL),
                            jsonobjectdata.getDouble(NETVALUE),
                            jsonobjectdata.getString(CLIENTCODE),
                            jsonobjectdata.getString(CLIENTNAME),
                            jsonobjectdata.getString(VALDATEANDTIME),
                            jsonobjectdata.getString(LUDT),
                            jsonobjectdata.getString(HEADERLINE1),
                            jsonobjectdata.getString(HEADERLINE2)));

                    //make listview content as HTML table
                    htmltabledata = htmltabledata + "<tr>";
                    // HTML column order is sector, valuation, percent share, net value, unrealised
                    // P/L, matching the five header cells taken from Col1 to Col5.
                    htmltabledata = htmltabledata +  "<td>" + jsonobjectdata.getString(SECTOR) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatter.format(jsonobjectdata.getDouble(VALUATION)) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatter.format(jsonobjectdata.getDouble(VALUATIONPERCENTSHARE)) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatter.format(jsonobjectdata.getDouble(NETVALUE)) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatter.format(jsonobjectdata.getDouble(UNREALISEDPL)) + "</td>";
                    htmltabledata = htmltabledata + "</tr>";

                    // Rows with SortOrder 1 stay in the list and HTML but are left out of the pie.
                    // SortOrder must be present in each row, or getInt throws.
                    if (jsonobjectdata.getInt("SortOrder") != 1)
                    {
                        // The x index is the entry's position in pieentries, so it matches the
                        // label's position in xpieentries even when SortOrder 1 rows are skipped.
                        pieentries.add(new Entry((float) jsonobjectdata.getDouble(VALUATIONPERCENTSHARE),pieentries.size()));
                        // Example: rows with SortOrder 1, 2 and 3 give entries at x 0 and 1,
                        // labelled with the second and third sectors.
                        xpieentries.add(jsonobjectdata.getString(SECTOR));
                    }
                }
                // The closing tags are appended only when the first row opened a document.
                if (htmltabledata != null) {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }

                // A new adapter replaces the old one on each load, so the list shows only this
                // reply's rows.
                ListView lv = (ListView) getActivity().findViewById(R.id.listview);
                lv.setAdapter(new listviewAdapter_TrPositionsCMSectorAllocation(getActivity().getApplicationContext(), listviewitems));


                // The data set label is empty and the legend is turned off, so sectors are named
                // only by the x labels on the slices.
                PieDataSet piedataset = new PieDataSet(pieentries, "");
                PieChart pie = (PieChart) getActivity().findViewById(R.id.chart);
                pie.setDrawHoleEnabled(false);
                pie.setDescription("");
                pie.setPadding(-1,-1,-1,-1);
                // PieData pairs xpieentries with the data set by index, which is why the two lists
                // are filled together.
                PieData piedata = new PieData(xpieentries, piedataset);
                piedata.setValueTextSize(10f);
                pie.setData(piedata);
                pie.getLegend().setEnabled(false);


                // MPAndroidChart reuses these twelve colours in order, so with more than twelve
                // slices the colours repeat.
                piedataset.setColors(new int[] { Color.RED, Color.YELLOW, Color.MAGENTA,
                        Color.CYAN, Color.parseColor("#e6ee9c"), Color.GREEN,
                        Color.parseColor("#ffa726"), Color.parseColor("#43a047"),
                        Color.parseColor("#0277bd"), Color.parseColor("#e91e63"),
                        Color.parseColor("#1a237e"), Color.BLUE});

                // Slices animate in along the Y axis over 5000 ms.
                pie.animateY(5000);


                // The dialog is dismissed only on success or JSONException. Any other runtime
                // exception, such as a view missing from the layout, leaves it showing.
                if (pd != null) {
                    pd.dismiss();
                }
            } catch (JSONException e) {
                // Clearing the export means the email buttons refuse to send after a parse error,
                // even if some rows had already been added to it.
                htmltabledata = null;
                if (pd != null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }
        }
    }



//Define a listener object to allow communication with activity hosting this fragment

    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the given uri while a listener is set.
         */
        void onFragmentInteraction(Uri uri);

        void ontrpositionscmsectorallocationFragmentInteraction(String msg);
    }
}
