/*
 * Shows the fixed fragment_othcontactus layout with no state or logic; the public no-argument
 * constructor lets the framework re-create it.
 */
package in.prism.jmfinancial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen of plain text, opened from Requests.
 */
public class Fragment_OthContactUs extends Fragment {

    public Fragment_OthContactUs() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view.
        return inflater.inflate(R.layout.fragment_othcontactus, container, false);
    }
}
