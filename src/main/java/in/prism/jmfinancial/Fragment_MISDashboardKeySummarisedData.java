/*
 * Shows a key summary for one selected client code and a list of recent report screens, and lets
 * the user email the summary. The view button reads the client code from the spinner, stores two
 * web-service URLs in fields and starts two AsyncTasks. One task downloads the summary JSON, fills
 * listview and builds an HTML table in htmltabledata. The other downloads report entries, fills
 * listview2 and opens a matching fragment when a row is tapped. The two email buttons read
 * htmltabledata, so they send nothing until a summary download has produced at least one row.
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
import android.widget.AdapterView;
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
 * Both download tasks are inner classes that write this instance's fields, so those fields are the
 * handoff between the click handlers, the background work and the email buttons.
 */
public class Fragment_MISDashboardKeySummarisedData extends Fragment implements View.OnClickListener {
    /**
     * UrlString and UrlStringLastNReports are written by btnView_click before the tasks start and
     * read in doInBackground. The myjsonstring fields hold the last response body. htmltabledata
     * stays null until a summary with at least one row has been parsed.
     */
    String WebServiceURL,authkey,ScreenID,UrlString,UrlStringLastNReports,myjsonstring,myjsonstringLastNReports,htmltabledata;
    /******** Networks utils class instance used to check internet connectivity*********/
    Globals_NetworkUtils networkutils;
    /**
     * Set from Globals_NetworkUtils.isConnected on each view click; only a true value starts the
     * downloads.
     */
    Boolean isInternetPresent = false;

    private String ToogleState;

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private ArrayList<HashMap> list;

    private ListView listView;

    public Fragment_MISDashboardKeySummarisedData() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_MISDashboardKeySummarisedData.
     */
    public static Fragment_MISDashboardKeySummarisedData newInstance(String param1, String param2) {
        // Parameters travel in the arguments bundle rather than in fields, so they are still there
        // when the system recreates the fragment.
        Fragment_MISDashboardKeySummarisedData fragment = new Fragment_MISDashboardKeySummarisedData();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor, which leaves
        // mParam1 and mParam2 null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_misdashboardkeysummariseddata, container, false);

        ScreenID="20014";
        // The service base URL and auth key are read from the application object each time the
        // view is created; the summary request later sends authkey as a header.
        WebServiceURL=((MyApplication)this.getActivity().getApplication()).getWebServiceURL();
        authkey=((MyApplication)this.getActivity().getApplication()).getGlobals_authkey();

        // The font is loaded from the assets and applied to all three buttons, so their labels
        // render in that typeface.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        Button btnView = (Button) view.findViewById(R.id.btnView);
        btnView.setOnClickListener(this);
        btnView.setTypeface(tf);
        Button btnEmail = (Button) view.findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(this);
        btnEmail.setTypeface(tf);
        Button btnEmailExcel = (Button) view.findViewById(R.id.btnEmailExcel);
        btnEmailExcel.setOnClickListener(this);
        btnEmailExcel.setTypeface(tf);

        // Spinner entries come from the shared Globals_ClientCodeList. btnView_click expects the
        // placeholder entry to equal R.string.SelectClientCode and every other entry to contain "
        // - ".
        Spinner ddl = (Spinner) view.findViewById(R.id.cmbClientCode);
        List list = Globals_ClientCodeList.getInstance().getValue();


        ArrayAdapter dataAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(), R.layout.spinner_item, list);

        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        ddl.setAdapter(dataAdapter);

        btnView.setOnClickListener(this);

