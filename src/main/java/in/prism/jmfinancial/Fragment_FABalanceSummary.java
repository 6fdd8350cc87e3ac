/*
 * Shows a per-segment balance summary for a client code picked from a spinner, and can email the
 * downloaded rows as an HTML or .xls attachment. Clicking View builds a "~~"-joined request from
 * the login parameters, the screen id and the client code, encrypts it into the URL query and
 * starts DownloadTask, which fetches JSON with OkHttp off the UI thread. onPostExecute turns the
 * result array into list items for the ListView and, in the same pass, builds htmltabledata, the
 * shared field that both email handlers write to a file before opening a chooser. btnView_click
 * must set UrlString before the task reads it.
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
 * Implements OnClickListener so that one onClick can route all four buttons by view id.
 */
public class Fragment_FABalanceSummary extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Holds the result of the most recent connectivity check and is set again on each View click.
     */
    Boolean isInternetPresent = false;
    /**
     * Full request URL, written by btnView_click and read by DownloadTask.doInBackground; each new
     * click overwrites it.
     */
    String UrlString;
    String authkey;
    /**
     * Raw response body, reset to "" at the start of every download and set to the parsed text in
     * onPostExecute.
     */
    String myjsonstring;
    String WebServiceURL;
    String ScreenID;
    Globals_NetworkUtils networkutils;
    /**
     * Stays null until a parse reaches its first row; both email handlers refuse to send while it
     * is null.
     */
    String htmltabledata;
    /**
     * Takes the values "Visible" and "Hidden", which btnToggle_click compares case-insensitively;
     * any other value makes the toggle do nothing.
     */
    private String ToogleState;
    private listviewAdapter_FABalanceSummary adapter;
    private ListView listView;
    private ArrayList<HashMap> list;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * Puts both strings in the argument bundle so they survive recreation of the fragment;
     * onCreate reads them back.
     */
    public static Fragment_FABalanceSummary newInstance(String param1, String param2) {
        Fragment_FABalanceSummary fragment = new Fragment_FABalanceSummary();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built without newInstance, and both params then
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_fabalancesummary, container, false);

        // ScreenID becomes the middle field of the request string that btnView_click builds.
        ScreenID = "20001";
        // The service base URL and auth key are read from the application object each time the
        // view is created.
        WebServiceURL = ((MyApplication) this.getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) this.getActivity().getApplication()).getGlobals_authkey();

        // Starts as Visible, so the first toggle hides the panel.
        ToogleState = "Visible";


        // Each of the four buttons below gets this typeface and this fragment as click listener;
        // findViewById must find every id, or the calls that follow throw NullPointerException.
        Typeface ft = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        Button button;

        button = (Button) v.findViewById(R.id.btnView);
        button.setOnClickListener(this);
        button.setTypeface(ft);

        button = (Button) v.findViewById(R.id.btnToggle);
        button.setOnClickListener(this);
        button.setTypeface(ft);

        button = (Button) v.findViewById(R.id.btnEmail);
        button.setOnClickListener(this);
        button.setTypeface(ft);

        button = (Button) v.findViewById(R.id.btnEmailExcel);
        button.setOnClickListener(this);
        button.setTypeface(ft);

        Spinner cmbClientCode = (Spinner) v.findViewById(R.id.cmbClientCode);

        // Spinner entries come from the shared client code list; btnView_click expects each real
        // entry to read "code - name".
        List<String> ClientCodeList = Globals_ClientCodeList.getInstance().getValue();

        ArrayAdapter<String> ClientCodeListAdapter =
                new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item,
                        ClientCodeList);

        ClientCodeListAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmbClientCode.setAdapter(ClientCodeListAdapter);

        button.setOnClickListener(this);

        return v;

    }

    /**
     * Forwards to the listener only when one is set, so calls made while detached are dropped.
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
        // Clears the listener so no callback reaches an activity after detach.
        mListener = null;
    }

    @Override
    public void onClick(View view) {

        // Clicks from views whose ids are not listed are ignored.
        switch (view.getId()) {

            case R.id.btnView:
                btnView_click();
                break;

            case R.id.btnEmailExcel:
                btnEmailExcel_click();
                break;

            case R.id.btnEmail:
                btnEmail_click();
                break;

            case R.id.btnToggle:
                btnToggle_click();
                break;

        }
    }

    void btnView_click() {

        String LoginParameters;
        String RequestString;
        String ClientCodeFromSpinner;
        String ClientCode;

        LoginParameters = Globals_LoginParameterString.getInstance().getValue();

        Spinner cmbClientCode = (Spinner) getActivity().findViewById(R.id.cmbClientCode);
        ClientCodeFromSpinner = cmbClientCode.getSelectedItem().toString();

        // The placeholder entry is matched ignoring case; it stops with a toast before any request
        // is built.
        if (ClientCodeFromSpinner.equalsIgnoreCase(getString(R.string.SelectClientCode)) == Boolean.TRUE) {
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        // Every real entry must contain " - ", or indexOf returns -1 and substring(0, -1) throws.
        // For "A1001 - Some Name", position is 5 and ClientCode is "A1001".
        int position = ClientCodeFromSpinner.indexOf(" - ");
        ClientCode = ClientCodeFromSpinner.substring(0, position);

        String EncryptedParameters = "";

        // Produces "<login>~~" + ScreenID + "~~A1001" for the example above; the order of the
        // three fields is what the request carries.
        RequestString = "";
        RequestString = RequestString + LoginParameters;
        RequestString = RequestString + "~~";
        RequestString = RequestString + this.ScreenID;
        RequestString = RequestString + "~~";
        RequestString = RequestString + ClientCode;

        // If encryption throws, EncryptedParameters stays "" and the request is still built with
        // an empty parameter value.
        try {
            Globals_Encryption crypt = new Globals_Encryption();
            EncryptedParameters = crypt.encrypt(RequestString);
        } catch (Exception ex) {
        }

        // The encrypted text is appended without further encoding, so the URL carries exactly what
        // encrypt returned.
        UrlString = WebServiceURL + "FABalanceSummary.svc/FABalanceSummarygetdata?EncryptedParameters=" + EncryptedParameters;



        // The header shows the processing message before the connectivity check; the offline
        // branch clears it again.
        TextView tv = (TextView) getActivity().findViewById(R.id.header_line1);
        tv.setText(getString(R.string.Processing_Data_To_Display));

        TextView tv2 = (TextView) getActivity().findViewById(R.id.header_line2);
        tv2.setText("");




        // The download starts only when connected; otherwise a toast is shown and the header is
        // reset to BlankString.
        networkutils = new Globals_NetworkUtils();
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());

        if (isInternetPresent) {

            // A fresh task is created on each click because an AsyncTask instance can run only
            // once.
            new DownloadTask().execute();

        } else {

            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            tv.setText(getString(R.string.BlankString));

        }


    }

    void btnEmail_click() {

        // The table is null unless the last parsed download had at least one row. Sending is
        // refused then.
        if (htmltabledata == null) {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        // Writes to tabledata.html in the app's "temptabledata" external files directory,
        // overwriting the file from any earlier send.
        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.html");

        // try-with-resources closes the stream even on failure; on IOException it shows the error
        // and returns, so no intent is sent without a file.
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // getBytes encodes with the platform default charset.
            fOut.write(htmltabledata.getBytes());
        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.fromFile(file);
        Intent emailToSelf = new Intent(Intent.ACTION_SEND);
        emailToSelf.setData(Uri.parse("mailto:"));
        // The subject is the current header_line1 text, then " - ", then the activity title
        // string.
        emailToSelf.putExtra(Intent.EXTRA_SUBJECT, ((TextView) getActivity().findViewById(R.id.header_line1)).getText().toString() + " - " + getString(R.string.title_activity_act_account_summary));
        emailToSelf.setType("vnd.android.cursor.dir/email");
        emailToSelf.putExtra(Intent.EXTRA_STREAM, uri);
        // If no app can take the chooser intent, the exception text is shown as a toast.
        try {
            startActivity(Intent.createChooser(emailToSelf, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Does the same as btnEmail_click but names the file tabledata.xls; the bytes written are the
     * same HTML table.
     */
    void btnEmailExcel_click() {

        if (htmltabledata == null) {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.xls");

        try (FileOutputStream fOut = new FileOutputStream(file)) {
            fOut.write(htmltabledata.getBytes());

        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.fromFile(file);
        Intent emailToSelf = new Intent(Intent.ACTION_SEND);
        emailToSelf.setData(Uri.parse("mailto:"));
        emailToSelf.putExtra(Intent.EXTRA_SUBJECT, ((TextView) getActivity().findViewById(R.id.header_line1)).getText().toString() + " - " + getString(R.string.title_activity_act_account_summary));
        emailToSelf.setType("vnd.android.cursor.dir/email");
        emailToSelf.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(emailToSelf, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows or hides LayoutTopAnchor3 and swaps the toggle button's label between the down and up
     * glyph strings.
     */
    void btnToggle_click() {

        View LayoutTopAnchor3 = getActivity().findViewById(R.id.LayoutTopAnchor3);


        // GONE also frees the panel's layout space, so the list below can use the room.
        if (ToogleState.equalsIgnoreCase("VISIBLE")) {
            LayoutTopAnchor3.setVisibility(View.GONE);
            ToogleState = "Hidden";
            Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
            btnToggle.setText(R.string.ToggleButtonDownFontText);

        } else if (ToogleState.equalsIgnoreCase("HIDDEN")) {
            LayoutTopAnchor3.setVisibility(View.VISIBLE);
            ToogleState = "Visible";
            Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
            btnToggle.setText(R.string.ToggleButtonUpFontText);

        }

    }



    /**
     * Started with execute() and no arguments; the task reads UrlString and authkey from the
     * fragment's fields instead.
     */
    private class DownloadTask extends AsyncTask< String, Void , String > {
        ProgressDialog pd;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shown on the UI thread before the network call, and each outcome the
            // code handles dismisses it.
            pd = new ProgressDialog( getActivity());
            pd.setMessage( getString(R.string.LoadingData));
            pd.show();
        }


        @Override
        protected String doInBackground(String... params) {

            // Reset before the call so a failed call does not leave the previous body behind.
            myjsonstring = "";

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();

            try {

                // execute blocks the worker thread. The body is returned whatever the HTTP status,
                // and onPostExecute then parses it as JSON.
                Response response = client.newCall(request).execute();
                // string() reads the whole body into memory.
                myjsonstring = response.body().string();
                return myjsonstring;

            } catch (IOException e) {
                e.printStackTrace();

                if (pd != null) {
                    pd.dismiss();
                }

                // A null result tells onPostExecute that the download failed.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String param) {

            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }

            // The download failed; there is nothing to parse
            if (param == null) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }

            try {

                // Cleared first so that a parse which finds no rows or throws leaves emailing
                // disabled rather than sending the previous client's table.
                htmltabledata = null;
                myjsonstring = param;

                JSONObject JObject = new JSONObject(myjsonstring);
                // The response must be an object holding the array
                // "FABalanceSummaryGetDataResult"; if that key is missing, JSONException is thrown
                // and handled by the catch below.
                JSONArray JArray = JObject.getJSONArray("FABalanceSummaryGetDataResult");

                ArrayList<ListViewItemType> listelements = new ArrayList<>();

                // The "no data" text stays only when the array is empty. Each row overwrites both
                // header lines, so the last row's HeaderLine1 and HeaderLine2 remain on screen.
                TextView tv = (TextView) getActivity().findViewById(R.id.header_line1);
                tv.setText(getString(R.string.No_Data_To_Display));

                for (int i = 0; i < JArray.length(); i++) {

                    // formatterInt rounds to whole units with grouping, so 1234567.89 becomes
                    // "1,234,568".
                    DecimalFormat formatterInt = new DecimalFormat("#,##0");
                    DecimalFormat formatterDecimal = new DecimalFormat("#,##0.00");

                    JSONObject jObject = JArray.getJSONObject(i);


                    tv = (TextView) getActivity().findViewById(R.id.header_line1);
                    tv.setText(jObject.getString("HeaderLine1"));
                    tv = (TextView) getActivity().findViewById(R.id.header_line2);
                    tv.setText(jObject.getString("HeaderLine2"));


                    // Runs once, on the first row, after that row's header lines are on screen, so
                    // the HTML title block carries the first row's header lines. It then adds the
                    // style, the titles and 15 column headers read from Col1 to Col15.
                    if (i == 0) {
                        htmltabledata = "";
                        htmltabledata += "<!DOCTYPE html>";
                        htmltabledata += "<html>" +
                                "<head>" +
                                "<style>" +
                                "table, th, td {" +
                                "border: 1px solid DarkBlue;" +
                                "text-align: right;" +
                                "font-family: Verdana; font-size:12px;color:DarkBlue;" +
                                "}" +
                                "th {" +
                                "background-color: #4CAF50;" +
                                "color: white;" +
                                "}" +
                                "p{" +
                                "font-family: Verdana; font-size:12px;color:DarkBlue;" +
                                "}" +
                                "</style>" +
                                "</head>" +
                                "<body>";

                        htmltabledata += "<p>" + getString(R.string.title_activity_act_account_summary) + "</p>";

                        TextView tvHeader;
                        tvHeader = (TextView) getActivity().findViewById(R.id.header_line1);
                        htmltabledata += "<p>" + tvHeader.getText().toString() + "</p>";

                        tvHeader = (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata += "<p>" + tvHeader.getText().toString() + "</p>";

                        htmltabledata = htmltabledata + "<table>";

                        htmltabledata = htmltabledata + "<tr>";

                        TextView tvColHeader;

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col5);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col6);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col7);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col8);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col9);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col10);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col11);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col12);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col13);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col14);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        tvColHeader = (TextView) getActivity().findViewById(R.id.Col15);
                        htmltabledata = htmltabledata + "<th>" + tvColHeader.getText().toString() + "</th>";

                        htmltabledata = htmltabledata + "</tr>";

                    }

                    String ExchangeName;
                    ExchangeName = "";
                    if (ExchangeName.equals("") == Boolean.FALSE) {
                        listelements.add(new ListViewItemType_Section(""));
                        htmltabledata = htmltabledata + "<tr><th colspan=\"15\" style=\"text-align: center\">" + "" + "</th></tr>";
                    }

                    // getString, getInt and getDouble throw JSONException when a key is missing or
                    // cannot be converted; that abandons the whole parse, and the ListView keeps
                    // whatever it showed before.
                    ListViewItem_FABalanceSummary myItem = new ListViewItem_FABalanceSummary(
                            jObject.getString("ClientCode"),
                            jObject.getInt("ExchangeCode"),
                            jObject.getInt("SegmentCode"),
                            jObject.getString("ExchangeSegmentName"),
                            jObject.getDouble("SettlementDateLedgerBal"),
                            jObject.getDouble("Surplus"),
                            jObject.getDouble("SpanMargin"),
                            jObject.getDouble("ExposureMargin"),
                            jObject.getDouble("CollateralCashFDRBGValueGross"),
                            jObject.getDouble("CollateralCashFDRBGValueNet"),
                            jObject.getDouble("HoldAndCollateralValueGross"),
                            jObject.getDouble("HoldAndCollateralValueNet"),
                            jObject.getDouble("UnsettledLedgerBal"),
                            jObject.getDouble("ProvisionalLedgerBal"),
                            jObject.getDouble("DerivativesLongFutExposure"),
                            jObject.getDouble("DerivativesShortFutExposure"),
                            jObject.getDouble("DerivativesLongOptionLiquidationValue"),
                            jObject.getDouble("DerivativesShortOptionLiquidationValue"),
                            jObject.getString("LUDT"),
                            jObject.getString("HeaderLine1"),
                            jObject.getString("HeaderLine2")
                    );
                    listelements.add(myItem);

                    // Each HTML row has 15 cells, the segment name and 14 amounts, to match the 15
                    // headers; ClientCode, the two codes and LUDT appear only in the list item.
                    htmltabledata = htmltabledata + "<tr>";
                    htmltabledata = htmltabledata + "<td>" + jObject.getString("ExchangeSegmentName") + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("SettlementDateLedgerBal")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("Surplus")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("SpanMargin")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("ExposureMargin")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("CollateralCashFDRBGValueGross")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("CollateralCashFDRBGValueNet")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("HoldAndCollateralValueGross")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("HoldAndCollateralValueNet")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("UnsettledLedgerBal")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("ProvisionalLedgerBal")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("DerivativesLongFutExposure")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("DerivativesShortFutExposure")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("DerivativesLongOptionLiquidationValue")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatterInt.format(jObject.getDouble("DerivativesShortOptionLiquidationValue")) + "</td>";
                    htmltabledata = htmltabledata + "</tr>";
                }


                // The closing tags are appended only when the first row opened the document.
                if (htmltabledata != null) {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }



                // A new adapter replaces the list contents after each successful parse; it is
                // built with the application context.
                ListView listView1 = (ListView) getActivity().findViewById(R.id.listview);
                listviewAdapter_FABalanceSummary adapter = new listviewAdapter_FABalanceSummary(getActivity().getApplicationContext(), listelements);
                listView1.setAdapter(adapter);

                if (pd != null) {
                    pd.dismiss();
                }

            } catch (JSONException e) {
                // Any table built before the error is discarded, so emailing stays refused until a
                // later parse succeeds.
                htmltabledata = null;
                if (pd != null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }
        }
    }



    /**
     * Callbacks a host can receive; in this fragment only onFragmentInteraction is called, through
     * onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onfabalancesummaryFragmentInteraction(String getdata);

        void onFragmentInteraction(Uri uri);
    }

}
