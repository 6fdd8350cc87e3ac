/*
 * Shows the holdings chosen on the previous screen so the user can confirm them. onCreateView
 * reads that selection from the application object, where Fragment_MAMarginPledgeRequest's
 * btnNext_click left it, and binds it to a list. Submit only shows a toast. Cancel replaces the
 * content frame with the balances screen.
 */
package in.prism.jmfinancial;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment handles its own button clicks through onClick.
 */
public class Fragment_MAMarginPledgeRequest2 extends Fragment implements View.OnClickListener {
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
    private String ToogleState;
    Context context;
    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;
    private ListView listView;
    ListviewAdapter_MAMarginPledgeRequest2 listviewAdapter_MAMarginPledgeRequest2;
    /**
     * This is the same list object that was stored on the application object by the previous
     * screen, not a copy made here.
     */
    ArrayList<ListViewItem_MAMarginPledgeRequest2> listViewItemTypes; // Listview Array
    private ArrayList<HashMap> list;


    public Fragment_MAMarginPledgeRequest2() {
        // Required empty public constructor
    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_MAMarginPledgeRequest2.
     */
    public static Fragment_MAMarginPledgeRequest2 newInstance(String param1, String param2) {
        Fragment_MAMarginPledgeRequest2 fragment = new Fragment_MAMarginPledgeRequest2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The argument strings are filled only when the fragment was built through newInstance. The
     * previous screen creates it with the bare constructor, so in that path they stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mamarginpledgerequest2, container, false);


        // The font is loaded here but not applied to either button.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        // Set click handler
        Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        // Populate listview
        listViewItemTypes = ((MyApplication) this.getActivity().getApplication()).getGlobals_MAMarginPledgeRequest2List();
        // Pass results to ListViewAdapter Class
        ListView listView =  (ListView) view.findViewById(R.id.listview);
        // The adapter shows only the nine fields copied for each selected row on the previous
        // screen.
        listviewAdapter_MAMarginPledgeRequest2 = new ListviewAdapter_MAMarginPledgeRequest2(getActivity().getApplicationContext(), listViewItemTypes);
        listView.setAdapter(listviewAdapter_MAMarginPledgeRequest2);
        // Header label
        TextView labelheaderline1 = (TextView) view.findViewById(R.id.header_line1);
        // The header text comes from the pledge help string resource.
        labelheaderline1.setText(getString(R.string.help_margin_pledge_request));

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
    public void onClick (View v) {
        // Only Submit and Cancel are handled, and any other id is ignored.
        switch (v.getId()) {
            case R.id.btnSubmit:
                btnSubmit_click();
                break;
            case R.id.btnCancel:
                btnCancel_click();
                break;
        }
    }

    void btnSubmit_click() {
        // Submit sends nothing anywhere. It only tells the user, through a toast, that saving is
        // disabled.
        Toast.makeText(getActivity(), getString(R.string.Message_SavingDataTemporarilyDisabled), Toast.LENGTH_SHORT).show();
    }

    void btnCancel_click() {
        // Go to the balances page
        getActivity().setTitle(getString(R.string.title_activity_viewbalances));
        // Cancel opens the balances screen as a new transaction instead of popping the back stack.
        // Because of addToBackStack, Back from the balances screen returns here.
        Fragment_OthViewBalances mainpage = new Fragment_OthViewBalances();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, mainpage, null).addToBackStack(null)
                .commit();
    }


    /**
     * Callbacks from this fragment to the activity that hosts it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void ondp_holdingsFragmentInteraction(String inputText);
    }

}
