/*
 * Lets the user pick a helpdesk notification category, fetch that category's notifications from
 * the web service, list them, and email them as an HTML or .xls attachment. onCreateView wires the
 * three buttons and fills the category spinner from the application's global list. btnView_click
 * builds the request URL into UrlString and starts a DownloadTask. The task fetches JSON off the
 * main thread, then in onPostExecute fills the ListView and builds htmltabledata, the HTML table
 * that both email handlers read. Until a download has returned at least one row, htmltabledata
 * stays null and the email buttons abort with a toast.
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Fragment_OthFindLocation#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_OthFindLocation extends Fragment implements View.OnClickListener
{

    /**
     * Raw response body. doInBackground resets it to "" and then sets it to the body, and
     * onPostExecute reassigns it from the result before parsing.
     */
    String myjsonstring;
    String ScreenID;
    /**
     * Cached from MyApplication in onCreateView and sent as the "authkey" header on every
     * download.
     */
    String authkey;
    /**
     * Written by btnView_click and read by DownloadTask.doInBackground, so it must be set before
     * the task is executed.
     */
    String UrlString;
    /**
     * HTML table built from the last successful download; null means there is nothing to email,
     * and both email handlers check for that.
     */
    String htmltabledata;
    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;
    private OnFragmentInteractionListener mListener;
    private String ToogleState;
    private ArrayList<HashMap> list;
    String WebServiceURL;
    private listviewAdapter_HelpdeskNotifications adapter;
    private ListView listView;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public Fragment_OthFindLocation()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_OthFindLocation.
     */
    public static Fragment_OthFindLocation newInstance(String param1, String param2)
    {
        // The two values travel in the arguments Bundle so that onCreate can read them back when
        // the fragment is recreated.
        Fragment_OthFindLocation fragment = new Fragment_OthFindLocation();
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
        // Arguments are null when the fragment is built with the plain constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Views are looked up on V here, while the click handlers and the download task later look
        // them up through getActivity(), so the inflated view must be attached by then.
        View V = inflater.inflate(R.layout.fragment_helpdesknotifications, container, false);

        ScreenID = "40003";
        ToogleState = "Visible";
        // authkey and WebServiceURL are captured here, so btnView_click and the download depend on
        // onCreateView having run first.
        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();
        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();


        // The icon font is applied to each button so that glyph characters in their labels render
        // as icons.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        Button btn;

        btn = (Button) V.findViewById(R.id.btnView);
        btn.setOnClickListener(this);
        btn.setTypeface(font);

        btn = (Button) V.findViewById(R.id.btnEmail);
        btn.setOnClickListener(this);
        btn.setTypeface(font);

        btn = (Button) V.findViewById(R.id.btnEmailExcel);
        btn.setOnClickListener(this);
        btn.setTypeface(font);


        Spinner spinner = (Spinner) V.findViewById(R.id.cmbHelpdeskNotificationCategory);

        // The spinner entries come from the application's global category list; btnView_click
        // rejects a selection whose text matches the prompt string.
        List list = ((MyApplication) getActivity().getApplicationContext()).getGlobals_HelpdeskNotificationCategories();

        ArrayAdapter<String> spinnerArrayAdapter = null;

        // The anonymous adapter overrides only the dropdown rows, leaving the collapsed spinner
        // with the default rendering of spinner_item.
        spinnerArrayAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, list)
        {
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Row 0 gets the default-text colour and every other row gets the list text
                // colour, both on the same background.
                if (position == 0)
                {
                    tv.setTextColor(getResources().getColor(R.color.LayoutTopAnchor2ClientCodeSelectionListDefaultTextColour));
                    tv.setBackgroundColor(getResources().getColor(R.color.LayoutTopAnchor2ClientCodeSelectionListBackgroundColour));
                }
                else
                {
                    tv.setTextColor(getResources().getColor(R.color.LayoutTopAnchor2ClientCodeSelectionListTextColour));
                    tv.setBackgroundColor(getResources().getColor(R.color.LayoutTopAnchor2ClientCodeSelectionListBackgroundColour));
                }
                return view;
            }
        };


        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinner.setAdapter(spinnerArrayAdapter);



        btn = (Button) V.findViewById(R.id.btnView);
        btn.setOnClickListener(this);
        return V;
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

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id to the three handlers; any other id falls through and does
        // nothing.
        switch (v.getId())
        {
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

    void btnView_click()
    {
        // The spinner is found through the activity, not the fragment view, so this works only
        // while the fragment's layout is in the activity's hierarchy.
        Spinner spnHelpdeskNotificationCategory = (Spinner) getActivity().findViewById(R.id.cmbHelpdeskNotificationCategory);

        String strHelpdeskNotificationCategory = spnHelpdeskNotificationCategory.getSelectedItem().toString();

        // If the selected text equals the prompt string, ignoring case, a toast is shown and no
        // request is made.
        if (strHelpdeskNotificationCategory.equalsIgnoreCase(getString(R.string.SelectHelpdeskNotificationCategory)) == Boolean.TRUE)
        {
            Toast.makeText(getActivity(), getString(R.string.Message_HelpdeskNotificationCategoryNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        String LoginID = Globals_LoginID.getInstance().getValue();

        // The resulting URL has the form WebServiceURL +
        // "HelpdeskNotifications.svc/HelpdeskNotificationsGetData?...&LoginID=<id>&Category=<selected
        // text>", with the category text appended as shown in the spinner.
        UrlString = Fragment_OthFindLocation.this.WebServiceURL + "HelpdeskNotifications.svc/HelpdeskNotificationsGetData?LoginType=W&LoginSource=Android 1.0.0.0&LoginID=" + LoginID + "&Category=" + strHelpdeskNotificationCategory;

        networkutils = new Globals_NetworkUtils();

        // Connectivity is checked before the task starts; without it only a toast is shown and
        // htmltabledata keeps its previous value.
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
        if (isInternetPresent)
        {
            // A new task is created on each click because an AsyncTask instance can be executed
            // only once.
            new DownloadTask().execute();
        }
        else
        {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    void btnEmail_click()
    {
        Intent objIntent;

        // htmltabledata is null before any download, after an empty result array, or after a JSON
        // parse error.
        if (htmltabledata == null)
        {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        // The file lives in the app-specific external "temptabledata" directory and is overwritten
        // on each send.
        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.html");

        // try-with-resources closes the stream even when write fails; on any IOException the user
        // sees the exception text and no email is started.
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // getBytes() encodes with the platform default charset.
            out.write(htmltabledata.getBytes());
        }
        catch (IOException e)
        {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri path = Uri.fromFile(file);

        // Setup the email with the table data as an attachment
        objIntent = new Intent(android.content.Intent.ACTION_SEND);
        // Intent.setType below clears any data set here, so the intent is sent with a type, a
        // subject and an attachment stream.
        objIntent.setData(Uri.parse("mailto:"));

        String strSubject = getString(R.string.title_activity_act_view_notifications);

        objIntent.putExtra(Intent.EXTRA_SUBJECT, strSubject);

        objIntent.setType("vnd.android.cursor.dir/email");

        objIntent.putExtra(Intent.EXTRA_STREAM, path);

        // If no activity can handle the chooser, the exception text is shown instead.
        try
        {
            // Display the chooser dialog with which the user can choose the app to use to send the email
            startActivity(Intent.createChooser(objIntent, getString(R.string.choose_an_email_app)));
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    void btnEmailExcel_click()
    {
        Intent objIntent;

        if (htmltabledata == null)
        {
            Toast.makeText(getActivity(), R.string.Message_NoDataEmailingAborted, Toast.LENGTH_LONG).show();
            return;
        }

        // Writes the same HTML as btnEmail_click; only the file name differs, ending in .xls
        // instead of .html.
        File file = new File(getActivity().getExternalFilesDir("temptabledata"), "tabledata.xls");

        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(htmltabledata.getBytes());
        }
        catch (IOException e)
        {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        Uri path = Uri.fromFile(file);

        // Setup the email with the table data as an attachment
        objIntent = new Intent(android.content.Intent.ACTION_SEND);
        objIntent.setData(Uri.parse("mailto:"));

        String strSubject = getString(R.string.title_activity_act_view_notifications);

        objIntent.putExtra(Intent.EXTRA_SUBJECT, strSubject);

        objIntent.setType("vnd.android.cursor.dir/email");

        objIntent.putExtra(Intent.EXTRA_STREAM, path);

        try
        {
            // Display the chooser dialog with which the user can choose the app to use to send the email
            startActivity(Intent.createChooser(objIntent, getString(R.string.choose_an_email_app)));
        }
        catch (Exception e)
        {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes no parameters and reads UrlString and authkey from the fragment. onPreExecute shows a
     * progress dialog on the UI thread, doInBackground does the blocking HTTP call, and
     * onPostExecute parses the body and updates the UI on the UI thread.
     */
    private class DownloadTask extends AsyncTask<String, Void, String>
    {

        /**
         * The one dialog shared by all three steps; each exit path of the task dismisses it.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // getActivity() must be non-null here, which holds while the fragment that started the
            // task is attached.
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            // This method is used to perform a task in a background thread
            myjsonstring = "";

            // The code fetches the JSON file from the webserver
            OkHttpClient client = new OkHttpClient();
            // Builds a GET request for UrlString with the cached authkey as a header.
            Request request = new Request.Builder()
                    .url(UrlString)
                    .header("authkey", authkey)
                    .build();

            try
            {
                // execute() blocks until the response arrives; string() reads the whole body, and
                // a non-2xx response still yields its body, which onPostExecute then tries to
                // parse.
                Response response = client.newCall(request).execute();
                myjsonstring = response.body().string();

                return myjsonstring;
            }
            catch (IOException e)
            {
                e.printStackTrace();

                // onPostExecute returns at once on a null result, so the dialog is dismissed here.
                if (pd != null)
                {
                    pd.dismiss();
                }

                // null tells onPostExecute that the download failed.
                return null;
            }

        }


        @Override
        protected void onPostExecute(String result)
        {
            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded())
            {
                if (pd != null)
                {
                    pd.dismiss();
                }
                return;
            }

            // The download failed; the dialog was already dismissed
            if (result == null)
            {
                return;
            }

            try
            {
                // Cleared before parsing, so an empty array or a parse error leaves no stale table
                // for the email buttons.
                htmltabledata = null;
                myjsonstring = result;

                // The expected shape is
                // {"HelpdeskNotificationsGetDataResult":[{"Category","Description","URL","LUDT"},
                // ...]}; a missing key throws JSONException, which is handled in the catch below.
                JSONObject jsonobject = new JSONObject(myjsonstring);
                JSONArray jArray = jsonobject.getJSONArray("HelpdeskNotificationsGetDataResult");

                // Rows are added to mData in array order, which is the order the list shows them.
                ArrayList<ListViewItemType> mData = new ArrayList<ListViewItemType>();

                for (int i = 0; i < jArray.length(); i++)
                {

                    JSONObject jsonobjectrows = jArray.getJSONObject(i);

                    ListViewItemType listViewItemType;

                    // The HTML header and column titles are written only on the first row, so an
                    // empty result array leaves htmltabledata null.
                    if (i == 0)
                    {
                        htmltabledata = "<!DOCTYPE html><html><head><style>table, th, td {border: 1px solid DarkBlue;text-align: right;font-family: Verdana; font-size:12px;color:DarkBlue;}th {background-color: #4CAF50;color: white;}p{font-family: Verdana; font-size:12px;color:DarkBlue;}</style></head><body>";
                        htmltabledata = htmltabledata + "<p>" + getString(R.string.title_activity_act_find_location) + "</p>";

                        htmltabledata = htmltabledata + "<table>";
                        htmltabledata = htmltabledata + "<tr>";
                        TextView tv;

                        // Header titles are read from the on-screen column TextViews Col1 to Col3,
                        // so the emailed table uses the same labels as the list header.
                        tv = (TextView) getActivity().findViewById(R.id.Col1);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col2);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        tv = (TextView) getActivity().findViewById(R.id.Col3);
                        htmltabledata = htmltabledata + "<th>" + tv.getText().toString() + "</th>";

                        htmltabledata = htmltabledata + "</tr>";
                    }

                    String Section = "";
                    if (Section.equals("") != Boolean.TRUE)
                    {
                        listViewItemType = new ListViewItemType_Section(Section);
                        mData.add(listViewItemType);

                        htmltabledata = htmltabledata + "<tr><th colspan=\"13\" style=\"text-align: center\">" + Section + "</th></tr>";

                    }

                    // getString throws if any row lacks one of these fields, which aborts the
                    // whole parse, so the list is not replaced.
                    String Category = jsonobjectrows.getString("Category");
                    String Description = jsonobjectrows.getString("Description");
                    String URL = jsonobjectrows.getString("URL");
                    String LUDT = jsonobjectrows.getString("LUDT");

                    // URL goes into the list row but not into the HTML table. For example, the row
                    // {Category:"A", Description:"B", URL:"u", LUDT:"T"} adds
                    // "<tr><td>A</td><td>B</td><td>T</td></tr>", three cells matching the three
                    // headers.
                    listViewItemType = new ListViewItem_HelpdeskNotifications(Category, Description, URL, LUDT);
                    mData.add(listViewItemType);

                    //Merging the elements to create a HTML File
                    htmltabledata = htmltabledata + "<tr>";

                    htmltabledata = htmltabledata + "<td>" + jsonobjectrows.getString("Category") + "</td>";

                    htmltabledata = htmltabledata + "<td>" + jsonobjectrows.getString("Description") + "</td>";

                    htmltabledata = htmltabledata + "<td>" + jsonobjectrows.getString("LUDT") + "</td>";

                    htmltabledata = htmltabledata + "</tr>";


                } // End of For Loop
                // The closing tags are appended only when the first row opened a document.
                if (htmltabledata != null)
                {
                    htmltabledata = htmltabledata + "</table></body></html>";
                }

                //Set the listadapter here.
                ListView listview_ListView = (ListView) getActivity().findViewById(R.id.listview);
                // A new adapter is set on each successful parse and replaces the previous rows; an
                // empty array leaves an empty list.
                listviewAdapter_HelpdeskNotifications adapter = new listviewAdapter_HelpdeskNotifications(getActivity().getApplicationContext(), mData);
                listview_ListView.setAdapter(adapter);

                listview_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
                    {

                        // The link is read from the clicked row's Col4 TextView rather than from
                        // mData.
                        String strURL = ((TextView) view.findViewById(R.id.Col4)).getText().toString();
                        // Rows with an empty link do nothing when tapped.
                        if (strURL.equalsIgnoreCase("") == Boolean.FALSE)
                        {
                            try
                            {
                                // Percent-escapes are decoded, so %2F becomes "/"; if decoding
                                // throws, the undecoded text is used.
                                strURL = URLDecoder.decode(strURL, "UTF-8");
                            }
                            catch (Exception ex)
                            {
                            }

                            if (!strURL.startsWith("http://") && !strURL.startsWith("https://"))
                                strURL = "http://" + strURL;

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
                            startActivity(browserIntent);
                        }
                    }
                });

                // Success path: the dialog is dismissed only after the list and its click handler
                // are in place.
                if (pd != null)
                {
                    pd.dismiss();
                }

            }
            catch (JSONException e)
            {
                // On a parse error the table is cleared so the email buttons abort, and the list
                // keeps whatever it showed before.
                htmltabledata = null;
                if (pd != null)
                {
                    pd.dismiss();
                }

                e.printStackTrace();
            }
        }
    }

    /**
     * Interface for activities that contain this fragment to receive
     * interactions from it.
     */
    public interface OnFragmentInteractionListener
    {
        /**
         * Neither method is called from this class except onFragmentInteraction, through
         * onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);

        void ondp_holdingsFragmentInteraction(String uri);
    }


}
