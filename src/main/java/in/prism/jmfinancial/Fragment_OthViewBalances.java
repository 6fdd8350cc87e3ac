/*
 * Shows a menu of fifteen buttons, each opening a different report or request screen. onCreateView
 * registers this fragment as the click listener of every button. onClick maps the clicked id to a
 * newly built fragment and a title string and sets the activity title. It then replaces the
 * content_frame container with that fragment and adds the change to the back stack, so Back
 * returns to this menu. An id with no case leaves the fragment null and only logs an error.
 */
package in.prism.jmfinancial;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class Fragment_OthViewBalances extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    String ScreenID;
    String WebServiceURL;

    private OnFragmentInteractionListener mListener;

    /**
     * The framework recreates fragments through this constructor, so arguments must travel in the
     * bundle set by newInstance rather than in constructor parameters.
     */
    public Fragment_OthViewBalances() {
        // Required empty public constructor
    }


    /**
     * Stores both parameters under ARG_PARAM1 and ARG_PARAM2 in the arguments bundle, which
     * survives recreation; onCreate reads them back.
     */
    public static Fragment_OthViewBalances newInstance(String param1, String param2) {
        Fragment_OthViewBalances fragment = new Fragment_OthViewBalances();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance, leaving both parameters null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_othviewbalances, container, false);
        ScreenID = "10005";

        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        // Every button registers this fragment as its listener; a button added to the layout also
        // needs a case in onClick, or clicking it only logs an error.
        Button btnAccountSummary = (Button)view.findViewById(R.id.btnAccountSummary);
        btnAccountSummary.setOnClickListener(this);

        Button btnStockValuation = (Button)view.findViewById(R.id.btnStockValuation);
        btnStockValuation.setOnClickListener(this);

        Button btnDerivativesPositions = (Button)view.findViewById(R.id.btnDerivativesPositions);
        btnDerivativesPositions.setOnClickListener(this);

        Button btnSLBPositions = (Button)view.findViewById(R.id.btnSLBPositions);
        btnSLBPositions.setOnClickListener(this);

        Button btnCashSegmentPositions = (Button)view.findViewById(R.id.btnCashSegmentPositions);
        btnCashSegmentPositions.setOnClickListener(this);

        Button btnMTMSummary = (Button)view.findViewById(R.id.btnMTMSummary);
        btnMTMSummary.setOnClickListener(this);

        Button btnPLSummary = (Button)view.findViewById(R.id.btnPLSummary);
        btnPLSummary.setOnClickListener(this);

        Button btnTodaysRealTimeTradesCM = (Button)view.findViewById(R.id.btnTodaysRealTimeTradesCM);
        btnTodaysRealTimeTradesCM.setOnClickListener(this);

        Button btnDPHoldings = (Button)view.findViewById(R.id.btnDPHoldings);
        btnDPHoldings.setOnClickListener(this);

        Button btnTodaysRealTimeTradesDer = (Button)view.findViewById(R.id.btnTodaysRealTimeTradesDer);
        btnTodaysRealTimeTradesDer.setOnClickListener(this);

        Button btnPendingDeliveries = (Button)view.findViewById(R.id.btnPendingDeliveries);
        btnPendingDeliveries.setOnClickListener(this);

        Button btnSectorAllocation = (Button)view.findViewById(R.id.btnSectorAllocation);
        btnSectorAllocation.setOnClickListener(this);

        Button btnDashboard = (Button)view.findViewById(R.id.btnDashboard);
        btnDashboard.setOnClickListener(this);

        Button btnMAMarginPledgeRequest = (Button)view.findViewById(R.id.btnMAMarginPledgeRequest);
        btnMAMarginPledgeRequest.setOnClickListener(this);

        Button btnMAMarginUnPledgeRequest = (Button)view.findViewById(R.id.btnMAMarginUnPledgeRequest);
        btnMAMarginUnPledgeRequest.setOnClickListener(this);

        return view;
    }

    /**
     * Forwards the URI only when a listener is set; otherwise the call does nothing.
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
        // Dropping the listener on detach keeps this fragment from holding a reference to an
        // activity it no longer belongs to.
        mListener = null;
    }

    /**
     * Callbacks a host is meant to implement: one carrying a URI and one carrying a string.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmenet_OthViewBalancesFragmentInteraction(String str);
    }

    @Override
    public void onClick(View v) {
        // Stays null when the clicked id matches no case, which sends control to the logging
        // branch below.
        Fragment fragment= null;
        switch (v.getId())
        {
            // Each case builds a fresh instance, so returning to a screen later starts it anew
            // rather than reusing an earlier one.
            case R.id.btnAccountSummary:
                fragment= new Fragment_FABalanceSummary();
                getActivity().setTitle(getString(R.string.title_activity_act_account_summary));
                break;
            case R.id.btnStockValuation:
                fragment= new Fragment_IOStockValuation();
                getActivity().setTitle(getString(R.string.title_activity_act_iostockvaluation));
                break;
            case R.id.btnDerivativesPositions:
                fragment= new Fragment_TrPositionsDer();
                getActivity().setTitle(getString(R.string.title_activity_act_derivatives_positions));
                break;
            case R.id.btnSLBPositions:
                fragment= new Fragment_TrPositionsSLB();
                getActivity().setTitle(getString(R.string.title_activity_act_slbpositions));
                break;
            case R.id.btnCashSegmentPositions:
                fragment= new Fragment_TrPositionsCM();
                getActivity().setTitle(getString(R.string.title_activity_act_cash_segment_positions));
                break;
            case R.id.btnMTMSummary:
                fragment= new Fragment_TrMTMSummaryDerivatives();
                getActivity().setTitle(getString(R.string.title_activity_act_mtmsummary));
                break;
            case R.id.btnPLSummary:
                fragment= new Fragment_TrPLSummaryCM();
                getActivity().setTitle(getString(R.string.title_activity_act_ytdplsummary));
                break;
            case R.id.btnTodaysRealTimeTradesCM:
                fragment= new Fragment_TrTradesRealTimeCM();
                getActivity().setTitle(getString(R.string.title_activity_act_todays_real_time_trades_cm));
                break;
            case R.id.btnDPHoldings:
                fragment= new Fragment_DPHoldings();
                getActivity().setTitle(getString(R.string.title_activity_act_dpholdings));
                break;
            case R.id.btnTodaysRealTimeTradesDer:
                fragment= new Fragment_TrTradesRealTimeDer();
                getActivity().setTitle(getString(R.string.title_activity_act_todays_real_time_trades_der));
                break;
            case R.id.btnPendingDeliveries:
                fragment= new Fragment_IOPendingDeliveries();
                getActivity().setTitle(getString(R.string.title_activity_act_pending_deliveries));
                break;
            case R.id.btnSectorAllocation:
                fragment= new Fragment_TrPositionsCMSectorAllocation();
                getActivity().setTitle(getString(R.string.title_activity_act_sector_allocation));
                break;
            // The title is set at click time, before the transaction commits; e.g. the Dashboard
            // button sets title_activity_act_dashboard and shows
            // Fragment_MISDashboardKeySummarisedData.
            case R.id.btnDashboard:
                fragment= new Fragment_MISDashboardKeySummarisedData();
                getActivity().setTitle(getString(R.string.title_activity_act_dashboard));
                break;
            case R.id.btnMAMarginPledgeRequest:
                fragment= new Fragment_MAMarginPledgeRequest();
                getActivity().setTitle(getString(R.string.title_activity_act_mamarginpledgerequest));
                break;
            case R.id.btnMAMarginUnPledgeRequest:
                fragment= new Fragment_MAMarginUnPledgeRequest();
                getActivity().setTitle(getString(R.string.title_activity_act_mamarginunpledgerequest));
                break;
        }
        if (fragment != null)
        {
            // replace removes whatever fragment is in content_frame and adds the new one;
            // addToBackStack(null) records the transaction without a name so Back reverses it.
            // commit only schedules the change, so the new fragment appears on a later main-thread
            // pass.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
        }
        else
        {
            // Reached only for an id without a case; nothing is shown to the user.
            Log.e("MainActivity", "Error in creating fragment");
        }
    }
}
