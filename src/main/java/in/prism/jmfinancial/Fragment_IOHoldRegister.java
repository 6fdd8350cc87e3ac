/*
 * Shows a register of hold and release quantities for one client over a date range, and lets the
 * user email the result as an HTML or .xls attachment. onCreateView wires the buttons and date
 * fields to onClick, defaults the range to the last ten days and fills the client drop-down from a
 * shared list. The view action checks the range and the client, joins the request values with
 * "~~", encrypts them into UrlString and starts DownloadTask, which fetches JSON off the main
 * thread. onPostExecute fills the list with rows grouped by scrip and rebuilds htmltabledata,
 * which both email actions need and which they refuse to send while it is null.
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
import java.text.DateFormat;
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
 * A simple {@link Fragment} subclass.
 * Use the {@link Fragment_IOHoldRegister#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_IOHoldRegister extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * Screen identifier that btnView_click places second in the encrypted parameter string,
     * between the login parameters and the client code.
     */
    String ScreenID;
    String WebServiceURL;
    /**
     * Written by btnView_click and read by DownloadTask.doInBackground, so it must be set before
     * the task is executed.
     */
    String UrlString;
    String myjsonstring;
    private ArrayList<HashMap> list;
    private ListView listView;
    private listviewAdapter_IOHoldRegister adapter;
    private TextView txtFromDate,txtToDate;
    /**
     * Sent as the "authkey" HTTP header on every download request.
     */
    String authkey;
    /**
     * Holds "Visible" or "Hidden" and is compared without regard to case; btnToggle_click flips
     * it.
     */
    private String ToogleState;

    Boolean isInternetPresent = false; // flag for Internet connection status
    // Connection detector class
    Globals_NetworkUtils networkutils;

    /**
     * Null until a download yields at least one row; then it holds a complete HTML document that
     * both email actions write out unchanged.
     */
    String htmltabledata;

    public Fragment_IOHoldRegister() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_IOHoldRegister.
     */
    public static Fragment_IOHoldRegister newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle, so they are restored together with the
        // fragment.
        Fragment_IOHoldRegister fragment = new Fragment_IOHoldRegister();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment came from newInstance; with the plain constructor
        // both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_ioholdregister, container, false);

        // Set again on every view creation, before any click can reach btnView_click.
        ScreenID = "30003";
        // The web service base URL and the auth key come from the application object, so every
        // request uses the values current when the view is created.
        WebServiceURL = ((MyApplication) this.getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) this.getActivity().getApplication()).getGlobals_authkey();
        ToogleState = "Visible";

        // Self Implemented Buttons-START
        Typeface font = Typeface.createFromAsset( this.getActivity().getAssets(), "fontawesome-webfont.ttf" );
        Button b;
        // Each button gets the icon font because its label is an icon glyph, and each one routes
        // to onClick.
        b = (Button) view.findViewById(R.id.btnView);b.setOnClickListener(this);b.setTypeface(font);
        b = (Button) view.findViewById(R.id.btnToggle);b.setOnClickListener(this);b.setTypeface(font);
        b = (Button) view.findViewById(R.id.btnEmail);b.setOnClickListener(this);b.setTypeface(font);
        b = (Button) view.findViewById(R.id.btnEmailExcel);b.setOnClickListener(this);b.setTypeface(font);
        b = (Button) view.findViewById(R.id.btnFromDate);b.setOnClickListener(this);b.setTypeface(font);
        b = (Button) view.findViewById(R.id.btnToDate);b.setOnClickListener(this);b.setTypeface(font);
        // The date text views are clickable too, so tapping the shown date opens the same picker
        // as its button.
        txtFromDate = (TextView) view.findViewById(R.id.txtFromDate);txtFromDate.setOnClickListener(this);
        txtToDate = (TextView) view.findViewById(R.id.txtToDate);txtToDate.setOnClickListener(this);
        // The To date defaults to today; the same Calendar is then moved back ten days for the
        // From date, which keeps the default range well under the 31-day limit checked in
        // btnView_click.
        Calendar c;c = Calendar.getInstance();
        txtToDate.setText(formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        c.add(Calendar.DAY_OF_YEAR, -10);
        txtFromDate.setText(formatDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        // Self Implemented Buttons-END


        //region DropDown List
        Spinner spinner = (Spinner) view.findViewById(R.id.cmbClientCode);

        //Prepare items list for the combo box
        List<String> list =  Globals_ClientCodeList.getInstance().getValue();

        //Prepare array Adapter to drop down list
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext() , R.layout.spinner_item, list);
        // The spinner's first entry is expected to be the SelectClientCode prompt, which
        // btnView_click rejects.
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        //Set the above Created array Adapter to the Spinner
        spinner.setAdapter(dataAdapter);
        //endregion

        view.findViewById(R.id.btnView).setOnClickListener(this);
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onIOHoldRegisterFragmentInteraction(String id);
    }

    @Override
    public void onClick(View v) {
        // Buttons and text views for the same date share a handler; ids with no case are ignored.
        switch ( v.getId() ) {
            case R.id.btnEmail:
                btnEmail_click(); break;
            case R.id.btnEmailExcel:
                btnEmailExcel_click(); break;

            case R.id.btnFromDate:
                showDatePickerFromDate(); break;
            case R.id.btnToDate:
                showDatePickerToDate(); break;
            case R.id.txtFromDate:
                showDatePickerFromDate(); break;
            case R.id.txtToDate:
                showDatePickerToDate(); break;
            case R.id.btnToggle:
                btnToggle_click(); break;
            case R.id.btnView:
                btnView_click(); break;

            default:
                break;
        }
    }

    /**
     * The picker always opens on today's date, not on the date shown in txtFromDate.
     */
    private void showDatePickerFromDate() {
        DatePickerFragment date = new DatePickerFragment();
          /**
         * Set Up Current Date Into dialog
         */
        Calendar calender = Calendar.getInstance();
        // The initial date is passed under the keys "year", "month" and "day", with the month
        // zero-based as Calendar gives it.
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
         /**
         * Set Call back to capture selected date
         */
        date.setCallBack(onFromDate);
        // The chosen date comes back through onFromDate, which rewrites txtFromDate in the same
        // format btnView_click later parses.
        date.show(getFragmentManager(), "Date Picker");
    }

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
     * Writes the picked date into txtFromDate through formatDate, so the field always holds a
     * dd-MMM-yyyy string.
     */
    DatePickerDialog.OnDateSetListener onFromDate =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    txtFromDate.setText(formatDate(year, monthOfYear, dayOfMonth));
                }
            };

    /**
     * The To-date counterpart of onFromDate, writing into txtToDate.
     */
    DatePickerDialog.OnDateSetListener onToDate =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    txtToDate.setText(formatDate(year, monthOfYear, dayOfMonth));
                }
            };

    /**
     * monthOfYear is zero-based, as DatePicker and Calendar supply it, so month 0 prints as "Jan"
     * in an English locale.
     */
    private static String formatDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Resetting to millis 0 before setting the date makes the time fields independent of the
        // clock; only the date part reaches the output.
        calendar.setTimeInMillis(0);
        calendar.set(year, monthOfYear, dayOfMonth);
        Date chosenDate = calendar.getTime();
        // The pattern uses the default locale, so the month abbreviation follows the device
        // language.
        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        return df.format(chosenDate);
    }


    /**
     * Checks the dates and the client, builds the encrypted request URL, and starts DownloadTask
     * only when a network is present; each failed check shows a toast and returns before any
     * request.
     */
    void btnView_click(){
        // Check ifDates in correct format ( From date earlier than To date )
        // Check if everything is filled properly-Start
        Date FromDate = new Date();
        Date ToDate = new Date();
        // Comparing against the label strings catches a field that still shows its placeholder
        // text instead of a date.
        String LocalFromDate = txtFromDate.getText().toString();
        String LocalToDate = txtToDate.getText().toString();

        // Check if From Date is blank
        if(LocalFromDate.equalsIgnoreCase(getString(R.string.lblFromDate)) == Boolean.TRUE){
            Toast.makeText(getActivity() , getString(R.string.Message_FromDateNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        // Check if To Date is blank
        if(LocalToDate.equalsIgnoreCase(getString(R.string.lblToDate)) == Boolean.TRUE){
            Toast.makeText(getActivity() , getString(R.string.Message_ToDateNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        //Check if there are dates entered and if they are in correct format
        try{
            SimpleDateFormat simpleDateFormat;
            // This pattern reads the dd-MMM-yyyy text written by formatDate; if parsing throws,
            // the empty catch skips the range checks and both dates keep their initial value, the
            // current moment.
            simpleDateFormat = new SimpleDateFormat("dd-MMMM-yyyy");
            FromDate = simpleDateFormat.parse(LocalFromDate);
            ToDate = simpleDateFormat.parse(LocalToDate);
            // Milliseconds divided by 86,400,000 gives whole days, cut toward zero; ten days apart
            // gives 864,000,000 / 86,400,000 = 10.
            int DateDiffInDays = (int)( (ToDate.getTime() - FromDate.getTime()) / (1000 * 60 * 60 * 24) );
            if((DateDiffInDays < 0) ){
                Toast.makeText(getActivity() , getString(R.string.Message_FromDateAfterToDate), Toast.LENGTH_SHORT).show();
                return;
            }
            // A span of exactly 31 days passes and 32 is rejected, so the range covers at most 32
            // calendar dates.
            if((DateDiffInDays > 31) ){
                Toast.makeText(getActivity() , getString(R.string.Message_NoOfDaysBetweenFromDateAndToDateExceeds31), Toast.LENGTH_SHORT).show();
                return;
            }
        }catch(Exception e){
            // Do Nothing ( Dates not valid )
        }
        // Check if Client Code selected
        String LogInFormattedParameters = Globals_LoginParameterString.getInstance().getValue();
        // The spinner is looked up through the activity, so the fragment's view must already be
        // attached.
        Spinner LocalspinnerClientCode= (Spinner) getActivity().findViewById(R.id.cmbClientCode);
        String LocalClientCode= LocalspinnerClientCode.getSelectedItem().toString();
        if(LocalClientCode.equalsIgnoreCase(getString(R.string.SelectClientCode)) == Boolean.TRUE ){
            Toast.makeText(getActivity() , getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        else{
            // Entries look like "CODE - Name" and only the part before " - " is sent; an entry
            // other than the prompt without " - " makes indexOf return -1 and substring throw.
            LocalClientCode = LocalClientCode.substring(0, LocalClientCode.indexOf(" - "));
        }
        //Check if everything is filled properly-End

        // Get Filtered Data
        String LocalFormattedParameters = "" + LogInFormattedParameters + "~~" + ScreenID + "~~" + LocalClientCode + "~~";
        // The server gets the dates as yyyy-MM-dd, so a From date shown as "05-Jan-…" is sent as
        // "…-01-05".
        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");


        // The finished plain string is login parameters, screen id, client code, From date and To
        // date, in that order, each joined by "~~".
        LocalFormattedParameters = LocalFormattedParameters + simpleDateFormat.format(FromDate) + "~~" + simpleDateFormat.format(ToDate);
        String EncryptedParameters = "";
        // Encrypt Parameters
        try {
            Globals_Encryption myencryption = new Globals_Encryption();
            // Only the encrypted form goes into the URL; the plain values never appear in the
            // query string.
            EncryptedParameters = myencryption.encrypt(LocalFormattedParameters);
        } catch (Exception ex) {
            // When encryption throws, the request still goes out, with an empty
            // EncryptedParameters value.
            EncryptedParameters  = "";
        }
        // UrlString must be ready here because DownloadTask reads the field rather than taking a
        // parameter.
        UrlString = WebServiceURL +"IOHoldRegister.svc/IOHoldRegisterGetData?EncryptedParameters=" + EncryptedParameters ;

        TextView lblHeader;
        lblHeader = (TextView) getActivity().findViewById(R.id.header_line1);
        // The header lines show a processing message until onPostExecute replaces them with the
        // first and later rows' header text.
        lblHeader.setText(getString(R.string.Processing_Data_To_Display));

        lblHeader = (TextView) getActivity().findViewById(R.id.header_line2);
        lblHeader.setText("");

        // creating connection detector class instance
        networkutils = new Globals_NetworkUtils();
        // get Internet status
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
        // check for Internet status
        if (isInternetPresent) {
            // Internet Connection is Present
            // creating new AsyncTask
            new DownloadTask().execute();
        } else {
            // Internet connection is not present
            // Ask user to connect to Internet
            Toast.makeText(getActivity() , getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            // With no network the processing message is cleared, since no task will overwrite it.
            lblHeader = (TextView) getActivity().findViewById(R.id.header_line1);
            lblHeader.setText(getString(R.string.BlankString));
        }
    }

    /**
     * Sends the last successfully built HTML report; htmltabledata is null unless the last parsed
     * download produced at least one row, so an empty or failed result also aborts here.
     */
    void btnEmail_click(){
        if(htmltabledata==null){
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }
        // The file sits in the app's external files folder "temptabledata" and is overwritten on
        // each send, so it always holds the latest report.
        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.html");
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // write string into to output stream
            fOut.write(htmltabledata.getBytes());
        } catch (IOException e){
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        // A write failure is shown as a toast and stops the send, so no stale or missing file is
        // attached.
        Uri uri = Uri.fromFile(file);

        // The subject joins the current first header line with the screen title, so it names the
        // same report as the attachment.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setData(Uri.parse("mailto:")); // only email apps should handle this
        TextView tv;tv= (TextView) getActivity().findViewById(R.id.header_line1);
        String emailsubject = tv.getText().toString() + " - " + getString(R.string.title_activity_act_hold_register);

        send.putExtra(Intent.EXTRA_SUBJECT, emailsubject);

        // setType clears any data set earlier, so the chooser matches apps on this MIME type
        // together with the attached stream.
        send.setType("vnd.android.cursor.dir/email");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(send, getString(R.string.choose_an_email_app)));
        } catch (Exception e){
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like btnEmail_click but writes the same HTML under a .xls name, so spreadsheet apps
     * open the table; it aborts the same way when there is no data or the write fails.
     */
    void btnEmailExcel_click(){
        if(htmltabledata==null){
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }
        // The .xls file sits next to tabledata.html, so the two email actions never overwrite each
        // other's attachment.
        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.xls");
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // write string into to output stream
            fOut.write(htmltabledata.getBytes());
        } catch (IOException e){
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.fromFile(file);

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setData(Uri.parse("mailto:")); // only email apps should handle this
        TextView tv;tv= (TextView) getActivity().findViewById(R.id.header_line1);
        // The subject is built from the header exactly as in btnEmail_click.
        String emailsubject = tv.getText().toString() + " - " + getString(R.string.title_activity_act_hold_register);

        send.putExtra(Intent.EXTRA_SUBJECT, emailsubject);

        send.setType("vnd.android.cursor.dir/email");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(send, getString(R.string.choose_an_email_app)));
        } catch (Exception e){
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    void btnToggle_click(){
        // Hides or shows the client row and the date row together, freeing room for the list.
        View FirstToggle ;FirstToggle = getActivity().findViewById(R.id.LayoutTopAnchor3);
        View SecondToggle ;SecondToggle = getActivity().findViewById(R.id.LayoutTopAnchorDate); //Date

        // Case is ignored, so "Visible" as set in onCreateView matches "VISIBLE".
        if (ToogleState.equalsIgnoreCase("VISIBLE")) {
            FirstToggle.setVisibility(View.GONE);
            SecondToggle.setVisibility(View.GONE);
            ToogleState = "Hidden";
            ((Button) getActivity().findViewById(R.id.btnToggle)).setText(R.string.ToggleButtonDownFontText);
        } else {
            // Any value other than the two known states leaves the views and the button label as
            // they are.
            if (ToogleState.equalsIgnoreCase("HIDDEN")){
                FirstToggle.setVisibility(View.VISIBLE);
                SecondToggle.setVisibility(View.VISIBLE);
                ToogleState = "Visible";
                ((Button) getActivity().findViewById(R.id.btnToggle)).setText(R.string.ToggleButtonUpFontText);
            }
        }
    }

    //region DOWNLOAD JSON
    private class DownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute on the main thread and dismissed on every exit path of the task.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // creating progress dialog
            pd = new ProgressDialog(getActivity());
            // setting message for progress dialog
            pd.setMessage(getString(R.string.LoadingData));
            // shows the progress in the dialog box
            pd.show();

        }

        @Override
        protected String doInBackground(String... args) {
            // Cleared first, so a failed call cannot leave an earlier response in the field.
            myjsonstring ="";
            OkHttpClient client = new OkHttpClient();
            // The request URL and auth key come from fields that btnView_click and onCreateView
            // set before execute.
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();
            try {
                // The call runs synchronously, which is allowed here because doInBackground runs
                // off the main thread.
                Response response = client.newCall(request).execute();
                myjsonstring = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
                // A null result tells onPostExecute that the download failed, so no parsing is
                // tried.
                return null;
            }
            return myjsonstring;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                // Dismissing the dialog even when detached keeps it from staying on screen after
                // the fragment is gone.
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }
            String LocalJSONString;
            // CurrentScripGrouping starts empty so the first row always opens a section.
            Double LocalHoldQty; Double LocalReleaseQty;
            String LocalScripGrouping;
            String CurrentScripGrouping = "";

            // Download failed; nothing to parse
            if (result == null) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }

            try {
                // Reset before parsing, so an empty array or a JSON error leaves it null and the
                // email actions refuse to send.
                htmltabledata = null;
                myjsonstring = result;
                JSONObject jsonObj = new JSONObject(myjsonstring);
                // The rows are expected under the key "IOHoldRegisterGetDataResult"; a missing key
                // throws JSONException and is handled below.
                JSONArray DataArray = jsonObj.getJSONArray("IOHoldRegisterGetDataResult");
                ArrayList<ListViewItemType> listofobjects = new ArrayList<ListViewItemType>();

                // The no-data message is shown first and is replaced as soon as the loop runs for
                // at least one row.
                TextView lblHeader; lblHeader = (TextView) getActivity().findViewById(R.id.header_line1);lblHeader.setText(getString(R.string.No_Data_To_Display));
                // Each row overwrites both header lines, so the last row's HeaderLine1 and
                // HeaderLine2 stay on screen.
                for(int i =0;i<DataArray.length();i++){
                    // New formatters for each row; "#,##0" prints 1234.6 as "1,235", with the
                    // grouping separator of the default locale.
                    DecimalFormat myFormatter = new DecimalFormat("#,##0");
                    DecimalFormat myFormatter2 = new DecimalFormat("#,##0.00");
                    JSONObject DataObject = DataArray.getJSONObject(i);
                    lblHeader = (TextView) getActivity().findViewById(R.id.header_line1);
                    lblHeader.setText(DataObject.getString("HeaderLine1"));
                    lblHeader = (TextView) getActivity().findViewById(R.id.header_line2);
                    lblHeader.setText(DataObject.getString("HeaderLine2"));
                    //Prepare HTML List For Emailing
                    if(i==0){
                        // The HTML header is built only on the first row, after that row's header
                        // text is on screen, so the emailed report shows the first row's header
                        // lines.
                        htmltabledata = "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
                        htmltabledata = htmltabledata + "<p>" + getString(R.string.title_activity_act_hold_register) + "</p>";

                        TextView tv;

                        tv= (TextView) getActivity().findViewById(R.id.header_line1);
                        htmltabledata = htmltabledata + "<p>" + tv.getText().toString() + "</p>";

                        tv= (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata = htmltabledata + "<p>" + tv.getText().toString() + "</p>";

                        htmltabledata = htmltabledata + "<table>";
                        htmltabledata = htmltabledata + "<tr>";

                        // The five table headings are copied from the on-screen column titles, so
                        // the email columns match the list.
                        tv= (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv= (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv= (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv= (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv= (TextView) getActivity().findViewById(R.id.Col5);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        htmltabledata = htmltabledata + "</tr>";
                        // HTML For Emailing - END
                    }

                    LocalJSONString = DataObject.getString("ScripName");
                    LocalJSONString = LocalJSONString + "  " + DataObject.getString("ISINCode");
                    // A section key is the scrip name and ISIN joined by two spaces.
                    LocalScripGrouping = LocalJSONString;

                    // Only a change from the previous row opens a new section, so rows must arrive
                    // sorted by scrip; for keys A, A, B this gives section A, two rows, section B,
                    // one row.
                    if(!CurrentScripGrouping.equals(LocalScripGrouping)){
                        //add grouping here
                        listofobjects.add(new ListViewItemType_Section(LocalJSONString));

                        //region ADD HTML Row
                        htmltabledata = htmltabledata + "<tr><th colspan=\"5\" style=\"text-align: center\">" + LocalJSONString + "</th></tr>";
                        //endregion
                        CurrentScripGrouping = LocalScripGrouping;
                    }

                    // Every row goes into the list, in server order, after its section header.
                    listofobjects.add(new ListViewItem_IOHoldRegister(DataObject.getString("ClientCode"), DataObject.getString("ClientName"),
                            DataObject.getString("ExchangeSegmentName"), DataObject.getString("TrxDate"),
                            DataObject.getString("ScripName"), DataObject.getString("ISINCode"),
                            DataObject.getDouble("HoldQty"), DataObject.getDouble("ReleaseQty"),
                            DataObject.getString("Narration"), DataObject.getString("LUDT"),
                            DataObject.getString("HeaderLine1"), DataObject.getString("HeaderLine2")));
                    //region ADD HTML Row
                    // { start of HTML LOGIC FOR EMAILING LIST
                    htmltabledata = htmltabledata + "<tr>";

                    LocalJSONString = DataObject.getString("TrxDate");
                    htmltabledata = htmltabledata + "<td>" + LocalJSONString + "</td>";

                    LocalJSONString = DataObject.getString("ExchangeSegmentName");
                    htmltabledata = htmltabledata + "<td>" + LocalJSONString + "</td>";

                    // Quantities are shown as whole numbers with grouping, so a fractional part is
                    // rounded away in the email.
                    LocalHoldQty = DataObject.getDouble("HoldQty");
                    LocalJSONString = myFormatter.format(LocalHoldQty);
                    htmltabledata = htmltabledata + "<td>" + LocalJSONString + "</td>";


                    LocalReleaseQty = DataObject.getDouble("ReleaseQty");
                    LocalJSONString = myFormatter.format(LocalReleaseQty);
                    htmltabledata = htmltabledata + "<td>" + LocalJSONString + "</td>";


                    LocalJSONString = DataObject.getString("Narration");
                    htmltabledata = htmltabledata + "<td>" + LocalJSONString + "</td>";


                    htmltabledata = htmltabledata + "</tr>";
                    // }end of HTML LOGIC FOR EMAILING LIST
                    //endregion

                }
                //region ADD HTML EMAIL LIST
                if (htmltabledata != null) {
                    // Closed only when a table was opened, so an empty result leaves htmltabledata
                    // null, not a bare closing tag.
                    htmltabledata = htmltabledata + "</table></body></html>";
                }
                //endregion


                // attach the ListItemAdapter to the ListView to display the items-START
                ListView lv = (ListView) getActivity().findViewById(R.id.listview);
                // A new adapter replaces the previous list, so an empty result shows an empty
                // list.
                lv.setAdapter(new listviewAdapter_IOHoldRegister(getActivity().getApplicationContext(), listofobjects));
                // attach the ListItemAdapter to the ListView to display the items-END
                if (pd != null) {
                    pd.dismiss();
                }

            } catch (JSONException e) {
                // Any partial HTML from before the error is dropped, so no half-built report can
                // be emailed.
                htmltabledata = null;
                if (pd != null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }
        }
    }
    //endregion

}
