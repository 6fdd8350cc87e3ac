/*
 * A trade-book screen that lets the user pick a client code and a date range, downloads the
 * matching trades from a web service, and shows them in a list grouped by scrip. It can also email
 * the same rows as an HTML table. A click on View checks the inputs, builds an encrypted query
 * into UrlString and starts DownloadTask. The task fetches JSON off the main thread, then on the
 * main thread fills the list and rebuilds htmltabledata. Both email buttons only write out the
 * htmltabledata left by the last successful download.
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

public class Fragment_TrTradeBookCM extends Fragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    String ScreenID;
    /**
     * Full request URL, set by btnView_click just before DownloadTask starts; the task reads this
     * field rather than its execute() arguments.
     */
    String UrlString;
    String WebServiceURL;
    String authkey;
    /**
     * HTML copy of the last downloaded table. It is null before any download, after a JSON failure
     * and when the result array is empty, and both email handlers refuse to send while it is null.
     */
    String htmltabledata;
    private TextView txtFromDate;
    private TextView txtToDate;
    private ListView listView;
    private ArrayList<HashMap> list;
    private listviewAdapter_TrTradeBookCM adapter;
    /**
     * Holds either "Visible" or "Hidden" and drives btnToggle_click; any other value makes the
     * toggle do nothing.
     */
    private String  ToogleState;

    private OnFragmentInteractionListener mListener;

    /**
     * Raw response body, written by the background step and then reread in onPostExecute before
     * parsing.
     */
    String myjsonstring;
    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;

    /**
     * Receives the picker's zero-based month, which formatDate passes unchanged to Calendar.set,
     * so no +1 adjustment is needed here.
     */
    DatePickerDialog.OnDateSetListener onFromDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            txtFromDate.setText(formatDate(year, monthOfYear, dayOfMonth));
        }
    };

    DatePickerDialog.OnDateSetListener onToDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            txtToDate.setText(formatDate(year, monthOfYear, dayOfMonth));
        }
    };


    /**
     * Stores both strings in the argument Bundle so onCreate can read them back, even when the
     * fragment is recreated through the empty constructor.
     */
    public static Fragment_TrTradeBookCM newInstance(String param1, String param2) {
        Fragment_TrTradeBookCM fragment = new Fragment_TrTradeBookCM();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_TrTradeBookCM() {
        // Required empty public constructor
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_trtradebookcm, container, false);

        // Screen identifier sent as the second field of the request parameters.
        ScreenID = "30005";
        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();

        ToogleState = "Visible";

        Typeface My_Font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        Button buttonToggle = (Button) v.findViewById(R.id.btnToggle);
        buttonToggle.setOnClickListener(this);
        buttonToggle.setTypeface(My_Font);
        Button buttonView = (Button) v.findViewById(R.id.btnView);
        buttonView.setOnClickListener(this);
        buttonView.setTypeface(My_Font);
        Button buttonEmail = (Button) v.findViewById(R.id.btnEmail);
        buttonEmail.setOnClickListener(this);
        buttonEmail.setTypeface(My_Font);
        Button buttonEmailExcel = (Button) v.findViewById(R.id.btnEmailExcel);
        buttonEmailExcel.setOnClickListener(this);
        buttonEmailExcel.setTypeface(My_Font);
        Button buttonFromDate = (Button) v.findViewById(R.id.btnFromDate);
        buttonFromDate.setOnClickListener(this);
        buttonFromDate.setTypeface(My_Font);

        Button buttonToDate = (Button) v.findViewById(R.id.btnToDate);
        buttonToDate.setOnClickListener(this);
        buttonToDate.setTypeface(My_Font);

        txtFromDate = (TextView) v.findViewById(R.id.txtFromDate);
        txtFromDate.setOnClickListener(this);
        txtToDate = (TextView) v.findViewById(R.id.txtToDate);
        txtToDate.setOnClickListener(this);
        // Default range: the To date is today, and the From date is ten days earlier. That stays
        // inside the 31-day limit that btnView_click enforces, so View works without touching the
        // pickers.
        Calendar c = Calendar.getInstance();
        txtToDate.setText(formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        c.add(Calendar.DAY_OF_YEAR , -10);
        txtFromDate.setText(formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));



        Spinner clientCodeSpinner = (Spinner) v.findViewById(R.id.cmbClientCode);
        // Each entry is expected to look like "<code> - <name>". btnView_click keeps only the text
        // before " - ", and it rejects the SelectClientCode placeholder.
        List<String> clientcodelist = Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> clientcodedataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, clientcodelist);
        clientcodedataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        clientCodeSpinner.setAdapter(clientcodedataAdapter);



        buttonView.setOnClickListener(this);
        return v;

    }

    /**
     * Forwards to mListener only when one is set. Nothing in this class assigns it, and onDetach
     * clears it.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onTrTradeBookCMFragmentInteraction(String id);
    }

    @Override
    public void onClick(View v) {
        // The date buttons and the date text fields open the same picker, so the user can tap
        // either one to change a date.
        switch (v.getId() /*to get clicked view id**/) {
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
            case R.id.btnFromDate:
                showDatePickerFromDate();
                break;
            case R.id.btnToDate:
                showDatePickerToDate();
                break;
            case R.id.txtFromDate:
                showDatePickerFromDate();
                break;
            case R.id.txtToDate:
                showDatePickerToDate();
                break;

        }
    }
    /**
     * The dialog always opens on today's date, not on the date shown in txtFromDate. The chosen
     * value comes back through onFromDate.
     */
    private void showDatePickerFromDate() {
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
        date.setCallBack(onFromDate);
        date.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Same as showDatePickerFromDate, but the result goes to onToDate and txtToDate.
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
     * Validates the inputs, builds the encrypted request URL and starts DownloadTask. Each failed
     * check shows a short toast and returns before any network call is made.
     */
    void btnView_click()
    {
        //Check for the Screen Parameters
        Date ScreenFromDate= new Date();
        Date ScreenToDate = new Date();

        String ParamFromDate = txtFromDate.getText().toString();
        String ParamToDate = txtToDate.getText().toString();

        // A field still showing its label text means no date was chosen.
        if (ParamFromDate.equalsIgnoreCase(getString(R.string.lblFromDate))==true){Toast.makeText(getActivity(), getString(R.string.Message_FromDateNotSelected), Toast.LENGTH_SHORT).show(); return;}
        if (ParamToDate.equalsIgnoreCase(getString(R.string.lblToDate))==true){Toast.makeText(getActivity(), getString(R.string.Message_ToDateNotSelected), Toast.LENGTH_SHORT).show(); return;}

        // Both date fields are parsed with the same pattern, so the text must round-trip with what
        // formatDate writes.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMMM-yyyy");
        try{
            ScreenFromDate = format.parse(ParamFromDate);
            ScreenToDate = format.parse(ParamToDate);

            long diff = ScreenToDate.getTime() - ScreenFromDate.getTime();

            // Whole days between the two dates, using integer division by 86,400,000 ms. For
            // example, from the 1st of a 31-day month to the 1st of the next gives 31 and passes,
            // while one day later gives 32 and is rejected. A To date before the From date gives a
            // negative value.
            long diffDays = diff / (24 * 60 * 60 * 1000);

            if (diffDays<0)
            {Toast.makeText(getActivity(), getString(R.string.Message_FromDateAfterToDate), Toast.LENGTH_SHORT).show(); return;}
            if (diffDays>31)
            {Toast.makeText(getActivity(), getString(R.string.Message_NoOfDaysBetweenFromDateAndToDateExceeds31), Toast.LENGTH_SHORT).show(); return;}
        }
        catch (Exception ex)
        {
        }

        String LoginParameterString =Globals_LoginParameterString.getInstance().getValue();

        // The spinner is looked up through the activity rather than through this fragment's own
        // view. It relies on the fragment's layout already being attached.
        Spinner clientcodespinner = (Spinner)getActivity().findViewById(R.id.cmbClientCode);
        String stringclientcode=clientcodespinner.getSelectedItem().toString();
        String ClientCode = "";

        if (stringclientcode.equalsIgnoreCase(getString(R.string.SelectClientCode))==true)
        {
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show(); return;
        }
        else {
            // Keeps the code before the first " - ". For example, "C1001 - Some Name" gives
            // "C1001".
            ClientCode = stringclientcode.substring(0, stringclientcode.indexOf(" - "));
        }

        String Parameters = "";
        String encryptedparameters = "";

        // Fields are joined with "~~" in a fixed order: login string, screen id, client code, from
        // date, to date. With login L and client C1001 this gives "L~~30005~~C1001~~<from
        // yyyy-MM-dd>~~<to yyyy-MM-dd>".
        try {Parameters =""+LoginParameterString + "~~" + ScreenID + "~~" + ClientCode + "~~" + (new SimpleDateFormat("yyyy-MM-dd")).format(ScreenFromDate) + "~~" + (new SimpleDateFormat("yyyy-MM-dd")).format(ScreenToDate);
        } catch (Exception e) {}

        // If encryption throws, encryptedparameters stays empty and the URL is still built and
        // sent.
        try {encryptedparameters = (new Globals_Encryption()).encrypt(Parameters);} catch (Exception e) {}
        UrlString = WebServiceURL+"TrTradeBookCM.svc/TrTradeBookCMGetData?EncryptedParameters=" + encryptedparameters;

        // The header shows a processing message until onPostExecute replaces it with the server's
        // header lines, or with the no-data text.
        TextView headerline1 = (TextView) getActivity().findViewById(R.id.header_line1);
        headerline1.setText(getString(R.string.Processing_Data_To_Display));
        TextView headerline2 = (TextView) getActivity().findViewById(R.id.header_line2);
        headerline2.setText("");

        networkutils= new Globals_NetworkUtils();
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
        // Without a connection, the task is never started and the processing text is blanked
        // again.
        if (isInternetPresent) {
            new DownloadTask().execute();
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            headerline1.setText(getString(R.string.BlankString));
        }
    }

    /**
     * Writes htmltabledata to a file in the app's external files directory and offers it to an
     * email app as an attachment. The subject joins the current first header line with the screen
     * title.
     */
    void btnEmail_click() {

        if (htmltabledata == null) {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }
        // The same file name is reused on every send, so each email overwrites the previous
        // export.
        File path = getActivity().getExternalFilesDir("temptabledata");
        File file = null;
        file = new File(path, "tabledata.html");
        // The file is written with the platform's default charset. On a write error, the message
        // is shown and no email is started.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(htmltabledata.getBytes());

        } catch (IOException e){
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        Uri attachedFile = Uri.fromFile(file);

        //send the email
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        TextView headerline1 = (TextView) getActivity().findViewById(R.id.header_line1);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, headerline1.getText().toString()+ " - " + getString(R.string.title_activity_act_trade_book_cm));
        // This type replaces the mailto data set above, because setType clears the Intent's data.
        emailIntent.setType("vnd.android.cursor.dir/email");
        emailIntent.putExtra(Intent.EXTRA_STREAM, attachedFile);

        try{
            // The chooser lets the user pick the mail app. Failures such as having no matching app
            // are shown as a toast.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));

        } catch(Exception e){
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same as btnEmail_click except for the file name. The HTML text is saved with an .xls
     * extension so that it can be opened as a spreadsheet.
     */
    void btnEmailExcel_click() {

        if (htmltabledata == null) {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        File path = getActivity().getExternalFilesDir("temptabledata");
        File file = null;
        file = new File(path, "tabledata.xls");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(htmltabledata.getBytes());

        } catch (IOException e){
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        Uri attachedFile = Uri.fromFile(file);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        TextView headerline1 = (TextView) getActivity().findViewById(R.id.header_line1);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, headerline1.getText().toString() + " - " + getString(R.string.title_activity_act_trade_book_cm));
        emailIntent.setType("vnd.android.cursor.dir/email");
        emailIntent.putExtra(Intent.EXTRA_STREAM, attachedFile);

        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides or shows the client-code and date input rows together, and switches the toggle
     * button's glyph to match the new state.
     */
    void btnToggle_click()
    {
        View toplinearlayout3 = getActivity().findViewById(R.id. LayoutTopAnchor3);
        View toplinearlayoutdate = getActivity().findViewById(R.id. LayoutTopAnchorDate);



        // The comparison ignores case, so the stored "Visible" matches "VISIBLE".
        if (( ToogleState.equalsIgnoreCase("VISIBLE"))==true) {
            toplinearlayout3.setVisibility (View.GONE);
            toplinearlayoutdate.setVisibility (View.GONE);
            ToogleState="Hidden";
            Button btn=(Button)getActivity().findViewById(R.id.btnToggle);
            btn.setText(R.string.ToggleButtonDownFontText);
        }
        else if (( ToogleState.equalsIgnoreCase("HIDDEN"))==true){
            toplinearlayout3.setVisibility (View.VISIBLE);
            toplinearlayoutdate.setVisibility (View.VISIBLE);
            ToogleState="Visible";
            Button btn=(Button)getActivity().findViewById(R.id.btnToggle);
            btn.setText(R.string.ToggleButtonUpFontText);
        }

        else {
        }
    }

    /**
     * Turns picker or Calendar fields into the text shown in the date fields. Month is zero-based,
     * so (y, 0, 5) formats as "05-Jan-y", with the month name taken from the default locale.
     */
    private static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Resets every field, time included, to a fixed value so that only the chosen year, month
        // and day affect the result.
        calendar.setTimeInMillis(0);

        calendar.set(year, month, day);
        Date chosenDate = calendar.getTime();

        SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy");
        return df1.format(chosenDate);

    }

    /**
     * Runs the HTTP request off the main thread. It then parses the JSON, fills the list and
     * rebuilds htmltabledata on the main thread. It shares UrlString, authkey, myjsonstring and
     * htmltabledata with the enclosing fragment.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is dismissed on every exit path of the task: success,
            // IOException, a null result, a detached fragment and a JSONException.
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            myjsonstring = "";
            OkHttpClient client = new OkHttpClient();

            // The URL carries the encrypted parameters, and the auth key travels as a separate
            // "authkey" header.
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey",authkey)
                    .build();

            try {
                // Reads the whole body as a string. Any HTTP status that returns a body is passed
                // on, and only an IOException takes the error path.
                Response response = client.newCall(request).execute();
                myjsonstring = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                if(pd!=null){
                    pd.dismiss();
                }
                // Returning null tells onPostExecute that there is nothing to parse.
                return null;
            }


            return myjsonstring;
        }

        @Override
        protected void onPostExecute(String result) {
            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if(pd!=null){
                    pd.dismiss();
                }
                return;
            }

            // A failed request yields no response body to parse
            if (result == null) {
                if(pd!=null){
                    pd.dismiss();
                }
                return;
            }

            try
            {
                // Cleared first, so that a failure part-way through the parse leaves no stale
                // export from an earlier download.
                htmltabledata = null;
                myjsonstring = result;
                JSONArray  jsonarray = null;
                JSONObject value = null;
                // The rows sit under the "TrTradeBookCMGetDataResult" key. A missing key or any
                // missing field raises JSONException, which dismisses the dialog and clears the
                // HTML export.
                jsonarray = new JSONObject(myjsonstring).getJSONArray("TrTradeBookCMGetDataResult");
                ArrayList<ListViewItemType> listItems = new ArrayList<ListViewItemType>();
                ListViewItem_TrTradeBookCM rowItem;
                ListViewItemType_Section sectionItem;
                String PreviousSection = "";

                TextView headerline1 = (TextView) getActivity().findViewById(R.id.header_line1);
                // This no-data text remains only when the array is empty. Otherwise each row
                // overwrites both header lines, so the last row's values are the ones that end up
                // shown.
                headerline1.setText(getString(R.string.No_Data_To_Display));
                for (int i=0; i < jsonarray.length(); i++)
                {
                    //Formatting the Numbers
                    DecimalFormat form0dec = new DecimalFormat("#,##0");
                    DecimalFormat form2dec = new DecimalFormat("#,##0.00");
                    //Formatting the Numbers

                    value = jsonarray.getJSONObject(i);
                    headerline1.setText(value.getString("HeaderLine1"));
                    TextView headerline2= (TextView) getActivity().findViewById(R.id.header_line2);
                    headerline2.setText(value.getString("HeaderLine2"));

                    // The HTML head and column headings are built once, on the first row. They are
                    // built after that row has set the header lines, so the export starts with the
                    // first row's HeaderLine1 and HeaderLine2.
                    if (i == 0) {
                        htmltabledata = "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
                        htmltabledata = htmltabledata + "<p>"+ getString(R.string.title_activity_act_trade_book_cm)+"</p>";
                        TextView headerline_1 = (TextView) getActivity().findViewById(R.id.header_line1);
                        htmltabledata = htmltabledata + "<p>"+ headerline_1.getText().toString()+"</p>";
                        TextView headerline_2 = (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata = htmltabledata + "<p>"+ headerline_2.getText().toString()+"</p>";
                        htmltabledata = htmltabledata + "<table>";
                        htmltabledata = htmltabledata + "<tr>";

                        // The 18 heading cells are taken from the on-screen column titles Col1 to
                        // Col18. Their order must match the 18 data cells appended for each row
                        // below.
                        TextView col1header = (TextView) getActivity().findViewById(R.id.Col1);    htmltabledata = htmltabledata + "<th>"+ col1header.getText().toString()+"</th>";
                        TextView col2header = (TextView) getActivity().findViewById(R.id.Col2);    htmltabledata = htmltabledata + "<th>"+ col2header.getText().toString()+"</th>";
                        TextView col3header = (TextView) getActivity().findViewById(R.id.Col3);    htmltabledata = htmltabledata + "<th>"+ col3header.getText().toString()+"</th>";
                        TextView col4header = (TextView) getActivity().findViewById(R.id.Col4);    htmltabledata = htmltabledata + "<th>"+ col4header.getText().toString()+"</th>";
                        TextView col5header = (TextView) getActivity().findViewById(R.id.Col5);    htmltabledata = htmltabledata + "<th>"+ col5header.getText().toString()+"</th>";
                        TextView col6header = (TextView) getActivity().findViewById(R.id.Col6);    htmltabledata = htmltabledata + "<th>"+ col6header.getText().toString()+"</th>";
                        TextView col7header = (TextView) getActivity().findViewById(R.id.Col7);    htmltabledata = htmltabledata + "<th>"+ col7header.getText().toString()+"</th>";
                        TextView col8header = (TextView) getActivity().findViewById(R.id.Col8);    htmltabledata = htmltabledata + "<th>"+ col8header.getText().toString()+"</th>";
                        TextView col9header = (TextView) getActivity().findViewById(R.id.Col9);    htmltabledata = htmltabledata + "<th>"+ col9header.getText().toString()+"</th>";
                        TextView col10header = (TextView) getActivity().findViewById(R.id.Col10);  htmltabledata = htmltabledata + "<th>"+ col10header.getText().toString()+"</th>";
                        TextView col11header = (TextView) getActivity().findViewById(R.id.Col11);  htmltabledata = htmltabledata + "<th>"+ col11header.getText().toString()+"</th>";
                        TextView col12header = (TextView) getActivity().findViewById(R.id.Col12);  htmltabledata = htmltabledata + "<th>"+ col12header.getText().toString()+"</th>";
                        TextView col13header = (TextView) getActivity().findViewById(R.id.Col13);  htmltabledata = htmltabledata + "<th>"+ col13header.getText().toString()+"</th>";
                        TextView col14header = (TextView) getActivity().findViewById(R.id.Col14);  htmltabledata = htmltabledata + "<th>"+ col14header.getText().toString()+"</th>";
                        TextView col15header = (TextView) getActivity().findViewById(R.id.Col15);  htmltabledata = htmltabledata + "<th>"+ col15header.getText().toString()+"</th>";
                        TextView col16header = (TextView) getActivity().findViewById(R.id.Col16);  htmltabledata = htmltabledata + "<th>"+ col16header.getText().toString()+"</th>";
                        TextView col17header = (TextView) getActivity().findViewById(R.id.Col17);  htmltabledata = htmltabledata + "<th>"+ col17header.getText().toString()+"</th>";
                        TextView col18header = (TextView) getActivity().findViewById(R.id.Col18);  htmltabledata = htmltabledata + "<th>"+ col18header.getText().toString()+"</th>";

                        htmltabledata = htmltabledata + "</tr>";
                    }

                    // A section header is added whenever the scrip name plus ISIN differs from the
                    // previous row's. Only consecutive rows are grouped, so rows ordered A, A, B,
                    // A give the headers A, B, A.
                    if (  ( ( (value.getString("ScripName") + " " + value.getString("ISINCode")).equals(PreviousSection )) != true)  ) {
                        sectionItem = new ListViewItemType_Section(value.getString("ScripName") + " " + value.getString("ISINCode"));
                        listItems.add(sectionItem);
                        // The colspan of 18 makes the section title span every column of the
                        // table.
                        htmltabledata = htmltabledata + "<tr><th colspan=\"18\" style=\"text-align: center\">"+value.getString("ScripName") + " " + value.getString("ISINCode")+"</th></tr>";
                        PreviousSection = value.getString("ScripName") + " " + value.getString("ISINCode");
                    }

                    // Every field listed here must be present in each row. A missing one throws
                    // JSONException and abandons the whole result.
                    rowItem = new ListViewItem_TrTradeBookCM(
                            value.getString("ClientCode"),
                            value.getString("ClientName"),
                            value.getString("ExchangeSegmentName") ,
                            value.getString("TrxDate"),
                            value.getString("ScripName"),
                            value.getString("ISINCode"),
                            value.getString("SettlementNo") ,
                            value.getString("BuySellFlag") ,
                            value.getString("DelType") ,
                            value.getDouble("Qty"),
                            value.getDouble("MktRate"),
                            value.getDouble("MktValue"),
                            value.getDouble("NetValue"),
                            value.getDouble("ClientBrokerage"),
                            value.getDouble("ClientServiceTax"),
                            value.getDouble("ClientStampDuty"),
                            value.getDouble("ClientExchCharges"),
                            value.getDouble("ClientSEBICharges"),
                            value.getDouble("ClientOtherCharges"),
                            value.getDouble("ClientCMCharges"),
                            value.getDouble("ClientSTT"),
                            value.getString("Narration"),
                            value.getString("LUDT"),
                            value.getString("HeaderLine1"),
                            value.getString("HeaderLine2")
                    );

                    htmltabledata = htmltabledata + "<tr>";

                    htmltabledata = htmltabledata + "<td>"+ value.getString("TrxDate")+"</td>";
                    htmltabledata = htmltabledata + "<td>"+ value.getString("ExchangeSegmentName")+"</td>";
                    htmltabledata = htmltabledata + "<td>"+ value.getString("SettlementNo") +"</td>";
                    htmltabledata = htmltabledata + "<td>"+ value.getString("DelType") +"</td>";
                    htmltabledata = htmltabledata + "<td>"+ value.getString("BuySellFlag") +"</td>";
                    // Quantity and all charge and value columns are shown with no decimals. Only
                    // MktRate keeps two decimal places.
                    htmltabledata = htmltabledata + "<td>"+ form0dec.format(value.getDouble("Qty")) +"</td>";
                    htmltabledata = htmltabledata + "<td>"+ form2dec.format(value.getDouble("MktRate")) +"</td>";
                    htmltabledata = htmltabledata + "<td>"+ form0dec.format(value.getDouble("MktValue")) +"</td>";
                    htmltabledata = htmltabledata + "<td>"+ form0dec.format(value.getDouble("NetValue")) +"</td>";
                    htmltabledata = htmltabledata + "<td>"+ form0dec.format(value.getDouble("ClientBrokerage")) +"</td>";
                    htmltabledata = htmltabledata + "<td>"+ form0dec.format(value.getDouble("ClientServiceTax")) +"</td>";
                    htmltabledata = htmltabledata + "<td>"+ form0dec.format(value.getDouble("ClientStampDuty")) +"</td>";
                    htmltabledata = htmltabledata + "<td>"+ form0dec.format(value.getDouble("ClientExchCharges")) +"</td>";
                    htmltabledata = htmltabledata + "<td>"+ form0dec.format(value.getDouble("ClientSEBICharges")) +"</td>";
                    htmltabledata = htmltabledata + "<td>"+ form0dec.format(value.getDouble("ClientOtherCharges")) +"</td>";
                    htmltabledata = htmltabledata + "<td>"+ form0dec.format(value.getDouble("ClientCMCharges")) +"</td>";
                    htmltabledata = htmltabledata + "<td>"+ form0dec.format(value.getDouble("ClientSTT")) +"</td>";

                    htmltabledata = htmltabledata + "<td>"+ value.getString("Narration")+"</td>";

                    htmltabledata = htmltabledata + "</tr>";


                    listItems.add(rowItem);
                }
                // The closing tags are added only when a first row opened the document. With an
                // empty array htmltabledata stays null, so there is nothing to email.
                if (htmltabledata != null) {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }
                // A new adapter replaces the previous list contents on each successful download.
                ListView listview = (ListView) getActivity().findViewById(R.id.listview);
                listview.setAdapter(new listviewAdapter_TrTradeBookCM(getActivity().getApplicationContext(),listItems));

                if(pd!=null){
                    pd.dismiss();
                }
            }
            catch (JSONException e)
            {
                // Dropping the partly built HTML keeps the email buttons from sending an
                // incomplete table.
                htmltabledata = null;
                if(pd!=null){
                    pd.dismiss();
                }
                e.printStackTrace();

            }






        } // End of onPostExecute


    }
}
