/*
 * Second unpledge step: shows the rows chosen on the first screen and offers Submit and Cancel.
 * onCreateView reads the selected list from the application object, where
 * Fragment_MAMarginUnPledgeRequest.btnNext_click stored it before creating this fragment, and
 * binds it to the list view. Submit only shows a message. Cancel replaces this fragment with
 * Fragment_OthViewBalances and adds the change to the back stack, so Back returns here.
 */
package in.prism.jmfinancial;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_MAMarginUnPledgeRequest2 extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance and onCreate. No other code here reads mParam1 or mParam2.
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
    ArrayList<ListViewItem_MAMarginUnPledgeRequest2> listViewItemTypes;
    ListviewAdapter_MAMarginUnPledgeRequest2 listviewAdapter_MAMarginUnPledgeRequest2;

    private Fragment_MAMarginUnPledgeRequest2.OnFragmentInteractionListener mListener;

    public Fragment_MAMarginUnPledgeRequest2() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_MAMarginUnPledgeRequest2.
     */
    public static Fragment_MAMarginUnPledgeRequest2 newInstance(String param1, String param2) {
        Fragment_MAMarginUnPledgeRequest2 fragment = new Fragment_MAMarginUnPledgeRequest2();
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
     * Declared but not read or written by the code in this class.
     */
    private String ToogleState;
    Context context;
    String myjsonstring;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mamarginunpledgerequest2, container, false);

        Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "fontawesome-webfont.ttf" );
        //region Initialize and attach buttons
        Button Button_Submit;
        Button_Submit = (Button) rootView.findViewById(R.id.btnSubmit);
        Button_Submit.setOnClickListener(this);

        Button Button_Cancel;
        Button_Cancel = (Button) rootView.findViewById(R.id.btnCancel);
        Button_Cancel.setOnClickListener(this);
        //endregion Initialize and attach buttons

        listViewItemTypes = ((MyApplication) getActivity().getApplication()).getGlobals_MAMarginUnPledgeRequest2List();
        // The adapter receives whatever list the application object holds at view creation. A
        // later change to that stored list is not picked up until the view is created again.
        ListView lv = (ListView) rootView.findViewById(R.id.listview);
        listviewAdapter_MAMarginUnPledgeRequest2 = new ListviewAdapter_MAMarginUnPledgeRequest2(getActivity().getApplicationContext(), listViewItemTypes);
        lv.setAdapter(listviewAdapter_MAMarginUnPledgeRequest2);

        // The header shows a fixed help text, unlike the first step, whose header lines come from
        // the server reply.
        TextView txtLine1 = (TextView) rootView.findViewById(R.id.header_line1);
        txtLine1.setText(getString(R.string.help_margin_unpledge_request));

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
        switch(v.getId()) {
            case R.id.btnSubmit:
                // Both buttons are routed through this one listener. Any other view id is ignored.
                btnSubmit_click();
                break;
            case R.id.btnCancel:
                btnCancel_click();
                break;
            default:
                break;
        }
    }

    /**
     * Sends nothing: it only shows a toast, and the selected rows stay as they are.
     */
    void btnSubmit_click(){
        Toast.makeText(getActivity(), getString(R.string.Message_SavingDataTemporarilyDisabled), Toast.LENGTH_SHORT).show();
    }

    /**
     * Leaves the unpledge flow for the balances screen and sets the activity title to match, since
     * the new fragment does not set it.
     */
    void btnCancel_click(){
        getActivity().setTitle(getString(R.string.title_activity_viewbalances));

        // Created without arguments. Because the transaction is added to the back stack, Back
        // returns to this step with its list.
        Fragment_OthViewBalances Fragment_OthViewBalances = new Fragment_OthViewBalances();


        //Assign to Fragment transaction object
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        //Put and replace current fragment
        transaction.replace(R.id.content_frame, Fragment_OthViewBalances, null);

        //Add to backstack
        transaction.addToBackStack(null);

        //Commit transaction
        transaction.commit();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Matches the first step's interface. This fragment never assigns mListener, so neither
         * method is called from here.
         */
        public void ondp_holdingsFragmentInteraction(String ParentNodeName);
        public void onFragmentInteraction(Uri uri);
    }

}
