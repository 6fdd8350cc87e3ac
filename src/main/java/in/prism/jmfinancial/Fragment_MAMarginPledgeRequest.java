/*
 * Lets the user pick a client, fetches that client's holdings from the web service on a background
 * task, lists them with multiple selection, and passes the ticked rows on to a confirmation
 * screen. onCreateView fills the client spinner from the shared client-code list and wires the
 * buttons. btnView_click builds and encrypts the request parameters, stores the request in
 * UrlString, and starts DownloadTask when the device is online. DownloadTask reads the JSON reply
 * into listViewItemTypes and binds it to the list. btnNext_click reads the Selected flags on those
 * items, so it only has rows to work with after a load has succeeded.
 */
package in.prism.jmfinancial;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
 * The fragment is its own click listener, and onClick routes each button by view id.
 */
public class Fragment_MAMarginPledgeRequest extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    String WebServiceURL;
    String authkey;
    String UrlString;
    String myjsonstring;
    String ScreenID;
    /**
     * Holds only "Visible" or "Hidden", and btnToggle_click compares it case-insensitively. It
     * starts as "Visible" in onCreateView, which matches the client-selection block being shown.
     */
    private String ToogleState;
    Context context;
    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;
    private ListView listView;
    ListViewItem_MAMarginPledgeRequest listViewItem_maMarginPledgeRequest;
    ListviewAdapter_MAMarginPledgeRequest listviewAdapter_MAMarginPledgeRequest;
    /**
     * Stays null until the first successful parse in DownloadTask, and each load replaces it with
     * a fresh list. btnNext_click reads the Selected flag of each entry.
     */
    ArrayList<ListViewItem_MAMarginPledgeRequest> listViewItemTypes; // Listview Array
    private ArrayList<HashMap> list;
    String htmltabledata;

    public Fragment_MAMarginPledgeRequest() {
        // Required empty public constructor
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_MAMarginPledgeRequest.
     */
    public static Fragment_MAMarginPledgeRequest newInstance(String param1, String param2) {
        Fragment_MAMarginPledgeRequest fragment = new Fragment_MAMarginPledgeRequest();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance, so a fragment
        // built with the bare constructor keeps both fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mamarginpledgerequest, container, false);

        // This fixed value becomes the middle field of the parameter string built in
        // btnView_click.
        ScreenID = "20003";
        // The base URL and the authkey are read from the application object each time the view is
        // created. btnView_click and DownloadTask use them later.
        WebServiceURL = ((MyApplication) this.getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) this.getActivity().getApplication()).getGlobals_authkey();
        ToogleState = "Visible";
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");


        // Refresh button. Refresh the data on the screen
        Button btnView = (Button) view.findViewById(R.id.btnView);
        btnView.setOnClickListener(this);
        btnView.setTypeface(font);

        // Button Toggle. Show/Hide the client selection information
        Button btnToggle = (Button) view.findViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(this);
        btnToggle.setTypeface(font);

        // Button Next. Go to the next page where the details are confirmed. btnView should be clicked once before this button.
        Button btnNext = (Button) view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        Spinner cmbClientCode = (Spinner) view.findViewById(R.id.cmbClientCode);
        // Entries are expected to be either the placeholder string R.string.SelectClientCode or
        // text of the form "code - name". btnView_click relies on both forms.
        List<String> ClientCodeList =  Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, ClientCodeList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmbClientCode.setAdapter(dataAdapter);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmbClientCode.setAdapter(dataAdapter);

        // On click function
        btnView.setOnClickListener(this);

        return view;
    }

    /**
     * Forwards the uri only when a listener is set.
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
    public void onClick (View v) {
        // Clicks from views whose id is not one of these three fall through and do nothing.
        switch (v.getId()) {
            case R.id.btnView:
                btnView_click();
                break;
            case R.id.btnToggle:
                btnToggle_click();
                break;
            case R.id.btnNext:
                btnNext_click();
                break;
        }
    }

    void btnView_click() {

        // The stored login parameter string becomes the first field of the request parameters.
        String DecryptedLoginParameterString = Globals_LoginParameterString.getInstance().getValue();
        Spinner cmbClientCode = (Spinner) getActivity().findViewById(R.id.cmbClientCode);
        String SelectedClientcode = cmbClientCode.getSelectedItem().toString();
        // Check if client code is selected from the list of client code in the spinner
        Boolean blnClientNotSelected = SelectedClientcode.equalsIgnoreCase(getString(R.string.SelectClientCode));
        // The placeholder entry means no client was picked, so no request is sent.
        if (blnClientNotSelected == true)
        {
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        // The client code is everything before the first " - ". For example, "C123 - Some Name"
        // gives "C123". Every non-placeholder entry must contain " - ", because indexOf returns -1
        // otherwise and substring then throws.
        final String ClientCode = SelectedClientcode.substring(0, SelectedClientcode.indexOf(" - "));

        // Fields are joined with "~~" before encryption. For example, login string L and client
        // C123 give "L~~20003~~C123".
        String PreEncryptedString = new StringBuilder()
                .append(DecryptedLoginParameterString).append("~~")
                .append(ScreenID).append("~~")
                .append(ClientCode)
                .toString();

        String EncryptedParameterString = "";
        Globals_Encryption  myencryption = new Globals_Encryption();
        try {
             EncryptedParameterString = myencryption.encrypt(PreEncryptedString);
        }
        catch (Exception ex){

        }
        // Create URL string for fetching the data
        UrlString = WebServiceURL+"DPHoldings.svc/dpholdingsgetdata?EncryptedParameters=" + EncryptedParameterString ;

        // Display a message to the user for processing their request
        TextView labelheaderline1 = (TextView) getActivity().findViewById(R.id.header_line1);
        // The header shows a processing message right away. DownloadTask later replaces it with
        // the header lines from the reply, or with the no-data text.
        labelheaderline1.setText(getString(R.string.Processing_Data_To_Display));
        TextView labelheaderline2 = (TextView) getActivity().findViewById(R.id.header_line2);
        labelheaderline2.setText("");
        //  Check for Internet Connectivity
        networkutils = new Globals_NetworkUtils();
        // When the device is offline no request is made: a toast is shown and the header line is
        // blanked.
        isInternetPresent = networkutils.isConnected(this.getActivity().getApplicationContext());
        if (isInternetPresent){
          // A new task is created on every click, because an AsyncTask instance can be executed
          // only once.
          DownloadTask task = new DownloadTask();
          task.execute();
           }
        else
        {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            labelheaderline1.setText(getString(R.string.BlankString));
        }
    }

    void btnToggle_click() {
        // Toggle client selection information
        View LayoutTopAnchor3 = getActivity().findViewById(R.id.LayoutTopAnchor3);
        // The button text switches between the down and up glyphs, drawn with the font set in
        // onCreateView, to show which way the next press will go.
        if (ToogleState.equalsIgnoreCase("VISIBLE")) {
            LayoutTopAnchor3.setVisibility(View.GONE);
            ToogleState = "Hidden";
            Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
            btnToggle.setText(R.string.ToggleButtonDownFontText);

        } else if (ToogleState.equalsIgnoreCase("HIDDEN")) {
            LayoutTopAnchor3.setVisibility(View.VISIBLE);
            ToogleState = "Visible";
            Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
            btnToggle.setText(R.string.ToggleButtonUpFontText);
        }
    }


    void btnNext_click() {
        ArrayList<ListViewItem_MAMarginPledgeRequest2> listViewItemType2 = new ArrayList<ListViewItem_MAMarginPledgeRequest2>();
        // Covers pressing Next before any load has completed.
        if(listViewItemTypes == null) {
            Toast.makeText(getActivity(), getString(R.string.Message_RecordNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        int no_of_records = listViewItemTypes.size();
        if(no_of_records < 1) {
            Toast.makeText(getActivity(), getString(R.string.Message_RecordNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            // Find and filter selected records
            for (int i = 0; i < no_of_records; i++) {
                // Only ticked rows are copied, and only the nine fields the next screen uses go
                // into each ListViewItem_MAMarginPledgeRequest2.
                if(listViewItemTypes.get(i).Selected == true)
                {
                    listViewItemType2.add(new ListViewItem_MAMarginPledgeRequest2(
                                    listViewItemTypes.get(i).ClientCode,
                                    listViewItemTypes.get(i).ClientName,
                                    listViewItemTypes.get(i).ClientID,
                                    listViewItemTypes.get(i).DPID,
                                    listViewItemTypes.get(i).ScripName,
                                    listViewItemTypes.get(i).ValRate,
                                    listViewItemTypes.get(i).Valuation,
                                    listViewItemTypes.get(i).FreeBal,
                                    listViewItemTypes.get(i).ISINCode
                            )
                    );
                }
            }
            // The list loaded but no row is ticked.
            if(listViewItemType2.isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.Message_RecordNotSelected), Toast.LENGTH_SHORT).show();
                return;
            }

            ((MyApplication) this.getActivity().getApplication()).setGlobals_MAMarginPledgeRequest2List(listViewItemType2);
            //Going to next page
            getActivity().setTitle(getString(R.string.title_activity_act_mamarginpledgerequest2));
            // The selected rows were stored on the application object before this transaction, so
            // the new fragment can read them in its onCreateView. addToBackStack lets Back return
            // to this screen.
            Fragment_MAMarginPledgeRequest2 op = new Fragment_MAMarginPledgeRequest2();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, op, null).addToBackStack(null)
                    .commit();
        }

    }

    /**
     * doInBackground runs the HTTP call off the UI thread. onPostExecute then runs on the UI
     * thread with the body string, or with null when the call failed.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until one of the exit paths dismisses it: a failed call, a
            // fragment that is no longer added, a finished parse or a JSON error.
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {
            myjsonstring = "";
            OkHttpClient client = new OkHttpClient();
            // This is a GET to the URL built by btnView_click, with the authkey sent as a request
            // header.
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey",authkey)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // OkHttp returns a Response for any HTTP status, so the body of an error reply is
                // also returned and goes to parsing.
                myjsonstring = response.body().string();
                return myjsonstring;

            } catch (IOException e) {
                // Returning null tells onPostExecute to skip parsing.
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            JSONArray myTable = null;

            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }

            // Download failed; nothing to parse
            if (result == null) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }

            // Any JSONException in this block, such as a missing key or a non-numeric value for a
            // getDouble field, skips the adapter binding.
            try {
                myjsonstring = result;
                JSONObject json = new JSONObject(myjsonstring);
                // The list field is replaced only after this array has been found. If the key is
                // missing, the previous list survives. If a later row fails to parse, the field
                // keeps a partial list that was never bound to the view.
                myTable = json.getJSONArray("DPHoldingsGetDataResult");
                listViewItemTypes = new ArrayList<ListViewItem_MAMarginPledgeRequest>();
                String casenumber="";
                TextView labelheaderline1 = (TextView) getActivity().findViewById(R.id.header_line1);
                // This text remains only when the array is empty. Otherwise each row overwrites
                // both header lines, so the last row's HeaderLine1 and HeaderLine2 are what stay
                // on screen.
                labelheaderline1.setText(getString(R.string.No_Data_To_Display));

                for(int i = 0; i < myTable.length(); i++){
                    DecimalFormat df = new DecimalFormat("#,##0");
                    DecimalFormat dfDecimal = new DecimalFormat("#,##0.00");
                    JSONObject jsonChildNode = myTable.getJSONObject(i);
                    labelheaderline1.setText(jsonChildNode.getString("HeaderLine1"));
                    TextView labelheaderline2 = (TextView) getActivity().findViewById(R.id.header_line2);
                    labelheaderline2.setText(jsonChildNode.getString("HeaderLine2"));
                    String codes = "ClientID: " + jsonChildNode.getString("ClientID") + " DPID: " + jsonChildNode.getString("DPID");
                    if (casenumber.equals(codes)) {

                    }
                    else
                    {
                        casenumber = codes;
                    }
                    // Every row starts unticked (Selected false). The numeric fields are read with
                    // getDouble.
                    listViewItemTypes.add(new ListViewItem_MAMarginPledgeRequest(
                            false,
                            jsonChildNode.getString("ClientCode"),
                            jsonChildNode.getString("ClientName"),
                            jsonChildNode.getString("ClientID"),
                            jsonChildNode.getString("DPID"),
                            jsonChildNode.getString("ScripName"),
                            jsonChildNode.getDouble("ValRate"),
                            jsonChildNode.getDouble("Valuation"),
                            jsonChildNode.getDouble("CurrentBal"),
                            jsonChildNode.getDouble("FreeBal"),
                            jsonChildNode.getDouble("PledgeBal"),
                            jsonChildNode.getString("ISINCode"),
                            jsonChildNode.getString("HoldingDateAndTime"),
                            jsonChildNode.getString("ValDateAndTime"),
                            jsonChildNode.getString("LUDT"),
                            jsonChildNode.getString("HeaderLine1"),
                            jsonChildNode.getString("HeaderLine2")
                    ));


                }
                // Pass results to ListViewAdapter Class
                ListView listView =  (ListView) getActivity().findViewById(R.id.listview);
                // The adapter wraps the same list object that btnNext_click later scans for
                // selected rows.
                listviewAdapter_MAMarginPledgeRequest = new ListviewAdapter_MAMarginPledgeRequest(getActivity().getApplicationContext(), listViewItemTypes);

                // Multi selection
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                listView.setAdapter(listviewAdapter_MAMarginPledgeRequest);
                if (pd != null) {
                    pd.dismiss();
                }

            } catch (JSONException e) {
                // On a parse error the dialog is closed and the header keeps whatever text it had
                // reached.
                if (pd != null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }

        }
    }



    /**
     * Callbacks from this fragment to the activity that hosts it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void ondp_holdingsFragmentInteraction(String inputText);
    }

}
