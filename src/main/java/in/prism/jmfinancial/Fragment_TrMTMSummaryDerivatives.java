/*
 * Fetches a year-to-date derivatives MTM summary for one client from a web service and shows it as
 * a list split into exchange-segment sections. It can also email the same data as an HTML table,
 * attached either as a .html or a .xls file. onCreateView wires the buttons and fills the client
 * spinner. btnView_click builds an encrypted request URL and starts a DownloadTask, which reads
 * JSON on a worker thread and, back on the UI thread, fills the list and builds htmltabledata. The
 * click handler, the task and the email handlers share state through fields (UrlString, authkey,
 * htmltabledata), so View must succeed before either email button has anything to send.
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
 * A single onClick serves all four buttons, telling them apart by view id.
 */
public class Fragment_TrMTMSummaryDerivatives extends Fragment implements View.OnClickListener {

    /**
     * Read from the application object in onCreateView and prepended to the service path in
     * btnView_click.
     */
    String WebServiceURL;
    /**
     * Sent as the "authkey" request header on every download.
     */
    String authkey;
    /**
     * Set in onCreateView and joined into the encrypted plaintext as its middle field.
     */
    String ScreenID;

    /**
     * Cleared in onDetach; onButtonPressed calls it only when it is non-null.
     */
    private OnFragmentInteractionListener mListener;
    private ArrayList<HashMap> list;
    private ListView listView;
    private listviewAdapter_TrMTMSummaryDerivatives adapter;
    /**
     * A fresh instance is created on each View click just to test connectivity.
     */
    Globals_NetworkUtils networkutils ;
    Boolean isInternetPresent=false;
    /**
     * Raw response body, written by doInBackground and again by onPostExecute with the same
     * result.
     */
    String myjsonstring;
    /**
     * HTML report built by onPostExecute. Null means there is no report to send, and both email
     * handlers refuse in that case. It is reset to null before each parse and on a JSON error. It
     * also stays null when the result array is empty.
     */
    String htmltabledata;
    /**
     * Built in btnView_click and read by DownloadTask.doInBackground, so it must be set before the
     * task runs.
     */
    String UrlString;
    /**
     * Holds "Visible" or "Hidden", compared case-insensitively in btnToggle_click.
     */
    private String ToogleState;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    public Fragment_TrMTMSummaryDerivatives() {
        // Required empty public constructor
    }


    /**
     * Puts the two values into the arguments Bundle, which onCreate reads back. Fragment arguments
     * are kept when the framework recreates the fragment, unlike constructor parameters.
     */
    public static Fragment_TrMTMSummaryDerivatives newInstance(String param1, String param2) {
        Fragment_TrMTMSummaryDerivatives fragment = new Fragment_TrMTMSummaryDerivatives();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private String mParam1;
    private String mParam2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The fragment's view is not yet in the activity here, so lookups use view.findViewById. The
     * click handlers later use getActivity().findViewById, which works only once this view is
     * attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_trmtmsummaryderivatives, container, false);

        ScreenID="20007";

