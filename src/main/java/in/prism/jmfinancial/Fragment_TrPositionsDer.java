/*
 * Lets the user pick a client code, sends an encrypted request for that client's derivatives
 * positions to a web service, and shows the answer as a list grouped by exchange. The same answer
 * is also built into an HTML table that the two e-mail buttons write to a file and attach. Clicks
 * on all four buttons arrive in onClick, which hands each one to its own handler. btnView_click
 * builds UrlString and starts DownloadTask, which fetches the JSON on a worker thread; its
 * onPostExecute then parses it on the UI thread, fills the ListView and rebuilds htmltabledata.
 * The e-mail handlers refuse to run while htmltabledata is null, so they only work after a
 * successful load.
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

public class Fragment_TrPositionsDer extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ListView listView;
    private listviewAdapter_TrPositionsDer adapter;
    private ArrayList<HashMap> list;
    /**
     * Fixed identifier set in onCreateView and sent to the service as the middle field of the
     * parameter string.
     */
    String ScreenID;
    /**
     * Built by btnView_click on the UI thread and read by DownloadTask.doInBackground on the
     * worker thread, so it must be set before the task is executed.
     */
    String UrlString;
    /**
     * Raw response body, written by doInBackground and written again by onPostExecute before
     * parsing.
     */
    String myjsonstring;
    /**
     * Null means there is no loaded table; onPostExecute resets it at the start of each parse and
     * again on a parse error.
     */
    String htmltabledata;
    /**
     * Both values come from the application object in onCreateView; authkey travels as an HTTP
     * header, not in the URL.
     */
    String WebServiceURL;
    String authkey;
    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;

    /**
     * Holds only "Visible" or "Hidden"; btnToggle_click compares it case-insensitively against
     * upper-case literals.
     */
    private String ToogleState;

    private OnFragmentInteractionListener mListener;

    public Fragment_TrPositionsDer() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_TrPositionsDer.
     */
    public static Fragment_TrPositionsDer newInstance(String param1, String param2) {
        // Arguments placed in the fragment's Bundle are kept by the framework when the fragment is
        // recreated, unlike plain fields.
        Fragment_TrPositionsDer fragment = new Fragment_TrPositionsDer();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_trpositionsder, container, false);

        ScreenID = "20004";
        // The cast to MyApplication and the getActivity() call require the fragment to be attached
        // when the view is created.
        WebServiceURL = ((MyApplication) this.getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) this.getActivity().getApplication()).getGlobals_authkey();

        // Starting at "Visible" means the first toggle click hides the layout.
        ToogleState = "Visible";

        //Getting Typeface for our imported font-awesome icon set. Since it is an external font included in assets
        //folder, create a 'Typeface' object
        Typeface FontAwesomeFont = Typeface.createFromAsset(this.getActivity().getAssets(), "fontawesome-webfont.ttf");

        // Each button sends its clicks to this fragment's onClick and uses the icon font, so its
        // label text renders as an icon.
        Button btnView = (Button) rootView.findViewById(R.id.btnView);
        btnView.setOnClickListener(this);
        btnView.setTypeface(FontAwesomeFont);

        Button btnToggle = (Button) rootView.findViewById(R.id.btnToggle);
        btnToggle.setOnClickListener(this);
        btnToggle.setTypeface(FontAwesomeFont);

        Button btnEmail = (Button) rootView.findViewById(R.id.btnEmail);
        btnEmail.setOnClickListener(this);
        btnEmail.setTypeface(FontAwesomeFont);

        Button btnEmailExcel = (Button) rootView.findViewById(R.id.btnEmailExcel);
        btnEmailExcel.setOnClickListener(this);
        btnEmailExcel.setTypeface(FontAwesomeFont);

        Spinner cmbClientCode = (Spinner) rootView.findViewById(R.id.cmbClientCode);
        // The spinner shows the shared client-code list; btnView_click expects each real entry to
        // look like "CODE - name", with one placeholder entry for "nothing selected".
        List<String> list = Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>(this.getActivity().getApplicationContext(), R.layout.spinner_item, list);
        spinneradapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmbClientCode.setAdapter(spinneradapter);

        btnView.setOnClickListener(this);

        return rootView;

    }

    /**
     * Forwards the Uri only when a listener is set; onDetach sets it back to null.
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
        // Clearing the listener keeps a detached fragment from calling into an activity it no
        // longer belongs to.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void ontrpositionsderFragmentInteraction(String str);
    }

    @Override
    public void onClick(View v) {
        // Chooses a handler by view id; a click from any other view is ignored.
        switch (v.getId()) {
            case R.id.btnView:
                btnView_click();
                break;

            case R.id.btnEmail:
                btnEmail_click();
                break;

            case R.id.btnEmailExcel:
                btnEmailExcel_click();
                break;

            case R.id.btnToggle:
                btnToggle_click();
                break;
        }
    }


    void btnView_click() {
        String ClientCode;
        String LoginParameterString;
        String ClientCodeString;

        LoginParameterString = Globals_LoginParameterString.getInstance().getValue();

        // The spinner is found through the activity rather than a stored view, so this works only
        // while the fragment's layout is part of the activity.
        Spinner cmbClientCode = (Spinner) getActivity().findViewById(R.id.cmbClientCode);
        ClientCodeString = cmbClientCode.getSelectedItem().toString();
        // Choosing the placeholder entry stops here with a message, before any request is made.
        if (ClientCodeString.equalsIgnoreCase(getString(R.string.SelectClientCode)) == true) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        int Pos = 0;
        // Everything before the first " - " is taken as the code: "A123 - Some Name" gives index 4
        // and code "A123". Every selectable entry must contain that separator.
        Pos = ClientCodeString.indexOf(" - ");
        ClientCode = ClientCodeString.substring(0, Pos);

        // Three fields joined by "~~": login string, screen ID, client code, for example
        // "L~~20004~~A123", which is then encrypted as one string.
        String MyString = LoginParameterString + "~~" + ScreenID + "~~" + ClientCode;

        Globals_Encryption MyEncryption = new Globals_Encryption();

        String encryptedString = "";

        try {
            encryptedString = MyEncryption.encrypt(MyString);
        } catch (Exception e) {
        }

        // Kept in a field because the background task reads it rather than receiving it through
        // execute().
        UrlString = WebServiceURL + "TrPositionsDerivativesAverageCost.svc/TrPositionsDerivativesAverageCostGetData?EncryptedParameters=" + encryptedString;

        TextView header_line1 = (TextView) getActivity().findViewById(R.id.header_line1);
        // The header shows a "processing" message at once; the offline branch below resets it, and
        // otherwise onPostExecute overwrites it.
        header_line1.setText(getString(R.string.Processing_Data_To_Display));

        TextView header_line2 = (TextView) getActivity().findViewById(R.id.header_line2);
        header_line2.setText("");

        //check availability of Internet First
        networkutils = new Globals_NetworkUtils();
        isInternetPresent = Globals_NetworkUtils.isConnected(getActivity().getApplicationContext());
        // With no connection the task is never started, so the list and htmltabledata keep
        // whatever the previous load left.
        if (isInternetPresent == false) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT);
            toast.show();
            header_line1.setText(getString(R.string.BlankString));
            return;
        }
        // A new task object is made on each click because an AsyncTask instance can be executed
        // only once.
        new DownloadTask().execute();
    }

    void btnEmail_click() {
        // Null here covers both "never loaded" and "last load returned no rows or failed to
        // parse".
        if (htmltabledata == null) {
            Toast toast = Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        // The file goes into the app's external files directory "temptabledata", and each send
        // overwrites the previous tabledata.html.
        File rootFolder = getActivity().getExternalFilesDir("temptabledata");
        String fileName = "tabledata.html";

        File sharedFile = new File(rootFolder, fileName);
        try (FileOutputStream outputStream = new FileOutputStream(sharedFile)) {
            outputStream.write(htmltabledata.getBytes());
        } catch (IOException e) {
            // A write failure shows the exception text and returns before any intent is built.
            Toast toast = Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        Uri uri = Uri.fromFile(sharedFile);
        Intent Email = new Intent(Intent.ACTION_SEND);
        Email.setData(Uri.parse("mailto:"));

        TextView header_line1 = (TextView) getActivity().findViewById(R.id.header_line1);
        String headerline1 = header_line1.getText().toString();

        String emailsubject = headerline1 + " - " + getString(R.string.title_activity_act_derivatives_positions);
        Email.putExtra(Intent.EXTRA_SUBJECT, emailsubject);
        Email.setType("vnd.android.cursor.dir/email");
        Email.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // The chooser lets the user pick the mail app; if none can be started, the exception
            // text is shown instead of crashing.
            startActivity(Intent.createChooser(Email, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast toast = Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Writes the same bytes as btnEmail_click; only the file name differs, tabledata.xls, so the
     * attachment carries a spreadsheet extension.
     */
    void btnEmailExcel_click() {
        if (htmltabledata == null) {
            Toast toast = Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        File rootFolder = getActivity().getExternalFilesDir("temptabledata");
        String fileName = "tabledata.xls";

        File sharedFile = new File(rootFolder, fileName);
        try (FileOutputStream outputStream = new FileOutputStream(sharedFile)) {
            outputStream.write(htmltabledata.getBytes());
        } catch (IOException e) {
            Toast toast = Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        Uri uri = Uri.fromFile(sharedFile);
        Intent Email = new Intent(Intent.ACTION_SEND);
        Email.setData(Uri.parse("mailto:"));

        TextView header_line1 = (TextView) getActivity().findViewById(R.id.header_line1);
        String headerline1 = header_line1.getText().toString();

        String emailsubject = headerline1 + " - " + getString(R.string.title_activity_act_derivatives_positions);
        Email.putExtra(Intent.EXTRA_SUBJECT, emailsubject);
        Email.setType("vnd.android.cursor.dir/email");
        Email.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(Email, getString(R.string.choose_an_email_app)));
        } catch (Exception e) {
            Toast toast = Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    void btnToggle_click() {

        // The layout is looked up on every click, so the toggle acts on whatever view currently
        // has that id in the activity.
        View MyLayout = this.getActivity().findViewById(R.id.LayoutTopAnchor3);

        // Hiding uses GONE, so the space the layout took is released to the views below it.
        if (ToogleState.equalsIgnoreCase("VISIBLE")) {
            MyLayout.setVisibility(View.GONE);

            ToogleState = "Hidden";

            Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
            btnToggle.setText(R.string.ToggleButtonDownFontText);

            return;
        }
        // If the state were neither value, neither branch would run, but only these two values are
        // ever assigned.
        if (ToogleState.equalsIgnoreCase("HIDDEN")) {
            MyLayout.setVisibility(View.VISIBLE);

            ToogleState = "Visible";

            Button btnToggle = (Button) getActivity().findViewById(R.id.btnToggle);
            btnToggle.setText(R.string.ToggleButtonUpFontText);

            return;
        }

    }

    /**
     * Downloads the positions for UrlString on a worker thread, then parses them and fills the
     * screen on the UI thread; the execute() arguments are not read.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shown on the UI thread before the request starts, and every exit from
            // onPostExecute dismisses it.
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            myjsonstring = "";
            OkHttpClient client = new OkHttpClient();

            // The auth key is sent as an "authkey" header on the GET request built from UrlString.
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();

            Response response = null;

            try {
                // execute() blocks this worker thread until the response arrives; an HTTP error
                // status does not throw, so its body is passed on and parsed like any other.
                response = client.newCall(request).execute();
                myjsonstring = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
                // Returning null tells onPostExecute that the download failed, so it skips
                // parsing.
                return null;
            }

            return myjsonstring;
        }

        /*
        Runs on the UI thread with the downloaded result and fills the list and the e-mail table
         */
        @Override
        protected void onPostExecute(String result) {

            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }

            // the download failed; nothing to parse
            if (result == null) {
                if (pd != null) {
                    pd.dismiss();
                }
                return;
            }

            try {
                // Cleared first so that a parse error, or an empty result array, leaves the e-mail
                // buttons blocked rather than sending the previous table.
                htmltabledata = null;
                myjsonstring = result;

                JSONObject myjson = new JSONObject(myjsonstring);
                // All rows are read from this single array; if the key is missing, a JSONException
                // drops the whole result.
                JSONArray myarray = myjson.getJSONArray("TrPositionsDerivativesAverageCostGetDataResult");

                ArrayList<ListViewItemType> listviewitems = new ArrayList<ListViewItemType>();
                // Rows are expected in exchange order: a section header is added whenever Exchange
                // differs from the row before, so exchanges A, A, B, A would give three sections.
                String previousExchange = "";
                String currentExchange = "";

                TextView txtHeader1 = (TextView) getActivity().findViewById(R.id.header_line1);
                // Stays as the "no data" text only if the array is empty; otherwise the first row
                // overwrites it at once.
                txtHeader1.setText(R.string.No_Data_To_Display);

                for (int i = 0; i < myarray.length(); i++) {

                    // dfQty rounds to whole numbers with thousands separators (12345.6 becomes
                    // "12,346"); dfAmt keeps two decimals (1234.5 becomes "1,234.50").
                    DecimalFormat dfQty = new DecimalFormat("#,##0");
                    DecimalFormat dfAmt = new DecimalFormat("#,##0.00");

                    JSONObject json = myarray.getJSONObject(i);

                    // Both header lines are overwritten for every row, so the screen ends up
                    // showing the last row's values.
                    txtHeader1.setText(json.getString("HeaderLine1"));

                    TextView txtHeader2 = (TextView) getActivity().findViewById(R.id.header_line2);
                    txtHeader2.setText(json.getString("HeaderLine2"));

                    // The HTML head is written once, on the first row. Its header paragraphs copy
                    // the text views, which at that moment hold the first row's header lines.
                    if (i == 0) {
                        htmltabledata = "<!DOCTYPE html>" +
                                "<html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}" +
                                "th {background-color: #4CAF50;color: white;}" +
                                "p{font-family: Verdana; font-size:12px;color:DarkBlue;}" +
                                "</style></head><body>";

                        htmltabledata = htmltabledata + "<p>" + getString(R.string.title_activity_act_derivatives_positions) + "</p>";

                        TextView headerline1 = (TextView) getActivity().findViewById(R.id.header_line1);
                        htmltabledata = htmltabledata + "<p>" + headerline1.getText().toString() + "</p>";

                        TextView headerline2 = (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata = htmltabledata + "<p>" + headerline2.getText().toString() + "</p>";

                        htmltabledata = htmltabledata + "<table>";
                        htmltabledata = htmltabledata + "<tr>";

                        // Column headings are copied from the ten on-screen column views, so the
                        // e-mailed table uses the same labels as the list.
                        TextView Col1 = (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + Col1.getText().toString() + "</th>";

                        TextView Col2 = (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + Col2.getText().toString() + "</th>";

                        TextView Col3 = (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + Col3.getText().toString() + "</th>";

                        TextView Col4 = (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th>" + Col4.getText().toString() + "</th>";

                        TextView Col5 = (TextView) getActivity().findViewById(R.id.Col5);
                        htmltabledata = htmltabledata + "<th>" + Col5.getText().toString() + "</th>";

                        TextView Col6 = (TextView) getActivity().findViewById(R.id.Col6);
                        htmltabledata = htmltabledata + "<th>" + Col6.getText().toString() + "</th>";

                        TextView Col7 = (TextView) getActivity().findViewById(R.id.Col7);
                        htmltabledata = htmltabledata + "<th>" + Col7.getText().toString() + "</th>";

                        TextView Col8 = (TextView) getActivity().findViewById(R.id.Col8);
                        htmltabledata = htmltabledata + "<th>" + Col8.getText().toString() + "</th>";

                        TextView Col9 = (TextView) getActivity().findViewById(R.id.Col9);
                        htmltabledata = htmltabledata + "<th>" + Col9.getText().toString() + "</th>";

                        TextView Col10 = (TextView) getActivity().findViewById(R.id.Col10);
                        htmltabledata = htmltabledata + "<th>" + Col10.getText().toString() + "</th>";

                        htmltabledata = htmltabledata + "</tr>";
                    }

                    currentExchange = json.getString("Exchange").toString();
                    if (previousExchange.equals(currentExchange) == false) {
                        listviewitems.add(new ListViewItemType_Section(currentExchange));

                        // colspan 10 makes the exchange row span all ten data columns of the
                        // table.
                        htmltabledata = htmltabledata + "<tr><th colspan=\"10\" style=\"text-align: center\">" + currentExchange + "</th></tr>";
                        previousExchange = currentExchange;
                    }

                    // Builds one list item from 17 row values, passed in constructor order; a
                    // missing key or a non-numeric value throws JSONException and drops the whole
                    // result.
                    listviewitems.add(new ListViewItem_TrPositionsDer(
                        json.getString("ScripName"),
                        json.getDouble("LongQty"),
                        json.getDouble("ShortQty"),
                                        json.getDouble("ValRate"),
                        json.getDouble("LongValue"),
                        json.getDouble("ShortValue"),
                        json.getString("Exchange"),
                        json.getString("LUDT"),
                        json.getString("HeaderLine1"),
                        json.getString("HeaderLine2"),
                        json.getString("ClientCode"),
                        json.getString("ClientName"),
                        json.getInt("SortOrder"),
                          json.getDouble("CostPrice"),
                          json.getDouble("PL"),
                          json.getDouble("SettlementPrice"),
                          json.getDouble("ExposureValue")
                   ));

                    // Cell order is ScripName, PL, LongQty, ShortQty, CostPrice, ValRate,
                    // LongValue, ShortValue, SettlementPrice, ExposureValue; PL goes through the
                    // whole-number format, so it loses its decimals.
                    htmltabledata = htmltabledata + "<tr>";
                    htmltabledata = htmltabledata + "<td>" + json.getString("ScripName") + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dfQty.format(json.getDouble("PL")) + "</td>";

                    htmltabledata = htmltabledata + "<td>" + dfQty.format(json.getDouble("LongQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dfQty.format(json.getDouble("ShortQty")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dfAmt.format(json.getDouble("CostPrice")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dfAmt.format(json.getDouble("ValRate")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dfAmt.format(json.getDouble("LongValue")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dfAmt.format(json.getDouble("ShortValue")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dfAmt.format(json.getDouble("SettlementPrice")) + "</td>";
                    htmltabledata = htmltabledata + "<td>" + dfAmt.format(json.getDouble("ExposureValue")) + "</td>";

                    htmltabledata = htmltabledata + "</tr>";
                }

                // The closing tags are added only if the first row opened the document; with no
                // rows the value stays null.
                if (htmltabledata != null) {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }

                // A new adapter replaces the old one on each load, so the list shows only this
                // result.
                ListView listView = (ListView) getActivity().findViewById(R.id.listview);
                listView.setAdapter(new listviewAdapter_TrPositionsDer(getActivity().getApplicationContext(), listviewitems));

                if (pd != null) {
                    pd.dismiss();
                }

            } catch (JSONException e) {

                // On a parse error the dialog is closed and the table cleared, but the list keeps
                // its previous adapter and the headers keep any text already set.
                if (pd != null) {
                    pd.dismiss();
                }
                htmltabledata = null;
                e.printStackTrace();
            }

        }

    }


}
