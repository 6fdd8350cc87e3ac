/*
 * Shows a real-time derivatives trades report for one client. The user picks a client code from a
 * spinner filled from Globals_ClientCodeList, and the View button builds the request URL and
 * starts DownloadTask. DownloadTask fetches JSON with OkHttp, fills the ListView with section and
 * trade rows, and builds an HTML copy of the data in htmltabledata. The two email buttons write
 * htmltabledata to a file and hand it to an email chooser, so they only work after a successful
 * load. Views are looked up through getActivity(), so the host activity must hold all these ids.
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
import android.text.TextUtils;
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

public class Fragment_TrTradesRealTimeDer extends Fragment implements View.OnClickListener
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Full request URL set by btnView_click and read by DownloadTask.doInBackground, so it must be
     * assigned before the task starts.
     */
    String UrlString;
    String WebServiceURL;
    private ListView listView;
    private listviewAdapter_TrTradesRealTimeDer adapter;
    /**
     * Holds "Visible" or "Hidden". It starts as "Visible" in onCreateView and is flipped by
     * btnToggle_click, which compares it case-insensitively.
     */
    private String ToogleState;
    private ArrayList<HashMap> list;
    /**
     * Raw response body: reset to empty at the start of each download and replaced with the result
     * in onPostExecute.
     */
    String myjsonstring;
    /**
     * HTML report built in onPostExecute. Null means there is nothing to email, and both email
     * handlers check that before writing a file.
     */
    String htmltabledata;
    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent=false;
    /**
     * Sent as the middle field of the request parameter string built in btnView_click.
     */
    String ScreenID;
    /**
     * Value for the "authkey" HTTP header on every report request.
     */
    String authkey;

    private String mParam1;
    private String mParam2;

    /**
     * Target of onButtonPressed, which skips the call when it is null; onDetach clears it.
     */
    private OnFragmentInteractionListener mListener;

    public Fragment_TrTradesRealTimeDer()
    {
        // Required empty public constructor
    }

    /**
     * Stores both arguments in the fragment's Bundle under ARG_PARAM1 and ARG_PARAM2, so the
     * framework keeps them when it re-creates the fragment.
     */
    public static Fragment_TrTradesRealTimeDer newInstance(String param1, String param2)
    {
        Fragment_TrTradesRealTimeDer fragment = new Fragment_TrTradesRealTimeDer();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView=inflater.inflate(R.layout.fragment_trtradesrealtimeder, container, false);

        ScreenID = "20013";

        // The base URL and auth key are read once here, so later changes in MyApplication are not
        // seen until the view is re-created.
        MyApplication myGlobal = ((MyApplication) getActivity().getApplication());
        WebServiceURL=myGlobal.getWebServiceURL();
        authkey = myGlobal.getGlobals_authkey();
        ToogleState="Visible";
        // The buttons show glyphs from the Font Awesome asset, so their text only renders
        // correctly in that typeface.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        Button someButton = (Button) rootView.findViewById(R.id.btnView);
        someButton.setOnClickListener(this);
        someButton.setTypeface(font);

        someButton = (Button) rootView.findViewById(R.id.btnToggle);
        someButton.setOnClickListener(this);
        someButton.setTypeface(font);

        someButton = (Button) rootView.findViewById(R.id.btnEmail);
        someButton.setOnClickListener(this);
        someButton.setTypeface(font);

        someButton = (Button) rootView.findViewById(R.id.btnEmailExcel);
        someButton.setOnClickListener(this);
        someButton.setTypeface(font);

        // Each entry is either the select-client prompt string or "code - name"; btnView_click
        // relies on that shape.
        Spinner spinner=(Spinner)rootView.findViewById(R.id.cmbClientCode);
        List<String> lables=Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, lables);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        Button btnView = (Button) rootView.findViewById(R.id.btnView);
        btnView.setOnClickListener(this);

        return rootView;
    }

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
        // Dropping the reference keeps the fragment from holding the activity after it is
        // detached.
        mListener = null;
    }

    @Override
    public void onClick(View v)
    {
        // Sends each of the four buttons to its handler by view id; other ids are ignored.
        switch (v.getId())
        {
            case R.id.btnView:
                btnView_click();
                break;
            case R.id.btnToggle:
                btnToggle_click();
                break;
            case R.id.btnEmail:
                btnEmail_click();
                break;
            case R.id.btnEmailExcel:
                btnEmailExcel_click();
                break;
        }
    }

    /**
     * Validates the chosen client, builds UrlString and starts a download only when a network
     * connection is present.
     */
    void btnView_click()
    {
        String refLoginParameterString = Globals_LoginParameterString.getInstance().getValue();

        Spinner spinnerClientCode = (Spinner) getActivity().findViewById(R.id.cmbClientCode);
        String refClientCode = spinnerClientCode.getSelectedItem().toString();

        // The prompt entry means no client is chosen, so no request is made.
        if (refClientCode.equalsIgnoreCase(getString(R.string.SelectClientCode))==Boolean.TRUE)
        {
            Toast.makeText(getActivity(), getString(R.string.Message_ClientCodeNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }
        else
        {
            // Keeps the text before the first " - ", e.g. "A123 - Some Name" becomes "A123". Every
            // non-prompt entry must contain the delimiter, because indexOf returns -1 otherwise
            // and substring(0, -1) throws.
            int delimiterindex = refClientCode.indexOf(" - ");
            refClientCode =refClientCode.substring(0,delimiterindex);
        }

        String encryptedStringParam = "";
        // Joins login string, screen id and client code with "~~". For example, login string "L"
        // and client "A123" give "L~~20013~~A123".
        StringBuilder sb = new StringBuilder("").append(refLoginParameterString).append("~~").append(ScreenID).append("~~").append(refClientCode);
        try
        {
            Globals_Encryption encrypt = new Globals_Encryption();
            encryptedStringParam = encrypt.encrypt(sb.toString());
        } catch (Exception e) { }

        UrlString=WebServiceURL + "TrRealTimeTradesDer.svc/TrRealTimeTradesDerGetData?EncryptedParameters=" + encryptedStringParam;

        // The header lines show a processing message until onPostExecute replaces them with report
        // headers or the no-data text.
        TextView header_line1 = (TextView) getActivity().findViewById(R.id.header_line1);
        header_line1.setText(getString(R.string.Processing_Data_To_Display));
        TextView header_line2 = (TextView) getActivity().findViewById(R.id.header_line2);
        header_line2.setText("");

        networkutils = new Globals_NetworkUtils();
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
        // This checks connectivity only; server and parse failures are handled inside
        // DownloadTask.
        if(isInternetPresent)
        {
            new DownloadTask().execute();
        }
        else
        {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
            // No download runs, so the processing message is cleared here instead.
            header_line1.setText(getString(R.string.BlankString));
        }
    }

    /**
     * Writes the last report as tabledata.html in the app's external "temptabledata" directory,
     * overwriting any earlier copy, and offers it as an email attachment.
     */
    void btnEmail_click() {
        if (htmltabledata==null)
        {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.html");
        // try-with-resources closes the stream. A write failure shows the error and aborts before
        // any intent is built.
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(htmltabledata.getBytes());
        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri path = Uri.fromFile(file);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        TextView textView = (TextView) getActivity().findViewById(R.id.header_line1);
        // The subject is the current first header line, then " - ", then the report title.
        String EmailSubject = textView.getText().toString();
        EmailSubject = EmailSubject + " - " + getString(R.string.title_activity_act_todays_real_time_trades_der);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, EmailSubject);
        // Intent.setType clears data set earlier by setData, so after this line the intent carries
        // the type but not the mailto URI.
        emailIntent.setType("vnd.android.cursor.dir/email");
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);

        try
        {
            // The chooser lets the user pick an app. If starting it throws, for example because no
            // app handles the intent, the message is shown as a toast.
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the same as btnEmail_click, but writes the same HTML bytes under the name tabledata.xls
     * in the same directory.
     */
    void btnEmailExcel_click() {
        if (htmltabledata==null)
        {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.xls");
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(htmltabledata.getBytes());
        } catch (IOException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri path = Uri.fromFile(file);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        TextView textView = (TextView) getActivity().findViewById(R.id.header_line1);
        String EmailSubject = textView.getText().toString();
        EmailSubject = EmailSubject + " - " + getString(R.string.title_activity_act_todays_real_time_trades_der);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, EmailSubject);
        emailIntent.setType("vnd.android.cursor.dir/email");
        emailIntent.putExtra(Intent.EXTRA_STREAM, path);

        try
        {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    void btnToggle_click() {
        // GONE removes the filter layout from the layout pass entirely. Any ToogleState other than
        // the two known values leaves the view and button unchanged.
        View LayoutTopAnchor3=getActivity().findViewById(R.id.LayoutTopAnchor3);
        if (ToogleState.equalsIgnoreCase("VISIBLE"))
        {
            // If visible then close
            LayoutTopAnchor3.setVisibility(View.GONE);
            ToogleState = "Hidden";
            Button btn = (Button) getActivity().findViewById(R.id.btnToggle);
            btn.setText(R.string.ToggleButtonDownFontText);
        }
        else if (ToogleState.equalsIgnoreCase("HIDDEN"))
        {
            // If hidden then open
            LayoutTopAnchor3.setVisibility(View.VISIBLE);
            ToogleState = "Visible";
            Button btn = (Button) getActivity().findViewById(R.id.btnToggle);
            btn.setText(R.string.ToggleButtonUpFontText);
        }
    }

    // Fetches the report JSON off the UI thread and fills the list and the HTML table.
    private class DownloadTask extends AsyncTask<String,Void,String>
    {
        /**
         * Shown while the request runs. It is dismissed in doInBackground when the request fails,
         * and otherwise in onPostExecute.
         */
        ProgressDialog pd;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd=new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }
        /**
         * Ignores the urls argument, since execute() is called without one, and reads UrlString
         * and authkey from the fragment instead. It returns the body text, or null after an
         * IOException.
         */
        @Override
        protected String doInBackground(String... urls) {
            myjsonstring="";

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey",authkey)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // The HTTP status is not checked, so any body reaches the JSON parser; a non-JSON
                // body ends in the JSONException branch.
                String responseBody = response.body().string();
                myjsonstring =responseBody;
                return myjsonstring;
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(pd!=null){pd.dismiss();}
            return null;

        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if(pd!=null){pd.dismiss();}
                return;
            }

            // The download failed; the dialog was already dismissed
            if (result == null) {
                return;
            }

            try {
                // Cleared before parsing. An empty result array therefore leaves it null, and the
                // email buttons refuse to send.
                htmltabledata = null;
                myjsonstring=result;
                JSONObject jsonRootObject = new JSONObject(myjsonstring);
                JSONArray jsonArray = jsonRootObject.getJSONArray("TrRealTimeTradesDerGetDataResult");

                String ExchangeSegmentName = "";
                String temp_ExchangeSegmentName = "";

                ArrayList<ListViewItemType> items=new ArrayList<ListViewItemType>();

                String temp_HeaderLine1;
                String temp_HeaderLine2;

                TextView header_line = (TextView) getActivity().findViewById(R.id.header_line1);
                // This no-data text only stays when the array is empty, because each row
                // overwrites both header lines.
                header_line.setText(getString(R.string.No_Data_To_Display));

                // Every row sets the header lines from its own HeaderLine fields, so the last
                // row's values remain on screen.
                for (int i=0;i<jsonArray.length();i++)
                {
                    // "#,##0" rounds to a whole number with grouping, e.g. 1234567.5 gives
                    // "1,234,568". "#,##0.00" keeps two decimals, e.g. 1234.5 gives "1,234.50".
                    DecimalFormat df = new DecimalFormat("#,##0");
                    DecimalFormat df2 = new DecimalFormat("#,##0.00");

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    temp_HeaderLine1 = jsonObject.getString("HeaderLine1");
                    header_line = (TextView) getActivity().findViewById(R.id.header_line1);
                    header_line.setText(temp_HeaderLine1);

                    temp_HeaderLine2 = jsonObject.getString("HeaderLine2");
                    header_line = (TextView) getActivity().findViewById(R.id.header_line2);
                    header_line.setText(temp_HeaderLine2);

                    // The document head, titles and header row are written once, on the first row,
                    // after that row has set the header TextViews they copy.
                    if (i==0)
                    {
                        htmltabledata =  "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
                        htmltabledata = htmltabledata + "<p>" + getString(R.string.title_activity_act_todays_real_time_trades_der) + "</p>";

                        TextView textView = (TextView) getActivity().findViewById(R.id.header_line1);
                        htmltabledata = htmltabledata + "<p>" + TextUtils.htmlEncode(textView.getText().toString()) + "</p>";
                        textView = (TextView) getActivity().findViewById(R.id.header_line2);
                        htmltabledata = htmltabledata + "<p>" + TextUtils.htmlEncode(textView.getText().toString()) + "</p>";

                        htmltabledata = htmltabledata + "<table>";
                        htmltabledata = htmltabledata + "<tr>";

                        // The HTML column headers copy the text of views Col1 to Col10, so their
                        // order must match the ten cells added per row below.
                        textView = (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + textView.getText().toString() + "</th>";
                        textView = (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + textView.getText().toString() + "</th>";
                        textView = (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + textView.getText().toString() + "</th>";
                        textView = (TextView) getActivity().findViewById(R.id.Col4);
                        htmltabledata = htmltabledata + "<th>" + textView.getText().toString() + "</th>";
                        textView = (TextView) getActivity().findViewById(R.id.Col5);
                        htmltabledata = htmltabledata + "<th>" + textView.getText().toString() + "</th>";
                        textView = (TextView) getActivity().findViewById(R.id.Col6);
                        htmltabledata = htmltabledata + "<th>" + textView.getText().toString() + "</th>";
                        textView = (TextView) getActivity().findViewById(R.id.Col7);
                        htmltabledata = htmltabledata + "<th>" + textView.getText().toString() + "</th>";
                        textView = (TextView) getActivity().findViewById(R.id.Col8);
                        htmltabledata = htmltabledata + "<th>" + textView.getText().toString() + "</th>";
                        textView = (TextView) getActivity().findViewById(R.id.Col9);
                        htmltabledata = htmltabledata + "<th>" + textView.getText().toString() + "</th>";
                        textView = (TextView) getActivity().findViewById(R.id.Col10);
                        htmltabledata = htmltabledata + "<th>" + textView.getText().toString() + "</th>";

                        htmltabledata = htmltabledata + "</tr>";
                    }

                    // Rows are grouped by ExchangeSegmentName in server order. A section item and
                    // a full-width HTML row are added whenever the name differs from the previous
                    // row's, e.g. segments A, A, B, A give sections A, B, A.
                    temp_ExchangeSegmentName =jsonObject.getString("ExchangeSegmentName");
                    if (!ExchangeSegmentName.equals(temp_ExchangeSegmentName))
                    {
                        items.add(new ListViewItemType_Section(temp_ExchangeSegmentName));
                        ExchangeSegmentName = temp_ExchangeSegmentName;

                        htmltabledata = htmltabledata + "<tr><th colspan=\"10\" style=\"text-align: center\">" + TextUtils.htmlEncode(ExchangeSegmentName) + "</th></tr>";
                    }

                    // A missing or unconvertible field makes get* throw JSONException. That aborts
                    // the whole parse, and none of the items built so far are shown.
                    items.add(new ListViewItem_TrTradesRealTimeDer(
                            jsonObject.getString("ClientCode")
                            ,jsonObject.getString("ClientName")
                            ,jsonObject.getString("TradeDate")
                            ,jsonObject.getInt("ExchangeCode")
                            ,jsonObject.getInt("SegmentCode")
                            ,jsonObject.getString("ExchangeSegmentName")
                            ,jsonObject.getString("ScripCode")
                            ,jsonObject.getString("ScripName")
                            ,jsonObject.getDouble("Multiplier")
                            ,jsonObject.getDouble("OpenQty")
                            ,jsonObject.getDouble("OpenRate")
                            ,jsonObject.getDouble("OpenValue")
                            ,jsonObject.getDouble("BuyQty")
                            ,jsonObject.getDouble("BuyRate")
                            ,jsonObject.getDouble("BuyValue")
                            ,jsonObject.getDouble("SellQty")
                            ,jsonObject.getDouble("SellRate")
                            ,jsonObject.getDouble("SellValue")
                            ,jsonObject.getDouble("NetQty")
                            ,jsonObject.getDouble("NetRate")
                            ,jsonObject.getDouble("NetValue")
                            ,jsonObject.getDouble("ValRate")
                            ,jsonObject.getString("ValDateAndTime")
                            ,jsonObject.getDouble("Valuation")
                            ,jsonObject.getDouble("PL")
                            ,jsonObject.getString("LUDT")
                            ,jsonObject.getString("HeaderLine1")
                            ,jsonObject.getString("HeaderLine2")
                    ));

                    // Ten cells: scrip name, then quantity, rate and value for net, buy and sell
                    // in turn. Quantities and values use df; rates use df2.
                    htmltabledata = htmltabledata + "<tr>";
                    htmltabledata = htmltabledata + "<td>" + TextUtils.htmlEncode(jsonObject.getString("ScripName"))+"</td>";
                    htmltabledata = htmltabledata + "<td>" + df.format(jsonObject.getDouble("NetQty"))+"</td>";
                    htmltabledata = htmltabledata + "<td>" + df2.format(jsonObject.getDouble("NetRate"))+"</td>";
                    htmltabledata = htmltabledata + "<td>" + df.format(jsonObject.getDouble("NetValue"))+"</td>";
                    htmltabledata = htmltabledata + "<td>" + df.format(jsonObject.getDouble("BuyQty"))+"</td>";
                    htmltabledata = htmltabledata + "<td>" + df2.format(jsonObject.getDouble("BuyRate"))+"</td>";
                    htmltabledata = htmltabledata + "<td>" + df.format(jsonObject.getDouble("BuyValue"))+"</td>";
                    htmltabledata = htmltabledata + "<td>" + df.format(jsonObject.getDouble("SellQty"))+"</td>";
                    htmltabledata = htmltabledata + "<td>" + df2.format(jsonObject.getDouble("SellRate"))+"</td>";
                    htmltabledata = htmltabledata + "<td>" + df.format(jsonObject.getDouble("SellValue"))+"</td>";
                    htmltabledata = htmltabledata + "</tr>";
                }
                // The closing tags are added only if a table was started, so an empty result keeps
                // htmltabledata null.
                if (htmltabledata != null) {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }

                // A new adapter replaces the list contents on each successful load.
                ListView lView=(ListView)getActivity().findViewById(R.id.listview);
                lView.setAdapter(new listviewAdapter_TrTradesRealTimeDer(getActivity().getApplicationContext(),items));
                if(pd!=null){pd.dismiss();}
            }catch(JSONException e)
            {
                // A malformed response drops the HTML report, so emailing is refused until a later
                // load succeeds; the list view keeps its previous adapter.
                htmltabledata = null;
                e.printStackTrace();
                if(pd!=null){pd.dismiss();}
            }
        }
    }

    /**
     * Callbacks a host activity may implement. In this class only onFragmentInteraction is called,
     * from onButtonPressed.
     */
    public interface OnFragmentInteractionListener
    {
        void ontrtradesrealtimederFragmentInteraction(String input);
        void onFragmentInteraction(Uri uri);
    }
}
