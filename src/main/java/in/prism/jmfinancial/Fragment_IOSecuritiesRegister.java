/*
 * Shows a client's securities in/out register for a chosen date range and lets the user mail the
 * result as an HTML or .xls attachment. The View button checks the range and the client, encrypts
 * the joined request fields, builds UrlString and starts DownloadTask, which fetches JSON over
 * OkHttp with the authkey header. When the download completes, the task fills the list with
 * section headings and rows and, in the same pass, builds htmltabledata, the string both email
 * buttons write to a file. htmltabledata stays null until a response with at least one row has
 * been parsed, so the email actions refuse to run before that. The date labels hold dd-MMM-yyyy
 * text written by formatDate and parsed back when viewing.
 */
package in.prism.jmfinancial;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener serves every button and date label in the layout, and onClick dispatches by view
 * id.
 */
public class Fragment_IOSecuritiesRegister extends Fragment implements View.OnClickListener {

    /**
     * A new instance is created on each View request, but the connectivity check goes through the
     * static isConnected, so the instance is not used for it.
     */
    Globals_NetworkUtils networkutils;
    /**
     * Holds the result of the last connectivity check; DownloadTask starts only when it is true.
     */
    Boolean isInternetPresent = false;
    private listviewAdapter_IOSecuritiesRegister adapter;
    private ArrayList<HashMap> list;
    private ListView listView;
    String WebServiceURL;

    /**
     * Holds the complete HTML document for the last successful response. It is null when nothing
     * has been parsed yet, when the response had no rows, or when parsing failed, and both email
     * actions check it for null before writing.
     */
    String htmltabledata;


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments bundle in onCreate when the fragment was made through newInstance.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Cleared in onDetach; onButtonPressed forwards only while it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Set in onCreateView and sent as the second '~~'-separated request field.
     */
    String ScreenID;
    /**
     * Read from the application object and sent by DownloadTask as the authkey request header,
     * outside the encrypted parameters.
     */
    String authkey;
    /**
     * Built by btnView_click just before DownloadTask starts; doInBackground reads it, so it must
     * be set first.
     */
    String UrlString;
    /**
     * Raw response body: doInBackground resets it to empty before each request, and onPostExecute
     * overwrites it with the text it parses.
     */
    String myjsonstring;
    /**
     * Holds either 'Visible' or 'Hidden'; btnToggle_click flips it together with the filter panels
     * and compares it without regard to case.
     */
    private String ToogleState;

    /**
     * Both labels show dates as dd-MMM-yyyy text, and btnView_click parses this text back, so
     * anything written here must keep a form that parser accepts.
     */
    private TextView txtFromDate;
    private TextView txtToDate;

    public Fragment_IOSecuritiesRegister() {
        // Required empty public constructor
    }


    /**
     * Puts both strings into the arguments bundle, which the fragment keeps across re-creation and
     * onCreate reads back.
     */
    public static Fragment_IOSecuritiesRegister newInstance(String param1, String param2) {
        Fragment_IOSecuritiesRegister fragment = new Fragment_IOSecuritiesRegister();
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
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_iosecuritiesregister, container, false);

        ScreenID = "30004";

