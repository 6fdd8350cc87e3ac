/*
 * Shows a client's ledger for a chosen date range and lets the user email it as an HTML or .xls
 * attachment. onCreateView wires every button and both date labels to onClick, fills the labels
 * with a ten-day default range, and fills the client spinner from a shared list. btnView_click
 * checks the dates and client, builds a "~~"-separated request, encrypts it into UrlString and
 * starts DownloadTask. DownloadTask fetches the JSON off the UI thread, then in onPostExecute
 * fills the list view and builds htmltabledata. The email handlers send only once htmltabledata is
 * non-null, so a successful load must come first.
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
 * Fragment showing the financial ledger of a selected client code for a date range.
 * Use the {@link Fragment_FALedger#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_FALedger extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance stores the two strings that onCreate reads back.
     */
    private static final String ARG_PARAM2 = "param2";

    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;
    /**
     * Full request URL, written by btnView_click on the UI thread before the task starts and read
     * by DownloadTask.doInBackground.
     */
    String UrlString;
    /**
     * Base address read from the application object in onCreateView; the service path and
     * encrypted query are appended to it.
     */
    String WebServiceURL;
    /**
     * Fixed screen code sent as the second "~~" field of every request.
     */
    String ScreenID;

    /**
     * Raw response body; reset at the start of each download and overwritten with the result
     * before parsing.
     */
    String myjsonstring;
    private ArrayList<HashMap> list;
    private ListView listView;

    private String mParam1;
    private String mParam2;

    /**
     * Holds "Visible" or "Hidden"; btnToggle_click compares it case-insensitively and flips it
     * together with the filter rows.
     */
    private String ToogleState;
    /**
     * Complete HTML document of the last successful load, or null when there is nothing to email:
     * before any load, after an empty result and after a parse failure.
     */
    String htmltabledata;
    /**
     * Show the chosen dates in the formatDate pattern; btnView_click parses this text back into
     * dates.
     */
    private TextView txtFromDate;
    private TextView txtToDate;

    /**
     * Sent as the "authkey" HTTP header on each download.
     */
    String authkey;

    private listviewAdapter_FALedger adapter;

    /**
     * Cleared in onDetach; onButtonPressed calls it only when it is set.
     */
    private OnFragmentInteractionListener mListener;

    public Fragment_FALedger() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_FALedger.
     */
    public static Fragment_FALedger newInstance(String param1, String param2) {
        // Arguments travel in a Bundle so the framework can recreate the fragment through the
        // empty constructor with the same values.
        Fragment_FALedger fragment = new Fragment_FALedger();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_faledger, container, false);

        ScreenID = "30001";

        // Both values are read once here, so a later change in the application object is not seen
        // until the view is created again.
        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();

        // The filter rows start shown, the state btnToggle_click hides on its first press.
        ToogleState = "Visible";

        // The same asset typeface is applied to each of the six buttons below.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        Button btnView= (Button) view.findViewById(R.id.btnView);
        btnView.setOnClickListener(this);
        btnView.setTypeface(font);
        Button btnToggle= (Button) view.findViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(this);
        btnToggle.setTypeface(font);
        Button btnEmail= (Button) view.findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(this);
        btnEmail.setTypeface(font);
        Button btnEmailExcel= (Button) view.findViewById(R.id.btnEmailExcel);
        btnEmailExcel.setOnClickListener(this);
        btnEmailExcel.setTypeface(font);

        Button btnFromDate= (Button) view.findViewById(R.id.btnFromDate);
        btnFromDate.setOnClickListener(this);
        btnFromDate.setTypeface(font);

        Button btnToDate= (Button) view.findViewById(R.id.btnToDate);
        btnToDate.setOnClickListener(this);
        btnToDate.setTypeface(font);

        txtFromDate =(TextView) view.findViewById(R.id.txtFromDate);
        txtFromDate.setOnClickListener(this);

        txtToDate =(TextView) view.findViewById(R.id.txtToDate);
        txtToDate.setOnClickListener(this);

        // Default range: the last ten days up to today
        Calendar c = Calendar.getInstance();
        txtToDate.setText(formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        // The to-date is formatted before c is shifted, so this order matters; adding to
        // DAY_OF_YEAR rolls over month and year, e.g. the 3rd of a month after a 31-day month
        // gives the 24th of that earlier month.
        c.add(Calendar.DAY_OF_YEAR, -10);
        txtFromDate.setText(formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));

        Spinner cmbClientCode = (Spinner) view.findViewById(R.id.cmbClientCode);
        // Items are display strings; btnView_click treats an item equal to SelectClientCode as no
        // choice and otherwise keeps the part before " - ".
        List<String> ClientCodeList = Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, ClientCodeList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        cmbClientCode.setAdapter(dataAdapter);

        btnView.setOnClickListener(this);

        return view;
    }

    /**
     * Forwards uri to the host listener when one is set; otherwise it does nothing.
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
        // Drops the reference to the host so it is not held after detaching.
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // A date label and its button open the same picker, so tapping either one edits that date.
        switch (view.getId()) {
            case R.id.txtFromDate:
            case R.id.btnFromDate:
                showDatePickerFromDate();
                break;

            case R.id.txtToDate:
            case R.id.btnToDate:
                showDatePickerToDate();
                break;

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
     * Lets the hosting activity receive interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onFALedgerFragmentInteraction(String CurrentDate);
    }

    private void showDatePickerFromDate() {

        // The picker always opens on today, not on the date already shown in txtFromDate.
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        // Month is stored zero-based as Calendar returns it, the same base formatDate expects back
        // from the callback.
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(onFromDate);
        date.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Runs when the user confirms a from-date and writes it in the pattern btnView_click parses.
     */
    DatePickerDialog.OnDateSetListener onFromDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            txtFromDate.setText(formatDate(year, monthOfYear, dayOfMonth));
        }
    };


    /**
     * Same flow as showDatePickerFromDate, but reports through onToDate into txtToDate.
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

    DatePickerDialog.OnDateSetListener onToDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            txtToDate.setText(formatDate(year, monthOfYear, dayOfMonth));
        }
    };



    /**
     * Validates the input and starts a download. Each failed check shows a toast and returns
     * before any request is built. The checks run in this order: from-date placeholder, to-date
     * placeholder, date order, range length, then client selection.
     */
    void btnView_click()
    {
        // Largest allowed difference in whole days between the two dates.
        int NoOf31Days= 31;
        // Set to now; each date changes only if its own parse succeeds.
        Date FromDate= new Date();
        Date ToDate= new Date();

        String LoginParameterResponseString;

        String sFromDate= txtFromDate.getText().toString();
        String sToDate= txtToDate.getText().toString();

        // Refuses a label that still shows its placeholder text instead of a date.
        if ((sFromDate.equalsIgnoreCase(getString(R.string.lblFromDate))) == true)
        {
            Toast.makeText(getActivity(), getString(R.string.Message_FromDateNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        if ((sToDate.equalsIgnoreCase(getString(R.string.lblToDate))) == true)
        {
            Toast.makeText(getActivity(), getString(R.string.Message_ToDateNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        // The text was written by formatDate with an abbreviated month; when SimpleDateFormat
        // parses month text it accepts both short and full names.
        SimpleDateFormat f = new SimpleDateFormat("dd-MMMM-yyyy");
        try
        {
            // If either parse throws, the empty catch below skips both range checks, and the
            // request goes ahead with whatever values FromDate and ToDate hold.
            FromDate = f.parse(sFromDate);
            ToDate = f.parse(sToDate);

            // Whole days come from integer division of the millisecond gap, truncated toward zero;
            // e.g. a gap of 31 days and some hours counts as 31 and passes, while 32 days is
            // refused.
            int iNoOfDaysBetweenFromDateAndToDate = (int)( (ToDate.getTime() - FromDate.getTime()) / (1000 * 60 * 60 * 24));

            // Equal dates give zero and pass; only a from-date later than the to-date is refused
            // here.
            if (iNoOfDaysBetweenFromDateAndToDate < 0)
            {
                Toast.makeText(getActivity(), getString(R.string.Message_FromDateAfterToDate), Toast.LENGTH_SHORT).show();
                return;
            }

            if (iNoOfDaysBetweenFromDateAndToDate > NoOf31Days)
            {
                Toast.makeText(getActivity(), getString(R.string.Message_NoOfDaysBetweenFromDateAndToDateExceeds31), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        catch(Exception e){}

        // The login parameters cached by the shared singleton form the first field of the request.
        LoginParameterResponseString = Globals_LoginParameterString.getInstance().getValue();

        // Looks the spinner up through the activity, so the fragment's view must already be
        // attached to it.
        Spinner cmbClientCode = (Spinner)getActivity().findViewById(R.id.cmbClientCode);
        String ClientCode= cmbClientCode.getSelectedItem().toString();

        if ((ClientCode.equalsIgnoreCase(getString(R.string.SelectClientCode))) == true)
        {
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        // Keeps only the text before the first " - ", e.g. "A1 - X" becomes "A1".
        int iSeperatorPosition= ClientCode.indexOf(" - ");
        ClientCode= ClientCode.substring(0, (iSeperatorPosition));


        // Login parameters, screen id, client code, from date, to date
        String RequestString= LoginParameterResponseString + "~~" + ScreenID + "~~" + ClientCode + "~~";

        // The service receives dates as yyyy-MM-dd, whatever the display pattern is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String sFromDate_yyyy_MM_dd = sdf.format(FromDate);
        String sToDate_yyyy_MM_dd = sdf.format(ToDate);

        // Final layout is login~~screen~~client~~from~~to: five fields joined by "~~".
        RequestString = RequestString + sFromDate_yyyy_MM_dd + "~~" + sToDate_yyyy_MM_dd;

        String EncryptedParameters= "";

        try
        {
            // The whole request string is encrypted and becomes the single query parameter of the
            // URL below.
            Globals_Encryption cEncryption = new Globals_Encryption();
            EncryptedParameters = cEncryption.encrypt(RequestString);
        }
        catch(Exception e)
        {
        }

        UrlString = WebServiceURL + "FALedger.svc/FALedgerGetData?EncryptedParameters=" + EncryptedParameters;

        // The header shows a processing message until onPostExecute replaces it with the header
        // lines from the server.
        TextView txtHeaderLine1= (TextView)getActivity().findViewById(R.id.header_line1);
        txtHeaderLine1.setText(getString(R.string.Processing_Data_To_Display));

        TextView txtHeaderLine2 = (TextView) getActivity().findViewById(R.id.header_line2);
        txtHeaderLine2.setText("");

        networkutils = new Globals_NetworkUtils();
        isInternetPresent = Globals_NetworkUtils.isConnected(getActivity().getApplicationContext());

        if (isInternetPresent)
        {
            // DownloadTask reads UrlString and authkey from this fragment, so both must be set
            // before execute.
            new DownloadTask().execute();
        }
        else
        {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            txtHeaderLine1.setText(getString(R.string.BlankString));
        }
    }



    void btnEmail_click()
    {
        // Stays null until a load with at least one row has parsed, so emailing before that only
        // shows a toast.
        if (htmltabledata == null)
        {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        File SavedFile = new File(getActivity().getExternalFilesDir("temptabledata"),"tabledata.html");

        try (FileOutputStream f = new FileOutputStream(SavedFile)) {
            // Written with the platform default charset. If this write fails, the toast is shown
            // and nothing is sent.
            f.write(htmltabledata.getBytes());
        }
        catch (IOException e) 
        {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }



        // The attachment is passed as a file URI pointing at the saved copy.
        Uri uri = Uri.fromFile(new File(SavedFile.toString()));

        Intent email = new Intent(Intent.ACTION_SEND);

        email.setData(Uri.parse("mailto:"));


        TextView txtHeaderLine1= (TextView)getActivity().findViewById(R.id.header_line1);
        String Subject = txtHeaderLine1.getText().toString();
        Subject = Subject + " - " + getString(R.string.title_activity_act_financial_ledger);

        email.putExtra(Intent.EXTRA_SUBJECT, Subject);
        email.setType("vnd.android.cursor.dir/email");
        email.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            // the user can choose the email client
            startActivity(Intent.createChooser(email, getString(R.string.choose_an_email_app)));

        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same flow as btnEmail_click, but the same HTML bytes are written under an .xls name, so only
     * the file extension differs.
     */
    void btnEmailExcel_click()
    {
        if (htmltabledata == null)
        {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        File SavedFile = new File(getActivity().getExternalFilesDir("temptabledata"),"tabledata.xls");

        try (FileOutputStream f = new FileOutputStream(SavedFile)) {
            f.write(htmltabledata.getBytes());
        }
        catch (IOException e)
        {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }



        Uri uri = Uri.fromFile(new File(SavedFile.toString()));

        Intent email = new Intent(Intent.ACTION_SEND);

        email.setData(Uri.parse("mailto:"));


        TextView txtHeaderLine1= (TextView)getActivity().findViewById(R.id.header_line1);
        String Subject = txtHeaderLine1.getText().toString();
        Subject = Subject + " - " + getString(R.string.title_activity_act_financial_ledger);

        email.putExtra(Intent.EXTRA_SUBJECT, Subject);
        email.setType("vnd.android.cursor.dir/email");
        email.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            // the user can choose the email client
            startActivity(Intent.createChooser(email, getString(R.string.choose_an_email_app)));

        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides or shows the two filter rows, switches the button text between its down and up
     * strings, and records the new state in ToogleState.
     */
    void btnToggle_click()
    {
        Button btnToggle = (Button)getActivity().findViewById(R.id.btnToggle);
        View LayoutTopAnchor3= getActivity().findViewById(R.id.LayoutTopAnchor3);
        View LayoutTopAnchorDate= getActivity().findViewById(R.id.LayoutTopAnchorDate);

        // Any value other than the two handled states leaves the views and the state unchanged.
        if (ToogleState.equalsIgnoreCase("VISIBLE"))
        {
            LayoutTopAnchor3.setVisibility(View.GONE);
            LayoutTopAnchorDate.setVisibility(View.GONE);
            ToogleState="Hidden";

            btnToggle.setText(R.string.ToggleButtonDownFontText);
        }
        else if (ToogleState.equalsIgnoreCase("HIDDEN"))
        {
            LayoutTopAnchor3.setVisibility(View.VISIBLE);
            LayoutTopAnchorDate.setVisibility(View.VISIBLE);
            ToogleState="Visible";

            btnToggle.setText(R.string.ToggleButtonUpFontText);
        }
    }

    /**
     * Runs the request off the UI thread and parses the reply back on it, using this fragment's
     * UrlString, authkey, myjsonstring and htmltabledata; execute passes no parameters.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is dismissed on each exit path of onPostExecute, and in doInBackground
            // when the request throws.
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            myjsonstring = "";

            // A new client is made for each download; the GET carries the auth key as a header and
            // the encrypted parameters in the URL.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();

            try {

                Response responses = null;
                responses = client.newCall(request).execute();
                // Whatever body the server returns is handed on for JSON parsing.
                myjsonstring = responses.body().string();

                return myjsonstring;

            } catch (IOException e) {
                e.printStackTrace();
                if (pd!= null)
                {
                    pd.dismiss();
                }
            }

            // Null tells onPostExecute that the request failed.
            return null;
        }

        protected void onPostExecute(String result) {

            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded())
            {
                if (pd!= null)
                {
                    pd.dismiss();
                }
                return;
            }

            // The request failed; nothing to parse
            if (result == null)
            {
                if (pd!= null)
                {
                    pd.dismiss();
                }
                return;
            }

            try {

                // Cleared first so a failure part way through never leaves an earlier report
                // available to email.
                htmltabledata = null;
                myjsonstring = result;

                JSONObject jsonResponse = new JSONObject(myjsonstring);

                String ExchangeSegmentName = "";
                String CurrentSegment= "";

                // Expects an object whose "FALedgerGetDataResult" member is an array of row
                // objects; if that member is missing, the call throws and control goes to the
                // catch below.
                JSONArray jsonMainNode = jsonResponse.getJSONArray("FALedgerGetDataResult");

                ArrayList<ListViewItemType> listviewitems = new ArrayList<ListViewItemType>();

                TextView txtHeaderLine1 = (TextView) getActivity().findViewById(R.id.header_line1);
                // This text stays only when the result array is empty; each row below overwrites
                // it with that row's own header. With zero rows, htmltabledata stays null (it is
                // cleared above), so nothing is emailed.
                txtHeaderLine1.setText(getString(R.string.No_Data_To_Display));

                // Every row repeats the header lines, so the values from the last row are what
                // stay on screen.
                for (int i = 0; i < jsonMainNode.length(); i++) {

                    DecimalFormat formatter_Zero_After_Decimal= new DecimalFormat("#,##0");
                    // Amounts are shown with grouping and two decimals in the default locale; e.g.
                    // with English symbols 1234.5 becomes "1,234.50".
                    DecimalFormat formatter_Two_After_Decimal= new DecimalFormat("#,##0.00");

                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                    TextView txtHeaderLine1View = (TextView) getActivity().findViewById(R.id.header_line1);
                    txtHeaderLine1View.setText(jsonChildNode.getString("HeaderLine1"));

                    TextView txtHeaderLine2 = (TextView) getActivity().findViewById(R.id.header_line2);
                    txtHeaderLine2.setText(jsonChildNode.getString("HeaderLine2"));

                    // The first row opens the document. Its header text is read back from the
                    // views just set from row 0, and the column titles come from Col1 to Col7 in
                    // the layout.
                    if (i == 0)
                    {
                        htmltabledata = "<!DOCTYPE html>" +
                                "<html>" +
                                "<head>" +
                                "<style>" +
                                "table, th, td {" +
                                "border: 1px solid DarkBlue;" +
                                "text-align: right;" +
                                "font-family: Verdana; " +
                                "font-size:12px;" +
                                "color:DarkBlue;" +
                                "}" +
                                "th {" +
                                "background-color: #4CAF50;" +
                                "color: white;" +
                                "}" +
                                "p{" +
                                "font-family: Verdana; " +
                                "font-size:12px;" +
                                "color:DarkBlue;" +
                                "}" +
                                "</style>" +
                                "</head>" +
                                "<body>";

                        htmltabledata = htmltabledata + "<p>" +getString(R.string.title_activity_act_financial_ledger) + "</p>";

                        TextView txtHeaderLine1HTML = (TextView) getActivity().findViewById(R.id.header_line1);
                        htmltabledata = htmltabledata + "<p>" +txtHeaderLine1HTML.getText().toString() + "</p>";
                        TextView txtHeaderLine2HTML = (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata = htmltabledata + "<p>" +txtHeaderLine2HTML.getText().toString() + "</p>";
                        htmltabledata = htmltabledata + "<table>";

                        // These seven titles must stay in the same order as the seven cells
                        // appended for each row below, or the emailed columns shift.
                        htmltabledata = htmltabledata + "<tr>";
                        TextView txtCol1HTML = (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" +txtCol1HTML.getText().toString() + "</th>";
                        TextView txtCol2HTML = (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" +txtCol2HTML.getText().toString() + "</th>";
                        TextView txtCol3HTML = (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" +txtCol3HTML.getText().toString() + "</th>";
                        TextView txtCol4HTML = (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th>" +txtCol4HTML.getText().toString() + "</th>";
                        TextView txtCol5HTML = (TextView) getActivity().findViewById(R.id.Col5);
                        htmltabledata = htmltabledata + "<th>" +txtCol5HTML.getText().toString() + "</th>";
                        TextView txtCol6HTML = (TextView) getActivity().findViewById(R.id.Col6);
                        htmltabledata = htmltabledata + "<th style=\"text-align: left\">" +txtCol6HTML.getText().toString() + "</th>";
                        TextView txtCol7HTML = (TextView) getActivity().findViewById(R.id.Col7);
                        htmltabledata = htmltabledata + "<th style=\"text-align: left\">" +txtCol7HTML.getText().toString() + "</th>";

                        htmltabledata = htmltabledata + "</tr>";
                    }

                    ExchangeSegmentName = jsonChildNode.getString("ExchangeSegmentName");

                    // Start a new section whenever the exchange segment changes
                    if (CurrentSegment.equals(ExchangeSegmentName) == false)
                    {
                        // A section item and a full-width heading row are added whenever the
                        // segment differs from the previous row's, so rows must arrive grouped;
                        // e.g. segments A, A, B, A give headings A, B, A. The first row opens a
                        // section unless its own segment name is empty.
                        listviewitems.add(new ListViewItemType_Section(ExchangeSegmentName));

                        htmltabledata = htmltabledata + "<tr><th colspan=\"7\" style=\"text-align: center\">" + ExchangeSegmentName + "</th></tr>";

                        CurrentSegment= ExchangeSegmentName;
                    }

                    // Each getter throws JSONException if its key is missing or its value cannot
                    // be converted, which abandons the whole load.
                    ListViewItem_FALedger ListViewItem = new ListViewItem_FALedger(
                            jsonChildNode.getString("ClientCode"),
                            jsonChildNode.getString("ExchangeSegmentName"),
                            jsonChildNode.getString("HeaderLine1"),
                            jsonChildNode.getString("HeaderLine2"),
                            jsonChildNode.getString("TrxDate"),
                            jsonChildNode.getString("EntryType"),
                            jsonChildNode.getDouble("DebitAmt"),
                            jsonChildNode.getDouble("CreditAmt"),
                            jsonChildNode.getDouble("RunningBalance"),
                            jsonChildNode.getString("Narration"),
                            jsonChildNode.getString("ChequeNo"),
                            jsonChildNode.getBoolean("Provisional")
                    );

                    listviewitems.add(ListViewItem);

                    // Cell order is date, debit, credit, running balance, entry type, cheque
                    // number, narration; the last two are left-aligned.
                    htmltabledata = htmltabledata + "<tr>";
                    htmltabledata = htmltabledata + "<td>" + jsonChildNode.getString("TrxDate") + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatter_Two_After_Decimal.format(jsonChildNode.getDouble("DebitAmt")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatter_Two_After_Decimal.format(jsonChildNode.getDouble("CreditAmt")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + formatter_Two_After_Decimal.format(jsonChildNode.getDouble("RunningBalance")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + jsonChildNode.getString("EntryType") + "</td>";
                    htmltabledata = htmltabledata + "<td style=\"text-align: left\">" + jsonChildNode.getString("ChequeNo") + "</td>";
                    htmltabledata = htmltabledata + "<td style=\"text-align: left\">" + jsonChildNode.getString("Narration") + "</td>";

                    htmltabledata = htmltabledata + "</tr>";
                }

                // Closing tags are appended only after the loop completes, and only when the first
                // row opened a document. A JSONException partway through clears htmltabledata below.
                if (htmltabledata != null)
                {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }

                // The adapter is replaced only after every row has parsed, so after a parse error
                // the list keeps its previous contents.
                ListView lvListView = (ListView) getActivity().findViewById(R.id.listview);

                lvListView.setAdapter(new listviewAdapter_FALedger(getActivity().getApplicationContext(), listviewitems));


                if (pd!= null)
                {
                    pd.dismiss();
                }

            } catch (JSONException e) {

                // The header lines may already show values from rows read before the error.
                htmltabledata = null;
                if (pd!= null)
                {
                    pd.dismiss();
                }

                e.printStackTrace();
            }
        }
    }

    /**
     * Formats a date given with a zero-based month as day, abbreviated month name and year joined
     * by hyphens, the form btnView_click reads back.
     */
    private static String formatDate(int year, int monthOfYear,
                                     int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Starting from the epoch keeps the current time of day out of the result; only year,
        // month and day come from the arguments.
        calendar.setTimeInMillis(0);
        calendar.set(year, monthOfYear, dayOfMonth);
        Date chosenDate = calendar.getTime();
        SimpleDateFormat df_date_display = new SimpleDateFormat("dd-MMM-yyyy");
        return df_date_display.format(chosenDate);
    }

}