        return view;
    }

    /**
     * Forwards the uri to the listener only when mListener is non-null; otherwise the call does
     * nothing.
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
        // Dropping the reference on detach stops the fragment from calling into an activity it no
        // longer belongs to.
        mListener = null;
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view ID; a click from any other view falls through the switch and is
        // ignored.
        int id = v.getId();
        switch (id){
            case R.id.btnView:
                btnView_click();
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
        // The spinner is looked up through the activity's view tree, so this works only while this
        // fragment's layout is attached there.
        Spinner spinner = (Spinner) getActivity().findViewById(R.id.cmbClientCode);
        String ClientCode=spinner.getSelectedItem().toString();
        if (ClientCode.equalsIgnoreCase(getString(R.string.SelectClientCode))==true){
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
        }
        else{
            // The client code is the text before the first " - ": for "A1234 - Some Name", pos is
            // 5 and ClientCode becomes "A1234". An entry without the separator gives pos -1, which
            // substring rejects, so every non-placeholder entry must contain it.
            int pos = ClientCode.indexOf(" - ");
            ClientCode=ClientCode.substring(0, pos);

            String LoginID=Globals_LoginID.getInstance().getValue();

            // Both URLs must be stored before the tasks start, because each doInBackground reads
            // its field rather than a parameter.
            UrlString=WebServiceURL+"MISDashboardKeySummarisedData.svc/MISDashboardKeySummarisedDataGetData?LoginType=W&LoginSource=Android 1.0.0.0&LoginID="+LoginID+"&ClientCode="+ClientCode;
            UrlStringLastNReports=WebServiceURL+"MISDashboardLastNReports.svc/MISDashboardLastNReportsGetData?LoginType=W&LoginSource=Android 1.0.0.0&LoginID="+LoginID;
            networkutils = new Globals_NetworkUtils();
            isInternetPresent = Globals_NetworkUtils.isConnected(getActivity().getApplicationContext());
            // The header text is set before the connectivity check, so it changes even when the
            // device is offline.
            TextView txtHeader=(TextView) getActivity().findViewById(R.id.header_line1);
            txtHeader.setText(getString(R.string.ProfitLossSummaryLine));
            // The two tasks do not depend on each other and each shows its own progress dialog. On
            // current Android versions, execute() queues both on the shared serial executor, so
            // they run one after the other.
            if (isInternetPresent == true){
                new DownloadTask().execute();
                new DownloadTaskLastNReports().execute();
            }
            else{
                Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            }
        }

    }

    void btnEmail_click(){
        // htmltabledata is reset to null at the start of each parse and on JSON errors, so only a
        // complete table from the last successful download is sent.
        if (htmltabledata==null){
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
        }
        else{
            // The file sits under the app's external files directory and is overwritten on every
            // send; getBytes uses the platform default charset.
            File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.html");

            try (FileOutputStream fOut = new FileOutputStream(file)) {
                fOut.write(htmltabledata.getBytes());
            } catch (IOException e) {
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                // Returning here stops the share when the file could not be written, so no intent
                // goes out with a missing attachment.
                return;
            }

            // The attachment is passed as a file Uri in EXTRA_STREAM, and the chooser lets the
            // user pick the receiving app.
            Uri path = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_SEND);

            // set the type to 'email'
            intent.setData(Uri.parse("mailto:"));

            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_activity_act_dashboard));

            intent.setType("vnd.android.cursor.dir/email");
            intent.putExtra(Intent.EXTRA_STREAM, path);
            try {
                // Any failure to start the chooser is caught and shown as a toast instead of
                // ending the screen.
                startActivity(Intent.createChooser(intent, getString(R.string.choose_an_email_app)));
            }
            catch (Exception e) {
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the same HTML bytes as btnEmail_click; only the file name differs, ending in .xls
     * instead of .html. The rest of the send path is identical.
     */
    void btnEmailExcel_click(){
        if (htmltabledata==null){
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
        }
        else{
            File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.xls");

            try (FileOutputStream fOut = new FileOutputStream(file)) {
                fOut.write(htmltabledata.getBytes());
            } catch (IOException e) {
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                return;
            }

            Uri path = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_SEND);

            // set the type to 'email'
            intent.setData(Uri.parse("mailto:"));

            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_activity_act_dashboard));

            intent.setType("vnd.android.cursor.dir/email");
            intent.putExtra(Intent.EXTRA_STREAM, path);
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.choose_an_email_app)));
            }
            catch (Exception e) {
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads the summary JSON from UrlString and turns it into list rows and the HTML table
     * used by the email buttons.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Shown in onPreExecute and dismissed on each exit path: the IOException branch and every
         * branch of onPostExecute.
         */
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // Cleared first, so a failed call leaves no earlier response in the field.
            myjsonstring="";
            OkHttpClient client = new OkHttpClient();
            // The authkey header carries the key read in onCreateView.
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // body().string() reads the whole response into memory. A response that is not a
                // JSON object with the expected array fails in onPostExecute's parser and goes to
                // its JSONException branch.
                myjsonstring=response.body().string();
                return myjsonstring;
            } catch (IOException e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
                // null is the failure signal that onPostExecute checks for.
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
            // download failed; the dialog was already dismissed
            if (result == null) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }
            try{
                // Reset before parsing, so a response with no rows, or one that fails partway,
                // leaves htmltabledata null and the email buttons refuse to send.
                htmltabledata = null;
                myjsonstring=result;
                JSONObject root = new JSONObject(myjsonstring);
                // Each array element must have Description and AmountOrValue. Otherwise getString
                // or getDouble throws, no adapter is set and the ListView keeps its earlier rows.
                JSONArray jsonMainNode = root.getJSONArray("MISDashboardKeySummarisedDataGetDataResult");
                ArrayList<ListViewItemType> listitems = new ArrayList<ListViewItemType>();
                for (int index = 0; index < jsonMainNode.length(); index++) {
                    // The "#,##0" pattern groups thousands and drops decimals with half-even
                    // rounding: 1234567.89 becomes 1,234,568 and -2500.5 becomes -2,500.
                    DecimalFormat formatter = new DecimalFormat("#,##0");
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(index);
                    // The HTML head and header row are written only with the first element, from
                    // the current texts of the Col1 and Col2 views, so an empty array produces no
                    // table at all.
                    if (index==0){
                        htmltabledata = "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
                        htmltabledata += "<p>"+getString(R.string.title_activity_act_misdashboardkeysummariseddata)+"</p>";
                        htmltabledata += "<table>";
                        htmltabledata += "<tr>";
                        TextView txtHeader1=(TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata += "<th>"+txtHeader1.getText().toString()+"</th>";
                        TextView txtHeader2=(TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata += "<th>"+txtHeader2.getText().toString()+"</th>";
                        htmltabledata += "</tr>";
                    }
                    String str = "";
                    if (str.equals("")==false){
                        listitems.add(new ListViewItemType_Section(str));
                        htmltabledata+="<tr><th colspan=\"2\" style=\"text-align: center\">"+str+"</th></tr>";
                    }
                    // Each element yields one list row and one table row; the list keeps the raw
                    // double while the table holds the formatted text.
                    listitems.add(new ListViewItem_MISDashboardKeySummarisedData(jsonChildNode.getString("Description"), jsonChildNode.getDouble("AmountOrValue")));
                    htmltabledata += "<tr>";
                    htmltabledata += "<td>"+jsonChildNode.getString("Description")+"</td>";
                    htmltabledata += "<td>"+formatter.format(jsonChildNode.getDouble("AmountOrValue"))+"</td>";
                    htmltabledata += "</tr>";
                }
                // The guard is needed because with zero elements htmltabledata is still null, and
                // appending to it would produce the text "null</table>...".
                if (htmltabledata != null) {
                    htmltabledata += "</table></body></html>";
                }

                // Rows are shown in the activity's listview, replacing any earlier adapter.
                ListView listview = (ListView) getActivity().findViewById(R.id.listview);
                listviewAdapter_MISDashboardKeySummarisedData adapter = new listviewAdapter_MISDashboardKeySummarisedData(getActivity().getApplicationContext(), listitems);
                listview.setAdapter(adapter);

                if (pd != null) {
                    pd.dismiss();
                }
            }
            catch(JSONException e) {
                // A parse error clears the table, so the email buttons cannot send a partly built
                // document.
                htmltabledata = null;
                if (pd != null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the list of recent reports and wires each row to open the fragment for its screen
     * ID.
     */
    private class DownloadTaskLastNReports extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            // Same failure rule as DownloadTask: the field is cleared first and null is returned
            // on IOException.
            myjsonstringLastNReports="";
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(UrlStringLastNReports)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                myjsonstringLastNReports=response.body().string();
                return myjsonstringLastNReports;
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
            // download failed; the dialog was already dismissed
            if (result == null) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }
            try{
                myjsonstringLastNReports=result;
                JSONObject root = new JSONObject(myjsonstringLastNReports);
                // Each element must carry ScreenID, ScreenName, ScreenReference and ScreenURL as
                // strings. Otherwise the JSONException branch runs, and listview2 keeps its
                // earlier adapter and click listener.
                JSONArray jsonMainNode = root.getJSONArray("MISDashboardLastNReportsGetDataResult");
                ArrayList<ListViewItemType> listitems = new ArrayList<ListViewItemType>();
                for (int index = 0; index < jsonMainNode.length(); index++) {
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(index);
                    String str = "";
                    if (str.equals("")==false){
                        listitems.add(new ListViewItemType_Section(str));
                    }
                    listitems.add(new ListViewItem_MISDashboardLastNReports(jsonChildNode.getString("ScreenID"),jsonChildNode.getString("ScreenName"),jsonChildNode.getString("ScreenReference"),jsonChildNode.getString("ScreenURL")));
                }

                // Rows go into listview2, and each successful download sets the click listener
                // again, replacing the earlier one.
                ListView listview = (ListView) getActivity().findViewById(R.id.listview2);
                listviewAdapter_MISDashboardLastNReports adapter = new listviewAdapter_MISDashboardLastNReports(getActivity().getApplicationContext(), listitems);
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                        // The screen ID is read back from the text the row adapter placed in the
                        // clicked row's Col4 view. This local ScreenID hides the field of the same
                        // name.
                        TextView textViewtemp=(TextView) view.findViewById(R.id.Col4);
                        String ScreenID=textViewtemp.getText().toString();
                        // A row whose Col4 text is empty does nothing when tapped.
                        if (ScreenID.equalsIgnoreCase("")==false){
                            Fragment fragment = null;
                            String Title="";
                            try {

                                // Each known ID selects one fragment and its title string. All the
                                // IDs differ, so at most one branch matches, and an unlisted ID
                                // leaves fragment null.
                                if(ScreenID.equalsIgnoreCase("20001")==Boolean.TRUE){
                                    fragment = new Fragment_FABalanceSummary();
                                    Title=getString(R.string.title_activity_act_account_summary);
                                }

                                if(ScreenID.equalsIgnoreCase("20002")==Boolean.TRUE){
                                    fragment = new Fragment_IOStockValuation();
                                    Title=getString(R.string.title_activity_act_holdandcollateralstock);
                                }

                                if(ScreenID.equalsIgnoreCase("20003")==Boolean.TRUE){
                                    fragment = new Fragment_DPHoldings();
                                    Title=getString(R.string.title_activity_act_dpholdings);
                                }

                                if(ScreenID.equalsIgnoreCase("20004")==Boolean.TRUE){
                                    fragment = new Fragment_TrPositionsDer();
                                    Title=getString(R.string.title_activity_act_derivatives_positions);
                                }

                                if(ScreenID.equalsIgnoreCase("20005")==Boolean.TRUE){
                                    fragment = new Fragment_TrPositionsSLB();
                                    Title=getString(R.string.title_activity_act_slbpositions);
                                }

                                if(ScreenID.equalsIgnoreCase("20006")==Boolean.TRUE){
                                    fragment = new Fragment_TrPositionsCM();
                                    Title=getString(R.string.title_activity_act_cash_segment_positions);
                                }

                                // 20007 opens the MTM summary of derivatives.
                                if(ScreenID.equalsIgnoreCase("20007")==Boolean.TRUE){
                                    fragment = new Fragment_TrMTMSummaryDerivatives();
                                    Title=getString(R.string.title_activity_act_mtmsummary);
                                }

                                if(ScreenID.equalsIgnoreCase("20008")==Boolean.TRUE){
                                    fragment = new Fragment_TrTradesRealTimeCM();
                                    Title=getString(R.string.title_activity_act_todays_real_time_trades_cm);
                                }

                                if(ScreenID.equalsIgnoreCase("20009")==Boolean.TRUE){
                                    fragment = new Fragment_TrPLSummaryCM();
                                    Title=getString(R.string.title_activity_act_ytdplsummary);
                                }

                                if(ScreenID.equalsIgnoreCase("20010")==Boolean.TRUE){
                                    fragment = new Fragment_MAIndicativeMargins();
                                    Title=getString(R.string.title_activity_act_indicative_margins);
                                }

                                if(ScreenID.equalsIgnoreCase("20011")==Boolean.TRUE){
                                    fragment = new Fragment_IOPendingDeliveries();
                                    Title=getString(R.string.title_activity_act_pending_deliveries);
                                }

                                if(ScreenID.equalsIgnoreCase("20013")==Boolean.TRUE){
                                    fragment = new Fragment_TrTradesRealTimeDer();
                                    Title=getString(R.string.title_activity_act_todays_real_time_trades_der);
                                }

                                if(ScreenID.equalsIgnoreCase("30001")==Boolean.TRUE){
                                    fragment = new Fragment_FALedger();
                                    Title=getString(R.string.title_activity_act_financial_ledger);
                                }

                                if(ScreenID.equalsIgnoreCase("30002")==Boolean.TRUE){
                                    fragment = new Fragment_MACollateralRegister();
                                    Title=getString(R.string.title_activity_act_collateral_register);
                                }

                                if(ScreenID.equalsIgnoreCase("30003")==Boolean.TRUE){
                                    fragment = new Fragment_IOHoldRegister();
                                    Title=getString(R.string.title_activity_act_hold_register);
                                }

                                if(ScreenID.equalsIgnoreCase("30004")==Boolean.TRUE){
                                    fragment = new Fragment_IOSecuritiesRegister();
                                    Title=getString(R.string.title_activity_act_securities_register);
                                }

                                if(ScreenID.equalsIgnoreCase("30005")==Boolean.TRUE){
                                    fragment = new Fragment_TrTradeBookCM();
                                    Title=getString(R.string.title_activity_act_trade_book_cm);
                                }

                                if(ScreenID.equalsIgnoreCase("30006")==Boolean.TRUE){
                                    fragment = new Fragment_TrTradeBookDer();
                                    Title=getString(R.string.title_activity_act_trade_book_der);
                                }

                                if(ScreenID.equalsIgnoreCase("30007")==Boolean.TRUE){
                                    fragment = new Fragment_DPTransactions();
                                    Title=getString(R.string.title_activity_act_dptransactions);
                                }

                                // Only a matched ID replaces the fragment in content_frame and
                                // renames the activity; the transaction is not added to the back
                                // stack.
                                if(fragment!=null){
                                    getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                                    getActivity().setTitle(Title);
                                }
                            }
                            catch(Exception ex){
                            }
                        }
                    }
                });

                // The dialog is dismissed only after the adapter and listener are set, so it stays
                // up for the whole setup.
                if (pd != null) {
                    pd.dismiss();
                }
            }
            catch(JSONException e) {
                // On malformed data the dialog is still dismissed, and nothing else on the screen
                // changes.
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
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the uri it receives.
         */
        void onFragmentInteraction(Uri uri);
        void ondp_holdingsFragmentInteraction(String str);
    }
}
