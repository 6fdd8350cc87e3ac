/*
 * Loads and shows trade rows for a client code picked in a spinner, and lets the user email them
 * as an attachment. btnView_click builds an encrypted parameter string from the login string,
 * ScreenID and client code, and stores the request URL in UrlString. It then starts DownloadTask,
 * which reads that URL on a worker thread and sends authkey as a header. onPostExecute parses the
 * JSON into a sectioned list for the ListView and, in the same loop, builds an HTML table in
 * htmltabledata. The two email handlers can only send data from an earlier successful View, since
 * they read that shared field.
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
 * Acts as the click listener for all four buttons, so each button press goes through onClick.
 */
public class Fragment_TrTradesRealTimeCM extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener mListener;
    /**
     * Set in onCreateView and placed between the login string and the client code in the request
     * parameters.
     */
    String ScreenID;
    /**
     * Base address of the web service, read from the application object when the view is created;
     * the service path and method are appended in btnView_click.
     */
    String WebServiceURL;
    /**
     * Written on the UI thread by btnView_click just before DownloadTask starts, and read in
     * doInBackground, so it must be set before execute().
     */
    String UrlString;
    /**
     * Sent as the "authkey" HTTP header on every download.
     */
    String authkey;
    /**
     * Raw response body; doInBackground resets it to "" and onPostExecute overwrites it with the
     * result.
     */
    String myjsonstring;
    /**
     * HTML copy of the last loaded table. Null means there is nothing to email: it is reset before
     * each parse, cleared on a JSON error and stays null when the array is empty.
     */
    String htmltabledata;

    /*For Internet Checking*/
    Globals_NetworkUtils networkutils;
    /**
     * Result of the last connectivity check in btnView_click.
     */
    Boolean isInternetPresent = false;
    /*For Internet Checking*/

    /*Set in onCreate from the fragment arguments*/
    private String mParam1;
    private String mParam2;

    /*To control the Toggle Button*/
    private String ToogleState;
    /*To control the Toggle Button*/



    /*List and Listview Variables*/
    private ArrayList<HashMap> list;
    /**
     * Looked up and given a new adapter after each successful parse, which replaces the previous
     * list.
     */
    private ListView listView;
    private listviewAdapter_TrTradesRealTimeCM adapter;
    /*List and Listview Variables*/


    public static Fragment_TrTradesRealTimeCM newInstance(String param1, String param2) {
        // Passes the two strings through the arguments Bundle so they survive when the framework
        // recreates the fragment.
        Fragment_TrTradesRealTimeCM fragment = new Fragment_TrTradesRealTimeCM();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so any
     * start-up values must come through the arguments Bundle.
     */
    public Fragment_TrTradesRealTimeCM() {
        /*To mark requirement of Default Constructor*/
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_trtradesrealtimecm, container, false);
        // Fixed ID of this screen, sent to the server inside the encrypted parameters.
        ScreenID = "20008";
        // The cast requires the app's Application class to be MyApplication.
        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();
        /*Set up initial state of Toggle Button*/
        ToogleState = "Visible";
        /*Set up initial state of Toggle Button*/


        /*Setting up Views like Fonts, OnClick Events, etc.*/
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        // These locals exist only for setup; the click handlers find the views again through
        // getActivity().findViewById.
        Button btnView, btnToggle, btnEmail, btnEmailExcel;
        Spinner cmbClientCode;
        {
            /*Setting Up btnView*/
            btnView = (Button) rootView.findViewById(R.id.btnView);
            // Every button goes to this fragment's onClick, which picks the handler by view ID.
            btnView.setOnClickListener(this);
            btnView.setTypeface(font);
            /*Setting Up btnView*/


            /*Setting Up btnToggle*/
            btnToggle = (Button) rootView.findViewById(R.id.btnToggle);
            btnToggle.setOnClickListener(this);
            btnToggle.setTypeface(font);
            /*Setting Up btnToggle*/

            /*Setting Up btnEmail*/
            btnEmail = (Button) rootView.findViewById(R.id.btnEmail);
            btnEmail.setOnClickListener(this);
            btnEmail.setTypeface(font);
            /*Setting Up btnEmail*/

            /*Setting Up btnEmailExcel*/
            btnEmailExcel = (Button) rootView.findViewById(R.id.btnEmailExcel);
            btnEmailExcel.setOnClickListener(this);
            btnEmailExcel.setTypeface(font);
            /*Setting Up btnEmailExcel*/


            /*ClientCodes Adapter*/
            cmbClientCode = (Spinner) rootView.findViewById(R.id.cmbClientCode);
            // The spinner shows this shared list, and btnView_click later reads and splits the
            // selected item's toString().
            List clientcodelist = Globals_ClientCodeList.getInstance().getValue();
            /*Creating the ArrayAdapter instance.*/
            ArrayAdapter clientcodeadapter = new ArrayAdapter(getActivity().getApplicationContext(), R.layout.spinner_item, clientcodelist);
            clientcodeadapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            cmbClientCode.setAdapter(clientcodeadapter);

            btnView.setOnClickListener(this);
        }
        /*Setting up Views like Fonts, OnClick Events, etc.*/
        return rootView;
    }

    /**
     * Forwards the URI only while a listener is held; onDetach sets it to null.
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
        // Dropped on detach so no callback reaches an activity the fragment has left.
        mListener = null;
    }

    /**
     * Callbacks for the host; onButtonPressed only calls onFragmentInteraction.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void ontrtradesrealtimecmFragmentInteraction(String txt);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID; clicks from other views fall through and do nothing.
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

    void btnView_click() {
        // Login string from a shared singleton; it is the first part of the parameters.
        String LoginParameterString = Globals_LoginParameterString.getInstance().getValue();
        // Reads the spinner through the activity's view tree and takes the selected item's text.
        String ClientCode = ((Spinner) (getActivity().findViewById(R.id.cmbClientCode))).getSelectedItem().toString();
        // Stops on the prompt entry, compared without regard to case, before any network work.
        if (ClientCode.equalsIgnoreCase(getString(R.string.SelectClientCode)) == true) {
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        /*Getting the End Pointer of " - ".*/
        int EndPointer = ClientCode.indexOf(" - ");
        // Keeps the text before the first " - ", so "X1 - Some Name" becomes "X1"; each selectable
        // entry other than the prompt must contain that separator.
        ClientCode = ClientCode.substring(0, EndPointer);

        /*Forming the EncryptedParameters*/
        String EncryptedParameters = "";
        // Fields are joined with "~~"; for login string "L" and client "X1" this gives
        // "L~~20008~~X1".
        String DecryptedParameters = LoginParameterString + "~~" + ScreenID + "~~" + ClientCode;
        try {
            // The encrypted result is put straight into the query string as EncryptedParameters.
            EncryptedParameters = new Globals_Encryption().encrypt(DecryptedParameters);
        } catch (Exception ce) {

        }
        /*Forming the EncryptedParameters*/

        /*JSON Data Parsing Program Starts Here*/

        UrlString = WebServiceURL + "TrRealTimeTradesCM.svc/" + "TrRealTimeTradesCMGetData" + "?EncryptedParameters=" + EncryptedParameters;
        /*Obtaining instance of Header Lines*/
        TextView h1 = (TextView) getActivity().findViewById(R.id.header_line1);
        // Shows a processing message, which the parse later replaces with the server's header
        // lines or a "no data" text.
        h1.setText(getString(R.string.Processing_Data_To_Display));
        TextView h2 = (TextView) getActivity().findViewById(R.id.header_line2);
        h2.setText("");
        /*Obtaining instance of Header Lines*/
        /*Check if Internet Is Present*/
        networkutils = new Globals_NetworkUtils();
        // Checks the network first so no task or dialog starts while offline.
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
        /*Check if Internet Is Present*/
        if (!isInternetPresent) {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            // Clears the processing message, because no download follows.
            h1.setText(getString(R.string.BlankString));

        } else {
            // The task takes no arguments; it reads UrlString and authkey from the fragment.
            new DownloadTask().execute();
        }
        /*JSON Data Parsing Program Ends Here*/
    }

    /**
     * doInBackground runs on a worker thread; onPreExecute and onPostExecute run on the UI thread,
     * so all view work stays in those two.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        DownloadTask() {
            /*To Mark Requirement of Defined Constructor with no statements*/
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is tied to the current activity; each path through onPostExecute
            // dismisses it.
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // Reset so a failed call does not leave an old body in the field.
            myjsonstring = "";
            /***** OkHttp Code Block Starts Here *****/
            OkHttpClient client = new OkHttpClient();
            // Plain GET with the encrypted parameters in the URL and the auth key as a header.
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey",authkey)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
                // Reads the whole body into a string; a non-success HTTP status still returns its
                // body for parsing.
                myjsonstring = response.body().string();

                return myjsonstring;
            } catch (IOException e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
                // Null marks a failed call, and onPostExecute then returns without parsing.
                return null;
            }
            /***** OkHttp Code Block Ends Here *****/

        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if (this.pd != null) {
                    pd.dismiss();
                }
                return;
            }
            /*Download failed; nothing to parse*/
            if (result == null) {
                if (this.pd != null) {
                    pd.dismiss();
                }
                return;
            }
            try {
                // Cleared first, so a parse that fails part-way leaves nothing to email.
                htmltabledata = null;
                myjsonstring = result;
                // Expects a top-level object whose result array holds one object per trade row.
                JSONObject MyOuterJsonObject = new JSONObject(myjsonstring);
                // getJSONArray throws JSONException if the key is absent. The catch below then
                // closes the dialog and clears htmltabledata, and no list is shown.
                JSONArray MyJsonArray = MyOuterJsonObject.getJSONArray("TrRealTimeTradesCMGetDataResult");

                ArrayList<ListViewItemType> listdata = new ArrayList<ListViewItemType>();
                String ExchangeSegmentName = "";
                // Kept in a variable so the HTML header block can reuse it.
                TextView txtHeader = (TextView) getActivity().findViewById(R.id.header_line1);
                // The "no data" text stays only when the array is empty. Any row overwrites it
                // with that row's HeaderLine1. With an empty array, htmltabledata is not built
                // and stays null, so there is nothing to email.
                txtHeader.setText(getString(R.string.No_Data_To_Display));

                // Each row rewrites both header lines, so once the loop ends the screen shows the
                // last row's headers.
                for (int i = 0; i < MyJsonArray.length(); i++) {

                    /*Formatting Code*/
                    DecimalFormat dfQTY = new DecimalFormat("#,##0");
                    // "#,##0" rounds to whole numbers with grouping (12345.6 gives "12,346");
                    // "#,##0.00" keeps two decimals (1234.567 gives "1,234.57").
                    DecimalFormat dfN2 = new DecimalFormat("#,##0.00");
                    /*Formatting Code*/

                    JSONObject json_data = MyJsonArray.getJSONObject(i);

                    TextView h1 = (TextView) getActivity().findViewById(R.id.header_line1);
                    // Written before the i == 0 block, so the HTML heading copies the first row's
                    // header lines.
                    h1.setText(json_data.getString("HeaderLine1"));
                    TextView h2 = (TextView) getActivity().findViewById(R.id.header_line2);
                    h2.setText(json_data.getString("HeaderLine2"));

                    /*HTML Code Starts Here*/
                    if(i == 0)
                    {
                        // Built once, on the first row: styles, the screen title, the two header
                        // lines and a header row taken from the on-screen column titles.
                        htmltabledata = "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
                        /*Layout starts here*/
                            htmltabledata = htmltabledata + "<p>" + getString(R.string.title_activity_act_todays_real_time_trades_cm) + "</p>";
                            txtHeader = (TextView) getActivity().findViewById(R.id.header_line1);
                            htmltabledata = htmltabledata + "<p>" + txtHeader.getText().toString() + "</p>";
                            txtHeader = (TextView) getActivity().findViewById(R.id.header_line2);
                            htmltabledata = htmltabledata + "<p>" + txtHeader.getText().toString() + "</p>";
                            htmltabledata = htmltabledata + "<table>";
                                htmltabledata = htmltabledata + "<tr>";
                                    TextView txtColHeader;
                                    // Column titles Col1 to Col12 go in this order, and each data
                                    // row below writes twelve cells in the same order.
                                    txtColHeader = (TextView) getActivity().findViewById(R.id.Col1);
                                    htmltabledata = htmltabledata + "<th>" + txtColHeader.getText().toString() + "</th>";
                                    txtColHeader = (TextView) getActivity().findViewById(R.id.Col2);
                                    htmltabledata = htmltabledata + "<th>" + txtColHeader.getText().toString() + "</th>";
                                    txtColHeader = (TextView) getActivity().findViewById(R.id.Col3);
                                    htmltabledata = htmltabledata + "<th>" + txtColHeader.getText().toString() + "</th>";
                                    txtColHeader = (TextView) getActivity().findViewById(R.id.Col4);
                                    htmltabledata = htmltabledata + "<th>" + txtColHeader.getText().toString() + "</th>";
                                    txtColHeader = (TextView) getActivity().findViewById(R.id.Col5);
                                    htmltabledata = htmltabledata + "<th>" + txtColHeader.getText().toString() + "</th>";
                                    txtColHeader = (TextView) getActivity().findViewById(R.id.Col6);
                                    htmltabledata = htmltabledata + "<th>" + txtColHeader.getText().toString() + "</th>";
                                    txtColHeader = (TextView) getActivity().findViewById(R.id.Col7);
                                    htmltabledata = htmltabledata + "<th>" + txtColHeader.getText().toString() + "</th>";
                                    txtColHeader = (TextView) getActivity().findViewById(R.id.Col8);
                                    htmltabledata = htmltabledata + "<th>" + txtColHeader.getText().toString() + "</th>";
                                    txtColHeader = (TextView) getActivity().findViewById(R.id.Col9);
                                    htmltabledata = htmltabledata + "<th>" + txtColHeader.getText().toString() + "</th>";
                                    txtColHeader = (TextView) getActivity().findViewById(R.id.Col10);
                                    htmltabledata = htmltabledata + "<th>" + txtColHeader.getText().toString() + "</th>";
                                    txtColHeader = (TextView) getActivity().findViewById(R.id.Col11);
                                    htmltabledata = htmltabledata + "<th>" + txtColHeader.getText().toString() + "</th>";
                                    txtColHeader = (TextView) getActivity().findViewById(R.id.Col12);
                                    htmltabledata = htmltabledata + "<th>" + txtColHeader.getText().toString() + "</th>";
                                htmltabledata = htmltabledata + "</tr>";
                    }
                    /*HTML Code Ends Here*/

                    if (ExchangeSegmentName.equals(json_data.getString("ExchangeSegmentName")) == false) {

                        // The list gets a section item, and the HTML gets a centred row spanning
                        // all twelve columns.
                        listdata.add(new ListViewItemType_Section(json_data.getString("ExchangeSegmentName")));
                        ExchangeSegmentName = json_data.getString("ExchangeSegmentName");

                        /*HTML Code Starts Here*/
                            htmltabledata = htmltabledata + "<tr><th colspan=\"12\" style=\"text-align: center\">" + json_data.getString("ExchangeSegmentName")  + "</th></tr>";
                        /*HTML Code Ends Here*/

                    }
                    // Each typed getter throws JSONException on a missing or non-numeric field,
                    // which ends the whole parse and leaves the previous list on screen.
                    listdata.add(new ListViewItem_TrTradesRealTimeCM(

                            json_data.getString("ClientCode"),
                            json_data.getString("ClientName"),
                            json_data.getString("TradeDate"),
                            json_data.getInt("ExchangeCode"),
                            json_data.getInt("SegmentCode"),
                            json_data.getString("ExchangeSegmentName"),
                            json_data.getString("ScripCode"),
                            json_data.getString("ScripName"),
                            json_data.getDouble("Multiplier"),
                            json_data.getString("ISINCode"),
                            json_data.getString("SettlementTypeAndNumber"),
                            json_data.getDouble("BuyQty"),
                            json_data.getDouble("BuyRate"),
                            json_data.getDouble("BuyValue"),
                            json_data.getDouble("SellQty"),
                            json_data.getDouble("SellRate"),
                            json_data.getDouble("SellValue"),
                            json_data.getDouble("NetQty"),
                            json_data.getDouble("NetRate"),
                            json_data.getDouble("NetValue"),
                            json_data.getDouble("ValRate"),
                            json_data.getString("ValDateAndTime"),
                            json_data.getDouble("Valuation"),
                            json_data.getDouble("PL"),
                            json_data.getString("LUDT"),
                            json_data.getString("HeaderLine1"),
                            json_data.getString("HeaderLine2")
                    ));
                    /*HTML Code Starts Here*/
                    htmltabledata = htmltabledata + "<tr>";
                        // Quantities and values are rounded to whole numbers; rates keep two
                        // decimals.
                        htmltabledata = htmltabledata + "<td>" + json_data.getString("ScripName") + "</td>";
                        htmltabledata = htmltabledata + "<td>" + dfQTY.format(json_data.getDouble("NetQty")) + "</td>";
                        htmltabledata = htmltabledata + "<td>" + dfN2.format(json_data.getDouble("NetRate")) + "</td>";
                        htmltabledata = htmltabledata + "<td>" + dfQTY.format(json_data.getDouble("NetValue")) + "</td>";
                        htmltabledata = htmltabledata + "<td>" + dfQTY.format(json_data.getDouble("BuyQty")) + "</td>";
                        htmltabledata = htmltabledata + "<td>" + dfN2.format(json_data.getDouble("BuyRate")) + "</td>";
                        htmltabledata = htmltabledata + "<td>" + dfQTY.format(json_data.getDouble("BuyValue")) + "</td>";
                        htmltabledata = htmltabledata + "<td>" + dfQTY.format(json_data.getDouble("SellQty")) + "</td>";
                        htmltabledata = htmltabledata + "<td>" + dfN2.format(json_data.getDouble("SellRate")) + "</td>";
                        htmltabledata = htmltabledata + "<td>" + dfQTY.format(json_data.getDouble("SellValue")).toString() + "</td>";
                        htmltabledata = htmltabledata + "<td>" + json_data.getString("ISINCode") + "</td>";
                        htmltabledata = htmltabledata + "<td>" + json_data.getString("SettlementTypeAndNumber") + "</td>";
                    htmltabledata = htmltabledata + "</tr>";
                }
                // Closes the document only if the first row opened it; with no rows the field
                // stays null.
                if (htmltabledata != null) {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }
                // A new adapter replaces any earlier list, including with an empty list when the
                // array has no rows.
                listView = (ListView) getActivity().findViewById(R.id.listview);
                adapter = new listviewAdapter_TrTradesRealTimeCM(getActivity().getApplicationContext(), listdata);
                listView.setAdapter(adapter);
                if (this.pd != null) {
                    pd.dismiss();
                }
            } catch (JSONException je) {
                // Nulled so the email buttons refuse to send a half-built table.
                htmltabledata = null;
                if (this.pd != null) {
                    pd.dismiss();
                }

                je.printStackTrace();
            }

        }

    }

    void btnToggle_click() {
        // Hides or shows the top layout area and swaps the button's text to match.
        View LayoutTopAnchor = getActivity().findViewById(R.id.LayoutTopAnchor3);

        // Two states, set to "Visible" in onCreateView and compared without regard to case; each
        // click moves to the other one.
        if (ToogleState.equalsIgnoreCase("VISIBLE")) {
            LayoutTopAnchor.setVisibility(View.GONE);
            ToogleState = "Hidden";
            ((Button) getActivity().findViewById(R.id.btnToggle)).setText(R.string.ToggleButtonDownFontText);
        } else if (ToogleState.equalsIgnoreCase("HIDDEN")) {
            LayoutTopAnchor.setVisibility(View.VISIBLE);
            ToogleState = "Visible";
            ((Button) getActivity().findViewById(R.id.btnToggle)).setText(R.string.ToggleButtonUpFontText);
        }
    }

    /**
     * Sends the last loaded table as an HTML attachment through any app the user picks.
     */
    void btnEmail_click() {

        // Null after an empty, failed or missing load, so nothing is written or sent.
        if(htmltabledata == null)
        {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        // Same file in the app's external files subfolder each time, so each send overwrites the
        // previous export.
        File htmldata = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.html");
        try (FileOutputStream fileOutPutStream = new FileOutputStream(htmldata)) {
            // Writes the string with the platform default charset; an IOException shows a toast
            // and nothing is sent.
            fileOutPutStream.write(htmltabledata.getBytes());
        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        // The file URI goes in as the stream extra for the receiving app.
        Uri localfileuri = Uri.fromFile(htmldata);
        String subject = "";
        // Subject is the current first header line plus the screen title, for example "H1 -
        // Title".
        subject = ((TextView) getActivity().findViewById(R.id.header_line1)).getText().toString();
        subject = subject + " - " + getString(R.string.title_activity_act_todays_real_time_trades_cm);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.setType("vnd.android.cursor.dir/email");
        i.putExtra(Intent.EXTRA_STREAM, localfileuri);
        try {
            // The chooser lets the user pick the app; a failure to launch is shown as a toast.
            startActivity(Intent.createChooser(i, getString(R.string.choose_an_email_app)));
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Writes exactly the same HTML bytes as btnEmail_click, but to a file with a .xls name.
     */
    void btnEmailExcel_click() {

        if(htmltabledata == null)
        {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        // Separate file name, so it does not overwrite the HTML export in the same folder.
        File htmldata = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.xls");
        try (FileOutputStream fileOutPutStream = new FileOutputStream(htmldata)) {
            fileOutPutStream.write(htmltabledata.getBytes());
        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        // The rest matches btnEmail_click: same subject, intent type, attachment and chooser.
        Uri localfileuri = Uri.fromFile(htmldata);
        String subject = "";
        subject = ((TextView) getActivity().findViewById(R.id.header_line1)).getText().toString();
        subject = subject + " - " + getString(R.string.title_activity_act_todays_real_time_trades_cm);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.setType("vnd.android.cursor.dir/email");
        i.putExtra(Intent.EXTRA_STREAM, localfileuri);
        try {
            startActivity(Intent.createChooser(i, getString(R.string.choose_an_email_app)));
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

}
