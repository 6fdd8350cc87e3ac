/*
 * Lets the user pick a client and an entity from two spinners, look up the amount available for
 * that pair from a web service, and submit a requested amount against it. onCreateView fills the
 * spinners from app-wide lists and wires both buttons to onClick, which routes to
 * btnFetchBalance_click or btnSave_click. Each handler cuts the selected spinner texts down to
 * their codes, builds a request URL into a field, checks connectivity and starts an AsyncTask. The
 * task reads that field on its worker thread, sends the authkey header, and parses the JSON reply
 * back on the UI thread. The fetch task writes the formatted surplus to a label, and the save task
 * clears the amount field and toasts the server's message.
 */
package in.prism.jmfinancial;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Fragment_FAPaymentRequisition#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_FAPaymentRequisition extends Fragment implements View.OnClickListener {
    String ScreenID;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Request URL for the balance lookup. btnFetchBalance_click writes it right before starting
     * DownloadTaskFetchBalance, which reads it from its background thread.
     */
    String UrlString;
    /**
     * Request URL for saving a requisition. btnSave_click writes it and DownloadTaskSave reads it
     * in the same way.
     */
    String UrlStringSave;

    private OnFragmentInteractionListener mListener;
    /**
     * Base address of the web service, and below it the key sent as the authkey header on both
     * requests. Both are copied from MyApplication in onCreateView, so they are null until the
     * view has been created.
     */
    String WebServiceURL;
    String authkey;
    String myjsonstring;
    String htmltabledata;
    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;

    /**
     * Codes taken from the current spinner selections, as the text before the first " - ". Each
     * click handler overwrites them before it builds its URL.
     */
    String ClientCode;
    String EntityCode;



    public Fragment_FAPaymentRequisition() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_FAPaymentRequisition.
     */


    public static Fragment_FAPaymentRequisition newInstance(String param1, String param2) {
        Fragment_FAPaymentRequisition fragment = new Fragment_FAPaymentRequisition();
        // The arguments go in a Bundle so the framework can restore them when it recreates the
        // fragment, and onCreate reads them back.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the no-argument constructor
        // instead of newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fapaymentrequisition, container, false);
        ScreenID = "40001";
        // Copied from the Application object each time the view is created, and every later
        // request uses these copies.
        WebServiceURL = ((MyApplication)getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication)getActivity().getApplication()).getGlobals_authkey();
        Button button;
        button = (Button) view.findViewById(R.id.btnFetchBalance);
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        button.setOnClickListener(this);
        button = (Button) view.findViewById(R.id.btnSave);
        button.setOnClickListener(this);

        //Populate Client Code Spinner when the Fragment is first created
        Spinner cmb = (Spinner)view.findViewById(R.id.cmbClientCode);
        // The client list comes from a shared singleton. btnFetchBalance_click compares the
        // selection with the SelectClientCode string and otherwise cuts it at the first " - ".
        Globals_ClientCodeList globals_clientcodelist = Globals_ClientCodeList.getInstance();
        List<String> ClientCodeList = globals_clientcodelist.getValue();

        ArrayAdapter<String> cmbAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, ClientCodeList);
        cmbAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmb.setAdapter(cmbAdapter);


        //Populate Entity Code Spinner when the Fragment is first created
        cmb = (Spinner)view.findViewById(R.id.cmbEntityCode);
        List<String> EntityCodeList = ((MyApplication)getActivity().getApplicationContext()).getGlobals_EntityList();

        // Subclassed only to colour the drop-down rows. Row 0 gets the default-text colour and
        // every other row the normal text colour, all on the same background.
        ArrayAdapter<String> cmbAdapterEntity = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, EntityCodeList) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView)view;
                if (position == 0) {
                    // The first item is the hint entry
                    tv.setTextColor(getResources().getColor(R.color.LayoutTopAnchor2ClientCodeSelectionListDefaultTextColour));
                    tv.setBackgroundColor(getResources().getColor(R.color.LayoutTopAnchor2ClientCodeSelectionListBackgroundColour));
                }
                else {
                    tv.setTextColor(getResources().getColor(R.color.LayoutTopAnchor2ClientCodeSelectionListTextColour));
                    tv.setBackgroundColor(getResources().getColor(R.color.LayoutTopAnchor2ClientCodeSelectionListBackgroundColour));
                }
                return view;
            }
        };


        cmbAdapterEntity.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmb.setAdapter(cmbAdapterEntity);

        return view;

    }

    /**
     * Forwards the URI to the listener when one is set. While mListener is null the call does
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
        // Dropping the reference keeps the fragment from calling into a host it is no longer
        // attached to.
        mListener = null;
    }

    /**
     * Callback interface for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void ondp_holdingsFragmentInteraction(String downloadtaskoutput);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFetchBalance:
                btnFetchBalance_click();
                break;
            case R.id.btnSave:
                btnSave_click();
                break;
            default:
                break;
        }
    }

    void btnFetchBalance_click() {
        Spinner cmb = (Spinner)getActivity().findViewById(R.id.cmbClientCode);

        // The hint entry is caught by a case-insensitive match with the SelectClientCode string,
        // before any parsing takes place.
        ClientCode = cmb.getSelectedItem().toString();
        if (ClientCode.equalsIgnoreCase(getString(R.string.SelectClientCode)) == true)
        {
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected),Toast.LENGTH_SHORT).show();
            return;
        }

        // Keeps only the text before the first " - ". For the selection "A12 - Some Client",
        // indexOf returns 3 and substring(0,3) gives "A12".
        String delims = " - ";
        int indexOfDelims = ClientCode.indexOf(delims);
        ClientCode = ClientCode.substring(0,indexOfDelims);

        cmb = (Spinner)getActivity().findViewById(R.id.cmbEntityCode);
        EntityCode = cmb.getSelectedItem().toString();
        if (EntityCode.equalsIgnoreCase(getString(R.string.SelectEntityCode)) == true)
        {
            Toast.makeText(getActivity(), getString(R.string.Message_EntityCodeNotSelected),Toast.LENGTH_SHORT).show();
            return;
        }
        // The entity selection is checked against its own hint string and then cut the same way as
        // the client one.
        delims = " - ";
        indexOfDelims = EntityCode.indexOf(delims);
        EntityCode = EntityCode.substring(0,indexOfDelims);


        TextView lblAmountAvailable = (TextView)getActivity().findViewById(R.id.lblAmountAvailable);
        // Cleared before the request, so a failed or empty reply leaves 0.00 on screen and not the
        // balance of the previous selection.
        lblAmountAvailable.setText("0.00");




        // The codes go into the query exactly as they were cut from the spinner text.
        UrlString = WebServiceURL + "FABalanceSummaryForPaymentRequisition.svc/FABalanceSummaryForPaymentRequisitionGetData?ClientCode=" + ClientCode + "&EntityCode=" + EntityCode;
        networkutils = new Globals_NetworkUtils();
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
        // The task starts only when the device is connected. Otherwise a short toast appears and
        // nothing is sent.
        if (isInternetPresent) {
            DownloadTaskFetchBalance downloadtaskobject_fetchbalance = new DownloadTaskFetchBalance();
            downloadtaskobject_fetchbalance.execute();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the amount typed by the user for the client and entity chosen now, whether or not
     * their balance was fetched.
     */
    void btnSave_click()
    {
        // The codes are cut at the first " - " in the same way as in btnFetchBalance_click.
        String SelectedClientCode = ((Spinner)getActivity().findViewById(R.id.cmbClientCode)).getSelectedItem().toString();
        ClientCode = SelectedClientCode.substring(0, SelectedClientCode.indexOf(" - "));
        String SelectedEntityCode = ((Spinner)getActivity().findViewById(R.id.cmbEntityCode)).getSelectedItem().toString();
        EntityCode = SelectedEntityCode.substring(0, SelectedEntityCode.indexOf(" - "));

        TextView txtAmountRequested;

        txtAmountRequested = (TextView)getActivity().findViewById(R.id.txtAmountRequested);
        // The amount is sent as the raw text of the field, with no parsing or formatting.
        String AmountRequested = txtAmountRequested.getText().toString();

        Globals_LoginID globals_loginid = Globals_LoginID.getInstance();
        // The login ID comes from the Globals_LoginID singleton and goes into the URL as it is
        // stored.
        String EncodedUserName = globals_loginid.getValue();

        // Parameters are appended in a fixed order. LoginType and LoginSource are constants, and
        // the rest come from the values read above.
        UrlStringSave  = WebServiceURL + "FAPaymentRequisition.svc/FAPaymentRequisitionAdd?";
        UrlStringSave += "LoginType=W&LoginSource=Android 1.0.0.0";
        UrlStringSave += "&LoginID=" + EncodedUserName;
        UrlStringSave += "&EntityCode=" + EntityCode;
        UrlStringSave += "&ClientCode=" + ClientCode;
        UrlStringSave += "&Amount=" + AmountRequested;

        networkutils = new Globals_NetworkUtils();
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
        // The same connectivity gate as the balance fetch, but this branch shows a long toast.
        if (isInternetPresent) {
            DownloadTaskSave downloadtaskobject_save = new DownloadTaskSave();
            downloadtaskobject_save.execute();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message),Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Sends the save URL on a worker thread and reports the reply. SuccessIndicator and Message
     * keep the values from the last array element parsed, and Message is what the user sees at the
     * end.
     */
    private  class DownloadTaskSave extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        Boolean SuccessIndicator = false;
        String Message = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts, and dismissed in onPostExecute
            // once the reply has been handled.
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.SavingData));
            pd.show();
        }
        @Override
        protected String doInBackground(String... arg0) {

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(UrlStringSave)
                    .header("authkey", authkey)
                    .build();
            //Execute call and get response
            try {
                // The body is read whatever the HTTP status is. An IOException returns null
                // instead, and onPostExecute treats that as a failed save.
                Response myresponse = client.newCall(request).execute();
                return myresponse.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                if (pd!=null) {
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
            //A failed request yields null
            if (result == null) {
                if (pd!=null) {
                    pd.dismiss();
                }
                Toast.makeText(getActivity(), getString(R.string.Message_UnableToSaveData),Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                JSONObject jsonRootObject = new JSONObject(result);

                // The reply must be an object that holds an array under this key. A missing key or
                // malformed text throws JSONException and jumps to the catch.
                JSONArray jsonArray = jsonRootObject.getJSONArray("FAPaymentRequisitionAddResult");

                List<String> listPlaces = new ArrayList<String>();

                // Each element overwrites SuccessIndicator and Message and resets the amount field
                // to 0.00, so with several elements the last one's message is shown. With none,
                // the field keeps the typed amount.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);

                    SuccessIndicator = jsonobject.getBoolean("SuccessIndicator");
                    Message = jsonobject.getString("Message");
                    TextView lblAmountRequested = (TextView) getActivity().findViewById(R.id.txtAmountRequested);
                    lblAmountRequested.setText("0.00");
                }

                if (pd!=null) {
                    pd.dismiss();
                }
            } catch (JSONException e) {
                if (pd!=null) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }

            // Runs after both the parsed path and the JSONException path. If no element was read,
            // Message is still the empty string it started with.
            Toast.makeText(getActivity(), Message,Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Fetches the balance summary from UrlString and writes the available amount into
     * lblAmountAvailable. It uses the same progress-dialog and null-on-IOException pattern as
     * DownloadTaskSave.
     */
    private  class DownloadTaskFetchBalance extends AsyncTask<String, Void, String> {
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

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();
            //Execute call and get response
            try {
                // As in DownloadTaskSave, the body is returned whatever the HTTP status is, and an
                // IOException yields null.
                Response myresponse = client.newCall(request).execute();
                return myresponse.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                if (pd!=null) {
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
            //A failed request yields null
            if (result == null) {
                if (pd!=null) {
                    pd.dismiss();
                }
                // No toast on this path. The label keeps the 0.00 that btnFetchBalance_click wrote
                // before the request.
                return;
            }

            try {
                JSONObject jsonRootObject = new JSONObject(result);

                // A missing key or an element without a numeric Surplus throws JSONException and
                // goes to the catch.
                JSONArray jsonArray = jsonRootObject.getJSONArray("FABalanceSummaryForPaymentRequisitionGetDataResult");

                List<String> listPlaces = new ArrayList<String>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);

                    // Surplus is formatted with grouping and two decimals, so 1234567.5 becomes
                    // "1,234,567.50" and -50 becomes "-50.00". Each element overwrites the label,
                    // so the last one wins.
                    double AmountAvailableAsDouble = jsonobject.getDouble("Surplus");
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");
                    String AmountAvailable = formatter.format(AmountAvailableAsDouble);
                    TextView lblAmountAvailable = (TextView) getActivity().findViewById(R.id.lblAmountAvailable);
                    lblAmountAvailable.setText(AmountAvailable);
                }

                if (pd!=null) {
                    pd.dismiss();
                }
            } catch (JSONException e) {
                if (pd!=null) {
                    pd.dismiss();
                }
                // On a parse error the label stays at 0.00 and the user sees no message.
                e.printStackTrace();
            }

        }
    }
}
