/*
 * Shows a client's year-to-date profit and loss summary, fetched from a web service, as a
 * sectioned list and as an HTML table that can be emailed. The user picks a client code in the
 * spinner; btnView_click joins the login parameters, screen id and client code with "~~", encrypts
 * the result into UrlString and starts DownloadTask. The task fetches the JSON in the background
 * with the authkey header. onPostExecute then fills the ListView and builds htmltabledata at the
 * same time. The email buttons read htmltabledata, which stays null until a load succeeds, so they
 * only work after a successful View.
 */
package in.prism.jmfinancial;

import android.app.ProgressDialog;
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

public class Fragment_TrPLSummaryCM extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    Boolean isInternetPresent = false;
    Globals_NetworkUtils networkutils;
    /**
     * Set by btnView_click just before DownloadTask starts, and read by that task on its
     * background thread, so it must be assigned before execute().
     */
    String UrlString;
    String myjsonstring;
    /**
     * Null until a response parses fully; reset to null when parsing starts and when it fails. The
     * two email methods refuse to run while it is null.
     */
    String htmltabledata;
    String ScreenID;
    String WebServiceURL;
    String authkey;
    /**
     * Holds "Visible" or "Hidden", compared without regard to case in btnToggle_click; it starts
     * as "Visible" in onCreateView.
     */
    private String ToogleState;

    private listviewAdapter_TrPLSummaryCM adapter;
    private ListView listView;
    private ArrayList<HashMap> list;
    private OnFragmentInteractionListener mListener;

    public Fragment_TrPLSummaryCM() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_TrPLSummaryCM.
     */
    public static Fragment_TrPLSummaryCM newInstance(String param1, String param2) {
        // The values go into the arguments Bundle rather than fields, so they are still there when
        // the system re-creates the fragment; onCreate reads them back.
        Fragment_TrPLSummaryCM fragment = new Fragment_TrPLSummaryCM();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance, so the two fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View thisview = inflater.inflate(R.layout.fragment_trplsummarycm, container, false);

        // The fixed screen id becomes the second "~~" segment of the request parameters; the URL
        // and auth key come from the application object every time the view is built.
        ScreenID = "20009";
        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();

        ToogleState = "Visible";
        // The font from the assets folder is applied to all four action buttons, so their labels,
        // including the toggle's up and down texts, are drawn with it.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        Button b = (Button) thisview.findViewById(R.id.btnToggle);
        b.setOnClickListener(this);
        b.setTypeface(font);

        b = (Button) thisview.findViewById(R.id.btnView);
        b.setOnClickListener(this);
        b.setTypeface(font);

        b = (Button) thisview.findViewById(R.id.btnEmail);
        b.setOnClickListener(this);
        b.setTypeface(font);

        b = (Button) thisview.findViewById(R.id.btnEmailExcel);
        b.setOnClickListener(this);
        b.setTypeface(font);

        //spinner Client Code
        Spinner spnclientcode;
        spnclientcode = (Spinner) thisview.findViewById(R.id.cmbClientCode);
        // Entries come from a shared singleton list; btnView_click expects each real entry to read
        // "code - name" and treats the SelectClientCode entry as "nothing chosen".
        List<String> clientcodelist = Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> clientcode_adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                R.layout.spinner_item, clientcodelist);
        clientcode_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnclientcode.setAdapter(clientcode_adapter);

        b = (Button) thisview.findViewById(R.id.btnView);
        b.setOnClickListener(this);

        return thisview;
    }

    /**
     * Forwards the Uri only when a listener has been assigned; otherwise the call does nothing.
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
        // Dropping the listener on detach keeps the fragment from holding on to the activity after
        // it is gone.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; views with any other id are ignored.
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
        }
    }

    /**
     * Builds the request URL from the selected client and starts the download; it does not wait
     * for the result, which DownloadTask writes to the screen later.
     */
    void btnView_click() {

        String LoginParameters = Globals_LoginParameterString.getInstance().getValue();
        Spinner spn = (Spinner) getActivity().findViewById(R.id.cmbClientCode);
        String spinnervalue = spn.getSelectedItem().toString();

        // The placeholder entry means no client was picked, so the request is never built.
        if (spinnervalue.equalsIgnoreCase(getString(R.string.SelectClientCode)) == true) {
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        // Keeps the text before " - ": "A1001 - Some Name" gives "A1001". An entry without " - "
        // makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
        String ClientCode = spinnervalue.substring(0, spinnervalue.indexOf(" - "));

        String EncryptedParameterString = "";
        // For client A1001 the plain string is the login parameters followed by "~~20009~~A1001";
        // it is encrypted before it goes into the URL.
        StringBuilder MyLoginParameterString = new StringBuilder()
                .append("").append(LoginParameters)
                .append("~~").append(ScreenID)
                .append("~~").append(ClientCode);

        try {
            EncryptedParameterString = new Globals_Encryption().encrypt(MyLoginParameterString.toString());
        } catch (Exception e) {
        }
        // The encrypted text is appended directly as the value of the EncryptedParameters query
        // parameter.
        UrlString = WebServiceURL + "TrPLSummaryCMYTD.svc/TrPLSummaryCMYTDGetData?EncryptedParameters=" + EncryptedParameterString;

        // Shows a processing message until onPostExecute replaces both header lines with the
        // server's text or the no-data message.
        TextView tv = (TextView) getActivity().findViewById(R.id.header_line1);
        tv.setText(getString(R.string.Processing_Data_To_Display));
        ((TextView) getActivity().findViewById(R.id.header_line2)).setText("");

        networkutils = new Globals_NetworkUtils();
        // Connectivity is checked first; when offline no task starts and the header goes back to
        // blank.
        isInternetPresent = Globals_NetworkUtils.isConnected(getActivity().getApplicationContext());
        if (isInternetPresent) {
            // Each click starts a new task, so repeated clicks send repeated requests.
            new Fragment_TrPLSummaryCM.DownloadTask().execute();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            tv.setText(getString(R.string.BlankString));
        }
    }

    /**
     * Writes the last loaded table to tabledata.html in the app's external "temptabledata" folder,
     * overwriting any earlier file, and offers it to an email app through a chooser.
     */
    void btnEmail_click() {
        if (htmltabledata == null) {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        //create a file in the file system in the folder
        String filename = "tabledata.html";
        File file = new File(getActivity().getExternalFilesDir("temptabledata"), filename);
        // try-with-resources closes the stream even when the write fails; on failure the error is
        // shown and nothing is sent.
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // getBytes() encodes with the platform default charset.
            fOut.write(htmltabledata.getBytes());

        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        Uri emailuri = Uri.fromFile(file);

        Intent emailintent = new Intent(Intent.ACTION_SEND);
        emailintent.setData(Uri.parse("mailto:"));
        // The subject uses the first header line on screen, which after a load holds HeaderLine1
        // of the last record.
        String emailsubject = ((TextView) getActivity().findViewById(R.id.header_line1)).getText().toString() + " - " + getString(R.string.title_activity_act_ytdplsummary);
        emailintent.putExtra(Intent.EXTRA_SUBJECT, emailsubject);
        emailintent.setType("vnd.android.cursor.dir/email");
        emailintent.putExtra(Intent.EXTRA_STREAM, emailuri);

        try {
            // Errors from the chooser, for example when no app can handle it, are shown as a toast
            // instead of crashing.
            startActivity(Intent.createChooser(emailintent, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as btnEmail_click, but the file is named tabledata.xls; its bytes are the same
     * HTML as the .html export.
     */
    void btnEmailExcel_click() {
        if (htmltabledata == null) {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        //create a file in the file system in the folder
        String filename = "tabledata.xls";
        File file = new File(getActivity().getExternalFilesDir("temptabledata"), filename);
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            fOut.write(htmltabledata.getBytes());

        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        Uri emailuri = Uri.fromFile(file);

        Intent emailintent = new Intent(Intent.ACTION_SEND);
        emailintent.setData(Uri.parse("mailto:"));
        String emailsubject = ((TextView) getActivity().findViewById(R.id.header_line1)).getText().toString() + " - " + getString(R.string.title_activity_act_ytdplsummary);
        emailintent.putExtra(Intent.EXTRA_SUBJECT, emailsubject);
        emailintent.setType("vnd.android.cursor.dir/email");
        emailintent.putExtra(Intent.EXTRA_STREAM, emailuri);

        try {
            startActivity(Intent.createChooser(emailintent, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides or shows the LayoutTopAnchor3 panel and swaps the toggle label to match; if the state
     * holds any other value, nothing changes.
     */
    void btnToggle_click() {
        View LayoutTopAnchor3 = getActivity().findViewById(R.id.LayoutTopAnchor3);
        if (ToogleState.equalsIgnoreCase("VISIBLE")) {
            LayoutTopAnchor3.setVisibility(View.GONE);
            ToogleState = "Hidden";
            Button btntoggle = (Button) getActivity().findViewById(R.id.btnToggle);
            btntoggle.setText(R.string.ToggleButtonDownFontText);
        } else if (ToogleState.equalsIgnoreCase("HIDDEN")) {
            LayoutTopAnchor3.setVisibility(View.VISIBLE);
            ToogleState = "Visible";
            Button btntoggle = (Button) getActivity().findViewById(R.id.btnToggle);
            btntoggle.setText(R.string.ToggleButtonUpFontText);
        }
    }

    /**
     * Runs the HTTP call off the UI thread. It reads UrlString and authkey from the fragment and
     * writes myjsonstring and htmltabledata back into it.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        /**
         * Runs on the UI thread before doInBackground, so the dialog is visible while the request
         * is in flight.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            myjsonstring = "";
            // A new client is built for every request; the auth key travels as an "authkey"
            // header, separate from the encrypted URL parameters.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();
            Response response;
            try {
                // execute() blocks until the response arrives, which is allowed here because
                // doInBackground runs off the UI thread. The body is read whatever the HTTP
                // status, so an error page also reaches the JSON parser.
                response = client.newCall(request).execute();
                myjsonstring = response.body().string();
                return myjsonstring;
            } catch (IOException e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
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
            // download failed; the dialog was already dismissed
            if (result == null) {
                return;
            }
            try {
                // Clearing first means that if parsing fails part way, a table from an earlier
                // load cannot be emailed.
                htmltabledata = null;
                myjsonstring = result;
                JSONObject jObject = new JSONObject(myjsonstring);
                // The response must be an object whose "TrPLSummaryCMYTDGetDataResult" key holds
                // the record array; otherwise JSONException goes to the catch below.
                JSONArray jArray = jObject.getJSONArray("TrPLSummaryCMYTDGetDataResult");

                //add your data in your custom ArrayAdapter
                ArrayList<ListViewItemType> listitems = new ArrayList<ListViewItemType>();


                // Holds the segment of the previous record; a change of segment opens a new
                // section.
                String dataheading = "";
                TextView tv = (TextView) getActivity().findViewById(R.id.header_line1);
                // Stays visible only when the array is empty. In that case htmltabledata also
                // stays null and the list gets an empty adapter.
                tv.setText(getString(R.string.No_Data_To_Display));

                for (int i = 0; i < jArray.length(); i++) {

                    // DecimalFormat rounds half-even: with "#,##0", 12345.6 gives "12,346"; with
                    // "#,##0.00", 1234.5 gives "1,234.50".
                    DecimalFormat zeroDecimal = new DecimalFormat("#,##0");
                    DecimalFormat twoDecimal = new DecimalFormat("#,##0.00");

                    JSONObject oneObject = jArray.getJSONObject(i);
                    // Both header lines are overwritten on every record, so the last record's
                    // header values are what remain on screen.
                    tv = (TextView) getActivity().findViewById(R.id.header_line1);
                    tv.setText(oneObject.getString("HeaderLine1"));
                    tv = (TextView) getActivity().findViewById(R.id.header_line2);
                    tv.setText(oneObject.getString("HeaderLine2"));

                    // populating the html table

                    if (i == 0) {
                        htmltabledata = "<!DOCTYPE html><html><head><style>" +
                                "table, th, td {border: 1px solid DarkBlue;text-align: right;" +
                                "font-family: Verdana; font-size:12px;color:DarkBlue;}" +
                                "th {background-color: #4CAF50;color: white;}" +
                                "p{font-family: Verdana; font-size:12px;color:DarkBlue;}" +
                                "</style></head><body>";

                        htmltabledata = htmltabledata + "<p>" + getString(R.string.title_activity_act_ytdplsummary) + "</p>";

                        tv = (TextView) getActivity().findViewById(R.id.header_line1);
                        htmltabledata = htmltabledata + "<p>" + tv.getText().toString() + "</p>";

                        tv = (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata = htmltabledata + "<p>" + tv.getText().toString() + "</p>";

                        htmltabledata = htmltabledata + "<table>";

                        htmltabledata = htmltabledata + "<tr>";

                        tv = (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col5);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col6);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col7);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col8);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col9);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col10);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col11);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col12);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col13);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col14);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col15);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col16);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col17);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col18);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col19);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col20);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        htmltabledata = htmltabledata + "</tr>";


                    }


                    // Records must arrive grouped by segment. Segments A, A, B, A produce sections
                    // A, B and then a second A, because only the previous record is compared.
                    if (!oneObject.getString("SegmentName").equals(dataheading)) {
                        dataheading = oneObject.getString("SegmentName");
                        listitems.add(new ListViewItemType_Section(dataheading));
                        // colspan 20 matches the 20 cells in each data row, so the segment title
                        // spans the whole table.
                        htmltabledata = htmltabledata + "<tr><th colspan=\"20\" style=\"text-align: center\">" + dataheading + "</th></tr>";
                    }

                    // getString, getDouble and getInt throw JSONException for a missing or
                    // unconvertible key. That aborts the whole parse, and the list keeps its
                    // previous adapter because setAdapter comes after the loop.
                    listitems.add(new ListViewItem_TrPLSummaryCM(
                                    oneObject.getString("ScripName"),
                                    oneObject.getDouble("UnrealisedPL"),
                                    oneObject.getDouble("IntradayPL"),
                                    oneObject.getDouble("RealisedShortTermPL"),
                                    oneObject.getDouble("RealisedLongTermPL"),
                                    oneObject.getDouble("OpenQty"),
                                    oneObject.getDouble("OpenRate"),
                                    oneObject.getDouble("OpenValue"),
                                    oneObject.getDouble("BuyQty"),
                                    oneObject.getDouble("BuyRate"),
                                    oneObject.getDouble("BuyValue"),
                                    oneObject.getDouble("SellQty"),
                                    oneObject.getDouble("SellRate"),
                                    oneObject.getDouble("SellValue"),
                                    oneObject.getDouble("NetQty"),
                                    oneObject.getDouble("NetRate"),
                                    oneObject.getDouble("NetValue"),
                                    oneObject.getDouble("ValRate"),
                                    oneObject.getDouble("Valuation"),
                                    oneObject.getString("ScripCode"),
                                    oneObject.getString("ISINCode"),
                                    oneObject.getString("ClientCode"),
                                    oneObject.getString("ClientName"),
                                    oneObject.getString("FromDate"),
                                    oneObject.getInt("SegmentCode"),
                                    oneObject.getString("SegmentName"),
                                    oneObject.getDouble("Multiplier"),
                                    oneObject.getString("ValDateAndTime"),
                                    oneObject.getString("LUDT"),
                                    oneObject.getString("HeaderLine1"),
                                    oneObject.getString("HeaderLine2")
                            )
                    );

                    // Twenty cells in the same order as the headings: the scrip name, eighteen
                    // numbers and the ISIN. Rates use two decimals and every other number uses
                    // none.
                    htmltabledata = htmltabledata + "<tr>";
                    htmltabledata = htmltabledata + "<td>" + oneObject.getString("ScripName") + "</td>";
                    htmltabledata = htmltabledata + "<td>" + zeroDecimal.format(oneObject.getDouble("UnrealisedPL")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + zeroDecimal.format(oneObject.getDouble("IntradayPL")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + zeroDecimal.format(oneObject.getDouble("RealisedShortTermPL")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + zeroDecimal.format(oneObject.getDouble("RealisedLongTermPL")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + zeroDecimal.format(oneObject.getDouble("OpenQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + twoDecimal.format(oneObject.getDouble("OpenRate")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + zeroDecimal.format(oneObject.getDouble("OpenValue")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + zeroDecimal.format(oneObject.getDouble("BuyQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + twoDecimal.format(oneObject.getDouble("BuyRate")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + zeroDecimal.format(oneObject.getDouble("BuyValue")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + zeroDecimal.format(oneObject.getDouble("SellQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + twoDecimal.format(oneObject.getDouble("SellRate")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + zeroDecimal.format(oneObject.getDouble("SellValue")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + zeroDecimal.format(oneObject.getDouble("NetQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + twoDecimal.format(oneObject.getDouble("NetRate")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + zeroDecimal.format(oneObject.getDouble("NetValue")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + twoDecimal.format(oneObject.getDouble("ValRate")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + zeroDecimal.format(oneObject.getDouble("Valuation")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + oneObject.getString("ISINCode") + "</td>";
                    htmltabledata = htmltabledata + "</tr>";
                }


                // The closing tags are added only when the first record opened the document; with
                // no records the string stays null.
                if (htmltabledata != null) {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }
                // A fresh adapter built from the new items replaces whatever the list showed
                // before.
                ListView mlistview = (ListView) getActivity().findViewById(R.id.listview);
                listviewAdapter_TrPLSummaryCM adapter = new listviewAdapter_TrPLSummaryCM(getActivity().getApplicationContext(), listitems);
                mlistview.setAdapter(adapter);

                // Dismissed only after the list has been filled, so the dialog covers the whole
                // parse.
                if (pd != null) {
                    pd.dismiss();
                }

            } catch (JSONException e) {
                // A parse error leaves no table to email, even if some rows were already appended.
                htmltabledata = null;
                if (pd != null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Callbacks that an activity hosting this fragment implements.
         */
        public void ontrplsummarycmFragmentInteraction(String text);

        public void onFragmentInteraction(Uri uri);
    }
}
