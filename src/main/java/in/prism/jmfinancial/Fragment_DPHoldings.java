/*
 * Shows a client's depository holdings: the user picks a client code, and the View button builds
 * an encrypted parameter string, calls a web service on a background task and parses the JSON
 * reply into a sectioned list plus an HTML table. Fields carry state between steps: btnView_click
 * sets UrlString before DownloadTask reads it, and onPostExecute fills htmltabledata, which the
 * two email buttons later write to a file and attach to a send intent. A load must therefore
 * finish before emailing has data. A toggle button hides or shows a layout block, tracking its
 * state in ToogleState.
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
 * Use the {@link Fragment_DPHoldings#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_DPHoldings extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set by btnView_click from Globals_NetworkUtils; the download starts only when this is true.
     */
    Boolean isInternetPresent = false;
    /**
     * Starts as "Visible" in onCreateView; btnToggle_click flips it between "Visible" and "Hidden"
     * and compares ignoring case.
     */
    private String ToogleState;
    private String mParam1;
    private String mParam2;
    /**
     * onButtonPressed forwards to this only when it is non-null, and onDetach clears it.
     */
    private OnFragmentInteractionListener mListener;
    private listviewAdapter_DPHoldings adapter;
    private ArrayList<HashMap> list;
    private ListView listView;
    /**
     * Base address read from the application object in onCreateView; the service path is appended
     * directly to it to form UrlString.
     */
    String WebServiceURL;
    /**
     * Full request address built by btnView_click just before DownloadTask starts; doInBackground
     * reads it, so it must be set first.
     */
    String UrlString;
    /**
     * Raw response body; doInBackground resets it to "" before each request and onPostExecute
     * stores the result in it again.
     */
    String myjsonstring;
    /**
     * HTML document built row by row in onPostExecute and read by both email handlers; null means
     * there is nothing to send.
     */
    String htmltabledata;
    /**
     * Sent unchanged as the "authkey" request header on every download.
     */
    String authkey;
    /**
     * Fixed in onCreateView and used as the middle field of the encrypted parameter string.
     */
    String ScreenID;
    Globals_NetworkUtils networkutils;

    public Fragment_DPHoldings() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_DPHoldings.
     */
    public static Fragment_DPHoldings newInstance(String param1, String param2) {
        // The two values travel in the arguments bundle so onCreate can read them back.
        Fragment_DPHoldings fragment = new Fragment_DPHoldings();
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
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_dpholdings, container, false);

        // Set here rather than at declaration, so btnView_click relies on onCreateView having run
        // first.
        ScreenID = "20003";

        // Both casts require the application class to be MyApplication; any other class throws
        // ClassCastException here.
        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();
        // Because the state starts as "Visible", the first toggle press hides the block.
        ToogleState = "Visible";
        Button btnView,btnToggle,btnEmail, btnEmailExcel;

        // The same typeface is applied to all four buttons, so their labels are drawn with this
        // asset font.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        btnView = (Button) view.findViewById(R.id.btnView);
        // Every button routes through onClick, which picks the handler by view id.
        btnView.setOnClickListener(this);
        btnView.setTypeface(font);

        btnToggle = (Button) view.findViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(this);
        btnToggle.setTypeface(font);

        btnEmail = (Button) view.findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(this);
        btnEmail.setTypeface(font);

        btnEmailExcel = (Button) view.findViewById(R.id.btnEmailExcel);
        btnEmailExcel.setOnClickListener(this);
        btnEmailExcel.setTypeface(font);

        Spinner spinClientCode = (Spinner) view.findViewById(R.id.cmbClientCode);
        // Entries are expected in "code - name" form, since btnView_click cuts each selection at "
        // - "; the placeholder entry is the exception and is rejected there.
        List<String> list = Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> clientcode_adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, list);
        clientcode_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinClientCode.setAdapter(clientcode_adapter);

        // The adapter is assigned a second time here; the state is the same as after the first
        // setAdapter call.
        clientcode_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinClientCode.setAdapter(clientcode_adapter);

        // Sets the same listener object that was already set on btnView, so the click behaviour
        // does not change.
        btnView.setOnClickListener(this);

        return view;
    }

    /**
     * Forwards the uri to the listener only when one is set; otherwise nothing happens.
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
        // Cleared so no callback reaches an activity this fragment is no longer attached to.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four buttons fall to the default branch and are ignored.
        switch (v.getId()){
            case R.id.btnView:
                btnView_click();
                break;

            case R.id.btnToggle:
                btnToggle_click();
                break;

            case R.id.btnEmailExcel:
                btnEmailExcel_click();
                break;

            case R.id.btnEmail:
                btnEmail_click();
                break;

            default:
                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void ondp_holdingsFragmentInteraction(String input);
        void onFragmentInteraction(Uri uri);
    }

    void btnView_click(){
        Spinner ClientCode;

        // The stored login parameter string becomes the first "~~"-separated field sent to the
        // service.
        String LoginParameterString = Globals_LoginParameterString.getInstance().getValue();

        // The spinner is looked up through the activity, so the fragment's view must already be
        // attached to it.
        ClientCode = (Spinner) getActivity().findViewById(R.id.cmbClientCode);
        String strclientcode=ClientCode.getSelectedItem().toString();

        // The placeholder entry means no client was chosen; a toast is shown and no request is
        // made.
        if(strclientcode.equalsIgnoreCase(getString(R.string.SelectClientCode))==Boolean.TRUE){
            Toast.makeText(getActivity(),getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        // For "A123 - Some Name" indexOf returns 4 and substring(0,4) gives "A123"; a value
        // without " - " gives -1 and substring throws StringIndexOutOfBoundsException.
        int intindex=strclientcode.indexOf(" - ");
        strclientcode=strclientcode.substring(0,intindex);

        String mystring="";
        String bredirection_url="DPHoldings.svc/dpholdingsgetdata";

        // For example, login string L, screen 20003 and code A123 give "L~~20003~~A123", which is
        // then encrypted.
        String parameterstring = LoginParameterString + "~~" + ScreenID+ "~~" +strclientcode;

        // An exception from encryption is swallowed, leaving mystring as "" so the request still
        // goes out with an empty EncryptedParameters value.
        try{
            Globals_Encryption myencryption = new Globals_Encryption();
            mystring = myencryption.encrypt(parameterstring);
        }
        catch (Exception e){}

        UrlString = WebServiceURL+bredirection_url+"?EncryptedParameters="+mystring;

        // The header shows a processing message until onPostExecute replaces it with the server's
        // header text or the no-data message.
        TextView header_line1=(TextView)getActivity().findViewById(R.id.header_line1);
        header_line1.setText(getString(R.string.Processing_Data_To_Display));
        TextView header_line2=(TextView)getActivity().findViewById(R.id.header_line2);
        header_line2.setText("");
        // get Internet status
        networkutils =  new Globals_NetworkUtils();
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());

        if (isInternetPresent) {
            // Executed with no arguments; the task reads UrlString and authkey from the fragment's
            // fields instead.
            new DownloadTask().execute();
        } else {
            // Internet Connection is not present
            Toast.makeText(getActivity(),getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            header_line1.setText(getString(R.string.BlankString));
        }
    }

    /**
     * Network work runs in doInBackground off the main thread; parsing and all view updates run in
     * onPostExecute on the main thread.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute and dismissed either in doInBackground on an IOException or on
         * each path through onPostExecute.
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
        protected String doInBackground(String... arg0) {

            myjsonstring="";
            // A new client is built for each download.
            OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder().url(UrlString).header("authkey", authkey).build();

                try {
                    // execute blocks until the reply arrives, which is allowed on this background
                    // thread; an HTTP error status does not throw here, so its body text still
                    // goes on to the JSON parse.
                    Response response = client.newCall(request).execute();
                    myjsonstring=response.body().string();
                    return myjsonstring;
                } catch (IOException e) {
                    // A null result tells onPostExecute that the download failed.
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
                if (pd!=null) {
                    pd.dismiss();
                }
                return;
            }
            // Holds the last section key so a section row is added only when ClientID/DPID
            // changes: keys A, A, B give two sections, while A, B, A give three.
            String lstheading = "";

            // Download failed; the progress dialog has already been dismissed
            if (result == null) {
                return;
            }

            try {
                htmltabledata = null;
                myjsonstring=result;
                // A body that is not JSON, or one lacking the "DPHoldingsGetDataResult" array,
                // throws JSONException and goes to the catch below.
                JSONObject jsonRootObject = new JSONObject(myjsonstring);
                // Get the instance of JSONArray that contains JSONObjects
                JSONArray MyArr = jsonRootObject.getJSONArray("DPHoldingsGetDataResult");
                // Declare the Generic Array List
                ArrayList<ListViewItemType> ArrListItems = new ArrayList<ListViewItemType>();

                TextView header_line1=(TextView)getActivity().findViewById(R.id.header_line1);
                // This no-data text stays only when the array is empty, because each row
                // overwrites it.
                header_line1.setText(getString(R.string.No_Data_To_Display));

                for(int count=0; count<MyArr.length(); count++) {
                    // "#,##0" rounds to a whole number with grouping, so 1234567.6 becomes
                    // "1,234,568"; "#,##0.00" turns 1234.5 into "1,234.50".
                    DecimalFormat myformatter=new DecimalFormat("#,##0");
                    DecimalFormat myformatter_2dec=new DecimalFormat("#,##0.00");
                    // Retrive each JSON Object
                    JSONObject jsonChildNode = MyArr.getJSONObject(count);
                    // Each row rewrites both headers, so the last row's header values are the ones
                    // left on screen.
                    header_line1.setText(jsonChildNode.getString("HeaderLine1"));
                    TextView header_line2=(TextView)getActivity().findViewById(R.id.header_line2);
                    header_line2.setText(jsonChildNode.getString("HeaderLine2"));

                    // The HTML preamble and column header row are built only from the first row.
                    // They copy the header TextViews after the setText calls above have set them from
                    // that row, so this must stay below those setText calls. With an empty array htmltabledata
                    // stays null (it is reset at the start of the parse) and no closing tags are added.
                    if(count==0) {
                        htmltabledata="<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
                        htmltabledata = htmltabledata + "<p>"+getString(R.string.title_activity_act_dpholdings)+"</p>";
                        TextView hdr1 = (TextView) getActivity().findViewById(R.id.header_line1);
                        htmltabledata = htmltabledata + "<p>"+hdr1.getText().toString()+"</p>";

                        TextView hdr2 = (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata = htmltabledata + "<p>"+hdr2.getText().toString()+"</p>";

                        htmltabledata = htmltabledata + "<table>";
                        htmltabledata = htmltabledata + "<tr>";

                        TextView col1 = (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + col1.getText().toString()+ "</th>";
                        TextView col2 = (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + col2.getText().toString()+ "</th>";
                        TextView col3 = (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + col3.getText().toString()+ "</th>";
                        TextView col4 = (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th>" + col4.getText().toString()+ "</th>";
                        TextView col5 = (TextView) getActivity().findViewById(R.id.Col5);
                        htmltabledata = htmltabledata + "<th>" + col5.getText().toString()+ "</th>";
                        TextView col6 = (TextView) getActivity().findViewById(R.id.Col6);
                        htmltabledata = htmltabledata + "<th>" + col6.getText().toString()+ "</th>";
                        TextView col7 = (TextView) getActivity().findViewById(R.id.Col7);
                        htmltabledata = htmltabledata + "<th>" + col7.getText().toString()+ "</th>";
                        TextView col8 = (TextView) getActivity().findViewById(R.id.Col8);
                        htmltabledata = htmltabledata + "<th>" + col8.getText().toString()+ "</th>";
                        TextView col9 = (TextView) getActivity().findViewById(R.id.Col9);
                        htmltabledata = htmltabledata + "<th>" + col9.getText().toString()+ "</th>";
                        TextView col10 = (TextView) getActivity().findViewById(R.id.Col10);
                        htmltabledata = htmltabledata + "<th>" + col10.getText().toString()+ "</th>";
                        TextView col11 = (TextView) getActivity().findViewById(R.id.Col11);
                        htmltabledata = htmltabledata + "<th>" + col11.getText().toString()+ "</th>";
                        TextView col12 = (TextView) getActivity().findViewById(R.id.Col12);
                        htmltabledata = htmltabledata + "<th>" + col12.getText().toString()+ "</th>";
                        TextView col13 = (TextView) getActivity().findViewById(R.id.Col13);
                        htmltabledata = htmltabledata + "<th>" + col13.getText().toString()+ "</th>";

                        htmltabledata = htmltabledata + "</tr>";
                    }

                    // Rows are grouped into sections by this combined ClientID and DPID text.
                    String lstkey = "ClientID: "+jsonChildNode.getString("ClientID")+" DPID: "+jsonChildNode.getString("DPID");
                    if(!lstheading.equals(lstkey)) {
                        ArrListItems.add(new ListViewItemType_Section(lstkey));
                        // colspan 13 matches the thirteen header and data cells per row; adding or
                        // removing a column needs this number changed too.
                        htmltabledata = htmltabledata + "<tr><th colspan=\"13\" style=\"text-align: center\">"+lstkey+"</th></tr>";
                        lstheading = lstkey;
                    }

                    // A missing key, or a value getDouble cannot read as a number, throws
                    // JSONException and abandons the whole parse, so the list keeps its previous
                    // adapter.
                    ListViewItem_DPHoldings mylistviewitem = new ListViewItem_DPHoldings(
                            jsonChildNode.getString("ClientCode")
                            ,jsonChildNode.getString("ClientName")
                            ,jsonChildNode.getString("ClientID")
                            ,jsonChildNode.getString("DPID")
                            ,jsonChildNode.getString("ScripName")
                            ,jsonChildNode.getDouble("ValRate")
                            ,jsonChildNode.getDouble("Valuation")
                            ,jsonChildNode.getDouble("CurrentBal")
                            ,jsonChildNode.getDouble("FreeBal")
                            ,jsonChildNode.getDouble("PledgeBal")
                            ,jsonChildNode.getDouble("PendingDematBal")
                            ,jsonChildNode.getString("ISINCode")
                            ,jsonChildNode.getString("ScripCode")
                            ,jsonChildNode.getString("HoldingDateAndTime")
                            ,jsonChildNode.getString("ValDateAndTime")
                            ,jsonChildNode.getDouble("PendingRematBal")
                            ,jsonChildNode.getDouble("FreezedBal")
                            ,jsonChildNode.getDouble("LockedInBal")
                            ,jsonChildNode.getDouble("EarmarkedBal")
                            ,jsonChildNode.getString("LUDT")
                            ,jsonChildNode.getString("HeaderLine1")
                            ,jsonChildNode.getString("HeaderLine2")
                    );
                    ArrListItems.add(mylistviewitem);

                    htmltabledata = htmltabledata + "<tr>";
                    // The cell order here must follow the Col1 to Col13 header order above, which
                    // differs from the order of the item's constructor arguments.
                    htmltabledata = htmltabledata + "<td>" + jsonChildNode.getString("ScripName")+ "</td>";
                    htmltabledata = htmltabledata + "<td>" + myformatter.format(jsonChildNode.getDouble("CurrentBal"))+ "</td>";
                    htmltabledata = htmltabledata + "<td>" + myformatter_2dec.format(jsonChildNode.getDouble("ValRate"))+ "</td>";
                    htmltabledata = htmltabledata + "<td>" + myformatter.format(jsonChildNode.getDouble("Valuation"))+ "</td>";
                    htmltabledata = htmltabledata + "<td>" + myformatter.format(jsonChildNode.getDouble("FreeBal"))+ "</td>";
                    htmltabledata = htmltabledata + "<td>" + myformatter.format(jsonChildNode.getDouble("PledgeBal"))+ "</td>";
                    htmltabledata = htmltabledata + "<td>" + myformatter.format(jsonChildNode.getDouble("PendingDematBal"))+ "</td>";
                    htmltabledata = htmltabledata + "<td>" + myformatter.format(jsonChildNode.getDouble("PendingRematBal"))+ "</td>";
                    htmltabledata = htmltabledata + "<td>" + myformatter.format(jsonChildNode.getDouble("FreezedBal"))+ "</td>";
                    htmltabledata = htmltabledata + "<td>" + myformatter.format(jsonChildNode.getDouble("LockedInBal"))+ "</td>";
                    htmltabledata = htmltabledata + "<td>" + myformatter.format(jsonChildNode.getDouble("EarmarkedBal"))+ "</td>";
                    htmltabledata = htmltabledata + "<td>" + jsonChildNode.getString("ISINCode")+ "</td>";
                    htmltabledata = htmltabledata + "<td>" + jsonChildNode.getString("ScripCode")+ "</td>";

                    htmltabledata = htmltabledata + "</tr>";
                }

                if (htmltabledata != null) {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }
                ListView lv = (ListView) getActivity().findViewById(R.id.listview);
                // The adapter receives section items and holding items mixed in one list and is
                // replaced on every successful load.
                lv.setAdapter(new listviewAdapter_DPHoldings(getActivity().getApplicationContext(), ArrListItems));

                if (pd!=null) {
                    pd.dismiss();
                }

            } catch (JSONException e) {
                // Clearing the table after a parse error makes both email buttons refuse to send.
                htmltabledata = null;
                if (pd!=null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }

        }
    }

    void btnEmail_click(){
        // htmltabledata is null until a parse has reached row zero; each parse resets it, so a load
        // with an empty array or a JSON error leaves it null. A failed download keeps the last text.
        if(htmltabledata==null){
            Toast.makeText(getActivity(),getString(R.string.Message_NoDataEmailingAborted), Toast.LENGTH_LONG).show();
            return;
        }
        // Each send overwrites the same file in the app's "temptabledata" external files
        // directory.
        File myfile = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.html");
        try (FileOutputStream stream = new FileOutputStream(myfile)) {
            // getBytes uses the platform's default charset to encode the HTML text.
            stream.write(htmltabledata.getBytes());
        } catch(IOException e) {
            Toast.makeText(getActivity(),e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        // A failed write returns above with a toast, so only a fully written file is attached.
        Uri uri = Uri.fromFile(myfile);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setData(Uri.parse("mailto:"));
        TextView hdr1 = (TextView) getActivity().findViewById(R.id.header_line1);
        String emailsubset = hdr1.getText().toString() + " - " + getString(R.string.title_activity_act_dpholdings);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailsubset);
        sendIntent.setType("vnd.android.cursor.dir/email");
        // The written file is attached to the intent as a file URI stream.
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // A chooser lists the apps that can take the intent; a failure to start one is shown
            // as a toast rather than crashing.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception e){
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like btnEmail_click, but the same HTML text is written to a file named tabledata.xls
     * instead of tabledata.html.
     */
    void btnEmailExcel_click(){
        if(htmltabledata==null){
            Toast.makeText(getActivity(),getString(R.string.Message_NoDataEmailingAborted), Toast.LENGTH_LONG).show();
            return;
        }
        File myfile = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.xls");
        try (FileOutputStream stream = new FileOutputStream(myfile)) {
            stream.write(htmltabledata.getBytes());
        } catch(IOException e) {
            Toast.makeText(getActivity(),e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.fromFile(myfile);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setData(Uri.parse("mailto:"));
        TextView hdr1 = (TextView) getActivity().findViewById(R.id.header_line1);
        String emailsubset = hdr1.getText().toString() + " - " + getString(R.string.title_activity_act_dpholdings);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, emailsubset);
        sendIntent.setType("vnd.android.cursor.dir/email");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception e){
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides or shows the LayoutTopAnchor3 block and swaps the toggle button's label to match the
     * new state.
     */
    void btnToggle_click(){
        View myView;
        myView=getActivity().findViewById(R.id.LayoutTopAnchor3);

        // Each branch returns at once; without that, the second check would see the state just set
        // and undo the change in the same press.
        if(ToogleState.equalsIgnoreCase("VISIBLE")){
            myView.setVisibility(View.GONE);
            ToogleState = "Hidden";
            Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
            btnToggle.setText(R.string.ToggleButtonDownFontText);
            return;
        }
        // Any state other than Visible or Hidden matches neither branch, so the press does
        // nothing.
        if(ToogleState.equalsIgnoreCase("HIDDEN")){
            myView.setVisibility(View.VISIBLE);
            ToogleState = "Visible";
            Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
            btnToggle.setText(R.string.ToggleButtonUpFontText);
            return;
        }
    }
}
