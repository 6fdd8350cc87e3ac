/*
 * Shows helpdesk notifications for the logged-in login ID and a chosen category, fetched as JSON
 * from a web service, and lets the user email the same rows as an HTML or .xls attachment.
 * onCreateView reads the service base URL and auth key from the application object, fills the
 * category spinner and routes the three buttons to onClick. The view button checks the spinner
 * choice, builds UrlString and starts a DownloadTask. That task's background step fetches the body
 * with OkHttp, and its post step parses the body into the ListView and into the shared
 * htmltabledata string. The two email handlers read only that string, so they have something to
 * send only after a load that produced at least one row.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//
// Activities that contain this fragment may implement the
// {@link Fragment_HelpdeskNotifications.OnFragmentInteractionListener} interface
// to handle interaction events.
// Use the {@link Fragment_HelpdeskNotifications#newInstance} factory method to
// create an instance of this fragment.
//

public class Fragment_HelpdeskNotifications extends Fragment implements View.OnClickListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";

    String ScreenID;
    String WebServiceURL;
    Boolean isInternetPresent = false;
    /**
     * Request URL built by btnView_click and read by DownloadTask.doInBackground; it lives in a
     * field because the task is started with no execute arguments.
     */
    String UrlString;
    private String ToogleState;
    /**
     * Sent as the authkey header of every request; it is copied from MyApplication in
     * onCreateView, so a fetch needs the view to have been created first.
     */
    String authkey;
    /**
     * Raw response body; emptied at the start of each download, then set to the body and again to
     * the result before parsing.
     */
    String myjsonstring;
    private ArrayList<HashMap> list;
    private ListView listView;
    private listviewAdapter_HelpdeskNotifications adapter;
    Globals_NetworkUtils networkutils;
    /**
     * HTML document of the last parsed rows, written by DownloadTask.onPostExecute and read by
     * both email handlers; null means there is nothing to send.
     */
    String htmltabledata;

    private String mParam1;
    private String mParam2;

    /**
     * onButtonPressed forwards to this listener only when it is non-null, and onDetach clears it.
     */
    private OnFragmentInteractionListener mListener;

    public Fragment_HelpdeskNotifications() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_HelpdeskNotifications.
     */
    public static Fragment_HelpdeskNotifications newInstance(String param1, String param2) {
        // Values go in an argument Bundle rather than constructor parameters so the framework can
        // recreate the fragment with the no-argument constructor and still return them through
        // getArguments.
        Fragment_HelpdeskNotifications  fragment = new Fragment_HelpdeskNotifications();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    //region LifeCycleEvents
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_helpdesknotifications, container, false);

        ScreenID="40003";
        //get globals_applicationlevel WebServiceURL
        WebServiceURL = ((MyApplication) this.getActivity().getApplication()).getWebServiceURL();

        //get globals_applicationlevel authkey
        authkey = ((MyApplication) this.getActivity().getApplication()).getGlobals_authkey();

        //Set/Reset toogle state
        ToogleState="Visible";

        // One Font Awesome typeface from assets is shared by all three buttons so their labels
        // draw with its glyphs.
        Typeface font = Typeface.createFromAsset(this.getActivity().getAssets(), "fontawesome-webfont.ttf");
        //attach a click event listener to the button-views
        Button btn;
        //find the view by their id
        btn = (Button) v.findViewById(R.id.btnView);
        btn.setOnClickListener(this);
        //set font awesome
        btn.setTypeface(font);

        //find the view by their id
        btn = (Button) v.findViewById(R.id.btnEmail);
        btn.setOnClickListener(this);
        //set font awesome
        btn.setTypeface(font);

        //find the view by their id
        btn = (Button) v.findViewById(R.id.btnEmailExcel);
        btn.setOnClickListener(this);
        //set font awesome
        btn.setTypeface(font);

        //SPINNER CODE
        Spinner spinner;
        // Category choices come from MyApplication; the entry at position 0 is treated as the
        // prompt, which btnView_click rejects when it is still selected.
        spinner = (Spinner) v.findViewById(R.id.cmbHelpdeskNotificationCategory);
        List<String> list = ((MyApplication) this.getActivity().getApplicationContext()).getGlobals_HelpdeskNotificationCategories();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.getActivity().getApplicationContext(), R.layout.spinner_item, list) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // The first entry is the placeholder prompt, so it gets the default text colour
                // while real categories get the normal list colour; both use the same background.
                if(position == 0){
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
        // Specify the layout to use when the list of choices appears
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner.setAdapter(dataAdapter);
        //SPINNER CODE ENDS

        //find the view by their id
        btn = (Button) v.findViewById(R.id.btnView);
        // Registers the same listener on btnView again; setOnClickListener replaces the earlier
        // one, so each click still reaches onClick once.
        btn.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id; clicks from any other view fall through and do nothing.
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
        }
    }

    /**
     * Passes a URI to the host through mListener; nothing happens while no listener is set.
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
        // Drops the host reference so the fragment no longer points at the activity once detached.
        mListener = null;
    }
    //endregion

    //region Sub-routines
    void btnView_click()
    {
        //LOCAL VARIABLES
        String CLIENTCODE;
        String HELPDESKNOTIFICATIONCATEGORY;


        //VALIDATE INPUTS

        //HelpdeskNotificationCategory should be selected
        Spinner HelpdeskNotificationCategory = (Spinner) getActivity().findViewById(R.id.cmbHelpdeskNotificationCategory);
        HELPDESKNOTIFICATIONCATEGORY = HelpdeskNotificationCategory.getSelectedItem().toString();
        // getSelectedItem returns the displayed string, and a case-insensitive match with the
        // SelectHelpdeskNotificationCategory resource means the prompt entry is still chosen, so
        // no request is made.
        if  (HELPDESKNOTIFICATIONCATEGORY.equalsIgnoreCase(getString(R.string.SelectHelpdeskNotificationCategory))== Boolean.TRUE) {
            Toast.makeText(getActivity(), getString(R.string.Message_HelpdeskNotificationCategoryNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        //PREPARE THE NETWORK REQUEST

        //get the client code
        CLIENTCODE = Globals_LoginID.getInstance().getValue();
        // The service path is appended with no separator, so WebServiceURL has to end with a
        // slash; the login ID and category are added as the last two query values.
        UrlString = WebServiceURL + "HelpdeskNotifications.svc/HelpdeskNotificationsGetData?LoginType=W&LoginSource=Android 1.0.0.0&LoginID=" + CLIENTCODE+"&Category="+HELPDESKNOTIFICATIONCATEGORY;

        //Check Internet connection availability before fetching data via webservice
        networkutils = new Globals_NetworkUtils();
        // Connectivity is checked first so that, when offline, no dialog or request starts and the
        // user gets a toast instead.
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
        if (isInternetPresent) {
            //CALL WEBSERVICE TO FETCH INFO
            DownloadTask task = new DownloadTask();
            // execute takes no arguments here; the task reads UrlString and authkey from the
            // fragment when it runs.
            task.execute();
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
        }

    }
    void btnEmail_click()
    {
        // htmltabledata is null unless the last parsed response had at least one row, so emailing
        // is refused after an empty or failed load.
        if (htmltabledata==null) {
            Toast.makeText(getActivity(),R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        //private storage option
        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.html");
        // Writes the HTML to tabledata.html under temptabledata in the app's external files
        // directory, replacing any earlier copy; try-with-resources closes the stream before the
        // file is attached.
        try (FileOutputStream os = new FileOutputStream(file)) {
            // getBytes with no argument uses the platform default charset, which is UTF-8 on
            // Android.
            os.write(htmltabledata.getBytes());
        } catch (IOException e) {Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show(); return; }

        Uri path = Uri.fromFile(file);


        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_activity_act_view_notifications));
        // Intent.setType clears the data set just above, so the intent carries this type plus the
        // subject and stream extras.
        emailIntent.setType("vnd.android.cursor.dir/email");
        // the attachment

        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        // The chooser lets the user pick the mail app; any exception from starting it is shown as
        // a toast.
        try { startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception e) { Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show(); }
    }
    /**
     * Works like btnEmail_click but saves the same HTML as tabledata.xls, so the attachment has a
     * spreadsheet extension while its content is still the HTML table.
     */
    void btnEmailExcel_click()
    {
        if (htmltabledata==null) {
            Toast.makeText(getActivity(),R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        //private storage option
        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.xls");
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write(htmltabledata.getBytes());
        } catch (IOException e) {Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show(); return; }

        Uri path = Uri.fromFile(file);


        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_activity_act_view_notifications));
        emailIntent.setType("vnd.android.cursor.dir/email");
        // the attachment

        emailIntent.putExtra(Intent.EXTRA_STREAM, path);
        try { startActivity(Intent.createChooser(emailIntent, getString(R.string.choose_an_email_app)));
        } catch (Exception e) { Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show(); }
    }

    // Network ASYNC task
    private class DownloadTask extends AsyncTask<String, Void, String> {

        /**
         * Progress dialog shown from onPreExecute and dismissed on every path that ends the task.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is already
            // showing while the request runs.
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();

        }

        @Override
        protected String doInBackground(String... arg0) {
            String str = null;
            // Emptied so that a failed request leaves no earlier body in the field.
            myjsonstring="";

            OkHttpClient client = new OkHttpClient();
            Request request = null;

            // authkey travels as a request header, not in the query string.
            request = new Request.Builder().url(UrlString).header("authkey",authkey).build();

            try {
                // execute blocks this background thread until the response arrives; a non-2xx
                // status is not an IOException, so its body is still returned and parsed, and a
                // non-JSON body then ends in the JSONException branch.
                Response response = client.newCall(request).execute();
                myjsonstring =response.body().string();
                str = myjsonstring;
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure returns null, which onPostExecute treats as nothing to parse.
                str = null;
                if (pd != null)
                    pd.dismiss();
            }

            return str;
        }
        @Override
        protected void onPostExecute(String result) {

            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if (pd != null)
                    pd.dismiss();
                return;
            }

            // the request failed, nothing to parse
            if (result == null) {
                // The list and htmltabledata stay as the previous successful load set them, so the
                // email buttons still send those earlier rows.
                if (pd != null)
                    pd.dismiss();
                return;
            }

            try {
                // Cleared before parsing because the header is built only on the first row; an
                // empty array leaves this null, and emailing is then refused.
                htmltabledata = null;
                myjsonstring=result;
                JSONObject jsonResponse = new JSONObject(myjsonstring);
                // getJSONArray throws JSONException when the key is missing or is not an array,
                // which sends control to the catch.
                JSONArray jsonMainNode = jsonResponse.getJSONArray("HelpdeskNotificationsGetDataResult");

                ArrayList<ListViewItemType> list = new ArrayList<ListViewItemType>();

                for (int i = 0; i < jsonMainNode.length(); i++) {


                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                    // The header is built once, on row 0, from the column titles currently shown
                    // in the activity's Col1 to Col3 views, so the exported headings match the
                    // on-screen ones.
                    if (i==0) {
                        //HTML TABLE HEADER
                        htmltabledata="<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
                        htmltabledata=htmltabledata+"<p>"+getString(R.string.title_activity_act_view_notifications)+"</p>";
                        htmltabledata=htmltabledata+"<table>";

                        htmltabledata=htmltabledata+"<tr>";
                        TextView textcolumn1;
                        textcolumn1=(TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata=htmltabledata+"<th>"+textcolumn1.getText().toString()+"</th>";
                        TextView textcolumn2;
                        textcolumn2=(TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata=htmltabledata+"<th>"+textcolumn2.getText().toString()+"</th>";
                        TextView textcolumn3;
                        textcolumn3=(TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata=htmltabledata+"<th>"+textcolumn3.getText().toString()+"</th>";
                        htmltabledata=htmltabledata+"</tr>";
                        //HTML TABLE HEADER ENDS
                    }

                    if (!"".equals("")) { //ShouldnotdisplaySection
                        list.add(new ListViewItemType_Section(""));
                        htmltabledata=htmltabledata+"<tr><th colspan=\"13\" style=\"text-align: center\">"+""+"</th></tr>";
                    }

                    // getString throws if any of Category, Description, URL or LUDT is missing.
                    // That aborts the whole parse, leaving the list unchanged and htmltabledata
                    // cleared to null by the catch below.
                    list.add(new ListViewItem_HelpdeskNotifications(jsonChildNode.getString("Category"),jsonChildNode.getString("Description"),jsonChildNode.getString("URL"),jsonChildNode.getString("LUDT")));


                    //HTML TABLE DATA
                    htmltabledata=htmltabledata+"<tr>";
                    // Only Category, Description and LUDT go into the table; URL is kept in the
                    // list item but left out of the export.
                    htmltabledata=htmltabledata+"<td>"+jsonChildNode.getString("Category")+"</td>";

                    htmltabledata=htmltabledata+"<td>"+jsonChildNode.getString("Description")+"</td>";

                    htmltabledata=htmltabledata+"<td>"+jsonChildNode.getString("LUDT")+"</td>";

                    htmltabledata=htmltabledata+"</tr>";
                    //HTML TABLE DATA ENDS
                }

                //HTML TABLE ENDS
                if (htmltabledata != null) {
                    // The closing tags are added only when a header was opened, which happens only
                    // when at least one row was read.
                    htmltabledata=htmltabledata+"</table>"+"</body></html>";
                }

                // Each successful parse binds a new adapter, so the list shows exactly this
                // response's rows, and an empty array leaves it empty.
                ListView lView = (ListView) getActivity().findViewById(R.id.listview);
                lView.setAdapter(new listviewAdapter_HelpdeskNotifications(getActivity().getApplicationContext(), list));
                lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        TextView text;
                        // The link is read back from the clicked row view's Col4 text rather than
                        // from the list data.
                        text=(TextView) view.findViewById(R.id.Col4);
                        String URL=text.getText().toString();

                        // Rows whose link text is empty do nothing when clicked.
                        if(URL.equalsIgnoreCase("")==Boolean.FALSE) {

                            try {URL = URLDecoder.decode(URL, "UTF-8");} catch (Exception e) {}

                            // convert it to valid URL if required
                            if (URL.startsWith("http://") || URL.startsWith("https://"))
                            {}
                            else {URL= "http://"+URL;}

                            // Hands the link to whichever app handles ACTION_VIEW for it.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                            startActivity(browserIntent);
                        }

                    }
                });

                // On the success path the dialog is dismissed only after the list has been bound.
                if (pd != null)
                    pd.dismiss();
            } catch (JSONException jse) {
                // A malformed response discards the partly built table so that emailing is refused
                // rather than sending half a document; the list keeps the adapter from the
                // previous successful load.
                htmltabledata = null;
                if (pd != null)
                    pd.dismiss();

                jse.printStackTrace();
            }
        }


    }
    //endregion

    /**
     * This interface may be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the URI that was passed to it.
         */
        void onFragmentInteraction(Uri uri);
        void ondp_holdingsFragmentInteraction(String uri);
    }
}
