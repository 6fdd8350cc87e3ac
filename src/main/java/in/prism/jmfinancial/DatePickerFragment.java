package in.prism.jmfinancial;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Date picker dialog that opens on the year, month and day given in its arguments and hands the
 * picked date to the listener set with setCallBack.
 */
public class DatePickerFragment extends DialogFragment {

    private OnDateSetListener ondateSet;

    /**
     * Must be called before the dialog is created, or a picked date reaches no one.
     */
    public void setCallBack(OnDateSetListener ondate) {
        ondateSet = ondate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments must be present and hold year, month and day. Month is 0-based, as
        // DatePickerDialog takes it. A missing key reads as 0.
        return new DatePickerDialog(getActivity(), ondateSet,
                args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }
}