        WebServiceURL = ((MyApplication) this.getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) this.getActivity().getApplication()).getGlobals_authkey();
        // Starting in "Visible" means the first toggle tap hides the section.
        ToogleState="Visible";

        // The button labels are drawn with this icon font; btnToggle_click later swaps the
        // toggle's text between two glyph strings in the same font.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        Button btn = (Button) view.findViewById(R.id.btnView);
        btn.setOnClickListener(this);
        btn.setTypeface(font);

        Button btnToggle = (Button) view.findViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(this);
        btnToggle.setTypeface(font);

        Button btnEmail = (Button) view.findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(this);
        btnEmail.setTypeface(font);

        Button btnEmailExcel = (Button) view.findViewById(R.id.btnEmailExcel);
        btnEmailExcel.setOnClickListener(this);
        btnEmailExcel.setTypeface(font);

        Spinner spinner = (Spinner) view.findViewById(R.id.cmbClientCode);
        // The shared client-code list supplies the entries. btnView_click expects a placeholder
        // entry equal to R.string.SelectClientCode, and every other entry in the form "code -
        // name".
        List<String> MylistClientCode = Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> adapter_ClientCode_List = new ArrayAdapter<String>(this.getActivity().getApplicationContext(), R.layout.spinner_item, MylistClientCode);
        adapter_ClientCode_List.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter_ClientCode_List);

        btn.setOnClickListener(this);

        return view;
    }

    /**
     * Forwards the Uri to the host only when a listener is set.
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
        // Dropping the reference keeps the fragment from holding on to a host it is no longer
        // attached to.
        mListener = null;
    }



    /**
     * Callbacks a host activity can implement to receive events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void ontrmtmsummaryderivativesFragmentInteraction(String url);
    }


    @Override
    public void onClick(View v) {
        // Ids other than the four buttons fall through to default and are ignored.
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

    /**
     * Checks the spinner selection, builds the encrypted request URL, checks connectivity and
     * starts a download. All results arrive later through DownloadTask.
     */
    void btnView_click()
    {
        String LoginParameterString=Globals_LoginParameterString.getInstance().getValue();
        // Found through the activity, so this needs the fragment's view to be attached.
        Spinner dynamicSpinner=(Spinner) getActivity().findViewById(R.id.cmbClientCode);
        String selecteditem = dynamicSpinner.getSelectedItem().toString();

        // The placeholder entry means no client has been chosen, so no request is made.
        if(selecteditem.equalsIgnoreCase(getString(R.string.SelectClientCode)) == true)
        {
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The client code is the text before the first " - ". For example, "A123 - Some Name"
            // gives "A123". An entry without " - " makes indexOf return -1, and substring then
            // throws StringIndexOutOfBoundsException.
            String clientcode=selecteditem.substring(0,selecteditem.indexOf(" - " ));
            String urltext="";
            // Three fields joined with "~~": the login parameters, ScreenID and the client code.
            // For example, login "L", screen "20007" and code "A123" give "L~~20007~~A123".
            String plaintext=LoginParameterString +"~~" + ScreenID +"~~" + clientcode;
            try {
                Globals_Encryption enc = new Globals_Encryption();
                urltext=enc.encrypt(plaintext);
            }catch (Exception e)
            {

            }

            // The encrypted text becomes the value of the EncryptedParameters query parameter.
            UrlString=WebServiceURL + "TrMTMSummaryDerivativesYTD.svc/TrMTMSummaryDerivativesYTDGetData?EncryptedParameters=" + urltext;
            TextView header_line1 = (TextView) getActivity().findViewById(R.id.header_line1);
            header_line1.setText(getString(R.string.Processing_Data_To_Display));
            TextView header_line2 = (TextView) getActivity().findViewById(R.id.header_line2);
            header_line2.setText("");


            //Check For Internet Connection
            networkutils = new Globals_NetworkUtils();
            isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());

            if(isInternetPresent)
            {
                // A new task is created on every click, because an AsyncTask instance can be
                // executed only once.
                DownloadTask mytask=new DownloadTask();
                mytask.execute();
            }
            else
            {
                Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                TextView txt=(TextView)getActivity().findViewById(R.id.header_line1);
                txt.setText(getString(R.string.BlankString));
            }
        }

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. The task returns the response body, or null when the request failed with an
     * IOException.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shown before the request starts. onPostExecute dismisses it after
            // parsing, on a JSON error, or when the fragment is no longer added.
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Cleared first so a body from an earlier run is not left behind.
            myjsonstring="";

            OkHttpClient client = new OkHttpClient();

            // A GET to UrlString that carries the auth key as a header.
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();

            try {

                // execute() blocks, which is why it runs here on the worker thread. A response
                // with any HTTP status still returns its body. Only network-level IOExceptions
                // reach the catch.
                Response response = client.newCall(request).execute();

                // A body that is not the expected JSON is not rejected here; it fails later with a
                // JSONException in onPostExecute.
                myjsonstring= response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
                return null;
            }
            return myjsonstring;
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                // The dialog is still dismissed, even though no result will be shown.
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }
            try {
                myjsonstring=result;
                // the download failed; nothing to parse
                if (result == null) {
                    // No dismiss is done here, because the IOException path in doInBackground
                    // dismisses the dialog before returning null.
                    return;
                }
                // Reset so a failed parse or an empty result leaves nothing for the email buttons
                // to send.
                htmltabledata = null;
                JSONObject jb;
                jb = new JSONObject(myjsonstring);
                // A missing key or a non-array value throws JSONException, which is handled by the
                // catch below.
                JSONArray mainJsonArray = jb.getJSONArray("TrMTMSummaryDerivativesYTDGetDataResult");

                ArrayList<ListViewItemType> myitems = new ArrayList<ListViewItemType>();

                ListViewItemType item1;

                TextView txt=(TextView)getActivity().findViewById(R.id.header_line1);
                // This default stays only when the array is empty; otherwise each row overwrites
                // it.
                txt.setText(getString(R.string.No_Data_To_Display));

                TextView txt1;
                // Tracks the segment of the previous row. It starts as "", so the first row opens
                // a section unless its name is itself "". Rows must arrive grouped by segment: the
                // segments A, A, B, A produce three sections, A, B and A.
                String ExchangeSegment="";

                for (int i = 0; i < mainJsonArray.length(); i++) {

                    //prepare the Amount/Quantity Number Format
                    DecimalFormat formatter=new DecimalFormat("#,##0");
                    //prepare the Rate Number Format
                    DecimalFormat formatter1=new DecimalFormat("#,##0.00");

                    JSONObject explrObject = mainJsonArray.getJSONObject(i);

                    // Every row rewrites both header lines, so the values from the last row stay
                    // on screen.
                    txt=(TextView)getActivity().findViewById(R.id.header_line1);
                    txt.setText(explrObject.getString("HeaderLine1"));
                    txt=(TextView)getActivity().findViewById(R.id.header_line2);
                    txt.setText(explrObject.getString("HeaderLine2"));

                    // The HTML head, title, header lines and column headings are written only for
                    // the first row.
                    if (i==0)
                    {
                        //prepare HTML segment
                        htmltabledata="<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
                        //add the report name
                        htmltabledata=htmltabledata +  "<p>" + getString(R.string.title_activity_act_mtmsummary) + "</p>";
                        //add the report header line1 to the htmltable header
                        txt=(TextView)getActivity().findViewById(R.id.header_line1);
                        // Copies the header text that was set from row 0 just above.
                        htmltabledata=htmltabledata +  "<p>" + txt.getText().toString() + "</p>";
                        //add the report header line2 to the htmltable header
                        txt=(TextView)getActivity().findViewById(R.id.header_line2);
                        htmltabledata=htmltabledata +  "<p>" + txt.getText().toString() + "</p>";
                        //add the table start tag
                        htmltabledata=htmltabledata +  "<table>";
                        //add the table row start tag
                        htmltabledata=htmltabledata +  "<tr>";

                        //add the table column headings to the htmltable
                        txt1=(TextView)getActivity().findViewById(R.id.Col1);
                        // Each heading is copied from an on-screen column label, Col1 through
                        // Col18. The eighteen headings must match the eighteen cells written per
                        // row and the colspan of the section rows.
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col2);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col3);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col4);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col5);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col6);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col7);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col8);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col9);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col10);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col11);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col12);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col13);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col14);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col15);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col16);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col17);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";
                        txt1=(TextView)getActivity().findViewById(R.id.Col18);
                        htmltabledata=htmltabledata +  "<th>" + txt1.getText().toString() + "</th>";

                        //add the table row end tag
                        htmltabledata=htmltabledata +  "</tr>";
                    }



                    // A change of segment name adds a section heading both to the list and to the
                    // HTML table.
                    if (ExchangeSegment.equals(explrObject.getString("ExchangeSegmentName")) == false)
                    {
                        ExchangeSegment=explrObject.getString("ExchangeSegmentName");
                        ListViewItemType_Section section1 = new ListViewItemType_Section(ExchangeSegment);
                        myitems.add(section1); //heading


                        //add the table row start tag
                        htmltabledata=htmltabledata +  "<tr>";
                        //add the exchange segment name to the htmltable content
                        htmltabledata=htmltabledata +  "<th colspan=\"18\" style=\"text-align: center\">" + ExchangeSegment + "</th>";
                        //add the table row end tag
                        htmltabledata=htmltabledata +  "</tr>";

                    }

                    // The arguments must follow the constructor's parameter order. A missing or
                    // non-numeric field makes getDouble or getInt throw JSONException. That aborts
                    // the whole parse, and rows built so far are dropped, because the adapter is
                    // set only after the loop.
                    item1 = new ListViewItem_TrMTMSummaryDerivatives(
                            explrObject.getString("SeriesName"),
                            explrObject.getDouble("TotalMTMPL"),
                            explrObject.getDouble("FuturesMTMPL"),
                            explrObject.getDouble("OptionsMTMPL"),
                            explrObject.getDouble("NetQty"),
                            explrObject.getDouble("NetRate"),
                            explrObject.getDouble("NetValue"),
                            explrObject.getDouble("ValRate"),
                            explrObject.getDouble("Valuation"),
                            explrObject.getDouble("OpenQty"),
                            explrObject.getDouble("OpenValRate"),
                            explrObject.getDouble("OpenValue"),
                            explrObject.getDouble("BuyQty"),
                            explrObject.getDouble("BuyRate"),
                            explrObject.getDouble("BuyValue"),
                            explrObject.getDouble("SellQty"),
                            explrObject.getDouble("SellRate"),
                            explrObject.getDouble("SellValue"),
                            explrObject.getString("Type"),
                            explrObject.getString("ExchangeSegmentName"),
                            explrObject.getString("ClientCode"),
                            explrObject.getString("ClientName"),
                            explrObject.getString("FromDate"),
                            explrObject.getInt("ExchangeCode"),
                            explrObject.getInt("SegmentCode"),
                            explrObject.getString("SeriesCode"),
                            explrObject.getDouble("Multiplier"),
                            explrObject.getString("OpenValDateAndTime"),
                            explrObject.getString("ValDateAndTime"),
                            explrObject.getString("LUDT"),
                            explrObject.getString("HeaderLine1"),
                            explrObject.getString("HeaderLine2"),
                            explrObject.getInt("SortOrder")
                    );
                    // Each data row is added after any section heading it triggered, so headings
                    // always come before their rows.
                    myitems.add(item1);


                    //create table data HTML string for email button

                    htmltabledata=htmltabledata + "<tr>";

                    // The cells follow the heading order. Quantities, values and P&L use the
                    // whole-number format, and rates use two decimals.
                    htmltabledata=htmltabledata + "<td>" + explrObject.getString("SeriesName") + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter.format(explrObject.getDouble("TotalMTMPL")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter.format(explrObject.getDouble("FuturesMTMPL")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter.format(explrObject.getDouble("OptionsMTMPL")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter.format(explrObject.getDouble("NetQty")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter1.format(explrObject.getDouble("NetRate")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter.format(explrObject.getDouble("NetValue")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter1.format(explrObject.getDouble("ValRate")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter.format(explrObject.getDouble("Valuation")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter.format(explrObject.getDouble("OpenQty")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter1.format(explrObject.getDouble("OpenValRate")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter.format(explrObject.getDouble("OpenValue")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter.format(explrObject.getDouble("BuyQty")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter1.format(explrObject.getDouble("BuyRate")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter.format(explrObject.getDouble("BuyValue")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter.format(explrObject.getDouble("SellQty")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter1.format(explrObject.getDouble("SellRate")) + "</td>";
                    htmltabledata=htmltabledata + "<td>" + formatter.format(explrObject.getDouble("SellValue")) + "</td>";

                    htmltabledata=htmltabledata + "</tr>";




                }
                // Closing tags are added only when the first row opened the document.
                if (htmltabledata != null) {
                    htmltabledata=htmltabledata+ "</table></body></html>";
                }
                final ListView listView = (ListView) getActivity().findViewById(R.id.listview);
                // The list is replaced only after all rows parse. On an exception, the previous
                // adapter stays.
                listView.setAdapter(new listviewAdapter_TrMTMSummaryDerivatives(getActivity().getApplicationContext(), myitems));
                if (pd != null) {
                    pd.dismiss();

                }
            } catch (JSONException e) {
                // The partial HTML is discarded so an email cannot carry half a report. The list
                // and any header lines already rewritten stay as they are.
                htmltabledata = null;
                if (pd != null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides or shows LayoutTopAnchor3 and swaps the toggle glyph to match. A state other than
     * "Visible" or "Hidden" changes nothing.
     */
    void btnToggle_click() {
        View LayoutTopAnchor3 = getActivity().findViewById(R.id.LayoutTopAnchor3);
        if (ToogleState.equalsIgnoreCase("VISIBLE"))
        {
            LayoutTopAnchor3.setVisibility(View.GONE);
            ToogleState ="Hidden";
            Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);

            // The glyph changes along with the state, so the button shows which way the next tap
            // goes.
            btnToggle.setText(R.string.ToggleButtonDownFontText);
        }
        else
        {
            if (ToogleState.equalsIgnoreCase("HIDDEN"))
            {
                LayoutTopAnchor3.setVisibility(View.VISIBLE);
                ToogleState ="Visible";
                Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
                btnToggle.setText(R.string.ToggleButtonUpFontText);
            }
        }
    }

    /**
     * Writes the last built HTML report to a file and offers it to an email app through a chooser.
     * It needs a successful View first.
     */
    void btnEmail_click()
    {
        if (htmltabledata==null)
        {
            Toast.makeText(getActivity(),R.string.Message_NoDataEmailingAborted,Toast.LENGTH_LONG).show();
            return;
        }

        // The file lives in the app's external files directory under "temptabledata". Each send
        // overwrites the previous tabledata.html.
        File fileWithinMyDir = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata" + ".html"); //Getting a file within the dir.

        try (FileOutputStream out = new FileOutputStream(fileWithinMyDir)) {
            // String.getBytes encodes the text with the platform default charset.
            out.write(htmltabledata.getBytes());
        } catch (IOException e) {
            Toast.makeText(getActivity(),e.toString(),Toast.LENGTH_SHORT).show();
            return;
        }


        // The attachment is passed as a file Uri pointing at the file just written.
        Uri myattachment = Uri.fromFile(fileWithinMyDir);


        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));

        String strsubject;
        TextView txt = (TextView) getActivity().findViewById(R.id.header_line1);
        strsubject =  txt.getText().toString() + " - " + getString(R.string.title_activity_act_mtmsummary);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,strsubject);

        emailIntent.setType("vnd.android.cursor.dir/email");

        emailIntent.putExtra(Intent.EXTRA_STREAM,myattachment);

        try {
            // Any exception from starting the chooser is shown as a toast instead of being thrown.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));

        } catch (Exception e) {

            Toast.makeText(getActivity(),e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like btnEmail_click, but the attachment is named tabledata.xls. Its bytes are the same
     * HTML.
     */
    void btnEmailExcel_click()
    {
        if (htmltabledata==null)
        {
            Toast.makeText(getActivity(),R.string.Message_NoDataEmailingAborted,Toast.LENGTH_LONG).show();
            return;
        }

        // The separate file name keeps the .xls attachment from overwriting the .html one in the
        // same directory.
        File fileWithinMyDir = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata" + ".xls"); //Getting a file within the dir.


        try (FileOutputStream out = new FileOutputStream(fileWithinMyDir)) {
            // Writes exactly the same HTML as the .html path; only the file name differs.
            out.write(htmltabledata.getBytes());
        } catch (IOException e) {
            Toast.makeText(getActivity(),e.toString(),Toast.LENGTH_SHORT).show();
            return;
        }

        Uri myattachment = Uri.fromFile(fileWithinMyDir);

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));

        String strsubject;
        TextView txt = (TextView) getActivity().findViewById(R.id.header_line1);
        strsubject =  txt.getText().toString() + " - " + getString(R.string.title_activity_act_mtmsummary);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,strsubject);

        emailIntent.setType("vnd.android.cursor.dir/email");

        // The file Uri written above is attached as the stream, so the recipient gets the saved
        // report.
        emailIntent.putExtra(Intent.EXTRA_STREAM,myattachment);

        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));

        } catch (Exception e) {

            Toast.makeText(getActivity(),e.toString(), Toast.LENGTH_SHORT).show();
        }

    }
}