        // The base URL is later joined directly to the 'IOSecuritiesRegister.svc/...' method path,
        // with no separator added in btnView_click.
        WebServiceURL = ((MyApplication)getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication)getActivity().getApplication()).getGlobals_authkey();
        ToogleState = "Visible";

        // Every button gets the icon font from assets so its text draws as a glyph; the toggle
        // later switches that text between two string resources.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        Button btnView = (Button) view.findViewById(R.id.btnView);
        btnView.setOnClickListener(this);
        btnView.setTypeface(font);

        Button btnToggle = (Button) view.findViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(this);
        btnToggle.setTypeface(font);

        Button btnEmail = (Button) view.findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(this);
        btnEmail.setTypeface(font);

        Button btnEmailExcel = (Button) view.findViewById(R.id.btnEmailExcel);
        btnEmailExcel.setOnClickListener(this);
        btnEmailExcel.setTypeface(font);

        Button btnFromDate = (Button) view.findViewById(R.id.btnFromDate);
        btnFromDate.setOnClickListener(this);
        btnFromDate.setTypeface(font);

        Button btnToDate = (Button) view.findViewById(R.id.btnToDate);
        btnToDate.setOnClickListener(this);
        btnToDate.setTypeface(font);

        // Each date label opens the same picker as its button, so the range can be changed by
        // tapping either one.
        txtFromDate = (TextView) view.findViewById(R.id.txtFromDate);
        txtFromDate.setOnClickListener(this);
        txtToDate = (TextView) view.findViewById(R.id.txtToDate);
        txtToDate.setOnClickListener(this);


        // Set default dates
        Calendar dt = Calendar.getInstance();
        txtToDate.setText(formatDate(dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH)));
        // Subtracting from DAY_OF_YEAR rolls back across month and year boundaries, so the default
        // span is always ten days, inside the 31-day limit checked on View.
        dt.add(Calendar.DAY_OF_YEAR, -10);
        txtFromDate.setText(formatDate(dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH)));

        Spinner cmbClientCode = (Spinner) view.findViewById(R.id.cmbClientCode);
        Globals_ClientCodeList appState = Globals_ClientCodeList.getInstance();

        // Client entries come from a shared singleton and are expected as 'code - name', which
        // btnView_click splits on ' - '.
        List<String> clientcodes = appState.getValue();
        //set the clientcode data to Spinner
        ArrayAdapter<String> cmbClientCodeAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, clientcodes);
        // The closed spinner and its open list use separate item layouts.
        cmbClientCodeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmbClientCode.setAdapter(cmbClientCodeAdapter);


        btnView.setOnClickListener(this);
        return view;
    }

    /**
     * Forwards the uri to the host only while mListener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Only calls the superclass; mListener is not assigned here.
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through without action.
        switch(v.getId()) {

            case R.id.btnEmail:
                btnEmail_click();break;

            case R.id.btnEmailExcel:
                btnEmailExcel_click();break;

            case R.id.txtFromDate:
                showDatePickerFromDate();
                break;

            case R.id.txtToDate:
                showDatePickerToDate();
                break;

            case R.id.btnFromDate:
                showDatePickerFromDate();
                break;

            case R.id.btnToDate:
                showDatePickerToDate();
                break;

            case R.id.btnToggle:
                btnToggle_click();break;

            case R.id.btnView:
                btnView_click();break;
        }
    }


    /**
     * The picker always opens on today's date, not on the date the label shows, and the chosen
     * date comes back through onFromDate.
     */
    private void showDatePickerFromDate() {
        DatePickerFragment date = new DatePickerFragment();
         /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        // Calendar months are zero-based, the same convention onDateSet receives as monthOfYear.
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(onFromDate);
        date.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Same as showDatePickerFromDate, but the chosen date returns through onToDate.
     */
    private void showDatePickerToDate() {
        DatePickerFragment date = new DatePickerFragment();
         /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(onToDate);
        date.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Writes the chosen date through formatDate so the label keeps the dd-MMM-yyyy form; the range
     * itself is checked only when View is pressed.
     */
    DatePickerDialog.OnDateSetListener onFromDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            txtFromDate.setText( formatDate(year, monthOfYear, dayOfMonth));
        }
    };

    DatePickerDialog.OnDateSetListener onToDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            txtToDate.setText( formatDate(year, monthOfYear, dayOfMonth));
        }
    };




    /**
     * Checks inputs in a fixed order (both dates set, a span of 0 to 31 days, a client chosen) and
     * stops with a toast at the first failure. Only after all checks pass does it build the
     * encrypted request URL, set the header to a processing message and start DownloadTask if a
     * connection is present.
     */
    void btnView_click(){
        //Check if FromDate and ToDate are Selected
        String FromDate;
        String ToDate;
        FromDate =txtFromDate.getText().toString();
        ToDate =txtToDate.getText().toString();
        // A label still showing its placeholder string means no date was ever picked; comparing
        // with Boolean.TRUE unboxes to a plain true test.
        if (FromDate.equalsIgnoreCase(getString(R.string.lblFromDate)) == Boolean.TRUE){
            Toast.makeText(getActivity(), getString(R.string.Message_FromDateNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        if (ToDate.equalsIgnoreCase(getString(R.string.lblToDate)) == Boolean.TRUE){
            Toast.makeText(getActivity(), getString(R.string.Message_ToDateNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        //Check if the difference between FROM DATE and TO DATE does not exceed 31 days
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMMM-yyyy");
        Date date1  = new Date();
        Date date2  = new Date();
        try{
            date1 = simpleDateFormat.parse(FromDate);
            date2 = simpleDateFormat.parse(ToDate);

            long difference = date2.getTime() - date1.getTime();
            // Whole days come from truncating the millisecond difference: a To date 31 days after
            // From gives 31 and passes, 32 is rejected, and a From date after To gives a negative
            // count.
            int days = (int) (difference / (1000 * 60 * 60 * 24));
            if (days< 0){
                Toast.makeText(getActivity(), getString(R.string.Message_FromDateAfterToDate), Toast.LENGTH_SHORT).show();
                return;
            }
            if (days>31){
                Toast.makeText(getActivity(), getString(R.string.Message_NoOfDaysBetweenFromDateAndToDateExceeds31), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        catch(Exception e2) {
        }

        /// Get the Endcrypted Login Parameter String gloabally for LoginId and LoginPwd etc>>>
        Globals_LoginParameterString appState_LoginParameterString = Globals_LoginParameterString.getInstance();
        // The encrypted login string kept globally goes first in the parameter list.
        String LoginParameterString = appState_LoginParameterString.getValue();

        //Get CClient Code
        Spinner cmbClientCode_Selected = (Spinner) (getActivity().findViewById(R.id.cmbClientCode));
        String clientcodeselected = cmbClientCode_Selected.getSelectedItem().toString() ;
        //Check if any clientcode is selected
        if (clientcodeselected.equalsIgnoreCase(getString(R.string.SelectClientCode)) == Boolean.TRUE){
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        // get the actual clientcode
        // It comprises clientcode and clientname seperated by - . Hence separate Clientcode from it.
        int dashposition = clientcodeselected.indexOf(" - ");
        // Keeps the text before the first ' - ', e.g. 'A123 - Some Name' gives an indexOf of 4 and
        // a substring of 'A123'.
        clientcodeselected = clientcodeselected.substring(0,dashposition);

        // Do the Encryption
        String EncryptedParameters = "";
        // Fields are joined by '~~' in a fixed order: login string, ScreenID, client code, from
        // date, to date, with both dates written as yyyy-MM-dd.
        String Parameters = (LoginParameterString ) + "~~" ;
        Parameters = Parameters + ScreenID + "~~";
        Parameters = Parameters + clientcodeselected + "~~";
        Parameters = Parameters + new SimpleDateFormat("yyyy-MM-dd").format(date1) +  "~~";
        Parameters = Parameters + new SimpleDateFormat("yyyy-MM-dd").format(date2) ;
        try {
            EncryptedParameters = new Globals_Encryption().encrypt(Parameters);
        }
        catch (Exception e){

        }
        // Now create the complete URL to be sent .
        String WebMethodName = "IOSecuritiesRegister.svc/IOSecuritiesRegisterGetData";
        // The encrypted text goes into the query string exactly as encrypt returned it.
        UrlString = WebServiceURL + WebMethodName + "?EncryptedParameters=" + EncryptedParameters;



        // Set Headers as Processing Data to Display
        TextView header_line1TextView = (TextView) getActivity().findViewById(R.id.header_line1);
        // Shows a processing message until DownloadTask replaces it with the response's headers or
        // the no-data text.
        header_line1TextView.setText(getString(R.string.Processing_Data_To_Display));
        TextView header_line2TextView = (TextView) getActivity().findViewById(R.id.header_line2);
        header_line2TextView.setText("");


        // get an instance of networkutils
        networkutils = new Globals_NetworkUtils();
        // Check Internet Connection
        isInternetPresent = Globals_NetworkUtils.isConnected(getActivity().getApplicationContext());
        // check for Internet status
        if (isInternetPresent) {
            // Internet Connection is Present
            // Now Get the Data
            new DownloadTask().execute();

        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();

            // Headers
            header_line1TextView.setText(getString(R.string.BlankString));

        }
    }

    /**
     * Writes the last table to an HTML file in the app's external files directory and offers it
     * through a chooser. The same file name is used each time, so every send overwrites the
     * previous file.
     */
    void btnEmail_click(){
        // Check if htmltabledata is null,
        if (htmltabledata ==null){
            //Data not received, so
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG ).show();
            return;
        }

        // File path
        File filelocation = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.html");
        try (FileOutputStream fos = new FileOutputStream(filelocation)) {
            // getBytes uses the platform's default charset for the HTML text.
            fos.write(htmltabledata.getBytes());
        }
        catch(IOException e) {
            // Unable to create file, likely because external storage is
            // not currently mounted.
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }



        // This runs only when the write succeeded, so the attachment holds the current table.
        Uri attachment = Uri.fromFile(filelocation);

        final Intent emailintent = new Intent(Intent.ACTION_SEND);
        emailintent.setData(Uri.parse("mailto:")); // only email apps should handle this
        // The subject is the current first header line followed by the register's title.
        emailintent.putExtra(Intent.EXTRA_SUBJECT, ((TextView) getActivity().findViewById(R.id.header_line1)).getText().toString() + " - " + getString(R.string.title_activity_act_securities_register));
        emailintent.setType("vnd.android.cursor.dir/email");
        emailintent.putExtra(Intent.EXTRA_STREAM, attachment);

        // If the chooser cannot start, the exception text is shown as a toast instead of ending
        // the app.
        try {
            //start the email client. the user should select the client
            startActivity(Intent.createChooser(emailintent, getString(R.string.choose_an_email_app)));
        }
        catch (Exception e){
            Toast.makeText(getActivity(), e.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like btnEmail_click but names the file tabledata.xls; the bytes written are the same
     * HTML document, and only the extension differs.
     */
    void btnEmailExcel_click(){
        // Check if htmltabledata is null,
        if (htmltabledata ==null){
            //Data not received, so
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG ).show();
            return;
        }

        // File path
        File filelocation = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.xls");
        try (FileOutputStream fos = new FileOutputStream(filelocation)) {
            fos.write(htmltabledata.getBytes());
        }
        catch(IOException e) {
            // Unable to create file, likely because external storage is
            // not currently mounted.
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }



        Uri attachment = Uri.fromFile(filelocation);

        final Intent emailintent = new Intent(Intent.ACTION_SEND);
        emailintent.setData(Uri.parse("mailto:")); // only email apps should handle this
        emailintent.putExtra(Intent.EXTRA_SUBJECT, ((TextView) getActivity().findViewById(R.id.header_line1)).getText().toString() + " - " + getString(R.string.title_activity_act_securities_register));
        emailintent.setType("vnd.android.cursor.dir/email");
        emailintent.putExtra(Intent.EXTRA_STREAM, attachment);

        try {
            //start the email client. the user should select the client
            startActivity(Intent.createChooser(emailintent, getString(R.string.choose_an_email_app)));
        }
        catch (Exception e){
            Toast.makeText(getActivity(), e.toString(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each branch returns, so one click changes the state once; without the first return, the
     * second test would match the just-set 'Hidden' and show the panels again.
     */
    void btnToggle_click(){
        View LayoutTopAnchor3;
        View LayoutTopAnchorDate;
        LayoutTopAnchor3 = getActivity().findViewById(R.id.LayoutTopAnchor3);
        LayoutTopAnchorDate=getActivity().findViewById(R.id.LayoutTopAnchorDate);
        if (ToogleState.equalsIgnoreCase("VISIBLE") ){
            // Switch Off
            LayoutTopAnchor3.setVisibility(View.GONE);
            LayoutTopAnchorDate.setVisibility(View.GONE);
            ToogleState = "Hidden";
            // Change character
            Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
            // The button text switches to the other resource so its glyph reflects whether the
            // panels are shown.
            btnToggle.setText(R.string.ToggleButtonDownFontText);
            return;
        }
        if (ToogleState.equalsIgnoreCase("HIDDEN") ){
            LayoutTopAnchor3.setVisibility(View.VISIBLE);
            LayoutTopAnchorDate.setVisibility(View.VISIBLE);
            ToogleState = "Visible";
            Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
            btnToggle.setText(R.string.ToggleButtonUpFontText);
            return;
        }
    }

    /**
     * Fetches the register in the background, then on the UI thread turns the JSON rows into list
     * items and the HTML table. The String params are not read; the task uses UrlString and
     * authkey from the fragment.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show ProgressDialog
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            myjsonstring = "";
            // A new client is built for every request.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(UrlString).header("authkey",authkey).build();
            try {
                Response response = client.newCall(request).execute();
                // OkHttp does not throw for an error HTTP status, so any body is returned as text;
                // a body that is not the expected JSON ends in the JSONException branch of
                // onPostExecute.
                myjsonstring = response.body().string();

                return myjsonstring;
            } catch (IOException e) {
                e.printStackTrace();
                // Dismiss ProgressDialog
                if (pd!= null) {
                    pd.dismiss();
                }
                // Returning null tells onPostExecute the request failed, and it then only
                // dismisses the dialog.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if (pd!= null) {
                    pd.dismiss();
                }
                return;
            }
            // Download failed; nothing to parse
            if (result == null) {
                if (pd!= null) {
                    pd.dismiss();
                }
                return;
            }
            try {
                // Cleared first so an empty or failed result leaves no table from an earlier View
                // for the email buttons.
                htmltabledata = null;
                myjsonstring = result;
                JSONObject jsonobj = new JSONObject(myjsonstring);
                // All rows sit under this one key; if the key is missing, a JSONException is
                // thrown and handled by the catch below.
                JSONArray jsonarray = jsonobj.getJSONArray("IOSecuritiesRegisterGetDataResult");
                ArrayList<ListViewItemType> list = new ArrayList<ListViewItemType>();
                // If no data is returned by webservice, set the heading as 'No Data Found'

                String PrevISIN = "";
                String CurrentISIN = "";
                TextView header_line1TextView = (TextView) getActivity().findViewById(R.id.header_line1);
                // This text remains only when the array is empty, because every row overwrites
                // both header lines with its own values and the last row's values stay on screen.
                header_line1TextView.setText(getString(R.string.No_Data_To_Display));

                for (int i = 0; i < jsonarray.length(); i++) {
                    // decf prints whole numbers with grouping, e.g. 1234.56 becomes '1,235'.
                    DecimalFormat decf = new DecimalFormat("#,##0");
                    DecimalFormat decf2 = new DecimalFormat("#,##0.00");
                    JSONObject c = jsonarray.getJSONObject(i);
                    // First set the headers to the Headertextview
                    header_line1TextView.setText(c.getString("HeaderLine1"));
                    TextView header_line2TextView = (TextView) getActivity().findViewById(R.id.header_line2);
                    header_line2TextView.setText(c.getString("HeaderLine2"));

                    // On the first row the header views have just been set from this row, so the
                    // title paragraphs copy row 0's header lines, and the column titles are read
                    // from the layout's Col1 to Col7 header views.
                    if (i==0) {
                        // Write the first line of data if the html table data
                        htmltabledata = "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
                        // Add header to htmltabledata
                        // Title
                        htmltabledata = htmltabledata + "<p>" + getString(R.string.title_activity_act_securities_register) + "</p>";
                        // Header line 1
                        TextView header_line1 = (TextView) getActivity().findViewById(R.id.header_line1);
                        htmltabledata = htmltabledata + "<p>" + header_line1.getText().toString() + "</p>";
                        // Header line 2
                        TextView header_line2 = (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata = htmltabledata + "<p>" + header_line2.getText().toString() + "</p>";
                        htmltabledata = htmltabledata + "<table>";
                        htmltabledata = htmltabledata + "<tr>";
                        // Header
                        TextView header_Col1 = (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + header_Col1.getText().toString() + "</th>";
                        TextView header_Col2 = (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + header_Col2.getText().toString() + "</th>";
                        TextView header_Col3 = (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + header_Col3.getText().toString() + "</th>";
                        TextView header_Col4 = (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th>" + header_Col4.getText().toString() + "</th>";
                        TextView header_Col5 = (TextView) getActivity().findViewById(R.id.Col5);
                        htmltabledata = htmltabledata + "<th>" + header_Col5.getText().toString() + "</th>";
                        TextView header_Col6 = (TextView) getActivity().findViewById(R.id.Col6);
                        htmltabledata = htmltabledata + "<th>" + header_Col6.getText().toString() + "</th>";
                        TextView header_Col7 = (TextView) getActivity().findViewById(R.id.Col7);
                        htmltabledata = htmltabledata + "<th>" + header_Col7.getText().toString() + "</th>";
                        htmltabledata = htmltabledata + "</tr>";
                    }

                    // Check if a new section has started
                    CurrentISIN = c.getString("ScripName") + " " +   c.getString("ISINCode");
                    if (!PrevISIN.equals(CurrentISIN)){
                        // Section has changed
                        // Header
                        list.add(new ListViewItemType_Section(CurrentISIN));
                        PrevISIN = CurrentISIN;
                        // Write HTML
                        htmltabledata = htmltabledata + "<tr>" +
                                "<th colspan=\"7\" style=\"text-align: center\">"+
                                CurrentISIN + "</th>" +
                                "</tr>";
                    }

                    // The list item keeps every field of the row, including several that the HTML
                    // table leaves out.
                    ListViewItem_IOSecuritiesRegister item_IOSecuritiesRegister = new ListViewItem_IOSecuritiesRegister(
                            // Details
                            c.getString("ClientCode"),
                            c.getString("ClientName"),
                            c.getString("ExchangeSegmentName"),
                            c.getString("TrxDate"),
                            c.getString("ScripName"),
                            c.getString("ISINCode"),
                            c.getDouble("BuyQty") ,
                            c.getDouble("SellQty"),
                            c.getDouble("PayinQty"),
                            c.getDouble("PayoutQty"),
                            c.getString("Narration"),
                            // Headers
                            c.getString("LUDT"),
                            c.getString("HeaderLine1"),
                            c.getString("HeaderLine2")
                    );
                    // Add to array
                    list.add(item_IOSecuritiesRegister);


                    // Write HTML for data
                    htmltabledata = htmltabledata + "<tr>" ;
                    // Seven cells, matching the seven column titles and the colspan of the section
                    // rows.
                    htmltabledata = htmltabledata + "<td>" + c.getString("TrxDate") + "</td>";
                    htmltabledata = htmltabledata + "<td>" + c.getString("ExchangeSegmentName") + "</td>";
                    htmltabledata = htmltabledata + "<td>" + decf.format(c.getDouble("BuyQty"))  + "</td>";
                    htmltabledata = htmltabledata + "<td>" + decf.format(c.getDouble("SellQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + decf.format(c.getDouble("PayinQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + decf.format(c.getDouble("PayoutQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + c.getString("Narration") + "</td>";

                    htmltabledata = htmltabledata + "</tr>";
                }


                // Close off the HTML tags
                if (htmltabledata != null) {
                    htmltabledata = htmltabledata + "</table>";
                    htmltabledata = htmltabledata + "</body></html>";
                }

                // A new adapter replaces the old one, so rows from an earlier View disappear.
                ListView listView = (ListView) getActivity().findViewById(R.id.listview);
                // Pass the results into ListViewAdapter.java and bind it to the ListView
                listView.setAdapter(new listviewAdapter_IOSecuritiesRegister(getActivity().getApplicationContext(), list));
                // Close the progressdialog
                if (pd!= null) {
                    pd.dismiss();
                }
            } catch (JSONException e) {
                // A malformed response discards any partly built table so it cannot be emailed.
                htmltabledata = null;
                // Close the progressdialog
                if (pd!= null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }



        }

    }


    /**
     * Resets the calendar to epoch 0 before setting year, month and day, so the time-of-day fields
     * come from that instant rather than from now. monthOfYear is zero-based as Calendar and
     * DatePicker supply it, so 0 prints as the first month's short name. The result has a
     * two-digit day, a short month name and a four-digit year.
     */
    private static String formatDate(int year, int monthOfYear, int dayOfMonth)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(year, monthOfYear, dayOfMonth);
        Date chosenDate = calendar.getTime();
        SimpleDateFormat df_medium_us = new SimpleDateFormat("dd-MMM-yyyy");
        return df_medium_us.format(chosenDate);
    }



    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onIOSecuritiesRegisterFragmentInteraction(String Id);
    }

}
