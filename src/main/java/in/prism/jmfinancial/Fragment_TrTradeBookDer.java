/*
 * Shows a derivatives trade book for one client over a chosen date range, and lets the user email
 * the result as an HTML or .xls attachment. onCreateView wires the buttons, seeds the dates and
 * fills the client spinner; btnView_click checks the inputs, builds an encrypted query string and
 * starts DownloadTask. DownloadTask fetches JSON off the main thread and, in onPostExecute, fills
 * the list view and builds the shared htmltabledata field. The two email handlers read that field
 * only after a successful load, so they must run after a View request has finished.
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
 * Every click target registers this fragment as its listener, and onClick routes each view id to
 * its handler.
 */
public class Fragment_TrTradeBookDer extends Fragment implements View.OnClickListener{

    /**
     * Bundle keys used by newInstance to store the two arguments and by onCreate to read them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Cleared in onDetach; onButtonPressed forwards to it only while it is non-null.
     */
    private Fragment_TrTradeBookDer.OnFragmentInteractionListener mListener;

    private ArrayList<HashMap> list;
    private listviewAdapter_TrTradeBookDer adapter;
    private TextView txtFromDate;
    private TextView txtToDate;

    /**
     * Screen identifier sent as the second field of the request parameters; set to "30006" in
     * onCreateView.
     */
    String ScreenID;
    String WebServiceURL;
    String authkey;
    /**
     * Full request URL built by btnView_click and read by DownloadTask.doInBackground, so it must
     * be set before the task runs.
     */
    String UrlString;
    String myjsonstring;
    /**
     * Complete HTML page of the last successful load, or null when nothing usable has loaded; the
     * email handlers refuse to send while it is null.
     */
    String htmltabledata;
    private ListView listView;
    /**
     * Either "Visible" or "Hidden", compared without regard to case by btnToggle_click to decide
     * which way to switch the filter panels.
     */
    private String ToogleState;
    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;


    public Fragment_TrTradeBookDer() {
    }

    /**
     * Stores both strings in the argument bundle so onCreate can restore them when the fragment is
     * recreated.
     */
    public static Fragment_TrTradeBookDer newInstance(String param1, String param2) {
        Fragment_TrTradeBookDer fragment = new Fragment_TrTradeBookDer();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the public no-argument constructor was used directly, so both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_trtradebookder, container, false);

        // Fixed screen id that btnView_click places in the encrypted parameters.
        ScreenID = "30006";

        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();
        // The filter panels start shown, so the first toggle hides them.
        ToogleState = "Visible";

