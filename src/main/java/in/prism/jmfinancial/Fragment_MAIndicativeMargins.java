/*
 * Shows indicative margin rows for the client code picked in a spinner, and can email the same
 * rows as an HTML attachment. A View click joins the stored login parameters, the screen id and
 * the client code with "~~", encrypts the result and puts it in a query URL. DownloadTask fetches
 * that URL with an authkey header and, back on the UI thread, fills a sectioned list and builds an
 * HTML table in htmltabledata. An Email click writes that HTML to a file and opens an email
 * chooser, so it depends on a View that parsed at least one row.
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
 * Acts as the click listener for both buttons. The list and the HTML table are rebuilt together
 * from each download result.
 */
public class Fragment_MAIndicativeMargins extends Fragment implements View.OnClickListener {

    private ListView listView;
    private listviewAdapter_MAIndicativeMargins adapter;
    private ArrayList<HashMap> list;

    private OnFragmentInteractionListener mListener;

    /**
     * Base address of the web service. It is read from the application in onCreateView, and the
     * service path is appended to it in onClick.
     */
    String WebServiceURL;
    /**
     * Sent as the second "~~" field of the parameter string.
     */
    String ScreenID;
    String authkey;
    /**
     * Written by onClick just before the task starts and read by doInBackground, which ignores its
     * execute arguments.
     */
    String UrlString;
    /**
     * Raw response body, or null after a failed download.
     */
    String myjsonstring;
    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;

    /**
     * HTML built by onPostExecute and read by the Email click. It is null when the last parse
     * found no rows or failed, and that null makes the Email click stop early.
     */
    String htmltabledata;

    public Fragment_MAIndicativeMargins() {
    }

    /**
     * Uses an empty argument bundle, because this screen takes all its inputs from the application
     * and from shared singletons.
     */
    public static Fragment_MAIndicativeMargins newInstance() {
        Fragment_MAIndicativeMargins fragment = new Fragment_MAIndicativeMargins();
        Bundle args = new Bundle();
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
        View rootView  = inflater.inflate(R.layout.fragment_maindicativemargins, container, false);

        // Set here rather than in a field initializer, so it is assigned each time the view is
        // created, before any click can read it.
        ScreenID = "20010";
        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();

        // The asset font is applied to both buttons.
        final Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        Button button_view = (Button)rootView.findViewById(R.id.btnView);
        button_view.setOnClickListener(this);
        button_view.setTypeface(font);
        Button button_email = (Button)rootView.findViewById(R.id.btnEmail);
        button_email.setOnClickListener(this);
        button_email.setTypeface(font);

        Spinner sp = (Spinner)rootView.findViewById(R.id.cmbClientCode);

        // Entries come from the shared client-code list. onClick expects each entry to contain " -
        // " and sends only the text before it, so "A123 - Name" sends "A123".
        List<String> clientcode_list = Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(),android.R.layout.simple_spinner_item, clientcode_list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        sp.setAdapter(dataAdapter);

        button_view.setOnClickListener(this);

        return rootView;
    }

