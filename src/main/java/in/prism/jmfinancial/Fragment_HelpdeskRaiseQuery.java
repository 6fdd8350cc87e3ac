/*
 * Lets the client pick a query category, type a query and send both to the web service, then
 * reports the answer in a toast. onCreateView reads the service address and auth key from the
 * application object and fills the category spinner. btnSubmit_click rejects the prompt entry,
 * builds the request URL into UrlStringSave and starts DownloadTaskSave only when a network is
 * connected. The task reads UrlStringSave and authkey on a background thread. When it finishes it
 * shows the server's Message, or a fixed failure message.
 */
package in.prism.jmfinancial;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the client send a helpdesk query under one of the query categories loaded at login.
 */
public class Fragment_HelpdeskRaiseQuery extends Fragment implements View.OnClickListener {
    String ScreenID;
    String WebServiceURL;
    String authkey;
    /**
     * Written by btnSubmit_click before each task starts and read in doInBackground; a later click
     * overwrites it.
     */
    String UrlStringSave;
    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;

    public Fragment_HelpdeskRaiseQuery() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_helpdeskraisequery, container, false);
        ScreenID = "40004";
        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();
        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();

        Spinner cmb = (Spinner) view.findViewById(R.id.cmbHelpdeskQueryCategory);
        // List loaded at login; the entry equal to SelectHelpdeskQueryCategory is treated as the
        // prompt that btnSubmit_click rejects.
        List<String> QueryCategories = ((MyApplication) getActivity().getApplicationContext()).getGlobals_HelpdeskQueryCategories();
        ArrayAdapter<String> cmbAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, QueryCategories);
        cmbAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmb.setAdapter(cmbAdapter);

        Button button = (Button) view.findViewById(R.id.btnSubmit);
        button.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            btnSubmit_click();
        }
    }

    void btnSubmit_click() {
        // Found through the activity's views, which works while this fragment's layout is
        // attached.
        Spinner cmbCategory = (Spinner) getActivity().findViewById(R.id.cmbHelpdeskQueryCategory);
        String Category = cmbCategory.getSelectedItem().toString();
        // A case-insensitive match on the prompt text stops here with a toast and no request.
        if (Category.equalsIgnoreCase(getString(R.string.SelectHelpdeskQueryCategory)) == true)
        {
            Toast.makeText(getActivity(), getString(R.string.Message_HelpdeskQueryCategoryNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        // The query text is not checked, so an empty one is sent as an empty Query value.
        String Query = ((TextView) getActivity().findViewById(R.id.txtQuery)).getText().toString();

        UrlStringSave  = WebServiceURL + "HelpdeskRaiseQuery.svc/HelpdeskRaiseQueryAdd?";
        UrlStringSave += "LoginType=W&LoginSource=Android 1.0.0.0";
        UrlStringSave += "&LoginID=" + Globals_LoginID.getInstance().getValue();
        // Uri.encode percent-encodes the value so a separator inside it stays data, e.g. Fees &
        // Charges becomes Fees%20%26%20Charges.
        UrlStringSave += "&Category=" + Uri.encode(Category);
        UrlStringSave += "&Query=" + Uri.encode(Query);

        networkutils = new Globals_NetworkUtils();
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
        // With no connected network only a long toast is shown and nothing is sent.
        if (isInternetPresent) {
            new DownloadTaskSave().execute();
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the query and reports the server's Message in a toast.
     */
    private class DownloadTaskSave extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        String Message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the request so that a null result, a JSON error or an empty array all
            // leave this failure text for the toast.
            Message = getString(R.string.Message_UnableToSaveData);
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.SavingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(UrlStringSave)
                    .header("authkey", authkey)
                    .build();
            try {
                // A blocking call on the task's thread; an HTTP error status is not an
                // IOException, so its body is still returned and parsed.
                Response myresponse = client.newCall(request).execute();
                return myresponse.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // null tells onPostExecute that the request failed.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the isAdded check so the dialog closes even when the result is
            // dropped.
            if (pd != null) {
                pd.dismiss();
            }
            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                return;
            }
            if (result != null) {
                try {
                    // Expects an object whose HelpdeskRaiseQueryAddResult array holds objects with
                    // a Message; the loop keeps the last one, so [{Message: A}, {Message: B}]
                    // shows B.
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("HelpdeskRaiseQueryAddResult");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Message = jsonArray.getJSONObject(i).getString("Message");
                    }
                } catch (JSONException e) {
                    // If element i lacks a Message, the toast shows element i-1's Message, or the
                    // failure text when i is 0.
                    e.printStackTrace();
                }
            }
            Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
        }
    }
}
