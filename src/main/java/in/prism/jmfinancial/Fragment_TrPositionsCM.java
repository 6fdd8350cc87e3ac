/*
 * Shows a positions report for one client picked from a spinner, one row per scrip, and lets the
 * user email the loaded report as an HTML or .xls attachment. Pressing View builds a "~~"-joined
 * parameter string from the login parameters, the screen id and the client code, encrypts it into
 * the query of a service URL, and starts DownloadTask. DownloadTask fetches JSON with OkHttp off
 * the UI thread, then fills the list view, sets the two header lines and builds htmltabledata, an
 * HTML table. Both email buttons write that table to a file and attach it, so they only have
 * something to send after a View load has parsed at least one row. The toggle button just shows or
 * hides one layout section.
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

/**
 * The non-static DownloadTask reads the request fields UrlString and authkey and writes the result
 * fields htmltabledata and myjsonstring, and it reaches this fragment's views directly.
 */
public class Fragment_TrPositionsCM extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Fixed in onCreateView and sent as the middle field of the encrypted parameter string.
     */
    String ScreenID;
    String WebServiceURL;
    String authkey;
    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;
    /**
     * Built by btnView_click and read by DownloadTask.doInBackground, so it must be set before the
     * task starts.
     */
    String UrlString;
    String myjsonstring;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private listviewAdapter_TrPositionsCM adapter;
    private ListView listView;
    private ArrayList<HashMap> list;
    /**
     * Holds the full HTML document of the last load that produced rows; onPostExecute resets it to
     * null before every parse.
     */
    String htmltabledata;
    /**
     * Holds either "Visible" or "Hidden", compared without case, and is reset to "Visible" each
     * time the view is created.
     */
    private String ToogleState;

    public Fragment_TrPositionsCM() {
        // Required empty public constructor
    }

    /**
     * Both values go into the arguments bundle, which the framework keeps across fragment
     * recreation, so onCreate can read them back.
     */
    public static Fragment_TrPositionsCM newInstance(String param1, String param2) {
        Fragment_TrPositionsCM fragment = new Fragment_TrPositionsCM();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There are no arguments when the fragment is built with the empty constructor instead of
        // newInstance; both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_trpositionscm, container, false);

        ScreenID = "20006";

        // The base URL and auth key come from the application object; the key is later sent in an
        // "authkey" header, not in the encrypted query.
        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();

        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();

        //Intialize ToogleState to Visible
        ToogleState = "Visible";

        //We need to get a reference to the Font in Assets
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        // The four buttons use the icon font as typeface, so their text resources are drawn as
        // glyphs; all four route through onClick.
        Button btnView = (Button) root.findViewById(R.id.btnView);
        btnView.setOnClickListener(this);
        btnView.setTypeface(tf);

        Button btnToggle = (Button) root.findViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(this);
        btnToggle.setTypeface(tf);

        Button btnEmail = (Button) root.findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(this);
        btnEmail.setTypeface(tf);

        Button btnEmailExcel = (Button) root.findViewById(R.id.btnEmailExcel);
        btnEmailExcel.setOnClickListener(this);
        btnEmailExcel.setTypeface(tf);

        //Start - Populate clientcode spinner

        Spinner spinner = (Spinner) root.findViewById(R.id.cmbClientCode);

        // btnView_click expects each entry to be either the SelectClientCode prompt or text of the
        // form "code - name".
        List clientcodelist = Globals_ClientCodeList.getInstance().getValue();

        ArrayAdapter clientcodeadapter = new ArrayAdapter<>(getActivity().getApplicationContext(), R.layout.spinner_item, clientcodelist);

        clientcodeadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner.setAdapter(clientcodeadapter);

        //End - Populate Clientcode spinner

        btnView.setOnClickListener(this);

        return root;
    }

    /**
     * This forwards only when mListener is set; onDetach clears it.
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
        // The switch dispatches by view id, and any other view id is ignored.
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
     * The method validates the selection, builds UrlString and starts DownloadTask; it returns
     * before any data arrives, because results are bound later in onPostExecute.
     */
    void btnView_click() {

        String LoginParameterString = Globals_LoginParameterString.getInstance().getValue();

        // The spinner is looked up through the activity, so this fragment's layout must already be
        // attached to it.
        Spinner spinnerForClientCode = (Spinner) getActivity().findViewById(R.id.cmbClientCode);
        String clientcode = spinnerForClientCode.getSelectedItem().toString();

        // The prompt entry is not a client, so the request is refused; the comparison ignores
        // case.
        if (clientcode.equalsIgnoreCase(getString(R.string.SelectClientCode)) == Boolean.TRUE.booleanValue()) {
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        String clientcodefinal;

        // Only the text before the first " - " is kept, so "AB123 - Some Name" gives "AB123". An
        // entry without the separator makes indexOf return -1, and substring then throws.
        int endIndex = clientcode.indexOf(" - ");
        clientcodefinal = clientcode.substring(0, endIndex);

        //Encrypt
        String unencryptedstring = "";
        String encryptedstring = "";

        // The plain text is LoginParameterString~~ScreenID~~clientcode, e.g. "P~~20006~~AB123"
        // when the login string is "P".
        unencryptedstring = unencryptedstring + LoginParameterString + "~~";
        unencryptedstring = unencryptedstring + ScreenID + "~~";
        unencryptedstring = unencryptedstring + clientcodefinal;
        try {
            // If encrypt throws, encryptedstring keeps its empty starting value and the URL is
            // still built with it.
            encryptedstring = new Globals_Encryption().encrypt(unencryptedstring);
        } catch (Exception e) {
        }

        //encryptedstring now contains the encrypted string.
        //Construct the URL string
        UrlString = WebServiceURL + "TrPositionsCM.svc/TrPositionsCMgetdata?" + "EncryptedParameters=" + encryptedstring;

        TextView HeaderLine1TextView = (TextView) getActivity().findViewById(R.id.header_line1);
        // The header shows the processing text until onPostExecute replaces it with the response
        // headers or the no-data text.
        HeaderLine1TextView.setText(getString(R.string.Processing_Data_To_Display));

        TextView HeaderLine2TextView = (TextView) getActivity().findViewById(R.id.header_line2);
        HeaderLine2TextView.setText("");

        networkutils = new Globals_NetworkUtils();

        // get Internet status
        isInternetPresent = Globals_NetworkUtils.isConnected(getActivity().getApplicationContext());

        // check for Internet status
        if (isInternetPresent) {
            // Internet Connection is Present
            new DownloadTask().execute();
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            // Without a connection no task runs, so the header is reset here instead of in
            // onPostExecute.
            HeaderLine1TextView.setText(getString(R.string.BlankString));

        }
    }

    /**
     * The method writes the current table to tabledata.html in the app's external "temptabledata"
     * folder, overwriting the file on each call, and offers it through an email app chooser.
     */
    void btnEmail_click() {
        // Email is blocked while no table is built (no load yet, or the last parsed load had no
        // rows or failed); otherwise the last built table is sent even if the client selection
        // changed.
        if (htmltabledata == null) {
            //Display message saying that there is no data to email
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }
        String FileName = "tabledata.html";
        File docsFile = new File(getActivity().getExternalFilesDir("temptabledata"), FileName);

        try (FileOutputStream docsFilefos = new FileOutputStream(docsFile)) {
            // getBytes encodes with the platform default charset.
            docsFilefos.write(htmltabledata.getBytes());
        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri docsFileuri = Uri.fromFile(docsFile);

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        // The setType call below clears this data URI, so the chooser receives only the type, the
        // subject and the attachment.
        emailIntent.setData(Uri.parse("mailto:"));

        // The subject reads the header view at send time, which can differ from the header inside
        // htmltabledata. For example, after a later View press with no internet the header is
        // blank, and the subject starts with " - ".
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, ((TextView) getActivity().findViewById(R.id.header_line1)).getText().toString() + " - " + getString(R.string.title_activity_act_cash_segment_positions));

        emailIntent.setType("vnd.android.cursor.dir/email");

        emailIntent.putExtra(Intent.EXTRA_STREAM, docsFileuri);

        try {
            // Any failure to start the chooser, such as no app able to handle the intent, is shown
            // as a toast.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The flow matches btnEmail_click, but the same HTML text is saved under the name
     * tabledata.xls; only the file name changes, not the content.
     */
    void btnEmailExcel_click() {
        if (htmltabledata == null) {
            //Display message saying that there is no data to email
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }
        String FileName = "tabledata.xls";
        File docsFile = new File(getActivity().getExternalFilesDir("temptabledata"), FileName);

        try (FileOutputStream docsFilefos = new FileOutputStream(docsFile)) {
            docsFilefos.write(htmltabledata.getBytes());
        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri docsFileuri = Uri.fromFile(docsFile);

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, ((TextView) getActivity().findViewById(R.id.header_line1)).getText().toString() + " - " + getString(R.string.title_activity_act_cash_segment_positions));

        emailIntent.setType("vnd.android.cursor.dir/email");

        emailIntent.putExtra(Intent.EXTRA_STREAM, docsFileuri);

        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The method flips LayoutTopAnchor3 between GONE and VISIBLE and swaps the button glyph
     * between its down and up texts. A state value other than the two known ones would match
     * neither branch and change nothing.
     */
    void btnToggle_click() {
        View LayoutTopAnchor3;
        LayoutTopAnchor3 = getActivity().findViewById(R.id.LayoutTopAnchor3);

        if (ToogleState.equalsIgnoreCase("VISIBLE")) {
            LayoutTopAnchor3.setVisibility(View.GONE);
            ToogleState = "Hidden";
            Button mButton;
            mButton = (Button) getActivity().findViewById(R.id.btnToggle);
            mButton.setText(R.string.ToggleButtonDownFontText);
        } else if (ToogleState.equalsIgnoreCase("HIDDEN")) {
            LayoutTopAnchor3.setVisibility(View.VISIBLE);
            ToogleState = "Visible";
            Button mButton;
            mButton = (Button) getActivity().findViewById(R.id.btnToggle);
            mButton.setText(R.string.ToggleButtonUpFontText);
        }
    }

    /**
     * onButtonPressed calls onFragmentInteraction through mListener.
     */
    public interface OnFragmentInteractionListener {
        void ontrpositionscmFragmentInteraction(String uri);

        void onFragmentInteraction(Uri uri);
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground makes the blocking HTTP call,
     * and onPostExecute parses the result and binds it on the UI thread. The task ignores its
     * varargs and takes the URL from UrlString.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        protected String doInBackground(String... params) {

            // The field is cleared first; onPostExecute later sets it to the returned body or to
            // null.
            myjsonstring = "";

            OkHttpClient client = new OkHttpClient();

            // The auth key travels as a request header, while the client selection travels
            // encrypted in the URL query.
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();

            Response response;

            try {
                response = client.newCall(request).execute();
                // The body is read whatever the HTTP status code, so an error page reaches
                // onPostExecute as a string and fails at JSON parsing.
                myjsonstring = response.body().string();
                return myjsonstring;
            } catch (IOException e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
            }

            // Returning null tells onPostExecute that the network call failed.
            return null;
        }

        /**
         * This runs on the UI thread, and every exit path closes the progress dialog.
         */
        protected void onPostExecute(String s) {

            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }

            // The download failed; there is nothing to parse
            if (s == null) {
                // The previous list and htmltabledata are kept, and the header still shows the
                // processing text.
                myjsonstring = s;
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }

            try {
                // The table is reset before parsing, so an empty array or a JSON error leaves no
                // table for the email buttons rather than the previous one.
                htmltabledata = null;
                myjsonstring = s;
                JSONObject jsonresponse = new JSONObject(myjsonstring);
                // getJSONArray throws JSONException when this key is missing or is not an array,
                // and the catch below handles it.
                JSONArray mresponsearray = jsonresponse.getJSONArray("TrPositionsCMGetDataResult");

                ListViewItemType item;

                ArrayList<ListViewItemType> listItems = new ArrayList<ListViewItemType>();

                TextView mstringtextview_HEADERLINE1 = (TextView) getActivity().findViewById(R.id.header_line1);
                // This text remains only when the array is empty, because each row overwrites both
                // header lines. When there are rows, the last row's header values are the ones
                // left on screen.
                mstringtextview_HEADERLINE1.setText(getString(R.string.No_Data_To_Display));

                for (int i = 0; i < mresponsearray.length(); i++) {

                    // pl_formatter rounds to whole units with grouping, so 1234.6 becomes "1,235";
                    // formatter keeps two decimals, so 1234.5 becomes "1,234.50".
                    DecimalFormat pl_formatter = new DecimalFormat("#,##0");
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");

                    JSONObject json_data = mresponsearray.getJSONObject(i);

                    TextView HeaderLine1TextView = (TextView) getActivity().findViewById(R.id.header_line1);
                    HeaderLine1TextView.setText(json_data.getString("HeaderLine1"));

                    TextView HeaderLine2TextView = (TextView) getActivity().findViewById(R.id.header_line2);
                    HeaderLine2TextView.setText(json_data.getString("HeaderLine2"));

                    //Populate the htmltabledata

                    if (i == 0) {
                        // The document opening is built once, on the first row, after that row has
                        // set the header views, so its two header paragraphs carry row 0's
                        // HeaderLine1 and HeaderLine2.
                        htmltabledata = "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
                        htmltabledata = htmltabledata + "<p>" + getString(R.string.title_activity_act_cash_segment_positions) + "</p>";
                        TextView tv_headerline1 = (TextView) getActivity().findViewById(R.id.header_line1);
                        htmltabledata = htmltabledata + "<p>" + tv_headerline1.getText().toString() + "</p>";
                        TextView tv_headerline2 = (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata = htmltabledata + "<p>" + tv_headerline2.getText().toString() + "</p>";
                        htmltabledata = htmltabledata + "<table>";

                        // The twelve column titles are copied from the on-screen views Col1 to
                        // Col12, so the cells added for each row must keep that same order and
                        // count.
                        htmltabledata = htmltabledata + "<tr>";
                        TextView textviewcol1 = (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + textviewcol1.getText().toString() + "</th>";

                        TextView textviewcol2 = (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + textviewcol2.getText().toString() + "</th>";

                        TextView textviewcol3 = (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + textviewcol3.getText().toString() + "</th>";

                        TextView textviewcol4 = (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th>" + textviewcol4.getText().toString() + "</th>";

                        TextView textviewcol5 = (TextView) getActivity().findViewById(R.id.Col5);
                        htmltabledata = htmltabledata + "<th>" + textviewcol5.getText().toString() + "</th>";

                        TextView textviewcol6 = (TextView) getActivity().findViewById(R.id.Col6);
                        htmltabledata = htmltabledata + "<th>" + textviewcol6.getText().toString() + "</th>";

                        TextView textviewcol7 = (TextView) getActivity().findViewById(R.id.Col7);
                        htmltabledata = htmltabledata + "<th>" + textviewcol7.getText().toString() + "</th>";

                        TextView textviewcol8 = (TextView) getActivity().findViewById(R.id.Col8);
                        htmltabledata = htmltabledata + "<th>" + textviewcol8.getText().toString() + "</th>";

                        TextView textviewcol9 = (TextView) getActivity().findViewById(R.id.Col9);
                        htmltabledata = htmltabledata + "<th>" + textviewcol9.getText().toString() + "</th>";

                        TextView textviewcol10 = (TextView) getActivity().findViewById(R.id.Col10);
                        htmltabledata = htmltabledata + "<th>" + textviewcol10.getText().toString() + "</th>";

                        TextView textviewcol11 = (TextView) getActivity().findViewById(R.id.Col11);
                        htmltabledata = htmltabledata + "<th>" + textviewcol11.getText().toString() + "</th>";

                        TextView textviewcol12 = (TextView) getActivity().findViewById(R.id.Col12);
                        htmltabledata = htmltabledata + "<th>" + textviewcol12.getText().toString() + "</th>";


                        htmltabledata = htmltabledata + "</tr>";

                    }

                    //Populate the htmltabledata End

                    //Part 1 - For the Section Header Row
                    //The section header is always empty, so no header row is added
                    String SectionHeaderRowString = "";

                    if (!SectionHeaderRowString.equals("")) {
                        //Create and populate SectionHeaderRow object for the Row in the ListView
                        item = new ListViewItemType_Section(SectionHeaderRowString);
                        //Add the created item (the Section Header Row) into the arraylist
                        listItems.add(item);

                        //Part 1a - Populate htmltabledata for this Row

                        htmltabledata = htmltabledata + "<tr><th colspan=\"12\" style=\"text-align: center\">" + SectionHeaderRowString + "</th></tr>";

                        //Part 1a - Populate htmltabledata for this Row End

                    }

                    // A missing or non-numeric field makes getString or getDouble throw
                    // JSONException, which drops the whole load in the catch below.
                    ListViewItem_TrPositionsCM listItem = new ListViewItem_TrPositionsCM(    //1 - String ScripName
                            json_data.getString("ScripName"),  //2 - Double NetQty
                            Double.valueOf(json_data.getDouble("NetQty")),  //3 - Double UnrealisedPL
                            Double.valueOf(json_data.getDouble("UnrealisedPL")),  //4 - Double NetRate
                            Double.valueOf(json_data.getDouble("NetRate")),   //5 - Double ValRate
                            Double.valueOf(json_data.getDouble("ValRate")),   //6 - Double NetValue
                            Double.valueOf(json_data.getDouble("NetValue")),  //7 - Double Valuation
                            Double.valueOf(json_data.getDouble("Valuation")),  //8 - String ScripCode
                            json_data.getString("ScripCode"),  //9 - String ISINCode
                            json_data.getString("ISINCode"), //10 - String ClientCode
                            json_data.getString("ClientCode"), //11 - String ClientName
                            json_data.getString("ClientName"), //12 - Double Multiplier
                            Double.valueOf(json_data.getDouble("Multiplier")),    //13 - Double MktRate
                            Double.valueOf(json_data.getDouble("MktRate")),   //14 - Double MarketValue
                            Double.valueOf(json_data.getDouble("MarketValue")),   //15 - String ValDateAndTime
                            json_data.getString("ValDateAndTime"),  //16 - String LUDT
                            json_data.getString("LUDT"),    //17 - String HeaderLine1
                            json_data.getString("HeaderLine1"),    //18 - String HeaderLine2
                            json_data.getString("HeaderLine2"),    //19 - String Sector
                            json_data.getString("Sector"),   //20 - String ScripType
                            json_data.getString("ScripType"),   //21 - Double ValuationPercentShare
                            Double.valueOf(json_data.getDouble("ValuationPercentShare"))
                    );
                    //Add the created item into the arraylist
                    listItems.add(listItem);

                    //Populate the htmltabledata

                    htmltabledata = htmltabledata + "<tr>";

                    // Each row gets twelve cells, in this order: ScripName, NetQty, UnrealisedPL,
                    // NetRate, ValRate, NetValue, Valuation, ScripCode, ISINCode, ScripType,
                    // ValuationPercentShare and Sector. The text values are inserted exactly as
                    // received.
                    htmltabledata = htmltabledata + "<td>" + json_data.getString("ScripName") + "</td>";

                    // Quantity and unrealised P/L use the whole-number format, while rates, values
                    // and the percentage share use two decimals.
                    htmltabledata = htmltabledata + "<td>" + pl_formatter.format(json_data.getDouble("NetQty")) + "</td>";

                    htmltabledata = htmltabledata + "<td>" + pl_formatter.format(json_data.getDouble("UnrealisedPL")) + "</td>";

                    htmltabledata = htmltabledata + "<td>" + formatter.format(json_data.getDouble("NetRate")) + "</td>";

                    htmltabledata = htmltabledata + "<td>" + formatter.format(json_data.getDouble("ValRate")) + "</td>";

                    htmltabledata = htmltabledata + "<td>" + formatter.format(json_data.getDouble("NetValue")) + "</td>";

                    htmltabledata = htmltabledata + "<td>" + formatter.format(json_data.getDouble("Valuation")) + "</td>";

                    htmltabledata = htmltabledata + "<td>" + json_data.getString("ScripCode") + "</td>";

                    htmltabledata = htmltabledata + "<td>" + json_data.getString("ISINCode") + "</td>";

                    htmltabledata = htmltabledata + "<td>" + json_data.getString("ScripType") + "</td>";

                    htmltabledata = htmltabledata + "<td>" + formatter.format(json_data.getDouble("ValuationPercentShare")) + "</td>";

                    htmltabledata = htmltabledata + "<td>" + json_data.getString("Sector") + "</td>";

                    htmltabledata = htmltabledata + "</tr>";

                }

                //Closing the table

                if (htmltabledata != null) {
                    // htmltabledata is non-null here only if at least one row was read, so an
                    // empty result gets no closing tags and stays null.
                    htmltabledata = htmltabledata + "</table>";

                    htmltabledata = htmltabledata + "</body></html>";
                }

                //Setting the adapter class object to list
                ListView listView;
                // A new adapter replaces the list even for an empty array, which clears the
                // earlier rows; after a JSONException this step is skipped and the old list stays.
                listView = (ListView) getActivity().findViewById(R.id.listview);
                listView.setAdapter(new listviewAdapter_TrPositionsCM(getActivity().getApplicationContext(), listItems));



                if (pd != null) {
                    pd.dismiss();
                }
            } catch (JSONException e) {
                // Any partly built table is discarded, though the header lines may already show
                // values from rows read before the failure.
                htmltabledata = null;
                if (pd != null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }
        }
    }

}
