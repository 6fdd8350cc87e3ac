/*
 * Lets the user pick a client code, load that client's holdings from a web service into a
 * multi-select list, tick rows and pass them on to a second unpledge step. btnView_click joins the
 * login parameter string, screen id and client code with "~~", encrypts the result and stores the
 * request URL in UrlString. DownloadTask then reads UrlString in the background and fills
 * listViewItemTypes from the JSON reply. btnNext_click reads that same list, copies the rows whose
 * Selected flag is true onto the application object and swaps in
 * Fragment_MAMarginUnPledgeRequest2, which reads them back. A toggle button hides or shows a block
 * of the layout.
 */
package in.prism.jmfinancial;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

public class Fragment_MAMarginUnPledgeRequest extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;
    String ScreenID, WebServiceURL, authkey, UrlString;

    private String mParam1;
    private String mParam2;

    private ArrayList<HashMap> list;
    private ListView listView;
    ArrayList<ListViewItem_MAMarginUnPledgeRequest> listViewItemTypes;
    ListViewItem_MAMarginUnPledgeRequest listViewItem_maMarginUnPledgeRequest;
    ListviewAdapter_MAMarginUnPledgeRequest listviewAdapter_MAMarginUnPledgeRequest;

    private OnFragmentInteractionListener mListener;

    public Fragment_MAMarginUnPledgeRequest() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_MAMarginUnPledgeRequest.
     */
    public static Fragment_MAMarginUnPledgeRequest newInstance(String param1, String param2) {
        // The values go in the arguments Bundle rather than constructor parameters because the
        // framework re-creates fragments with the empty constructor and restores their arguments.
        Fragment_MAMarginUnPledgeRequest fragment = new Fragment_MAMarginUnPledgeRequest();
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

    /**
     * Holds "Visible" or "Hidden". btnToggle_click compares it case-insensitively against
     * "VISIBLE" and "HIDDEN", so any other value makes a tap do nothing.
     */
    private String ToogleState;
    Context context;
    String htmltabledata;
    String myjsonstring;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mamarginunpledgerequest, container, false);
        // Sent as the middle field of the encrypted parameter string built in btnView_click.
        ScreenID = "20003";
        WebServiceURL = ((MyApplication) getActivity()
                .getApplication())
                .getWebServiceURL();
        authkey = ((MyApplication) getActivity()
                .getApplication())
                .getGlobals_authkey();
        // Starts as "Visible" so that the first toggle tap hides the section.
        ToogleState = "Visible";
        // Only btnView and btnToggle get this icon font. btnNext keeps the default typeface.
        Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "fontawesome-webfont.ttf" );
        Button button;
        button = (Button) rootView.findViewById(R.id.btnView);
        button.setOnClickListener(this);
        button.setTypeface(font);
        button = (Button) rootView.findViewById(R.id.btnToggle);
        button.setOnClickListener(this);
        button.setTypeface(font);
        // From here on `button` refers to btnNext, so the later setOnClickListener call also
        // applies to btnNext.
        button = (Button) rootView.findViewById(R.id.btnNext);
        button.setOnClickListener(this);

        //region Setup clientcode combobox
        Spinner CmbClientCode = (Spinner) rootView.findViewById(R.id.cmbClientCode);
        // Spinner entries are expected to look like "A123 - Name", because btnView_click keeps
        // only the text before " - ".
        List<String> ClientCodeSpinnerArray = Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> ClientCodeSpinnerArrayAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, ClientCodeSpinnerArray);
        ClientCodeSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        CmbClientCode.setAdapter(ClientCodeSpinnerArrayAdapter);

        ClientCodeSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        CmbClientCode.setAdapter(ClientCodeSpinnerArrayAdapter);
        //endregion

        button.setOnClickListener(this);

        return rootView;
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
        // Routes each of the three buttons to its handler. Any other view id is ignored.
        switch(v.getId()) {
            case R.id.btnView:
                btnView_click();
                break;
            case R.id.btnNext:
                btnNext_click();
                break;
            case R.id.btnToggle:
                btnToggle_click();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the client choice, builds the encrypted request URL, puts a processing message in the
     * header and starts DownloadTask if the device is online.
     */
    void btnView_click(){
        String LoginParameterString = Globals_LoginParameterString.getInstance().getValue();

        // The spinner is found through the activity, not the fragment's root view, so this works
        // only while this fragment's layout is attached.
        Spinner CmbClientCode = (Spinner) getActivity().findViewById(R.id.cmbClientCode);
        String ClientCodeItemString = CmbClientCode.getSelectedItem().toString();
        // The placeholder entry counts as no selection: the method shows a toast and returns
        // before any network call.
        Boolean blnClientNotSelected = ClientCodeItemString.equalsIgnoreCase(getString(R.string.SelectClientCode));
        if(blnClientNotSelected ==true){
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        // For "A123 - Name", hyphenpos is 4 and ClientCode is "A123". An entry without " - " gives
        // -1 here, and substring then throws.
        int hyphenpos = ClientCodeItemString.indexOf(" - ");
        String ClientCode = ClientCodeItemString.substring(0, hyphenpos);

        String UrlParameterString = "", EncryptedParameterString = "";
        // With ScreenID "20003" and client "A123", this yields "<login>~~20003~~A123", where
        // <login> is the stored login parameter string.
        UrlParameterString = UrlParameterString + LoginParameterString + "~~" + ScreenID + "~~" + ClientCode;
        // If encrypt throws, EncryptedParameterString stays "" and the URL is built with an empty
        // EncryptedParameters value.
        try {
            Globals_Encryption encryptutil = new Globals_Encryption();
            EncryptedParameterString = encryptutil.encrypt(UrlParameterString);
        } catch (Exception ex) {
        }
        // UrlString is a field because DownloadTask reads it, so it must be assigned before
        // execute is called.
        UrlString =  WebServiceURL
                + "MACollateralMPUnpledgeRequest.svc/MACollateralMPUnpledgeRequestgetdata" + "?EncryptedParameters=" + EncryptedParameterString;
        TextView txtLine1 = (TextView) getActivity().findViewById(R.id.header_line1);
        txtLine1.setText(getString(R.string.Processing_Data_To_Display));
        TextView txtLine2 = (TextView) getActivity().findViewById(R.id.header_line2);
        txtLine2.setText("");

        networkutils = new Globals_NetworkUtils();
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
        if (isInternetPresent) {
            DownloadTask mytask = new DownloadTask();
            mytask.execute();
        }
        else
        {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            txtLine1.setText(getString(R.string.BlankString));
        }
    }
    /**
     * Downloads the JSON reply off the UI thread and returns the body, or null on an I/O error. It
     * is executed with no arguments, so urls is unused and the URL comes from the UrlString field.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // onPreExecute runs on the UI thread. The dialog is dismissed on each return path of
            // onPostExecute, and also when doInBackground catches an IOException.
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        protected String doInBackground(String... urls) {
            // Cleared before each request, so a failed call does not leave the previous reply in
            // the field.
            myjsonstring = "";
            OkHttpClient client = new OkHttpClient();
            // The auth key travels as an "authkey" header, separate from the encrypted query
            // parameter.
            Request request = new Request.Builder().url(UrlString).header("authkey", authkey).build();

            try {
                Response response = client.newCall(request).execute();
                // OkHttp's execute throws only on I/O failure, so an HTTP error status still
                // returns its body here and is then parsed as JSON.
                myjsonstring = response.body().string();
                return myjsonstring;
            }
            catch (IOException e){
                e.printStackTrace();

                if(pd!=null){
                    pd.dismiss();
                }

                // Returning null tells onPostExecute that there is nothing to parse.
                return null;
            }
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
            try {
                myjsonstring = result;
                // The download failed; there is nothing to parse
                if (myjsonstring == null) {
                    if(pd!=null){
                        pd.dismiss();
                    }
                    return;
                }

                JSONObject jsonResponse;
                jsonResponse = new JSONObject(myjsonstring);
                // The reply must be an object holding this array. A missing key or malformed text
                // throws a JSONException, which is caught below: the dialog is dismissed and the
                // list is left unchanged.
                JSONArray jsonMainNode = jsonResponse.getJSONArray("MACollateralMPUnpledgeRequestGetDataResult");

                int lengthJsonArr = jsonMainNode.length();
                // A fresh list is created for each load, so btnNext_click sees only the latest
                // reply's rows.
                listViewItemTypes = new ArrayList<>();
                TextView txtLine1 = (TextView) getActivity().findViewById(R.id.header_line1);
                // This message stays when the array is empty. Otherwise each row overwrites both
                // header lines, so the last row's headers remain on screen.
                txtLine1.setText(getString(R.string.No_Data_To_Display));

                String holdingnodevalue = "";
                for (int i = 0; i < lengthJsonArr; i++) {
                    DecimalFormat myFormatter_int = new DecimalFormat("#,##0");
                    DecimalFormat myFormatter = new DecimalFormat("#,##0.00");
                    JSONObject jsonChildNode;

                    jsonChildNode = jsonMainNode.getJSONObject(i);

                    //#region Header
                    txtLine1.setText(jsonChildNode.getString("HeaderLine1"));
                    TextView txtLine2 = (TextView) getActivity().findViewById(R.id.header_line2);
                    txtLine2.setText(jsonChildNode.getString("HeaderLine2"));
                    //#endregion Header

                    String nodevalue = "ClientID: " + jsonChildNode.getString("ClientID") + " DPID: " + jsonChildNode.getString("DPID");
                    if(!holdingnodevalue.equals(nodevalue)){
                        holdingnodevalue = nodevalue;
                    }

                    // Every row starts unselected. A non-numeric ValRate, Valuation or Qty throws
                    // a JSONException, which aborts the whole load before any adapter is set.
                    listViewItemTypes.add(new ListViewItem_MAMarginUnPledgeRequest(
                            false,
                            jsonChildNode.getString("ClientCode"),
                            jsonChildNode.getString("ClientName"),
                            jsonChildNode.getString("ClientID"),
                            jsonChildNode.getString("DPID"),
                            jsonChildNode.getString("ScripName"),
                            jsonChildNode.getDouble("ValRate"),
                            jsonChildNode.getDouble("Valuation"),
                            jsonChildNode.getDouble("Qty"),
                            jsonChildNode.getString("ISINCode"),
                            jsonChildNode.getString("HoldingDateAndTime"),
                            jsonChildNode.getString("ValDateAndTime"),
                            jsonChildNode.getString("LUDT"),
                            jsonChildNode.getString("HeaderLine1"),
                            jsonChildNode.getString("HeaderLine2")));
                }
                ListView lv = (ListView) getActivity().findViewById(R.id.listview);
                listviewAdapter_MAMarginUnPledgeRequest = new ListviewAdapter_MAMarginUnPledgeRequest(getActivity().getApplicationContext(), listViewItemTypes);
                // btnNext_click does not read the ListView's checked positions. It reads the
                // Selected field on each item.
                lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                lv.setAdapter(listviewAdapter_MAMarginUnPledgeRequest);

                if(pd!=null){
                    pd.dismiss();
                }

            } catch (JSONException e1) {
                if(pd!=null){
                    pd.dismiss();
                }
                e1.printStackTrace();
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
         * The second method carries a parameter meant for a parent node name. This fragment never
         * calls it.
         */
        public void ondp_holdingsFragmentInteraction(String ParentNodeName);
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Flips the LayoutTopAnchor3 section between GONE and VISIBLE. It also swaps btnToggle's glyph
     * text between the down and up string resources and records the new state in ToogleState.
     */
    void btnToggle_click(){
        View LLCtl = getActivity().findViewById(R.id.LayoutTopAnchor3);
        if(ToogleState.equalsIgnoreCase("VISIBLE")){
            LLCtl.setVisibility(View.GONE);
            ToogleState = "Hidden";
            Button btnCtl = (Button) getActivity().findViewById(R.id.btnToggle);
            btnCtl.setText(R.string.ToggleButtonDownFontText);
        }
        else if(ToogleState.equalsIgnoreCase("HIDDEN")){
            LLCtl.setVisibility(View.VISIBLE);
            ToogleState = "Visible";
            Button buttonCtl = (Button) getActivity().findViewById(R.id.btnToggle);
            buttonCtl.setText(R.string.ToggleButtonUpFontText);
        }
    }

    /**
     * Collects the ticked rows and moves to the next step. Before any load, or when nothing is
     * ticked, it shows the same "record not selected" toast and stays on this screen.
     */
    void btnNext_click(){
        ArrayList<ListViewItem_MAMarginUnPledgeRequest2> listViewItem_MAMarginUnPledgeRequest2List = new ArrayList<ListViewItem_MAMarginUnPledgeRequest2>();

        // listViewItemTypes is null until the first successful parse in onPostExecute.
        if(listViewItemTypes==null){
            Toast.makeText(getActivity(), getString(R.string.Message_RecordNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        int ItemCount = listViewItemTypes.size();
        if(ItemCount<1){
            Toast.makeText(getActivity(), getString(R.string.Message_RecordNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }


        for(int i = 0;i<ItemCount;i++){
            //region Add selected items to list
            if (listViewItemTypes.get(i).Selected) {
                // Only nine fields are carried forward. The timestamps and header lines of the
                // first item type are dropped.
                listViewItem_MAMarginUnPledgeRequest2List.add(new ListViewItem_MAMarginUnPledgeRequest2(
                        listViewItemTypes.get(i).ClientCode,
                        listViewItemTypes.get(i).ClientName,
                        listViewItemTypes.get(i).ClientID,
                        listViewItemTypes.get(i).DPID,
                        listViewItemTypes.get(i).ScripName,
                        listViewItemTypes.get(i).ValRate,
                        listViewItemTypes.get(i).Valuation,
                        listViewItemTypes.get(i).Qty,
                        listViewItemTypes.get(i).ISINCode));

            }
            //endregion Add selected items to list
        }
        if(listViewItem_MAMarginUnPledgeRequest2List.isEmpty()){
            Toast.makeText(getActivity(), getString(R.string.Message_RecordNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        ((MyApplication) getActivity().getApplication()).setGlobals_MAMarginUnPledgeRequest2List(listViewItem_MAMarginUnPledgeRequest2List);


        // The activity title is changed here because the replacing fragment does not set it.
        getActivity().setTitle(getString(R.string.title_activity_act_mamarginunpledgerequest2));

        // Created with the empty constructor and no arguments: the selected rows reach it only
        // through the application object set just above, so that call has to come first.
        Fragment_MAMarginUnPledgeRequest2 Fragment_MAMarginUnPledgeRequest2Obj = new Fragment_MAMarginUnPledgeRequest2();


        //Assign to Fragment transaction object
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        //Put and replace current fragment
        transaction.replace(R.id.content_frame, Fragment_MAMarginUnPledgeRequest2Obj, null);

        //Add to backstack
        transaction.addToBackStack(null);

        //Commit transaction
        transaction.commit();
    }

}
