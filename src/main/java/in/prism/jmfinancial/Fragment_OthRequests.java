/*
 * Menu screen of six buttons, each of which opens another screen in the activity. onCreateView
 * inflates fragment_othrequests and routes every button to onClick. onClick picks a fragment and a
 * matching activity title by view id, then replaces the content_frame container with that fragment
 * in a transaction added to the back stack, so Back returns to this menu. An id that matches no
 * case only logs an error, and neither the title nor the content changes.
 */
package in.prism.jmfinancial;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Fragment_OthRequests#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_OthRequests extends Fragment implements View.OnClickListener
{

    /**
     * Set to "10008" in onCreateView.
     */
    String ScreenID;
    private OnFragmentInteractionListener mListener;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public Fragment_OthRequests()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_OthRequests.
     */
    public static Fragment_OthRequests newInstance(String param1, String param2)
    {
        // The two values travel in the arguments Bundle so that onCreate can read them back when
        // the fragment is recreated.
        Fragment_OthRequests fragment = new Fragment_OthRequests();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor, and then both
        // params stay null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View objView = inflater.inflate(R.layout.fragment_othrequests, container, false);

        // Set the ScreenID
        ScreenID = "10008";

        Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        ((Button) objView.findViewById(R.id.btnReceiptEntry)).setOnClickListener(this);
        ((Button) objView.findViewById(R.id.btnPaymentEntry)).setOnClickListener(this);
        ((Button) objView.findViewById(R.id.btnSubmitDocuments)).setOnClickListener(this);
        ((Button) objView.findViewById(R.id.btnRaiseQuery)).setOnClickListener(this);
        ((Button) objView.findViewById(R.id.btnContactUs)).setOnClickListener(this);
        ((Button) objView.findViewById(R.id.btnRegulatoryInformation)).setOnClickListener(this);

        // Return the View that has been created
        return objView;
    }

    /**
     * Forwards the uri only when mListener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    /**
     * Interface for activities that contain this fragment to receive
     * interactions from it.
     */
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);

        void onFragmenet_OthViewTransactionsFragmentInteraction(String Screen);
    }

    @Override
    public void onClick(View v)
    {
        // Stays null only in the default branch, which selects the logging path below.
        Fragment objFragment;

        switch (v.getId())
        {
            case R.id.btnReceiptEntry:

                objFragment = new Fragment_FAReceiptEntryProvisional();
                // The title is changed at once, before the transaction is committed.
                getActivity().setTitle(getString(R.string.title_activity_act_receipt_entry));
                break;

            case R.id.btnPaymentEntry:
                objFragment = new Fragment_FAPaymentRequisition();
                getActivity().setTitle(getString(R.string.title_activity_act_payment_entry));
                break;

            case R.id.btnSubmitDocuments:
                objFragment = new Fragment_OthSubmitDocuments();
                getActivity().setTitle(getString(R.string.title_activity_act_submit_documents));
                break;

            case R.id.btnRaiseQuery:
                objFragment = new Fragment_HelpdeskRaiseQuery();
                getActivity().setTitle(getString(R.string.title_activity_act_raise_query));
                break;

            case R.id.btnContactUs:
                objFragment = new Fragment_OthContactUs();
                getActivity().setTitle(getString(R.string.title_activity_act_contact_us));
                break;

            case R.id.btnRegulatoryInformation:
                objFragment = new Fragment_OthRegulatoryInformation();
                getActivity().setTitle(getString(R.string.title_activity_act_regulatory_information));
                break;

            default:
                objFragment = null;
                break;
        }

        if (objFragment != null)
        {
            // The replacement goes through this fragment's own FragmentManager; commit() schedules
            // the transaction rather than running it immediately, and addToBackStack(null) lets
            // Back undo the replace.
            FragmentManager frgManager = getFragmentManager();

            frgManager.beginTransaction()
                    .replace(R.id.content_frame, objFragment, null).addToBackStack(null)
                    .commit();
        }
        else
        {
            // The fragment object is null
            Log.e("MainActivity", "Error in creating fragment");
        }

    }

}