        // Each button uses the icon font loaded from assets, so its label text is drawn as a glyph
        // from that font.
        String FontName = "fontawesome-webfont.ttf";
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), FontName);
        Button btnView;

        btnView = (Button)view.findViewById(R.id.btnView);
        btnView.setOnClickListener(this);
        btnView.setTypeface(tf);

        btnView = (Button)view.findViewById(R.id.btnToggle);
        btnView.setOnClickListener(this);
        btnView.setTypeface(tf);

        btnView = (Button)view.findViewById(R.id.btnEmail);
        btnView.setOnClickListener(this);
        btnView.setTypeface(tf);

        btnView = (Button)view.findViewById(R.id.btnEmailExcel);
        btnView.setOnClickListener(this);
        btnView.setTypeface(tf);

        btnView = (Button)view.findViewById(R.id.btnFromDate);
        btnView.setOnClickListener(this);
        btnView.setTypeface(tf);

        btnView = (Button)view.findViewById(R.id.btnToDate);
        btnView.setOnClickListener(this);
        btnView.setTypeface(tf);

        txtFromDate = (TextView)view.findViewById(R.id.txtFromDate);
        txtFromDate.setOnClickListener(this);

        txtToDate = (TextView)view.findViewById(R.id.txtToDate);
        txtToDate.setOnClickListener(this);

        // The default range ends today and starts ten days earlier. That is 10 days, which passes
        // the 0 to 31 day check in btnView_click without any user input.
        Calendar c = Calendar.getInstance();
        txtToDate.setText(formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        c.add(Calendar.DAY_OF_YEAR, -10);
        txtFromDate.setText(formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));

        final Spinner cmbClientCodes = (Spinner)view.findViewById(R.id.cmbClientCode);
        // The spinner lists the shared client code list; btnView_click expects each entry as "code
        // - description", or the SelectClientCode placeholder.
        List<String> clientcodelist = Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> dataAdapter=new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, clientcodelist);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmbClientCodes.setAdapter(dataAdapter);


        btnView.setOnClickListener(this);

        return view;
    }

    /**
     * Forwards the URI only when a listener is set; otherwise the call does nothing.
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
        // The date text views and their matching buttons open the same pickers, so tapping either
        // one changes the same date.
        switch (v.getId()) {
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
            case R.id.btnView:
                btnView_click();
                break;
            case R.id.btnEmail:
                btnEmail_click();
                break;
            case R.id.btnEmailExcel:
                btnEmailExcel_click();
                break;
            case R.id.btnToggle:
                btnToggle_click();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the picked date into the From field in the same text format used for the default
     * dates.
     */
    DatePickerDialog.OnDateSetListener onFromDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            txtFromDate.setText(formatDate(year, month, day));
        }
    };

    /**
     * Writes the picked date into the To field, with the same formatting as onFromDate.
     */
    DatePickerDialog.OnDateSetListener onToDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            txtToDate.setText(formatDate(year, month, day));
        }
    };

    /**
     * Opens the date picker preset to today, whatever the From field holds, and routes the chosen
     * date to onFromDate.
     */
    private void showDatePickerFromDate() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         *Set Up Current Date Into dialog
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
        date.setCallBack(onFromDate);
        date.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Same as showDatePickerFromDate, but the chosen date goes to onToDate and fills the To field.
     */
    private void showDatePickerToDate() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         *Set Up Current Date Into dialog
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
     * Validates dates and client, builds and encrypts the request parameters, then starts the
     * download only when a network connection is present. Each failed check shows a toast and
     * returns before any request is made.
     */
    void btnView_click() {
        Date FromDate = new Date();
        Date ToDate = new Date();
        String strFromDate = txtFromDate.getText().toString();
        String strToDate = txtToDate.getText().toString();
        Boolean isFromDateSelected;
        // A field that still shows its placeholder label is treated as not chosen.
        isFromDateSelected = strFromDate.equalsIgnoreCase(getString(R.string.lblFromDate));
        if(isFromDateSelected) {
            Toast.makeText(getActivity(), getString(R.string.Message_FromDateNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        Boolean isToDateSelected;
        isToDateSelected = strToDate.equalsIgnoreCase(getString(R.string.lblToDate));
        if(isToDateSelected) {
            Toast.makeText(getActivity(), getString(R.string.Message_ToDateNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        // Date Checks
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMMM-yyyy");
            FromDate = dateFormat.parse(strFromDate);
            ToDate = dateFormat.parse(strToDate);
            // The millisecond difference is divided by 86,400,000 and truncated to whole days. For
            // example, a From date ten days before the To date gives 10 and passes. A range of 32
            // days is rejected, and a From date after the To date gives a negative count.
            int NoOfDays = (int)((ToDate.getTime() - FromDate.getTime())/(1000*60*60*24));
            if(NoOfDays < 0) {
                Toast.makeText(getActivity(), getString(R.string.Message_FromDateAfterToDate), Toast.LENGTH_SHORT).show();
                return;
            }
            else if(NoOfDays > 31) {
                Toast.makeText(getActivity(), getString(R.string.Message_NoOfDaysBetweenFromDateAndToDateExceeds31), Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (Exception PE) {
        }

        String LoginParameterString;
        LoginParameterString = Globals_LoginParameterString.getInstance().getValue();

        // The spinner is looked up through the activity, so it must be in the activity's current
        // view hierarchy.
        final Spinner cmbClientCodes = (Spinner)getActivity().findViewById(R.id.cmbClientCode);
        String strClientCodeDescription = cmbClientCodes.getSelectedItem().toString();

        Boolean isClientCodeSelected;
        isClientCodeSelected = strClientCodeDescription.equalsIgnoreCase(getString(R.string.SelectClientCode));
        if(isClientCodeSelected) {
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        // Takes the text before the first " - ", so "A1 - Name" yields "A1". An entry without that
        // separator makes indexOf return -1, and substring then throws.
        int delimiterindex = strClientCodeDescription.indexOf(" - ");
        String strClientCode = strClientCodeDescription.substring(0, delimiterindex);

        // Display Message as Processing Data To Display
        TextView header_line1 = (TextView) getActivity().findViewById(R.id.header_line1);
        header_line1.setText(getString(R.string.Processing_Data_To_Display));
        TextView header_line2 = (TextView) getActivity().findViewById(R.id.header_line2);
        header_line2.setText("");

        String EncryptedParameters = "";
        String PlainParameters;
        PlainParameters = "";
        // Fields are joined with "~~" in a fixed order: login string, screen id, client code, From
        // date, To date. Both dates are sent as yyyy-MM-dd.
        PlainParameters += LoginParameterString + "~~";
        PlainParameters += ScreenID + "~~";
        PlainParameters += strClientCode + "~~";
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        PlainParameters += dateformat.format(FromDate) + "~~";
        PlainParameters += dateformat.format(ToDate);

        // If encryption throws, EncryptedParameters stays empty and the URL is sent with an empty
        // query value.
        try {
            EncryptedParameters =  (new Globals_Encryption().encrypt(PlainParameters));
        } catch (Exception e) {
        }
        // The encrypted text is appended to the URL as is, without any URL encoding in this code.
        UrlString = WebServiceURL + "TrTradeBookDer.svc/TrTradeBookDerGetData?EncryptedParameters=" + EncryptedParameters;


        networkutils = new Globals_NetworkUtils();
        isInternetPresent = Globals_NetworkUtils.isConnected(getActivity().getApplicationContext());
        // When offline, the header line is blanked so the processing message does not stay on
        // screen.
        if(isInternetPresent) {
            new DownloadTask().execute();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            TextView txt = (TextView) getActivity().findViewById(R.id.header_line1);
            txt.setText(getString(R.string.BlankString));
        }

    }

    /**
     * Writes the last loaded HTML page to tabledata.html in the app's external files folder, then
     * offers it as an email attachment through a chooser.
     */
    void btnEmail_click() {
        if(htmltabledata == null) {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        // The same file name is reused each time, so every send overwrites the previous file.
        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.html");

        try (FileOutputStream stream = new FileOutputStream(file)) {
            // getBytes uses the platform default charset.
            stream.write(htmltabledata.getBytes());
        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        // If the write above failed, the handler has already returned, so no message is built.
        Uri uri = Uri.fromFile(file);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        // The subject combines the current header line with the screen title.
        String EmailSubject = ((TextView) getActivity().findViewById(R.id.header_line1)).getText().toString()
                + " - " + getString(R.string.title_activity_act_trade_book_der);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, EmailSubject);
        emailIntent.setType ( "vnd.android.cursor.dir/email" ) ;
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Any failure to open the chooser is shown as a toast instead of ending the fragment.
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as btnEmail_click, but the identical HTML is saved as tabledata.xls so a
     * spreadsheet app can open it.
     */
    void btnEmailExcel_click() {
        if(htmltabledata == null) {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.xls");

        // A failed write shows the error and returns before any email intent is built.
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(htmltabledata.getBytes());
        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri uri = Uri.fromFile(file);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        String EmailSubject = ((TextView) getActivity().findViewById(R.id.header_line1)).getText().toString()
                + " - " + getString(R.string.title_activity_act_trade_book_der);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, EmailSubject);
        emailIntent.setType ( "vnd.android.cursor.dir/email" ) ;
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides or shows the two filter panels and swaps the toggle's glyph text. Any state other than
     * the two known values leaves everything unchanged.
     */
    void btnToggle_click() {
        View LayoutTopAnchor3 = getActivity().findViewById(R.id.LayoutTopAnchor3);
        View LayoutTopAnchorDate = getActivity().findViewById(R.id.LayoutTopAnchorDate);
        Boolean isToggleVisible = ToogleState.equalsIgnoreCase("VISIBLE");
        if(isToggleVisible) {
            LayoutTopAnchor3.setVisibility(View.GONE);
            LayoutTopAnchorDate.setVisibility(View.GONE);
            ToogleState = "Hidden";
            Button btnToggle = (Button)getActivity().findViewById(R.id.btnToggle);
            btnToggle.setText(R.string.ToggleButtonDownFontText);
        } else {
            Boolean isToggleHidden = ToogleState.equalsIgnoreCase("HIDDEN");
            if(isToggleHidden) {
                LayoutTopAnchor3.setVisibility(View.VISIBLE);
                LayoutTopAnchorDate.setVisibility(View.VISIBLE);
                ToogleState = "Visible";
                Button btnToggle = (Button)getActivity().findViewById(R.id.btnToggle);
                btnToggle.setText(R.string.ToggleButtonUpFontText);
            }
        }
    }

    /**
     * Runs the HTTP request off the main thread, then fills the list and builds htmltabledata on
     * the main thread. onPreExecute shows a progress dialog, and every exit path dismisses it.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        protected void onPreExecute(){
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            // myjsonstring is reset before the call, so it never holds a previous response while
            // this request is in flight.
            myjsonstring = "";
            OkHttpClient client = new OkHttpClient();

            // The auth key travels as an "authkey" request header, not in the URL.
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();


            Response response = null;
            try {

                // A blocking OkHttp call; doInBackground runs it off the main thread.
                response = client.newCall(request).execute();

                myjsonstring = response.body().string();

                // The body string is returned whatever the HTTP status, so an error page reaches
                // onPostExecute and fails there as a JSONException.
                return myjsonstring;

            } catch (IOException e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
            }
            // Reached only after an IOException; the null result tells onPostExecute there is
            // nothing to parse.
            return null;
        }

        @Override
        protected void onPostExecute(String result){

            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }

            // The download failed; nothing to parse
            if (result == null) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }

            try {
                // Cleared first, so a response with no rows, or one that fails to parse, leaves no
                // earlier data for the email buttons.
                htmltabledata = null;
                myjsonstring = result;
                JSONObject jsonRootObject = new JSONObject(myjsonstring);

                //Get the instance of JSONArray that contains JSONObjects
                JSONArray jsonArray = jsonRootObject.getJSONArray("TrTradeBookDerGetDataResult");

                //Iterate the jsonArray and build the list items and the HTML table
                ArrayList<ListViewItemType> listdata =  new ArrayList<ListViewItemType>();

                // Holds the last section heading added, so a new section row is inserted only when
                // the scrip and segment change from the previous row.
                String strCurrentHeading = "";
                TextView txt = (TextView) getActivity().findViewById(R.id.header_line1);
                // Shown when the result array is empty; otherwise the loop overwrites it with each
                // row's header line.
                txt.setText(getString(R.string.No_Data_To_Display));
                for(int i=0; i < jsonArray.length(); i++) {

                    DecimalFormat valueNoDecimal = new DecimalFormat("#,##0");
                    DecimalFormat valueTwoDecimal = new DecimalFormat("#,##0.00");

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String ClientCode = jsonObject.getString("ClientCode");
                    String ClientName = jsonObject.getString("ClientName");
                    String ExchangeSegmentName = jsonObject.getString("ExchangeSegmentName");
                    String TrxDate = jsonObject.getString("TrxDate");

                    String ScripName = jsonObject.getString("ScripName");
                    String BuySellFlag = jsonObject.getString("BuySellFlag");
                    // getDouble throws JSONException when a field is missing or not numeric, which
                    // ends the whole load through the catch below.
                    Double Qty = Double.valueOf(jsonObject.getDouble("Qty"));
                    Double MktRate = Double.valueOf(jsonObject.getDouble("MktRate"));
                    Double MktValue = Double.valueOf(jsonObject.getDouble("MktValue"));
                    Double NetValue = Double.valueOf(jsonObject.getDouble("NetValue"));

                    Double ClientBrokerage = Double.valueOf(jsonObject.getDouble("ClientBrokerage"));
                    Double ClientServiceTax = Double.valueOf(jsonObject.getDouble("ClientServiceTax"));
                    Double ClientStampDuty = Double.valueOf(jsonObject.getDouble("ClientStampDuty"));
                    Double ClientExchCharges = Double.valueOf(jsonObject.getDouble("ClientExchCharges"));
                    Double ClientSEBICharges = Double.valueOf(jsonObject.getDouble("ClientSEBICharges"));
                    Double ClientOtherCharges = Double.valueOf(jsonObject.getDouble("ClientOtherCharges"));
                    Double ClientCMCharges = Double.valueOf(jsonObject.getDouble("ClientCMCharges"));
                    Double ClientSTT = Double.valueOf(jsonObject.getDouble("ClientSTT"));
                    String Narration = jsonObject.getString("Narration");

                    String LUDT = jsonObject.getString("LUDT");
                    String HeaderLine1 = jsonObject.getString("HeaderLine1");
                    String HeaderLine2 = jsonObject.getString("HeaderLine2");

                    // The header TextViews are set before the first-row block below. That block
                    // reads them back, so the HTML header paragraphs hold the first row's header
                    // lines.
                    txt.setText(HeaderLine1);
                    TextView txtHeaderLine2 = (TextView) getActivity().findViewById(R.id.header_line2);
                    txtHeaderLine2.setText(HeaderLine2);

                    // The page head, title, header lines and column-heading row are written once,
                    // at the first row. The heading text comes from the Col1 to Col15 views, so
                    // the exported headings always match the on-screen columns.
                    if(i == 0) {
                        htmltabledata = "<!DOCTYPE html>" +
                                "<html>" +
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
                        htmltabledata +=  "<p>" + getString(R.string.title_activity_act_trade_book_der) + "</p>";

                        // Header lines
                        TextView HeaderLine1Header =  (TextView)getActivity().findViewById(R.id.header_line1);
                        String strHeaderLine1Header = HeaderLine1Header.getText().toString();
                        htmltabledata +=  "<p>" + strHeaderLine1Header + "</p>";
                        TextView HeaderLine2Header =  (TextView)getActivity().findViewById(R.id.header_line2);
                        String strHeaderLine2Header = HeaderLine2Header.getText().toString();
                        htmltabledata +=  "<p>" + strHeaderLine2Header + "</p>";
                        htmltabledata +=  "<table>";
                        // Row : Column Headings
                        htmltabledata +=  "<tr>";
                        TextView Col1Header =  (TextView)getActivity().findViewById(R.id.Col1);
                        String strCol1Header = Col1Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol1Header + "</th>";
                        TextView Col2Header =  (TextView)getActivity().findViewById(R.id.Col2);
                        String strCol2Header = Col2Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol2Header + "</th>";
                        TextView Col3Header =  (TextView)getActivity().findViewById(R.id.Col3);
                        String strCol3Header = Col3Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol3Header + "</th>";
                        TextView Col4Header =  (TextView)getActivity().findViewById(R.id.Col4);
                        String strCol4Header = Col4Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol4Header + "</th>";
                        TextView Col5Header =  (TextView)getActivity().findViewById(R.id.Col5);
                        String strCol5Header = Col5Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol5Header + "</th>";
                        TextView Col6Header =  (TextView)getActivity().findViewById(R.id.Col6);
                        String strCol6Header = Col6Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol6Header + "</th>";
                        TextView Col7Header =  (TextView)getActivity().findViewById(R.id.Col7);
                        String strCol7Header = Col7Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol7Header + "</th>";
                        TextView Col8Header =  (TextView)getActivity().findViewById(R.id.Col8);
                        String strCol8Header = Col8Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol8Header + "</th>";
                        TextView Col9Header =  (TextView)getActivity().findViewById(R.id.Col9);
                        String strCol9Header = Col9Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol9Header + "</th>";
                        TextView Col10Header =  (TextView)getActivity().findViewById(R.id.Col10);
                        String strCol10Header = Col10Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol10Header + "</th>";
                        TextView Col11Header =  (TextView)getActivity().findViewById(R.id.Col11);
                        String strCol11Header = Col11Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol11Header + "</th>";
                        TextView Col12Header =  (TextView)getActivity().findViewById(R.id.Col12);
                        String strCol12Header = Col12Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol12Header + "</th>";
                        TextView Col13Header =  (TextView)getActivity().findViewById(R.id.Col13);
                        String strCol13Header = Col13Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol13Header + "</th>";
                        TextView Col14Header =  (TextView)getActivity().findViewById(R.id.Col14);
                        String strCol14Header = Col14Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol14Header + "</th>";
                        TextView Col15Header =  (TextView)getActivity().findViewById(R.id.Col15);
                        String strCol15Header = Col15Header.getText().toString();
                        htmltabledata +=  "<th>" + strCol15Header + "</th>";
                        htmltabledata +=  "</tr>";
                    }

                    // Rows are grouped by consecutive equal scrip and segment pairs. If the server
                    // returns the same pair in two separate runs, that heading appears twice in
                    // both the list and the table.
                    String strNewHeading = ScripName + " " + ExchangeSegmentName;
                    if (!strCurrentHeading.equals(strNewHeading)) {
                        strCurrentHeading = strNewHeading;
                        ListViewItemType_Section  stringHeading = new ListViewItemType_Section(strNewHeading);
                        listdata.add(stringHeading);
                        htmltabledata +=  "<tr>";
                        htmltabledata +=  "<th colspan=\"16\" style=\"text-align: center\">" + strNewHeading + "</th>";
                        htmltabledata +=  "</tr>";
                    }

                    // Each data row follows its section entry in listdata, so the adapter receives
                    // section items and trade items mixed in display order.
                    ListViewItem_TrTradeBookDer listdataitem = new ListViewItem_TrTradeBookDer(ClientCode, ClientName, ExchangeSegmentName, TrxDate, ScripName,
                            BuySellFlag, Qty, MktRate, MktValue, NetValue,
                            ClientBrokerage, ClientServiceTax, ClientStampDuty, ClientExchCharges, ClientSEBICharges,
                            ClientOtherCharges, ClientCMCharges, ClientSTT, Narration, LUDT, HeaderLine1, HeaderLine2);
                    listdata.add(listdataitem);

                    // Columns follow the Col1 to Col15 header order. Quantities and amounts are
                    // rounded to whole numbers with thousands separators, for example 12345.6
                    // becomes "12,346". Only the rate keeps two decimals, for example "1,234.50".
                    htmltabledata +=  "<tr>";
                    // Column 1
                    htmltabledata +=  "<td>" + TrxDate + "</td>";
                    // Column 2
                    htmltabledata +=  "<td>" + BuySellFlag + "</td>";
                    // Column 3
                    htmltabledata +=  "<td>" + valueNoDecimal.format(Qty) + "</td>";
                    // Column 4
                    htmltabledata +=  "<td>" + valueTwoDecimal.format(MktRate) + "</td>";
                    // Column 5
                    htmltabledata +=  "<td>" + valueNoDecimal.format(MktValue) + "</td>";
                    // Column 6
                    htmltabledata +=  "<td>" + valueNoDecimal.format(NetValue) + "</td>";

                    // Column 7
                    htmltabledata +=  "<td>" + valueNoDecimal.format(ClientBrokerage) + "</td>";
                    // Column 8
                    htmltabledata +=  "<td>" + valueNoDecimal.format(ClientServiceTax) + "</td>";
                    // Column 9
                    htmltabledata +=  "<td>" + valueNoDecimal.format(ClientStampDuty) + "</td>";
                    // Column 10
                    htmltabledata +=  "<td>" + valueNoDecimal.format(ClientExchCharges) + "</td>";
                    // Column 11
                    htmltabledata +=  "<td>" + valueNoDecimal.format(ClientSEBICharges) + "</td>";
                    // Column 12
                    htmltabledata +=  "<td>" + valueNoDecimal.format(ClientOtherCharges) + "</td>";
                    // Column 13
                    htmltabledata +=  "<td>" + valueNoDecimal.format(ClientCMCharges) + "</td>";
                    // Column 14
                    htmltabledata +=  "<td>" + valueNoDecimal.format(ClientSTT) + "</td>";

                    // Column 15
                    htmltabledata +=  "<td>" + Narration + "</td>";

                    htmltabledata +=  "</tr>";

                }
                // The table and document are closed only after all rows are added, and only when
                // the first row opened them, so htmltabledata is either a complete page or null.
                if (htmltabledata != null) {
                    htmltabledata +=  "</table></body></html>";
                }

                // An empty array still installs an adapter with an empty list, so rows from an
                // earlier load are cleared.
                ListView lView = (ListView) getActivity().findViewById(R.id.listview);
                lView.setAdapter(new listviewAdapter_TrTradeBookDer(getActivity().getApplicationContext(), listdata));

                if (pd != null) {
                    pd.dismiss();
                }
            } catch (JSONException e) {
                htmltabledata = null;
                if (pd != null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }
        }

    }
    /**
     * Builds a dd-MMM-yyyy label from a year, a zero-based month as used by Calendar (0 is
     * January) and a day. setTimeInMillis(0) first clears the time fields so only the date part
     * counts. The month abbreviation follows the device's default locale.
     */
    private static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(year, month, day);
        Date chosenDate = calendar.getTime();
        SimpleDateFormat df_medium_us = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df_medium_us.format(chosenDate);
        return formattedDate;
    }

    /**
     * Callback contract for the hosting activity; the shown code invokes only
     * onFragmentInteraction, through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onTrTradeBookDerFragmentInteraction(String id);
    }
}
