/*
 * Shows one client's positions from a web service as a sectioned list and as an HTML table that
 * can be emailed as a file. onCreateView wires the buttons and fills the client-code spinner.
 * btnView_click builds an encrypted parameter string and the request URL, then starts
 * DownloadTask. The task fetches JSON off the main thread, and onPostExecute fills the headers,
 * the list adapter and htmltabledata. The email buttons depend on that order: they refuse to send
 * until a parse has left htmltabledata non-null.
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

public class Fragment_TrPositionsSLB extends Fragment
        implements View.OnClickListener {

    private ArrayList<HashMap> list;
    private OnFragmentInteractionListener mListener;
    /**
     * Base service URL, read from the application object in onCreateView before any click can
     * build UrlString.
     */
    String WebServiceURL;
    /**
     * Written by btnView_click on the main thread and read by DownloadTask.doInBackground, so it
     * must be set before the task is executed.
     */
    String UrlString;
    String ScreenID;
    /**
     * Exported HTML document; null means no table is available. onPostExecute sets it and both
     * email buttons check it first.
     */
    String htmltabledata;
    /**
     * Raw response body, reset by doInBackground and overwritten by onPostExecute with the task
     * result.
     */
    String myjsonstring;
    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;
    /**
     * Either "Visible" or "Hidden", compared case-insensitively by btnToggle_click.
     */
    private String ToogleState;
    private ListView listView;
    private listviewAdapter_TrPositionsSLB adapter;
    /**
     * Argument keys that onCreate reads from the fragment's arguments Bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Sent with every download as the "authkey" request header.
     */
    String authkey;

    public Fragment_TrPositionsSLB() {
        // Required empty public constructor
    }

    /**
     * Returns a fresh fragment with an arguments Bundle attached; param1 and param2 are not put
     * into that Bundle.
     */
    public static Fragment_TrPositionsSLB newInstance(String param1, String param2) {
        Fragment_TrPositionsSLB fragment = new Fragment_TrPositionsSLB();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString returns null for a key the Bundle lacks, so both fields end up null when the
        // arguments hold neither key.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trpositionsslb, container, false);
        // Becomes the middle field of the parameter string built in btnView_click.
        ScreenID = "20005";

        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();

        // Starting at "Visible" makes the first toggle click hide the top layout.
        ToogleState = "Visible";

        // The font is loaded from the app assets, and each of the four buttons takes it so its
        // label text is drawn with it.
        Typeface Font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        Button btninstance = (Button) view.findViewById(R.id.btnView);
        btninstance.setOnClickListener(this);
        btninstance.setTypeface(Font);
        btninstance = (Button) view.findViewById(R.id.btnToggle);
        btninstance.setOnClickListener(this);
        btninstance.setTypeface(Font);
        btninstance = (Button) view.findViewById(R.id.btnEmail);
        btninstance.setOnClickListener(this);
        btninstance.setTypeface(Font);
        btninstance = (Button) view.findViewById(R.id.btnEmailExcel);
        btninstance.setOnClickListener(this);
        btninstance.setTypeface(Font);

        //populate client code
        Spinner spinnerclientcode = (Spinner) view.findViewById(R.id.cmbClientCode);
        // Each item's toString is what the spinner shows, and btnView_click later parses the
        // selected text as "code - rest".
        List list = Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> myAdapterclientcode = new ArrayAdapter<String>(
                getActivity().getApplicationContext(), R.layout.spinner_item, list);
        myAdapterclientcode.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerclientcode.setAdapter(myAdapterclientcode);

        // setOnClickListener replaces the listener set earlier on this button, so a click still
        // dispatches once.
        Button buttonView = (Button) view.findViewById(R.id.btnView);
        buttonView.setOnClickListener(this);

        return view;
    }

    /**
     * Forwards the uri to the host listener and does nothing while no listener is set.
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

    /**
     * Clearing the listener stops onButtonPressed from calling into a host the fragment has left.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Dispatches by view id; a click from any other view falls through and is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnToggle:
                btnToggle_click();
                break;
            case R.id.btnView:
                btnView_click();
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
     * Checks the spinner selection, derives the client code, builds and encrypts the request
     * parameters, sets the header placeholders, and starts the download only when a network
     * connection is reported.
     */
    void btnView_click() {
        String LoginParameterString = Globals_LoginParameterString.getInstance().getValue();
        Spinner spinnerclientcode = getActivity().findViewById(R.id.cmbClientCode);
        String clientcodeitem = spinnerclientcode.getSelectedItem().toString();
        // The prompt entry stops here with a toast, so no request is made until a real client is
        // chosen.
        if (clientcodeitem.equalsIgnoreCase(getString(R.string.SelectClientCode)) == true) {
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        final String delimiter = " - ";
        // Takes the text before the first " - ". For example, "A123 - Some Name" gives "A123". If
        // the delimiter is absent, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        String ClientCode = clientcodeitem.substring(0, clientcodeitem.indexOf(delimiter));
        // The fields are joined with "~~". For the example above the result is the login string
        // followed by "~~20005~~A123".
        String ParametersString = LoginParameterString
                + "~~" + ScreenID
                + "~~" + ClientCode;

        // When encryption fails the URL is still built and the request still sent, with an empty
        // EncryptedParameters value.
        String EncryptedParametersString = "";
        try {
            Globals_Encryption Globals_EncryptionObject = new Globals_Encryption();
            EncryptedParametersString = Globals_EncryptionObject.encrypt(ParametersString);
        } catch (Exception e) {
            // on failure the encrypted parameters stay empty
        }

        //build url string
        UrlString = WebServiceURL +
                "TrPositionsSLB.svc/TrPositionsSLBgetdata?EncryptedParameters=" + EncryptedParametersString;

        //Fill across headers with default message
        TextView lineinstance = (TextView) getActivity().findViewById(R.id.header_line1);
        lineinstance.setText(getString(R.string.Processing_Data_To_Display));
        ((TextView) getActivity().findViewById(R.id.header_line2)).setText("");

        //populate ListView
        networkutils = new Globals_NetworkUtils();
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
        if (isInternetPresent == true) {
            // No arguments are passed; the task reads UrlString and authkey from the fragment's
            // fields.
            new DownloadTask().execute();
        } else {
            // no internet message
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            //alternate text for across header1
            lineinstance.setText(getString(R.string.BlankString));
        }
    }

    /**
     * Writes the current HTML table to tabledata.html in the app's external "temptabledata"
     * folder, replacing any earlier file, then offers it as an attachment through an app chooser.
     */
    void btnEmail_click() {
        if (htmltabledata == null) {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        File externalpath = getActivity().getExternalFilesDir("temptabledata");
        File filename = new File(externalpath, "tabledata.html"); //create file

        try (FileOutputStream filestream = new FileOutputStream(filename)) {
            // getBytes uses the platform default charset to encode the document.
            filestream.write(htmltabledata.getBytes());       //write html string to file
        } catch (IOException e) {
            // A write failure shows a toast and stops here, so no email goes out with a stale or
            // partial file.
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri filenameuri = Uri.fromFile(filename);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        TextView lineinstance = (TextView) getActivity().findViewById(R.id.header_line1);
        String emailsubject = lineinstance.getText().toString() + " - " + getString(R.string.title_activity_act_slbpositions);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailsubject);
        emailIntent.setType("vnd.android.cursor.dir/email");
        emailIntent.putExtra(Intent.EXTRA_STREAM, filenameuri);

        try {
            // When no app can handle the intent, or starting it fails, the exception text is shown
            // as a toast.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as btnEmail_click, but it saves the same HTML string under the name
     * tabledata.xls; only the file name differs.
     */
    void btnEmailExcel_click() {
        if (htmltabledata == null) {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        // Both email buttons use this folder, so the .html and .xls files sit side by side and
        // each is overwritten on its next send.
        File externalpath = getActivity().getExternalFilesDir("temptabledata");
        File filename = new File(externalpath, "tabledata.xls"); //create file

        try (FileOutputStream filestream = new FileOutputStream(filename)) {
            filestream.write(htmltabledata.getBytes());       //write html string to file
        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri filenameuri = Uri.fromFile(filename);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        TextView lineinstance = (TextView) getActivity().findViewById(R.id.header_line1);
        String emailsubject = lineinstance.getText().toString() + " - " + getString(R.string.title_activity_act_slbpositions);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailsubject);
        emailIntent.setType("vnd.android.cursor.dir/email");
        emailIntent.putExtra(Intent.EXTRA_STREAM, filenameuri);

        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Flips LayoutTopAnchor3 between GONE and VISIBLE and swaps the toggle button's icon text to
     * match.
     */
    void btnToggle_click() {
        View toplinearlayout3 = getActivity().findViewById(R.id.LayoutTopAnchor3);

        if (ToogleState.equalsIgnoreCase("VISIBLE")) {
            toplinearlayout3.setVisibility(View.GONE);
            ToogleState = "Hidden";
            Button btninstance = (Button) getActivity().findViewById(R.id.btnToggle);
            btninstance.setText(R.string.ToggleButtonDownFontText);
            // The early return is required: without it the second check would see the just-written
            // "Hidden" and show the layout again in the same click.
            return;
        }

        // Any state other than the two known values leaves the layout and the button untouched.
        if (ToogleState.equalsIgnoreCase("HIDDEN")) {
            toplinearlayout3.setVisibility(View.VISIBLE);
            ToogleState = "Visible";
            Button btninstance = (Button) getActivity().findViewById(R.id.btnToggle);
            btninstance.setText(R.string.ToggleButtonUpFontText);
            return;
        }
    }

    // DownloadTask is a subclass of AsyncTask
    private class DownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Shown in onPreExecute and dismissed on each exit path: the IOException path in
         * doInBackground, the detached path, or either branch of the parse.
         */
        ProgressDialog pd;

        //onPreExecute method is used to
        //display the progress dialog
        //while downloading data in another thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            // Show progressdialog
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Reset before the request so a failed call does not leave the previous response in
            // the field.
            myjsonstring = "";

            // A new client is created for each download.
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();

            Response response = null;
            try {
                // execute blocks this background thread until the response arrives. An HTTP error
                // status does not throw, so an error body is returned here and later fails JSON
                // parsing.
                response = client.newCall(request).execute();

                myjsonstring = response.body().string();

                return myjsonstring;

            } catch (IOException e) {
                e.printStackTrace();

                // Only IOException is caught here, and the dialog is closed before returning null.
                if (pd != null) {
                    pd.dismiss();
                }

            }
            // null tells onPostExecute that the download failed.
            return null;
        }

        //The String that is returned in the
        //doInBackground() method is sent to
        //the onPostExecute() method below.
        //The String should contain JSON data.
        @Override
        protected void onPostExecute(String result) {

            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }

            // Copies the result into the shared field that the null check and the parser read.
            myjsonstring = result;

            // download failed; the progress dialog was already closed
            if (myjsonstring == null) {
                return;
            }

            try {
                // Cleared before parsing, so an empty result array leaves it null and the email
                // buttons refuse to send.
                htmltabledata = null;
                JSONObject jsonObj = new JSONObject(myjsonstring);
                // The response must be an object holding the array under this key; otherwise
                // JSONException is thrown and handled by the catch below.
                JSONArray list = jsonObj.getJSONArray("TrPositionsSLBGetDataResult");
                ArrayList<ListViewItemType> listviewitems = new ArrayList<ListViewItemType>();
                // Holds the segment name of the last section opened. Starting empty means the
                // first record opens a section unless its segment name is itself empty.
                String placeholder = "";

                //Fill across headers with default message
                TextView textViewinstance = (TextView) getActivity().findViewById(R.id.header_line1);
                // This text stays only when the array is empty; otherwise each record overwrites
                // it.
                textViewinstance.setText(getString(R.string.No_Data_To_Display));

                for (int i = 0; i < list.length(); i++) {
                    // Fresh formatters are built for each record. DecimalFormat rounds HALF_EVEN
                    // by default, so 1234567.4 gives "1,234,567", 12.5 gives "12", and 1234.5 in
                    // the two-decimal form gives "1,234.50".
                    DecimalFormat form0dec = new DecimalFormat("#,##0");
                    DecimalFormat form2dec = new DecimalFormat("#,##0.00");

                    JSONObject jsonobject = list.getJSONObject(i);

                    //update the two across headers from each record
                    TextView lineinstance = (TextView) getActivity().findViewById(R.id.header_line1);
                    // Every record rewrites both headers, so the screen ends up showing the last
                    // record's values. The HTML title lines are taken at i == 0, from the first
                    // record.
                    lineinstance.setText(jsonobject.getString("HeaderLine1"));
                    lineinstance = (TextView) getActivity().findViewById(R.id.header_line2);
                    lineinstance.setText(jsonobject.getString("HeaderLine2"));

                    // The first record also opens the HTML document: style, three title
                    // paragraphs, and a heading row copied from the ten column TextViews. That
                    // count matches the ten cells per row and the colspan of 10 below.
                    if (i == 0) {
                        htmltabledata = "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";

                        //add title lines at the top
                        htmltabledata = htmltabledata + "<p>" + getString(R.string.title_activity_act_slbpositions) + "</p>";
                        textViewinstance = (TextView) getActivity().findViewById(R.id.header_line1);
                        htmltabledata = htmltabledata + "<p>" + textViewinstance.getText().toString() + "</p>";
                        textViewinstance = (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata = htmltabledata + "<p>" + textViewinstance.getText().toString() + "</p>";
                        htmltabledata = htmltabledata + "<table>";

                        //add heading in row-1
                        htmltabledata = htmltabledata + "<tr>";

                        textViewinstance = (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + textViewinstance.getText().toString() + "</th>";
                        textViewinstance = (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + textViewinstance.getText().toString() + "</th>";
                        textViewinstance = (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + textViewinstance.getText().toString() + "</th>";
                        textViewinstance = (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th>" + textViewinstance.getText().toString() + "</th>";
                        textViewinstance = (TextView) getActivity().findViewById(R.id.Col5);
                        htmltabledata = htmltabledata + "<th>" + textViewinstance.getText().toString() + "</th>";
                        textViewinstance = (TextView) getActivity().findViewById(R.id.Col6);
                        htmltabledata = htmltabledata + "<th>" + textViewinstance.getText().toString() + "</th>";
                        textViewinstance = (TextView) getActivity().findViewById(R.id.Col7);
                        htmltabledata = htmltabledata + "<th>" + textViewinstance.getText().toString() + "</th>";
                        textViewinstance = (TextView) getActivity().findViewById(R.id.Col8);
                        htmltabledata = htmltabledata + "<th>" + textViewinstance.getText().toString() + "</th>";
                        textViewinstance = (TextView) getActivity().findViewById(R.id.Col9);
                        htmltabledata = htmltabledata + "<th>" + textViewinstance.getText().toString() + "</th>";
                        textViewinstance = (TextView) getActivity().findViewById(R.id.Col10);
                        htmltabledata = htmltabledata + "<th>" + textViewinstance.getText().toString() + "</th>";

                        htmltabledata = htmltabledata + "</tr>";
                        //end - add heading in row-1

                    }

                    // getString and getDouble throw JSONException when a key is missing or not
                    // convertible. That aborts the rest of the loop, so the list is not written for
                    // this response and the catch below clears the unfinished HTML.
                    String name = jsonobject.getString("ExchangeSegmentName");

                    // Sections break only when the name differs from the previous record, so the
                    // response order decides grouping. For example, names A, A, B, A give three
                    // sections, with A appearing twice.
                    if (placeholder.equals(name) == false) {
                        // add section into list
                        listviewitems.add(new ListViewItemType_Section(
                                name
                        ));

                        //add section into html table
                        htmltabledata = htmltabledata + "<tr><th colspan=\"10\" style=\"text-align: center\">" + name + "</th></tr>";

                        placeholder = name;
                    }

                    //add detail into list
                    listviewitems.add(new ListViewItem_TrPositionsSLB(
                            jsonobject.getString("ScripName"),
                            jsonobject.getDouble("LendQty"),
                            jsonobject.getDouble("BorrowQty"),
                            jsonobject.getDouble("ValRate"),
                            jsonobject.getDouble("LendValue"),
                            jsonobject.getDouble("BorrowValue"),
                            jsonobject.getString("ExpiryDate"),
                            jsonobject.getString("ReversalSettlementNo"),
                            jsonobject.getString("ReversalSettlementDate"),
                            jsonobject.getString("ISINCode"),
                            jsonobject.getString("ClientCode"),
                            jsonobject.getString("ClientName"),
                            jsonobject.getString("ExchangeSegmentName"),
                            jsonobject.getString("ScripCode"),
                            jsonobject.getString("LUDT"),
                            jsonobject.getString("HeaderLine1"),
                            jsonobject.getString("HeaderLine2"),
                            jsonobject.getInt("SortOrder")
                    ));

                    //row 2 & onwards
                    htmltabledata = htmltabledata + "<tr>";

                    // The cells follow the heading order. Quantities and values are formatted with
                    // no decimals and ValRate with two; the text fields are copied as received.
                    htmltabledata = htmltabledata + "<td>" + jsonobject.getString("ScripName") + "</td>";
                    htmltabledata = htmltabledata + "<td>" + form0dec.format(jsonobject.getDouble("LendQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + form0dec.format(jsonobject.getDouble("BorrowQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + form2dec.format(jsonobject.getDouble("ValRate")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + form0dec.format(jsonobject.getDouble("LendValue")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + form0dec.format(jsonobject.getDouble("BorrowValue")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + jsonobject.getString("ExpiryDate") + "</td>";
                    htmltabledata = htmltabledata + "<td>" + jsonobject.getString("ReversalSettlementNo") + "</td>";
                    htmltabledata = htmltabledata + "<td>" + jsonobject.getString("ReversalSettlementDate") + "</td>";
                    htmltabledata = htmltabledata + "<td>" + jsonobject.getString("ISINCode") + "</td>";

                    htmltabledata = htmltabledata + "</tr>";
                    //end - row 2 & onwards

                }

                // It can only be null here when the array had no records, in which case no
                // document was opened.
                if (htmltabledata != null) {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }

                // The adapter is replaced even when the list is empty, which clears rows from an
                // earlier client.
                ListView listview = getActivity().findViewById(R.id.listview);

                listview.setAdapter(new listviewAdapter_TrPositionsSLB(getActivity().getApplicationContext(), listviewitems));

                //Close the progressdialog
                if (pd != null) {
                    pd.dismiss();
                }

            } catch (JSONException e) {
                // The unfinished document is discarded. The list keeps its previous adapter
                // because setAdapter was not reached, while headers written before the failure
                // stay as set.
                htmltabledata = null;
                //Close the progressdialog
                if (pd != null) {
                    pd.dismiss();
                }

                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks a host can implement. In this class, only onButtonPressed calls into it, using
     * onFragmentInteraction.
     */
    public interface OnFragmentInteractionListener {
        void ontrpositionsslbFragmentInteraction(String text);
        void onFragmentInteraction(Uri uri);
    }
}
