/*
 * Shows a collateral register report for one client over a date range. The user picks a from date,
 * a to date and a client code, and the View button checks them, joins them with login and screen
 * data into a "~~"-separated string, encrypts it and puts it into a web service URL. DownloadTask
 * fetches that URL on a background thread with the authkey header. Back on the UI thread it turns
 * the JSON array into list rows grouped under section headings, and builds the same report as an
 * HTML table in htmltabledata. The two email buttons write htmltabledata to a file and hand it to
 * an email chooser, so they only work after a report has loaded; the toggle button hides or shows
 * the filter layouts. State passes between steps through fields: UrlString and authkey are set
 * before the task runs, and each finished download replaces htmltabledata.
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
 * Implements OnClickListener so every button and both date text views go through the single switch
 * in onClick.
 */
public class Fragment_MACollateralRegister extends Fragment implements View.OnClickListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private TextView txtFromDate;
    private TextView txtToDate;
    private ArrayList<HashMap> list;
    private ListView listView;
    private listviewAdapter_MACollateralRegister adapter;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * authkey and WebServiceURL are read from the application object in onCreateView; ScreenID is
     * sent as the second field of the parameter string built in btnView_click.
     */
    String authkey, ScreenID, WebServiceURL;
    /**
     * Holds "Visible" or "Hidden"; btnToggle_click compares it without regard to case and flips
     * it.
     */
    private String ToogleState;
    /**
     * UrlString is written by btnView_click before DownloadTask starts and is read in
     * doInBackground; htmltabledata is null whenever there is no loaded report to email.
     */
    String myjsonstring, UrlString, htmltabledata;

    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;

    public Fragment_MACollateralRegister() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_MACollateralRegister.
     */
    public static Fragment_MACollateralRegister newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle, so onCreate reads them back from there,
        // including when the system recreates the fragment.
        Fragment_MACollateralRegister fragment = new Fragment_MACollateralRegister();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_macollateralregister, container, false);
        ScreenID = "30002";
        // Both values are read each time the view is created, and later requests use the values
        // read here.
        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();
        ToogleState="Visible";

        // The buttons draw their text with this font, loaded from the app's assets.
        final Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        Button btnView=(Button) view.findViewById(R.id.btnView);
        btnView.setOnClickListener(this);
        btnView.setTypeface(iconFont);

        Button btnToggle=(Button) view.findViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(this);
        btnToggle.setTypeface(iconFont);

        Button btnEmail=(Button) view.findViewById(R.id.btnEmail);
        btnEmail .setOnClickListener(this);
        btnEmail.setTypeface(iconFont);

        Button btnEmailExcel=(Button) view.findViewById(R.id.btnEmailExcel);
        btnEmailExcel .setOnClickListener(this);
        btnEmailExcel.setTypeface(iconFont);

        Button btnFromDate=(Button) view.findViewById(R.id.btnFromDate);
        btnFromDate.setOnClickListener(this);
        btnFromDate.setTypeface(iconFont);

        Button btnToDate=(Button) view.findViewById(R.id.btnToDate);
        btnToDate.setOnClickListener(this);
        btnToDate.setTypeface(iconFont);

        txtFromDate=(TextView) view.findViewById(R.id.txtFromDate);
        txtFromDate.setOnClickListener(this);

        txtToDate=(TextView) view.findViewById(R.id.txtToDate);
        txtToDate.setOnClickListener(this);

        // The default range runs from ten days before today up to today, which is inside the
        // 31-day limit btnView_click enforces; Calendar months are zero-based, which is what
        // formatDate expects.
        Calendar c = Calendar.getInstance();
        txtToDate.setText(formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        c.add(Calendar.DAY_OF_YEAR, -10);// go back ten days
        txtFromDate.setText(formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));

        Spinner cmbClientCode=(Spinner) view.findViewById(R.id.cmbClientCode);
        // The spinner shows whatever the shared client code list holds; btnView_click expects
        // every item other than the select prompt to contain " - " after the code.
        List<String> clientcodes = Globals_ClientCodeList.getInstance().getValue();

        // fill spinner with data
        ArrayAdapter<String> clientcode_adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),R.layout.spinner_item,clientcodes);
        clientcode_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmbClientCode.setAdapter(clientcode_adapter);

        //Event Handling
        btnView.setOnClickListener(this);
        return view;
    }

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
        // Each date button and its text view open the same picker, so tapping the label or the
        // icon has the same effect.
        switch (v.getId()){
            case R.id.btnView:
                btnView_click();
                break;
            case R.id.btnFromDate:
                showDatePickerFromDate();
                break;
            case R.id.txtFromDate:
                showDatePickerFromDate();
                break;
            case R.id.btnToDate:
                showDatePickerToDate();
                break;
            case R.id.txtToDate:
                showDatePickerToDate();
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
     * The chosen date is stored only as text; btnView_click later reads the range from these text
     * views, not from any stored Date.
     */
    DatePickerDialog.OnDateSetListener onFromDate = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            String fromDateString = formatDate(selectedYear, selectedMonth, selectedDay);
            txtFromDate.setText(fromDateString);
        }
    };

    DatePickerDialog.OnDateSetListener onToDate = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            String toDateString = formatDate(selectedYear, selectedMonth, selectedDay);
            txtToDate.setText(toDateString);
        }
    };

    /**
     * The picker always opens on today, not on the date already shown in txtFromDate; today's
     * year, zero-based month and day are passed as arguments along with the callback that fills
     * the from field.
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
     * Same steps as showDatePickerFromDate, but the callback fills txtToDate.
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

    void btnView_click() {

        // Validations
        // From Date can not be greater than To Date
        // Date can not be blank
        Date fromDate = new Date();
        Date toDate = new Date();
        String sFromDate = txtFromDate.getText().toString();
        String sToDate = txtToDate.getText().toString();

        // onCreateView fills both fields, so this stops a request only if the text equals the
        // placeholder label string.
        if (sFromDate.equalsIgnoreCase(getString(R.string.lblFromDate)) == Boolean.TRUE) {
            Toast.makeText(getActivity(), getString(R.string.Message_FromDateNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        if (sToDate.equalsIgnoreCase(getString(R.string.lblToDate)) == Boolean.TRUE) {
            Toast.makeText(getActivity(), getString(R.string.Message_ToDateNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        // formatDate writes a short month name; SimpleDateFormat parsing accepts both short and
        // full month names, whatever the number of pattern letters.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy");
        try {
            fromDate = sdf.parse(sFromDate);
            toDate = sdf.parse(sToDate);

            long diff = toDate.getTime() - fromDate.getTime();
            // Milliseconds are divided by 86,400,000 and the result is cut to a whole number. A
            // from date ten days before the to date gives 10, equal dates give 0, and a reversed
            // pair goes negative. Dates 31 days apart pass the checks below; dates 32 days apart
            // are rejected.
            int diffDays = (int) (diff / (24 * 60 * 60 * 1000));

            if (diffDays < 0) {
                Toast.makeText(getActivity(), getString(R.string.Message_FromDateAfterToDate), Toast.LENGTH_SHORT).show();
                return;
            }
            if (diffDays > 31) {
                Toast.makeText(getActivity(), getString(R.string.Message_NoOfDaysBetweenFromDateAndToDateExceeds31), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception ex) {
        }

        // If either parse threw, the range checks above were skipped and fromDate and toDate still
        // hold the current time from their initialisation, so both are sent as today.
        String LoginParameterString = Globals_LoginParameterString.getInstance().getValue();

        // Looked up through the activity, so this needs the fragment's view to be attached to it.
        Spinner cmbClientCode= (Spinner) getActivity().findViewById(R.id.cmbClientCode);
        String sClientCode = cmbClientCode.getSelectedItem().toString();
        if (sClientCode.equalsIgnoreCase(getString(R.string.SelectClientCode))==Boolean.TRUE){
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        // Keeps the text before the first " - ", so an item "A123 - Some Name" sends "A123". An
        // item without that separator makes indexOf return -1, and substring then throws.
        sClientCode = sClientCode.substring(0, sClientCode.indexOf(" - "));




        //ScreenParameters
        String ScreenParameterString="", ScreenParameters="";
        // The service receives the fields in this order, joined by "~~": login parameters,
        // ScreenID, client code, from date, to date; for example LOGIN~~30002~~A123~~<from>~~<to>.
        ScreenParameterString=ScreenParameterString+LoginParameterString+"~~"+ScreenID+"~~";
        ScreenParameterString=ScreenParameterString+sClientCode+"~~";
        // The dates are reformatted from the parsed Date objects into yyyy-MM-dd for the service
        // rather than sent as shown on screen.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        sFromDate=sdf.format(fromDate);
        sToDate=sdf.format(toDate);

        ScreenParameterString=ScreenParameterString+sFromDate+"~~"+sToDate;

        //Encrypt ScreenParameters
        try{
            Globals_Encryption enc= new Globals_Encryption();
            // If encryption throws, ScreenParameters keeps its empty initial value and the request
            // still goes out with an empty EncryptedParameters.
            ScreenParameters = enc.encrypt(ScreenParameterString);}
        catch (Exception ex){}

        UrlString =WebServiceURL +"MACollateralRegister.svc/MACollateralRegisterGetData?EncryptedParameters="+ScreenParameters;

        TextView header_line1 = (TextView) getActivity().findViewById(R.id.header_line1);
        // This text stays until onPostExecute replaces it with either the no-data message or the
        // rows' HeaderLine1.
        header_line1.setText(getString(R.string.Processing_Data_To_Display));
        TextView header_line2 = (TextView) getActivity().findViewById(R.id.header_line2);
        header_line2.setText("");

        networkutils=new Globals_NetworkUtils();
        isInternetPresent =networkutils.isConnected(getActivity().getApplicationContext());
        // The task reads UrlString and authkey from the fields when it runs, so both must be set
        // before execute is called.
        if (isInternetPresent) {
            new DownloadTask().execute();
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            header_line1.setText(getString(R.string.BlankString));
        }
    }

    void btnEmail_click() {
        // htmltabledata is null before the first load, after an empty result and after a JSON
        // error, so in all these cases the email is not sent.
        if (htmltabledata==null){
            Toast.makeText(getActivity(),R.string.Message_NoDataEmailingAborted,Toast.LENGTH_LONG).show();
            return;
        }

        // Each send overwrites the same file in the app's external files directory. A write
        // failure is shown as a toast and no email is offered.
        File root = getActivity().getExternalFilesDir("temptabledata");
        File file = new File(root,"tabledata.html");

        try (FileOutputStream out = new FileOutputStream(file)) {
            // getBytes encodes with the platform default charset.
            byte[] data = htmltabledata.getBytes();
            out.write(data);
        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        // The file URI is attached as EXTRA_STREAM; the subject joins the header text now on
        // screen with the screen title.
        Uri path = Uri.fromFile(file);

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));

        TextView txtVw= (TextView) getActivity().findViewById(R.id.header_line1);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, txtVw.getText().toString()+" - "+getString(R.string.title_activity_act_collateral_register));

        emailIntent.setType("vnd.android.cursor.dir/email");
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        try {
            // Any failure to start the chooser is caught and shown as a toast instead of
            // propagating.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as btnEmail_click, but the same HTML text is saved as tabledata.xls, so the
     * attachment is the table under a spreadsheet extension; each send overwrites that file.
     */
    void btnEmailExcel_click() {
        if (htmltabledata==null){
            Toast.makeText(getActivity(),R.string.Message_NoDataEmailingAborted,Toast.LENGTH_LONG).show();
            return;
        }

        File root = getActivity().getExternalFilesDir("temptabledata");
        File file = new File(root,"tabledata.xls");

        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] data = htmltabledata.getBytes();
            out.write(data);
        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri path = Uri.fromFile(file);

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));

        TextView txtVw= (TextView) getActivity().findViewById(R.id.header_line1);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, txtVw.getText().toString()+" - "+getString(R.string.title_activity_act_collateral_register));

        emailIntent.setType("vnd.android.cursor.dir/email");
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception ex) {
            Toast.makeText(getActivity(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides or shows the two filter layouts and swaps the button's text resource. A ToogleState
     * other than the two values tested here would change nothing, and only those two values are
     * ever assigned.
     */
    void btnToggle_click() {
        View LayoutTopAnchor3 = getActivity().findViewById(R.id.LayoutTopAnchor3);
        View LayoutTopAnchorDate = getActivity().findViewById(R.id.LayoutTopAnchorDate);
        if (ToogleState.equalsIgnoreCase("VISIBLE")) {
            LayoutTopAnchor3.setVisibility(View.GONE);
            LayoutTopAnchorDate.setVisibility(View.GONE);
            ToogleState = "Hidden";
            Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
            btnToggle.setText(R.string.ToggleButtonDownFontText);
        } else {
            if (ToogleState.equalsIgnoreCase("HIDDEN")) {
                LayoutTopAnchor3.setVisibility(View.VISIBLE);
                LayoutTopAnchorDate.setVisibility(View.VISIBLE);
                ToogleState = "Visible";
                Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
                btnToggle.setText(R.string.ToggleButtonUpFontText);
            }
        }
    }

    /**
     * Starting from time 0 rather than now fixes every field except the year, month and day set
     * next, so the result depends only on the arguments. The month is zero-based: formatDate(y, 0,
     * 5) gives "05-Jan-y" when the default locale is English. Because Calendar is lenient by
     * default, a day past the month's end rolls into the next month.
     */
    private static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(year, month, day);
        Date chosenDate= calendar.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        String formatedDate = dateFormat.format(chosenDate);

        return (formatedDate);

    }

    /**
     * Runs the HTTP GET off the UI thread and builds both the list and the HTML in onPostExecute.
     * The progress dialog opened in onPreExecute is dismissed on each return path and in the JSON
     * error handler.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Reset so that a failed request leaves no earlier response in the shared field.
            myjsonstring = "";
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();
            try {
                // A response with any HTTP status returns its body here; only an IOException leads
                // to the null result.
                Response response = client.newCall(request).execute();
                myjsonstring = response.body().string();
                return myjsonstring;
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
            // request failed, nothing to show
            if (result == null) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }
            try {
                // Cleared first, so a report that turns out empty or malformed cannot leave the
                // previous report's HTML to be emailed.
                htmltabledata = null;
                myjsonstring=result;
                JSONObject jObject = new JSONObject(myjsonstring);
                JSONArray jArray = jObject.getJSONArray("MACollateralRegisterGetDataResult");


                ArrayList<ListViewItemType> items = new ArrayList<>();
                // "#,##0" prints whole numbers with grouping: 1234.56 becomes 1,235.
                DecimalFormat formatter = new DecimalFormat("#,##0");
                DecimalFormat formatter1 = new DecimalFormat("#,##0.00");
                String HeadingSection="";
                TextView header_line1 = (TextView) getActivity().findViewById(R.id.header_line1);
                header_line1.setText(getString(R.string.No_Data_To_Display));

                // HeaderLine1 and HeaderLine2 are rewritten on every row, so the screen ends up
                // showing the last row's values. If the array is empty, the "no data" text set
                // above stays, and htmltabledata stays null.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = jArray.getJSONObject(i);
                    header_line1.setText(object.getString("HeaderLine1"));
                    TextView header_line2 = (TextView) getActivity().findViewById(R.id.header_line2);
                    header_line2.setText(object.getString("HeaderLine2"));
                    // The HTML preamble is built on the first row only, after that row's header
                    // lines are set. It takes its column titles from the Col1 to Col5 views on
                    // screen, so its headings match the list's.
                    if (i==0) {
                        htmltabledata ="<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
                        htmltabledata+="<p>"+getString(R.string.title_activity_act_collateral_register)+"</p>";
                        TextView txtVw= (TextView) getActivity().findViewById(R.id.header_line1);
                        htmltabledata+="<p>"+txtVw.getText().toString()+"</p>";
                        txtVw= (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata+="<p>"+txtVw.getText().toString()+"</p>";
                        htmltabledata+="<table>";
                        htmltabledata+= "<tr>";

                        txtVw= (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata+="<th>"+txtVw.getText().toString()+"</th>";
                        txtVw= (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata+="<th>"+txtVw.getText().toString()+"</th>";
                        txtVw= (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata+="<th>"+txtVw.getText().toString()+"</th>";
                        txtVw= (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata+="<th>"+txtVw.getText().toString()+"</th>";
                        txtVw= (TextView) getActivity().findViewById(R.id.Col5);
                        htmltabledata+="<th style=\"text-align: left\">"+txtVw.getText().toString()+"</th>";

                        htmltabledata+= "</tr>";
                    }
                    //Create key Section Columns CollateralType, CollateralName, and ISINCode
                        if (!HeadingSection.equals(object.getString("CollateralType")+" "+object.getString("CollateralName")+" "+object.getString("ISINCode"))) {
                        // A new section starts whenever CollateralType, CollateralName and
                        // ISINCode differ from the previous row's, so grouping depends on the
                        // order the server sends. Keys K1, K1, K2, K1 produce the sections K1, K2,
                        // K1. Each heading goes into both the list and a five-column HTML row.
                        HeadingSection=object.getString("CollateralType")+" "+object.getString("CollateralName")+" "+object.getString("ISINCode");
                        items.add(new ListViewItemType_Section(HeadingSection));
                        htmltabledata+="<tr><th colspan=\"5\" style=\"text-align: center\">"+HeadingSection+"</th></tr>";
                    }
                        // Every row becomes a list item, and fields such as ClientCode, ClientName
                        // and LUDT go only to the list. A missing key or a non-numeric amount
                        // throws JSONException, and then none of this response's rows are shown.
                        items.add(new ListViewItem_MACollateralRegister(object.getString("ClientCode"),
                            object.getString("ClientName"),
                            object.getString("ExchangeSegmentName"),
                            object.getString("TrxDate"),
                            object.getString("CollateralType"),
                            object.getString("CollateralName"),
                            object.getString("ISINCode"),
                            object.getDouble("CollateralQty"),
                            object.getDouble("CollateralAmt"),
                            object.getString("Narration"),
                            object.getString("LUDT"),
                            object.getString("HeaderLine1"),
                            object.getString("HeaderLine2")));

                    // The five cells match the five header cells built on row 0; quantity and
                    // amount use the whole-number format.
                    htmltabledata+= "<tr>";
                    htmltabledata+="<td>"+object.getString("TrxDate")+"</td>";
                    htmltabledata+="<td>"+object.getString("ExchangeSegmentName")+"</td>";
                    htmltabledata+="<td>"+formatter.format(object.getDouble("CollateralQty"))+"</td>";
                    htmltabledata+="<td>"+formatter.format(object.getDouble("CollateralAmt"))+"</td>";
                    htmltabledata+="<td style=\"text-align: left\">"+object.getString("Narration")+"</td>";
                    htmltabledata+= "</tr>";
                }
                // The table is closed only if row 0 opened it; with an empty array htmltabledata
                // stays null.
                if (htmltabledata != null) {
                    htmltabledata+= "</table></body></html>";
                }
                ListView listView = (ListView) getActivity().findViewById(R.id.listview);
                // The adapter is replaced even when items is empty, which clears any earlier
                // report from the list.
                listView.setAdapter(new listviewAdapter_MACollateralRegister(getActivity().getApplicationContext(),
                        items));
                if (pd != null) {
                    pd.dismiss();
                }
            } catch (JSONException e) {
                // The list keeps its previous adapter here, but htmltabledata is cleared, so the
                // email buttons refuse to send.
                htmltabledata = null;
                if (pd != null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Within this fragment only onFragmentInteraction is called, through onButtonPressed, and
         * only when mListener is not null.
         */
        void onMACollateralRegisterFragmentInteraction(String id);
        void onFragmentInteraction(Uri uri);
    }
}
