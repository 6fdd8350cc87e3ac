/*
 * Lets the user pick a client code and a date range of at most 31 days, sends them encrypted to a
 * web service, and shows the returned transaction rows in a list grouped into sections.
 * btnView_click checks the inputs, builds UrlString and starts DownloadTask. The task fetches JSON
 * off the main thread, and its onPostExecute fills both the list adapter and the HTML text held in
 * htmltabledata. The two email handlers work only after a load has produced at least one row,
 * since they write htmltabledata to a file and attach it to a send intent. The toggle button hides
 * or shows the filter rows.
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
 * Acts as its own click listener: onCreateView registers this for every button and both date
 * texts, and onClick routes each click by view id.
 */
public class Fragment_DPTransactions extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * WebServiceURL and authkey come from MyApplication; btnView_click reads authkey again before
     * each load, so the request carries the current value.
     */
    String WebServiceURL;
    String ScreenID;
    private ListView listView;
    private listviewAdapter_DPTransactions adapter;
    /**
     * Built by btnView_click and read by DownloadTask.doInBackground, so it must be set before the
     * task starts.
     */
    String UrlString;
    String authkey;
    private ArrayList<HashMap> list;
    /**
     * Raw response body of the latest download; both doInBackground and onPostExecute set it.
     */
    String myjsonstring;
    /**
     * HTML document read by the email handlers; it is null until a load parses at least one row,
     * and is reset to null at the start of every parse and on a JSON error.
     */
    String htmltabledata;
    private TextView txtFromDate;
    private TextView txtToDate;
    /**
     * Holds Visible or Hidden, compared ignoring case; onCreateView sets Visible and only
     * btnToggle_click flips it.
     */
    private String ToogleState;
    Boolean isInternetPresent = false;
    Globals_NetworkUtils networkutils;

    /**
     * Picker callback for the From date; the month arrives zero-based, which is what formatDate
     * expects.
     */
    DatePickerDialog.OnDateSetListener onFromDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            txtFromDate.setText(formatDate(year, month, dayOfMonth));
        }
    };

    /**
     * Picker callback for the To date, formatted the same way as the From date.
     */
    DatePickerDialog.OnDateSetListener onToDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            txtToDate.setText(formatDate(year, month, dayOfMonth));
        }
    };


    public Fragment_DPTransactions() {
        // Required empty public constructor
    }

    /**
     * The arguments travel in a Bundle so they survive re-creation of the fragment; onCreate reads
     * them back.
     */
    public static Fragment_DPTransactions newInstance(String param1, String param2) {
        Fragment_DPTransactions fragment = new Fragment_DPTransactions();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the empty constructor has no arguments, so both params then stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dptransactions, container, false);

        // Fixed screen id, sent as the second field of the encrypted parameter string.
        ScreenID = "30007";
        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();

        // The filter rows start shown, which matches the Visible branch of btnToggle_click.
        ToogleState = "Visible";

        // Font Awesome font from the app assets, so the button labels can render icon glyphs.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        Button btnView = (Button) view.findViewById(R.id.btnView);
        btnView.setOnClickListener(this);
        btnView.setTypeface(tf);

        Button btnToggle = (Button) view.findViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(this);
        btnToggle.setTypeface(tf);

        Button btnEmail = (Button) view.findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(this);
        btnEmail.setTypeface(tf);

        Button btnEmailExcel = (Button) view.findViewById(R.id.btnEmailExcel);
        btnEmailExcel.setOnClickListener(this);
        btnEmailExcel.setTypeface(tf);

        Button btnFromDate = (Button) view.findViewById(R.id.btnFromDate);
        btnFromDate.setOnClickListener(this);
        btnFromDate.setTypeface(tf);

        Button btnToDate = (Button) view.findViewById(R.id.btnToDate);
        btnToDate.setOnClickListener(this);
        btnToDate.setTypeface(tf);

        txtFromDate = (TextView) view.findViewById(R.id.txtFromDate);
        txtFromDate.setOnClickListener(this);

        txtToDate = (TextView) view.findViewById(R.id.txtToDate);
        txtToDate.setOnClickListener(this);

        // Default range: To is today and From is ten days earlier. Calendar.add rolls the month
        // and year, so the 5th minus 10 days lands in the previous month.
        final Calendar c = Calendar.getInstance();
        txtToDate.setText(formatDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        c.add(Calendar.DATE, -10);
        txtFromDate.setText(formatDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));

        // Client codes come from a shared singleton list; btnView_click later needs the selected
        // entry in the form code - name.
        Spinner spinner = (Spinner) view.findViewById(R.id.cmbClientCode);
        // Spinner Drop down elements
        List<String> ClientCodeList = Globals_ClientCodeList.getInstance().getValue();

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, ClientCodeList);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        btnView.setOnClickListener(this);
        return view;
    }


    /**
     * Forwards uri to mListener only when a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private OnFragmentInteractionListener mListener;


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
     * The text and the button for each date open the same picker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnView:
                btnView_click();
                break;
            case R.id.btnEmail:
                btnEmail_click();
                break;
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
                btnToggle_click();
                break;
            case R.id.btnEmailExcel:
                btnEmailExcel_click();
                break;
        }
    }

    /**
     * The picker gets today's year, month and day in its arguments, not the date already shown;
     * the chosen date goes to onFromDate.
     */
    private void showDatePickerFromDate() {
        DatePickerFragment date = new DatePickerFragment();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        date.setCallBack(onFromDate);
        date.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Same steps as showDatePickerFromDate, except that the chosen date goes to onToDate.
     */
    private void showDatePickerToDate() {
        DatePickerFragment date = new DatePickerFragment();
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        date.setCallBack(onToDate);
        date.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Validates the inputs, builds the encrypted request URL and starts DownloadTask. A failed
     * check shows a toast and returns before the header text changes or any request is made.
     */
    void btnView_click() {
        // Get the Date parameters

        Date FromDate, ToDate;

        FromDate = new Date();
        ToDate = new Date();

        String temp_fromdate = txtFromDate.getText().toString();
        String temp_todate = txtToDate.getText().toString();

        // The text still equals its label string only while no date has been placed in the field.
        if (temp_fromdate.equalsIgnoreCase(getString(R.string.lblFromDate)) == true) {
            Toast.makeText(getActivity(), getString(R.string.Message_FromDateNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        if (temp_todate.equalsIgnoreCase(getString(R.string.lblToDate)) == true) {
            Toast.makeText(getActivity(), getString(R.string.Message_ToDateNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMMM-yyyy");

        // If parsing throws, the range checks are skipped and both dates keep the current moment
        // set above, which is then what the request carries.
        try {
            FromDate = formatter.parse(temp_fromdate);
            ToDate = formatter.parse(temp_todate);

            // Whole days, truncated toward zero: the default ten-day range gives 864,000,000 ms /
            // 86,400,000 = 10.
            long dif = ToDate.getTime() - FromDate.getTime();
            int timeperiod_days = (int) (dif / (1000 * 60 * 60 * 24));

            if (timeperiod_days < 0) {
                Toast.makeText(getActivity(), getString(R.string.Message_FromDateAfterToDate), Toast.LENGTH_SHORT).show();
                return;
            }

            // A span of exactly 31 days passes; 32 is refused.
            if (timeperiod_days > 31) {
                Toast.makeText(getActivity(), getString(R.string.Message_NoOfDaysBetweenFromDateAndToDateExceeds31), Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (Exception e) {
        }

        // Get the parameterString
        String parameterString = Globals_LoginParameterString.getInstance().getValue();
        // Get the clientCode parameter
        Spinner spinner_ClientCode = (Spinner) getActivity().findViewById(R.id.cmbClientCode);
        // The placeholder entry equal to SelectClientCode counts as no choice.
        String clientCode = spinner_ClientCode.getSelectedItem().toString();
        if (clientCode.equalsIgnoreCase(getString(R.string.SelectClientCode)) == true) {
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        // Keeps the code before the first " - ", so "A1 - Some Name" becomes "A1". An entry
        // without " - " would make indexOf return -1 and substring throw.
        clientCode = clientCode.substring(0, clientCode.indexOf(" - "));

        String parameterString_encrypted = "";
        try {
            // Field order is login parameters, screen id, client code, From date and To date,
            // separated by ~~. The dates are re-formatted as yyyy-MM-dd for the service.
            parameterString = parameterString + "~~" + ScreenID + "~~" + clientCode + "~~";

            SimpleDateFormat formatter_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
            parameterString = parameterString + formatter_yyyyMMdd.format(FromDate) + "~~" + formatter_yyyyMMdd.format(ToDate);

            // If encryption throws, parameterString_encrypted stays empty and the URL is still
            // built, with an empty parameter value.
            parameterString_encrypted = new Globals_Encryption().encrypt(parameterString);
        } catch (Exception ex) {
        }
        UrlString = WebServiceURL + "DPTransactions.svc/DPTransactionsGetData?EncryptedParameters=" + parameterString_encrypted;
        // Get the authentication key
        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();
        // Show that data is being processed
        TextView header_line1 = (TextView) getActivity().findViewById(R.id.header_line1);
        // The header shows a processing message until onPostExecute replaces it with the
        // response's header lines or the no-data text.
        header_line1.setText(getString(R.string.Processing_Data_To_Display));
        TextView header_line2 = (TextView) getActivity().findViewById(R.id.header_line2);
        header_line2.setText("");
        // Check the internet Availabilty
        networkutils = new Globals_NetworkUtils();
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
        // Without a connection no task starts, and the processing message is cleared again.
        if (isInternetPresent) {
            new DownloadTask().execute();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            header_line1.setText(getString(R.string.BlankString));
        }
    }

    void btnEmail_click() {
        // htmltabledata is filled only by a load that parsed at least one row; an empty or failed
        // parse leaves it null, so emailing is refused then.
        if (htmltabledata == null) {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }
        // App-specific external folder; each send overwrites the same tabledata.html.
        File folder = getActivity().getExternalFilesDir("temptabledata");
        File htmlfile = new File(folder, "tabledata.html");
        // try-with-resources closes the stream even when the write fails; on failure a toast shows
        // and no email is attempted. getBytes uses the platform default charset.
        try (FileOutputStream fos = new FileOutputStream(htmlfile)) {
            fos.write(htmltabledata.getBytes());
        } catch (IOException eio) {
            Toast.makeText(getActivity(), eio.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri fileURI = Uri.fromFile(htmlfile);
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        // After a load, header_line1 holds the last row's HeaderLine1, so the subject joins that
        // text with the screen title.
        String subjectString = ((TextView)getActivity().findViewById(R.id.header_line1)).getText().toString() + " - " + getString(R.string.title_activity_act_dptransactions);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectString);
        emailIntent.setType("vnd.android.cursor.dir/email");
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, fileURI);
        // createChooser lets the user pick the mail app; any exception, such as no app handling
        // the intent, is shown as a toast.
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Same steps as btnEmail_click, but the file is named tabledata.xls, so the same HTML table is
     * attached under a spreadsheet extension.
     */
    void btnEmailExcel_click() {
        if (htmltabledata == null) {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }
        File folder = getActivity().getExternalFilesDir("temptabledata");
        File htmlfile = new File(folder, "tabledata.xls");
        try (FileOutputStream fos = new FileOutputStream(htmlfile)) {
            fos.write(htmltabledata.getBytes());
        } catch (IOException eio) {
            Toast.makeText(getActivity(), eio.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri fileURI = Uri.fromFile(htmlfile);
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        String subjectString = ((TextView)getActivity().findViewById(R.id.header_line1)).getText().toString() + " - " + getString(R.string.title_activity_act_dptransactions);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectString);
        emailIntent.setType("vnd.android.cursor.dir/email");
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, fileURI);
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Hides or shows the client-code and date rows together and swaps the button glyph; a
     * ToogleState other than Visible or Hidden changes nothing.
     */
    void btnToggle_click() {
        View layoutTopAnchor3 = getActivity().findViewById(R.id.LayoutTopAnchor3);
        View layoutTopAnchorDate = getActivity().findViewById(R.id.LayoutTopAnchorDate);
        if (ToogleState.equalsIgnoreCase("VISIBLE")) {
            layoutTopAnchor3.setVisibility(View.GONE);
            layoutTopAnchorDate.setVisibility(View.GONE);
            ToogleState = "Hidden";
            Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
            btnToggle.setText(R.string.ToggleButtonDownFontText);
        } else {
            if (ToogleState.equalsIgnoreCase("HIDDEN")) {
                layoutTopAnchor3.setVisibility(View.VISIBLE);
                layoutTopAnchorDate.setVisibility(View.VISIBLE);
                ToogleState = "Visible";
                Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
                btnToggle.setText(R.string.ToggleButtonUpFontText);
            }
        }
    }

    /**
     * Host callback contract; onButtonPressed calls only onFragmentInteraction.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onDPTransactionsFragmentInteraction(String string);
    }

    /**
     * Turns a year, a zero-based month and a day into dd-MMM-yyyy text with an abbreviated month
     * name in the default locale.
     */
    private static String formatDate(int y, int m, int d) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        // set(y, m, d) changes only the date fields, so starting from a fixed instant keeps the
        // current clock time out of the Calendar; the time is not part of the output either way.
        calendar.setTimeInMillis(0);
        calendar.set(y, m, d);
        Date chosenDate = calendar.getTime();

        SimpleDateFormat df_medium_US = new SimpleDateFormat("dd-MMM-yyyy");
        return df_medium_US.format(chosenDate);
    }

    /**
     * Runs the HTTP request on a worker thread, then builds the list and the email HTML on the
     * main thread in onPostExecute; the String result carries the body, or null on failure.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute or the IO error path dismisses it.
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Clears the previous body so a failed request leaves no stale text in myjsonstring.
            myjsonstring = "";
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();
            Response response;
            String string_response = "";
            try {
                // execute blocks this worker thread. OkHttp returns non-success HTTP statuses
                // without throwing, so their body is passed on too and is then judged by the JSON
                // parse.
                response = client.newCall(request).execute();
                string_response = response.body().string();
                myjsonstring = string_response;
                return string_response;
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
            // The download failed; there is nothing to parse
            if (result == null) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }
            try {
                // Reset first, so a response with no rows, or one that fails to parse, leaves
                // nothing from an earlier load to email.
                htmltabledata = null;
                myjsonstring = result;
                JSONObject jsonrootobject = new JSONObject(myjsonstring);
                // The rows sit in the DPTransactionsGetDataResult array; a missing key throws
                // JSONException and ends the parse.
                JSONArray jsonarray = jsonrootobject.getJSONArray("DPTransactionsGetDataResult");
                ArrayList<ListViewItemType> itemlist = new ArrayList<ListViewItemType>();
                JSONObject jsonobject;
                String temp_clientid, temp_dpid, temp_isinname, temp_isincode, temp_section = "";
                String temp_lastsection = "";
                TextView header_line1 = (TextView) getActivity().findViewById(R.id.header_line1);
                // The no-data text stays only for an empty array; each row overwrites it, so the
                // last row's header lines remain shown.
                header_line1.setText(getString(R.string.No_Data_To_Display));
                for (int i = 0; i < jsonarray.length(); i = i + 1) {
                    DecimalFormat formatter_zerodecimal = new DecimalFormat("#,##0");
                    DecimalFormat formatter_twodecimal = new DecimalFormat("#,##0.00");
                    jsonobject = jsonarray.getJSONObject(i);
                    header_line1.setText(jsonobject.getString("HeaderLine1"));
                    TextView header_line2 = (TextView) getActivity().findViewById(R.id.header_line2);
                    header_line2.setText(jsonobject.getString("HeaderLine2"));
                    // The document head, title paragraphs and column captions are written once, on
                    // row 0, after that row's header lines are on screen so they can be copied in;
                    // the captions come from the Col1 to Col4 views.
                    if (i == 0) {
                        htmltabledata = "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}";
                        htmltabledata = htmltabledata + "th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}";
                        htmltabledata = htmltabledata + "</style></head><body>";
                        htmltabledata = htmltabledata + "<p>" + getString(R.string.title_activity_act_dptransactions) + "</p>";
                        TextView headerLine1 = (TextView) getActivity().findViewById(R.id.header_line1);
                        htmltabledata = htmltabledata + "<p>" + headerLine1.getText().toString() + "</p>";
                        TextView headerLine2 = (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata = htmltabledata + "<p>" + headerLine2.getText().toString() + "</p>";
                        htmltabledata = htmltabledata + "<table>";
                        htmltabledata = htmltabledata + "<tr>";
                        TextView ColTrxDate = (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + ColTrxDate.getText().toString() + "</th>";
                        TextView ColCreditQty = (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + ColCreditQty.getText().toString() + "</th>";
                        TextView ColDebitQty = (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + ColDebitQty.getText().toString() + "</th>";
                        TextView ColNarration = (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th style=\"text-align: left\">" + ColNarration.getText().toString() + "</th>";
                        htmltabledata = htmltabledata + "</tr>";
                    }
                    temp_isinname = jsonobject.getString("ISINName");
                    temp_isincode = jsonobject.getString("ISINCode");
                    temp_clientid = jsonobject.getString("ClientID");
                    temp_dpid = jsonobject.getString("DPID");
                    // The section key joins ISIN name, ISIN code, client id and DP id. A section
                    // row is added whenever the key differs from the previous row's key, so keys
                    // A, A, B, A give three section headers: A, B, then A again.
                    temp_section = temp_isinname + " " + temp_isincode + " ClientID: " + temp_clientid + " DPID: " + temp_dpid;
                    if (!temp_lastsection.equals(temp_section)) {
                        itemlist.add(new ListViewItemType_Section(temp_section));
                        htmltabledata = htmltabledata + "<tr><th colspan=\"4\" style=\"text-align: center\">" + temp_section + "</th></tr>";
                        temp_lastsection = temp_section;
                    }
                    // The list item takes DebitQty before CreditQty, while the HTML row puts
                    // CreditQty first, in the order of the Col2 and Col3 captions.
                    itemlist.add(new ListViewItem_DPTransactions(jsonobject.getString("ClientCode"), jsonobject.getString("ClientName"), jsonobject.getString("TrxDate"), jsonobject.getString("ISINName"), jsonobject.getString("ISINCode"), jsonobject.getDouble("DebitQty"), jsonobject.getDouble("CreditQty"), jsonobject.getString("Narration"), jsonobject.getString("LUDT"), jsonobject.getString("HeaderLine1"), jsonobject.getString("HeaderLine2"), jsonobject.getString("ClientID"), jsonobject.getString("DPID")));
                    htmltabledata = htmltabledata + "<tr>";
                    htmltabledata = htmltabledata + "<td>" + jsonobject.getString("TrxDate") + "</td>";
                    // Quantities are rounded to whole numbers with grouping, so 12345.6 becomes
                    // 12,346.
                    htmltabledata = htmltabledata + "<td>" + formatter_zerodecimal.format(jsonobject.getDouble("CreditQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatter_zerodecimal.format(jsonobject.getDouble("DebitQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td style=\"text-align: left\">" + jsonobject.getString("Narration") + "</td>";
                    htmltabledata = htmltabledata + "</tr>";
                }
                // The footer is appended only when row 0 opened a document on this run.
                if (htmltabledata != null) {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }
                // The adapter is replaced on every successful parse, so an empty array shows an
                // empty list.
                ListView listView = (ListView) getActivity().findViewById(R.id.listview);
                listView.setAdapter(new listviewAdapter_DPTransactions(getActivity().getApplicationContext(), itemlist));

                if (pd != null) {
                    pd.dismiss();
                }
            } catch (JSONException e) {
                // After a parse error no email data is left, and the list keeps its previous
                // adapter because the new one is never set.
                htmltabledata = null;
                if (pd != null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }

        }

    }



}