    /**
     * Forwards the URI only when a listener is set, so calling it while detached does nothing.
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
        // Cleared on detach so the fragment holds no reference to an activity that is going away.
        mListener = null;
    }

    /**
     * Callbacks a host activity can implement to receive events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void ondp_holdingsFragmentInteraction(String value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnView:
                String login_parameter_string = Globals_LoginParameterString.getInstance().getValue();
                // The spinner is found through the activity, which works while this fragment's
                // view is attached to the activity's hierarchy.
                Spinner mySpinner=(Spinner)getActivity().findViewById(R.id.cmbClientCode);
                String myselectedcc = mySpinner.getSelectedItem().toString();
                // An entry without " - " makes indexOf return -1, and substring then throws
                // StringIndexOutOfBoundsException.
                String myclientcode = myselectedcc.substring(0,myselectedcc.indexOf(" - "));

                String EncryptedParameterString = "";
                // For example, login string "L", screen "20010" and code "A123" give
                // "L~~20010~~A123".
                String ParameterString = login_parameter_string + "~~" + ScreenID + "~~" + myclientcode;

                // If encryption throws, the empty string is kept and the request is still sent
                // with an empty parameter.
                try {
                    Globals_Encryption myencryption = new Globals_Encryption();
                    EncryptedParameterString = myencryption.encrypt(ParameterString);
                } catch (Exception e) {
                }

                UrlString = WebServiceURL + "MAIndicativeMargins.svc/MAIndicativeMarginsgetdata?EncryptedParameters=" + EncryptedParameterString;

                // The headers are reset first and are replaced only when rows arrive, so a failed
                // or empty download leaves "no data" showing instead of the previous client's
                // headers.
                TextView txtheader_line1 = (TextView)getActivity().findViewById(R.id.header_line1);
                txtheader_line1.setText(getString(R.string.No_Data_To_Display));
                TextView txtheader_line2 = (TextView)getActivity().findViewById(R.id.header_line2);
                txtheader_line2.setText("");

                networkutils = new Globals_NetworkUtils();
                // Checks connectivity before starting the task; without a connection only a toast
                // is shown and nothing is fetched.
                isInternetPresent = Globals_NetworkUtils.isConnected(getActivity().getApplicationContext());

                if(isInternetPresent) {
                    new DownloadTask().execute();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnEmail:
                // Stops here when no table exists yet or the last result was empty or unparsable.
                if (htmltabledata == null){
                    Toast.makeText(getActivity(),R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
                    break;
                }
                // Always writes the same file name in the app's external files folder, so each
                // email overwrites the previous attachment.
                File path = getActivity().getExternalFilesDir("temptabledata");
                File file = new File(path, "tabledata.html");
                // try-with-resources closes the stream on both paths. On a write error the toast
                // is shown and the method returns before any intent is built.
                try (FileOutputStream fOut = new FileOutputStream(file)) {
                    fOut.write(htmltabledata.getBytes());
                } catch (IOException e) {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }

                Uri path_data = Uri.fromFile(file);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setData(Uri.parse("mailto:"));
                TextView txtHeaderLine1 = (TextView)getActivity().findViewById(R.id.header_line1);
                TextView txtActivityName = (TextView)getActivity().findViewById(R.id.txtActivityName);

                intent.putExtra(Intent.EXTRA_SUBJECT, txtHeaderLine1.getText().toString() + " - " + txtActivityName.getText().toString());
                intent.setType("vnd.android.cursor.dir/email");
                intent.putExtra(Intent.EXTRA_STREAM, path_data);

                // Any failure to start the chooser, such as no matching app, is shown as a toast
                // instead of crashing.
                try {
                    startActivity(Intent.createChooser(intent, getString(R.string.choose_an_email_app)));
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Runs the HTTP call off the UI thread, then parses the result and updates the views in
     * onPostExecute.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Creates a new client for each call and blocks until the whole body is read. A
         * non-success status still returns its body. Only an IOException returns null, and
         * onPostExecute reads that null as a failed download.
         */
        @Override
        protected String doInBackground(String... urls) {
            myjsonstring = "";

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey",authkey)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                myjsonstring = response.body().string();
                return myjsonstring;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                return;
            }
            try {
                myjsonstring = result;
                // the download failed, nothing to show
                if (myjsonstring == null) {
                    return;
                }
                // Cleared before parsing, so a later JSON error or an empty array leaves no stale
                // table for the Email click.
                htmltabledata = null;
                JSONObject jObject = new JSONObject(myjsonstring);
                JSONArray jArray = jObject.getJSONArray("MAIndicativeMarginsGetDataResult");
                ArrayList<ListViewItemType> listItems = new ArrayList<ListViewItemType>();
                // A section header is added whenever Exchange differs from the previous row. Rows
                // must arrive grouped by exchange: NSE, NSE, BSE gives headers before rows 0 and
                // 2, while NSE, BSE, NSE gives three headers.
                String prev_exchange = "";
                for (int i = 0; i < jArray.length(); i++){

                    DecimalFormat dfnozeros = new DecimalFormat("#,##0");
                    DecimalFormat dftwozeros = new DecimalFormat("#,##0.00");
                    JSONObject jsonObject = jArray.getJSONObject(i);

                    // Every row overwrites both header lines, so the last row's values remain on
                    // screen.
                    TextView txtHeaderLine1 = (TextView)getActivity().findViewById(R.id.header_line1);
                    txtHeaderLine1.setText(jsonObject.getString("HeaderLine1"));

                    TextView txtHeaderLine2 = (TextView)getActivity().findViewById(R.id.header_line2);
                    txtHeaderLine2.setText(jsonObject.getString("HeaderLine2"));


                    // Runs only for row 0 and after the header lines were set from that row, so
                    // the HTML paragraphs carry those values. An empty array never reaches here
                    // and htmltabledata stays null.
                    if (i == 0) {
                        htmltabledata = "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";

                        TextView myactivityname_txtview = (TextView)getActivity().findViewById(R.id.txtActivityName);
                        htmltabledata = htmltabledata + "<p>" + myactivityname_txtview.getText().toString() + "</p>";

                        TextView txtheader_line1 = (TextView)getActivity().findViewById(R.id.header_line1);
                        htmltabledata = htmltabledata + "<p>" + txtheader_line1.getText().toString() + "</p>";

                        TextView txtheader_line2 = (TextView)getActivity().findViewById(R.id.header_line2);
                        htmltabledata = htmltabledata + "<p>" + txtheader_line2.getText().toString() + "</p>";

                        htmltabledata = htmltabledata + "<table>";
                        htmltabledata = htmltabledata + "<tr>";

                        // Header cells copy the on-screen column labels, so the email matches the
                        // list. The eight cells match the colspan of the section rows.
                        TextView txtcol1 = (TextView)getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + txtcol1.getText().toString() + "</th>";

                        TextView txtcol2 = (TextView)getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + txtcol2.getText().toString() + "</th>";

                        TextView txtcol3 = (TextView)getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + txtcol3.getText().toString() + "</th>";

                        TextView txtcol4 = (TextView)getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th>" + txtcol4.getText().toString() + "</th>";

                        TextView txtcol5 = (TextView)getActivity().findViewById(R.id.Col5);
                        htmltabledata = htmltabledata + "<th>" + txtcol5.getText().toString() + "</th>";

                        TextView txtcol6 = (TextView)getActivity().findViewById(R.id.Col6);
                        htmltabledata = htmltabledata + "<th>" + txtcol6.getText().toString() + "</th>";

                        TextView txtcol7 = (TextView)getActivity().findViewById(R.id.Col7);
                        htmltabledata = htmltabledata + "<th>" + txtcol7.getText().toString() + "</th>";

                        TextView txtcol8 = (TextView)getActivity().findViewById(R.id.Col8);
                        htmltabledata = htmltabledata + "<th>" + txtcol8.getText().toString() + "</th>";

                        htmltabledata = htmltabledata + "</tr>";
                    }

                    String exchange = jsonObject.getString("Exchange"); // Section Header
                    if (!prev_exchange.equals(exchange)) {
                        listItems.add(new ListViewItemType_Section(exchange));
                        htmltabledata = htmltabledata + "<tr><th colspan=\"8\" style=\"text-align: center\">" + exchange + "</th></tr>";
                        prev_exchange = exchange;
                    }

                    // The list item receives every field of the row. The HTML row below uses only
                    // a subset, in the on-screen column order.
                    ListViewItem_MAIndicativeMargins myListViewItem_MAIndicativeMargins = null; // items
                    myListViewItem_MAIndicativeMargins = new ListViewItem_MAIndicativeMargins
                            (jsonObject.getString("ExchangeSegmentName"),
                                    jsonObject.getString("ScripName"),
                                    jsonObject.getDouble("LongQty"),
                                    jsonObject.getDouble("MarketLot"),
                                    jsonObject.getDouble("SettlementPrice"),
                                    jsonObject.getDouble("ExposureValue"),
                                    jsonObject.getDouble("SpanMarginPercent"),
                                    jsonObject.getDouble("SpanMarginAmt"),
                                    jsonObject.getDouble("ExposureMarginPercent"),
                                    jsonObject.getDouble("ExposureMarginAmt"),
                                    jsonObject.getString("LUDT"),
                                    jsonObject.getString("HeaderLine1"),
                                    jsonObject.getString("HeaderLine2")
                            );
                    listItems.add(myListViewItem_MAIndicativeMargins);

                    htmltabledata = htmltabledata + "<tr>";
                    htmltabledata = htmltabledata + "<td>" + jsonObject.getString("ScripName") + "</td>";
                    // Amounts use whole numbers with grouping (1234567.8 becomes "1,234,568").
                    // Percentages and the price keep two decimals (12.5 becomes "12.50").
                    htmltabledata = htmltabledata + "<td>" + dfnozeros.format(jsonObject.getDouble("SpanMarginAmt")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dfnozeros.format(jsonObject.getDouble("ExposureMarginAmt")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dftwozeros.format(jsonObject.getDouble("SpanMarginPercent")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dftwozeros.format(jsonObject.getDouble("ExposureMarginPercent")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dfnozeros.format(jsonObject.getDouble("ExposureValue")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dfnozeros.format(jsonObject.getDouble("MarketLot")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dftwozeros.format(jsonObject.getDouble("SettlementPrice")) + "</td>";
                    htmltabledata = htmltabledata + "</tr>";
                }

                // Closes the document only if row 0 opened it, so an empty result keeps
                // htmltabledata null.
                if (htmltabledata != null) {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }

                // A new adapter replaces the previous list each time, so an empty array shows an
                // empty list.
                ListView lstView = (ListView)getActivity().findViewById(R.id.listview);
                listviewAdapter_MAIndicativeMargins myadapter = new listviewAdapter_MAIndicativeMargins(getActivity().getApplicationContext(), listItems);
                lstView.setAdapter(myadapter);

            } catch (JSONException e) {
                // A missing key or malformed JSON lands here before the adapter is set. The list
                // keeps its previous rows, the headers may already hold values from parsed rows,
                // and emailing is blocked.
                htmltabledata = null;
                e.printStackTrace();
            }
        }
    }
}
