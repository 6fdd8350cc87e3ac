/*
 * Shows a client's pending deliveries. The View button builds an encrypted parameter string from
 * the login values, the screen id and the chosen client code. It then starts a DownloadTask, which
 * fetches JSON over OkHttp with an authkey header. On the UI thread the task fills the ListView
 * with section headers and rows and also builds an HTML table in htmltabledata. The two email
 * buttons write that same HTML to a .html or .xls file and offer it to an email app through a
 * chooser. The shared state runs in one order: UrlString is set by btnView_click before the task
 * reads it, and htmltabledata stays null until a load succeeds with at least one row, which is
 * what lets emailing go ahead.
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
 * A simple {@link Fragment} subclass.
 * Use the {@link Fragment_IOPendingDeliveries#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class Fragment_IOPendingDeliveries extends Fragment implements View.OnClickListener {
    /**
     * Keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * ScreenID, WebServiceURL and authkey are filled in onCreateView. UrlString is rebuilt on
     * every View click and read by DownloadTask.doInBackground on a background thread.
     */
    String ScreenID ;
    String WebServiceURL;
    String authkey;
    String UrlString;
    /**
     * Raw response body of the last download, also reassigned from the result in onPostExecute.
     */
    String myjsonstring;
    /**
     * Either "Visible" or "Hidden". btnToggle_click compares it case-insensitively, so the
     * capitalisation here does not matter.
     */
    private String ToogleState;
    /**
     * Complete HTML report of the last successful load. Null means there is nothing to email, and
     * both email handlers check for that first.
     */
    String htmltabledata;

    // Instance variable
    Globals_NetworkUtils networkutils;

    private  ListView listView;
    private  listviewAdapter_IOPendingDeliveries adapter;

    private ArrayList<HashMap> list;



    private OnFragmentInteractionListener mListener;

    /**
     * Result of the last connectivity check made in btnView_click.
     */
    Boolean isInternetPresent = false;

    public Fragment_IOPendingDeliveries() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_IOPendingDeliveries.
     */
    public static Fragment_IOPendingDeliveries newInstance(String param1, String param2) {
        // Arguments travel in a Bundle rather than a constructor so the framework can recreate the
        // fragment through the empty constructor and still restore them.
        Fragment_IOPendingDeliveries fragment = new Fragment_IOPendingDeliveries();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments Bundle, both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_iopendingdeliveries, container, false);

        // Sent as the middle field of the encrypted payload that btnView_click builds.
        ScreenID = "20011";
        // The service path is appended to this base with no separator, so any trailing slash has
        // to be part of the stored value.
        WebServiceURL = ((MyApplication) this.getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) this.getActivity().getApplication()).getGlobals_authkey();
        // Starts as "Visible", so the first toggle click hides the panel.
        ToogleState = "Visible";

        // The asset font is applied to all four buttons so their labels, including the toggle's up
        // and down texts, are drawn in that font.
        Typeface font = Typeface.createFromAsset(this.getActivity().getAssets(), "fontawesome-webfont.ttf");

        Button btnView = (Button)view.findViewById(R.id.btnView);
        btnView.setOnClickListener(this);
        btnView.setTypeface(font);

        Button btnToggle = (Button)view.findViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(this);
        btnToggle.setTypeface(font);

        Button btnEmail = (Button)view.findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(this);
        btnEmail.setTypeface(font);

        Button btnEmailExcel = (Button)view.findViewById(R.id.btnEmailExcel);
        btnEmailExcel.setOnClickListener(this);
        btnEmailExcel.setTypeface(font);


        // The spinner is filled from the shared client code list. btnView_click expects each entry
        // other than the placeholder to contain " - " after the code.
        Spinner spnclientcode= (Spinner) view.findViewById(R.id.cmbClientCode);
        List clientcodelist = Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> clientcodedataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, clientcodelist);
        clientcodedataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnclientcode.setAdapter(clientcodedataAdapter);

        btnView.setOnClickListener(this);

        return view;
    }

    /**
     * Forwards to the listener only when one is set. onDetach clears it, so calls made after
     * detach do nothing.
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

    /**
     * Callbacks for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void oniopendingdeliveriesFragmentInteraction(String text);
    }

    /**
     * Dispatches on the view id of the four buttons registered in onCreateView. Any other id falls
     * through with no action.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {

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

    void btnView_click()
    {
        // The login parameter string is the first field of the payload, ahead of the screen id and
        // the client code.
        String paramvalues = Globals_LoginParameterString.getInstance().getValue();
        String StrClientCode;
        String clientcode;

        // The spinner is looked up through the activity, which works because the fragment's view
        // is already attached when a click arrives.
        Spinner spnclientcode = (Spinner) this.getActivity().findViewById(R.id. cmbClientCode);
        StrClientCode = spnclientcode.getSelectedItem().toString();
        // The placeholder entry means no client is chosen, so the request is not sent.
        Boolean booleancheckclientcoderes = StrClientCode.equalsIgnoreCase(getString(R.string.SelectClientCode));

        if(booleancheckclientcoderes == true)
        {
            Toast.makeText(getActivity(),getString(R.string.Message_ClientCodeNotSelected),Toast.LENGTH_SHORT).show();
            return;
        }

        // The code is the text before the first " - ". For example, "A123 - Some Name" gives
        // separatorpos 4 and clientcode "A123".
        int separatorpos = StrClientCode.indexOf(" - ");
        clientcode = StrClientCode.substring(0, separatorpos);

        String EncryptedData = "";
        String datatoencrypt = "";
        // The three fields are joined with "~~". With paramvalues "P" and client "A123", the text
        // to encrypt is "P~~20011~~A123".
        datatoencrypt = datatoencrypt + paramvalues + "~~" + ScreenID + "~~" + clientcode;
        try
        {
            Globals_Encryption globals_encryption = new Globals_Encryption();
            EncryptedData = globals_encryption.encrypt(datatoencrypt);
        }
        catch (Exception ex)
        {
            // If encryption throws, the URL is still built and sent, with an empty
            // EncryptedParameters value.
            EncryptedData = "";
        }
        UrlString = WebServiceURL + "IOPendingDeliveries.svc/IOPendingDeliveriesgetdata?EncryptedParameters=" + EncryptedData;

        final TextView txtheaderline1 = (TextView) this.getActivity().findViewById(R.id.header_line1);
        // The processing message stays until onPostExecute sets real header text or the no-data
        // message.
        txtheaderline1.setText(getString(R.string.Processing_Data_To_Display));

        final TextView txtheaderline2 = (TextView) this.getActivity().findViewById(R.id.header_line2);
        txtheaderline2.setText("");

        //Check internet connection
        networkutils = new Globals_NetworkUtils(); // Initialize the instance variable
        // Connectivity is checked before each download. When there is no connection, a toast is
        // shown and the header is blanked instead of starting the task.
        isInternetPresent = networkutils.isConnected(this.getActivity().getApplicationContext());
        if (isInternetPresent)
        {
            // A fresh task is created on every click, because an AsyncTask instance can be
            // executed only once.
            new DownloadTask().execute();
        }
        else
        {
            Toast.makeText(getActivity(),getString(R.string.no_internet_message),Toast.LENGTH_SHORT).show();
            txtheaderline1.setText(getString(R.string.BlankString));
        }
    }

    void btnEmail_click()
    {
        // Without a loaded report there is nothing to attach.
        if (htmltabledata == null){
            Toast.makeText(getActivity(),R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        // The file sits in the app-specific external directory "temptabledata" and is overwritten
        // on each send. The .xls handler uses a separate file name in the same directory.
        File temptabledata = new File(this.getActivity().getExternalFilesDir("temptabledata"), "tabledata.html");

        // Try-with-resources closes the stream even if the write fails. getBytes() encodes with
        // the platform default charset.
        try (FileOutputStream f = new FileOutputStream(temptabledata)) {
            f.write(htmltabledata.getBytes());
        } catch (IOException e) {
            // A write failure shows a toast and stops here, so no email is built for a missing or
            // partial file.
            Toast.makeText(getActivity(),e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = Uri.fromFile(temptabledata);
        final TextView txtheaderline1 = (TextView) this.getActivity().findViewById(R.id.header_line1);
        String strtxtheaderline1 = txtheaderline1.getText().toString();
        Intent emailintent = new Intent(Intent.ACTION_SEND);
        emailintent.setData(Uri.parse("mailto:"));
        emailintent.putExtra(Intent.EXTRA_SUBJECT, strtxtheaderline1 + " - " + getString(R.string.title_activity_act_pending_deliveries));
        emailintent.setType("vnd.android.cursor.dir/email");
        emailintent.putExtra(Intent.EXTRA_STREAM, uri);
        try
        {
            // The chooser lets the user pick the sending app. A failure to start it is shown as a
            // toast rather than thrown.
            startActivity(Intent.createChooser(emailintent,getString(R.string.choose_an_email_app)));
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(),e.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as btnEmail_click and the same HTML bytes. Only the attached file's name and
     * extension differ.
     */
    void btnEmailExcel_click()
    {
        if (htmltabledata == null){
            Toast.makeText(getActivity(),R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        File temptabledata = new File(this.getActivity().getExternalFilesDir("temptabledata"), "tabledata.xls");

        // As in btnEmail_click, a failed write shows a toast and returns, so no email is started.
        try (FileOutputStream f = new FileOutputStream(temptabledata)) {
            f.write(htmltabledata.getBytes());
        } catch (IOException e) {
            Toast.makeText(getActivity(),e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = Uri.fromFile(temptabledata);
        final TextView txtheaderline1 = (TextView) this.getActivity().findViewById(R.id.header_line1);
        String strtxtheaderline1 = txtheaderline1.getText().toString();
        Intent emailintent = new Intent(Intent.ACTION_SEND);
        emailintent.setData(Uri.parse("mailto:"));
        emailintent.putExtra(Intent.EXTRA_SUBJECT, strtxtheaderline1 + " - " + getString(R.string.title_activity_act_pending_deliveries));
        emailintent.setType("vnd.android.cursor.dir/email");
        emailintent.putExtra(Intent.EXTRA_STREAM, uri);
        try
        {
            startActivity(Intent.createChooser(emailintent,getString(R.string.choose_an_email_app)));
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(),e.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the panel between GONE and VISIBLE and swaps the toggle's label between the down and
     * up texts to match.
     */
    void btnToggle_click()
    {
        // The panel is found through the activity view hierarchy, so the fragment's layout must be
        // attached.
        View toggleview = this.getActivity().findViewById(R.id.LayoutTopAnchor3);

        if (ToogleState.equalsIgnoreCase("VISIBLE")) {

            toggleview.setVisibility(View.GONE);
            ToogleState = "Hidden";

            Button btntoggle = (Button) this.getActivity().findViewById(R.id.btnToggle);
            btntoggle.setText(R.string.ToggleButtonDownFontText);
        }
        else if (ToogleState.equalsIgnoreCase("HIDDEN")) {

            toggleview.setVisibility(View.VISIBLE);
            ToogleState = "Visible";

            Button btntoggle = (Button) this.getActivity().findViewById(R.id.btnToggle);
            btntoggle.setText(R.string.ToggleButtonUpFontText);
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. The blocking HTTP call is therefore kept away from the UI, while all view updates
     * happen after it returns.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created per run and dismissed on every exit path of onPostExecute, as
            // well as on the IOException path below.
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Cleared first so a failed call does not leave the previous body behind.
            myjsonstring = "";
            // Create client
            final OkHttpClient client = new OkHttpClient();
            // Create request for remote resource
            Request request = new Request.Builder().url(UrlString).header("authkey", authkey).build();

            // OkHttp does not throw for non-2xx statuses, so an error page body is returned too.
            // onPostExecute then reaches its JSONException handler if that body is not the
            // expected JSON.
            try {
                // Execute the request and retrieve the response
                Response response = client.newCall(request).execute();
                // Retrieve the response body as a String
                myjsonstring = response.body().string();
                // Pass the result to onPostExecute
                return myjsonstring;
            } catch (IOException ex) {
                // Only network and I/O failures land here, and they end in a null result.
                ex.printStackTrace();
                if(pd!=null) {
                    pd.dismiss();
                }
            }
            // Null tells onPostExecute that the download failed.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if(pd!=null) {
                    pd.dismiss();
                }
                return;
            }
            // The download failed; there is nothing to parse
            if (result == null) {
                if(pd!=null) {
                    pd.dismiss();
                }
                return;
            }
            try {
                // Cleared before parsing so that, if parsing fails, a report from an earlier load
                // cannot be emailed with the new headers.
                htmltabledata = null;
                myjsonstring = result;
                JSONObject mainObject = new JSONObject(myjsonstring);
                // A response without the "IOPendingDeliveriesGetDataResult" array throws
                // JSONException. The list and headers are then left as they were, apart from the
                // dismissed dialog and the cleared email text.
                JSONArray jsonarray = mainObject.getJSONArray("IOPendingDeliveriesGetDataResult");

                // CREATE AN ARRAYLIST FOR STORING LIST VIEW ITEMS
                ArrayList<ListViewItemType> listViewItems = new ArrayList<ListViewItemType>();

                // A section header is added each time Grouping differs from the previous row's
                // value, so rows are expected to arrive ordered by group. For groups A, A, B the
                // list becomes: section A, row, row, section B, row.
                String Grouping = "";
                String oldGrouping = "";

                final TextView txtheaderline1 = (TextView) getActivity().findViewById(R.id.header_line1);
                // Each row overwrites this header, so the no-data text remains only when the array
                // is empty.
                txtheaderline1.setText(getString(R.string.No_Data_To_Display));

                for(int i = 0;i<jsonarray.length();i++){
                    // "#,##0" adds thousands separators and drops decimals, with half-even
                    // rounding by default. For example, 12345.6 becomes "12,346".
                    DecimalFormat df = new DecimalFormat("#,##0");
                    DecimalFormat dfdp = new DecimalFormat("#,##0.00");
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    ListViewItem_IOPendingDeliveries  listviewitemdata;

                    // Both header lines are set from every row, so after the loop they show the
                    // last row's values.
                    txtheaderline1.setText(jsonobject.getString("HeaderLine1"));

                    final TextView txtheaderline2 = (TextView) getActivity().findViewById(R.id.header_line2);
                    txtheaderline2.setText(jsonobject.getString("HeaderLine2"));

                    // The HTML document head, the title paragraphs and the column header row are
                    // written once, on the first row. An empty array skips this block and leaves
                    // htmltabledata null.
                    if (i == 0){
                        htmltabledata = "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
                        htmltabledata = htmltabledata + "<p>" + getString(R.string.title_activity_act_pending_deliveries) + "</p>";
                        final TextView txtheaderline1_1 = (TextView) getActivity().findViewById(R.id.header_line1);
                        // The title paragraphs are read back from the header TextViews that row 0
                        // has just set.
                        htmltabledata = htmltabledata + "<p>" + txtheaderline1_1.getText().toString() + "</p>";
                        final TextView txtheaderline2_2 = (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata = htmltabledata + "<p>" + txtheaderline2_2.getText().toString() + "</p>";

                        htmltabledata = htmltabledata + "<table>";
                        htmltabledata = htmltabledata + "<tr>";
                        // The HTML column headers copy the on-screen Col1 to Col9 texts. Their
                        // order must match the nine data cells written per row below.
                        final TextView txtcol1 = (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + txtcol1.getText().toString() + "</th>";
                        final TextView txtcol2 = (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + txtcol2.getText().toString() + "</th>";
                        final TextView txtcol3 = (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + txtcol3.getText().toString() + "</th>";
                        final TextView txtcol4 = (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th>" + txtcol4.getText().toString() + "</th>";
                        final TextView txtcol5 = (TextView) getActivity().findViewById(R.id.Col5);
                        htmltabledata = htmltabledata + "<th>" + txtcol5.getText().toString() + "</th>";
                        final TextView txtcol6 = (TextView) getActivity().findViewById(R.id.Col6);
                        htmltabledata = htmltabledata + "<th>" + txtcol6.getText().toString() + "</th>";
                        final TextView txtcol7 = (TextView) getActivity().findViewById(R.id.Col7);
                        htmltabledata = htmltabledata + "<th>" + txtcol7.getText().toString() + "</th>";
                        final TextView txtcol8 = (TextView) getActivity().findViewById(R.id.Col8);
                        htmltabledata = htmltabledata + "<th>" + txtcol8.getText().toString() + "</th>";
                        final TextView txtcol9 = (TextView) getActivity().findViewById(R.id.Col9);
                        htmltabledata = htmltabledata + "<th>" + txtcol9.getText().toString() + "</th>";
                        htmltabledata = htmltabledata + "</tr>";
                    }

                    Grouping = jsonobject.getString("Grouping") ;
                    if (!oldGrouping.equals(Grouping))
                    {
                        listViewItems.add(new ListViewItemType_Section(Grouping));
                        // colspan 9 spans all nine columns, so the group heading fills the full
                        // row width.
                        htmltabledata = htmltabledata + "<tr><th colspan=\"9\" style=\"text-align: center\">" + Grouping + "</th></tr>";
                        oldGrouping = Grouping;
                    }

                    //ASSIGNING DATA TO LISTVIEWITEM MODEL
                    listviewitemdata = new ListViewItem_IOPendingDeliveries(
                            jsonobject.getString("ClientCode"),
                            jsonobject.getString("ClientName"),
                            jsonobject.getString("Type"),
                            jsonobject.getString("ScripName"),
                            jsonobject.getString("ISINCode"),
                            jsonobject.getDouble("DueQty"),
                            jsonobject.getDouble("ActualQty"),
                            jsonobject.getDouble("ShortQty"),
                            jsonobject.getDouble("ShortValue"),
                            jsonobject.getString("LUDT"),
                            jsonobject.getString("HeaderLine1"),
                            jsonobject.getString("HeaderLine2"),
                            jsonobject.getString("SettlementNo"),
                            jsonobject.getString("SettlementType"),
                            jsonobject.getString("ExchangeSegmentName"),
                            jsonobject.getString("Grouping"),
                            jsonobject.getString("SettlementDate")
                    );

                    // ADDING THE LIST ITEM DATA TO ARRAYLIST
                    listViewItems.add(listviewitemdata);

                    // Cell order follows the header row: scrip, short qty, short value, due qty,
                    // actual qty, segment, settlement, settlement date, ISIN. All four quantity
                    // and value cells use the whole-number format.
                    htmltabledata = htmltabledata + "<tr>";
                    htmltabledata = htmltabledata + "<td>" + jsonobject.getString("ScripName") + "</td>";
                    htmltabledata = htmltabledata + "<td>" + df.format(jsonobject.getDouble("ShortQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + df.format(jsonobject.getDouble("ShortValue")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + df.format(jsonobject.getDouble("DueQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + df.format(jsonobject.getDouble("ActualQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + jsonobject.getString("ExchangeSegmentName") + "</td>";
                    // Settlement type and number share one cell, joined by a space.
                    htmltabledata = htmltabledata + "<td>" + jsonobject.getString("SettlementType") + " " + jsonobject.getString("SettlementNo") + "</td>";
                    htmltabledata = htmltabledata + "<td>" + jsonobject.getString("SettlementDate") + "</td>";
                    htmltabledata = htmltabledata + "<td>" + jsonobject.getString("ISINCode") + "</td>";
                    htmltabledata = htmltabledata + "</tr>";
                }

                // The closing tags are added only when row 0 opened the document. An empty array
                // keeps htmltabledata null, so emailing stays blocked.
                if (htmltabledata != null) {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }

                ((ListView) getActivity().findViewById(R.id.listview)).setAdapter(new listviewAdapter_IOPendingDeliveries(getActivity().getApplicationContext(), listViewItems));

                // The dialog is dismissed only after the list adapter has been replaced with the
                // new items.
                if(pd!=null) {
                    pd.dismiss();
                }

            } catch (JSONException ex) {
                // A key missing in any row also lands here. Header texts from rows already
                // processed stay on screen, but the list keeps its previous adapter because
                // setAdapter is never reached. Clearing htmltabledata stops a half-built table
                // from being emailed.
                htmltabledata = null;
                if(pd!=null) {
                    pd.dismiss();
                }
                ex.printStackTrace();
            }
        }
    }
}
