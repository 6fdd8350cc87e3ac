/*
 * Runs a provisional receipt entry screen that gathers a client, an entity, an entry date, an
 * amount, a client bank account, a payment mode and an optional camera photo, then submits them to
 * a web service. The bank account spinner starts empty and is filled by a background GET that
 * lists the chosen client's accounts. Saving builds one GET URL with every value as a query
 * parameter and sends it on a second background task, then toasts the message the server returns.
 * UI handlers store URLs and the photo's Base64 text in fields, and the tasks read those fields
 * later. A photo is sent only if it was captured before Save is pressed.
 */
package in.prism.jmfinancial;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_FAReceiptEntryProvisional extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    String myjsonstring;
    ArrayAdapter<String> adapterClientBankDetailsList;

    String authkey;
    String WebServiceURL;

    String htmltabledata;
    String ClientCode;
    String EntityCode;
    String ScreenID;

    String EncParameters;
    String UrlString;
    String UrlStringSave;
    String ResponseMessage;

    /**
     * Base64 text of the last captured photo's raw pixels. It stays null until a capture succeeds,
     * and btnSave_click checks for null.
     */
    String img_str;
    ImageView iv;
    String mCurrentPhotoPath;

    private static String imageFolderPath;
    private static String root;
    /**
     * Static, so it is shared by every instance of this fragment. btnCaptureImage_click sets it
     * and onActivityResult reads it back to locate the photo.
     */
    private static Uri fileUri;

    private String imageName = null;
    private static final int CAMERA_IMAGE_REQUEST = 1;

    private String mParam1;
    private String mParam2;

    Globals_NetworkUtils networkutils;
    Boolean isInternetPresent = false;
    List<String> ClientBankDetailsList;

    private TextView txtEntryDate;

    private OnFragmentInteractionListener mListener;

    public Fragment_FAReceiptEntryProvisional() {
        // Required empty public constructor
    }

    /**
     * Stores both values in the arguments bundle rather than in fields, so the framework keeps
     * them when it recreates the fragment. onCreate reads them back.
     */
    public static Fragment_FAReceiptEntryProvisional newInstance(String param1, String param2) {
        Fragment_FAReceiptEntryProvisional fragment = new Fragment_FAReceiptEntryProvisional();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_fareceiptentryprovisional, container, false);

        ScreenID = "40002";
        // The base service URL and the auth key are read from the application object each time the
        // view is created. The URL prefixes both requests, and the key is sent only as a header on
        // the bank details fetch.
        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();

        authkey = ((MyApplication) getActivity().getApplication()).getGlobals_authkey();

        txtEntryDate = (TextView) v.findViewById(R.id.txtEntryDate);
        txtEntryDate.setOnClickListener(this);

        Button btnFetchBankDetails = (Button) v.findViewById(R.id.btnFetchBankDetails);
        btnFetchBankDetails.setOnClickListener(this);

        Button btnSave = (Button) v.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        Button btnCaptureImage = (Button) v.findViewById(R.id.btnCaptureImage);
        btnCaptureImage.setOnClickListener(this);

        // Spinner Drop down elements
        Spinner cmbClientCode = (Spinner) v.findViewById(R.id.cmbClientCode);
        // The client code list comes from a shared singleton, and the adapter shows that list
        // directly. The fetch and save handlers later read the selected entry back as text.
        List<String> ClientCodeList = Globals_ClientCodeList.getInstance().getValue();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this.getActivity().getApplicationContext(), R.layout.spinner_item, ClientCodeList);

        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmbClientCode.setAdapter(dataAdapter);

        Spinner cmbEntityCode = (Spinner) v.findViewById(R.id.cmbEntityCode);
        List<String> Entities = ((MyApplication) getActivity().getApplicationContext()).getGlobals_EntityList();

        ArrayAdapter<String> EntitydataAdapter = new ArrayAdapter<String>(this.getActivity().getApplicationContext(), R.layout.spinner_item, Entities){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;

                // Position 0 gets the default text colour and every other entry gets the normal
                // list colour; both use the same background. btnSave_click rejects a selection
                // whose text equals the SelectEntityCode string.
                if(position == 0) {
                    tv.setTextColor(getResources().getColor(R.color.LayoutTopAnchor2ClientCodeSelectionListDefaultTextColour));
                    tv.setBackgroundColor(getResources().getColor(R.color.LayoutTopAnchor2ClientCodeSelectionListBackgroundColour));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.LayoutTopAnchor2ClientCodeSelectionListTextColour));
                    tv.setBackgroundColor(getResources().getColor(R.color.LayoutTopAnchor2ClientCodeSelectionListBackgroundColour));
                }
                return view;
            }
        };

        EntitydataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmbEntityCode.setAdapter(EntitydataAdapter);

        Spinner cmbDepositingBankDetails = (Spinner) v.findViewById(R.id.cmbDepositingBankDetails);
        List<String> DepositingBanks = new ArrayList<String>();

        // The depositing bank choices are fixed in code as two entries rather than fetched from
        // the server.
        DepositingBanks.add("HDFC Bank A/C NO. 013304040133004");
        DepositingBanks.add("HDFC Bank A/C NO. 013304040133007");

        ArrayAdapter<String> DepositingBanksdataAdapter = new ArrayAdapter<String>(this.getActivity().getApplicationContext(), R.layout.spinner_item, DepositingBanks);

        DepositingBanksdataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmbDepositingBankDetails.setAdapter(DepositingBanksdataAdapter);

        Spinner cmbModeOfPayment = (Spinner) v.findViewById(R.id.cmbModeOfPayment);
        List<String> ModesOfPayment = new ArrayList<String>();

        // These four labels are offered as payment modes. The selected label's text is sent as the
        // Mode parameter on save.
        ModesOfPayment.add("Cheque");
        ModesOfPayment.add("NEFT");
        ModesOfPayment.add("RTGS");
        ModesOfPayment.add("FT");

        ArrayAdapter<String> ModesOfPaymentdataAdapter = new ArrayAdapter<String>(this.getActivity().getApplicationContext(), R.layout.spinner_item, ModesOfPayment);

        ModesOfPaymentdataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cmbModeOfPayment.setAdapter(ModesOfPaymentdataAdapter);
        return v;
    }

    /**
     * Forwards the URI to the host's listener and does nothing while mListener is null.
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
        // Dropping the listener keeps the fragment from holding a reference to the activity it has
        // left.
        mListener = null;
    }

    @Override
    public void onClick(View v)
    {
        // Routes by view id to the four handlers registered in onCreateView. Any other id falls
        // through and nothing happens.
        switch (v.getId())
        {
            case R.id.btnFetchBankDetails:
                btnFetchBankDetails_click();
                break;

            case R.id.btnCaptureImage:
                btnCaptureImage_click();
                break;

            case R.id.btnSave:
                btnSave_click();
                break;

            case R.id.txtEntryDate:
                showDatePickerEntryDate();
                break;
        }
    }

    /**
     * Opens a date picker that starts on today's date. Calendar.MONTH is zero-based, as DatePicker
     * expects, so the values pass straight through.
     */
    private void showDatePickerEntryDate() {
        //will create our Dialog fragment
        DatePickerFragment date = new DatePickerFragment();

        //will get a calendar instance and bundle so we can pass our bundle
        final Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        //got the values from our calendar instance and inserts into our bundle
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));

        date.setArguments(args);
        //Set call back
        date.setCallBack(onEntryDate);
        date.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Kept as a field so the date picker can call back into this fragment.
     */
    DatePickerDialog.OnDateSetListener onEntryDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            txtEntryDate.setText(formatDate(year, month, day));
        }
    };

    /**
     * Zeroing the calendar first makes the hour, minute and second fields deterministic before
     * year, month and day are set. The month is zero-based, so formatDate(y, 0, 5) yields
     * "05-Jan-" followed by the year. MMM uses the default locale's month abbreviations.
     */
    private static String formatDate(int year,int month, int day){
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(0);
        calendar1.set(year,month,day);
        Date chosenDate= calendar1.getTime();

        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
        return sdf1.format(chosenDate);
    }

    void btnFetchBankDetails_click()
    {
        // The spinner is looked up through the activity's view tree, which contains this
        // fragment's views once they are attached.
        Spinner spinner = (Spinner)getActivity().findViewById(R.id.cmbClientCode);
        ClientCode = spinner.getSelectedItem().toString();

        String DefaultClientCodeString = this.getString(R.string.SelectClientCode);
        // The placeholder entry is detected by a case-insensitive comparison with the
        // SelectClientCode string resource.
        Boolean ClientCodeNotSelected = ClientCode.equalsIgnoreCase(DefaultClientCodeString);

        if (ClientCodeNotSelected)
        {
            String Message = this.getString(R.string.Message_ClientCodeNotSelected);
            Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
            return;
        }else{
            // Entries are expected in the form code - name, and only the text before the first " -
            // " is kept, so "C001 - Name" becomes "C001". An entry without " - " makes indexOf
            // return -1, and substring then throws.
            int pos = ClientCode.indexOf(" - ");
            ClientCode = ClientCode.substring(0, pos);
        }

        // Stored in a field because DownloadTaskFetchBalance reads it on its background thread.
        UrlString = WebServiceURL + "ClientKYCBankDetails.svc/ClientKYCBankDetailsGetData?ClientCode=" + ClientCode;

        networkutils = new Globals_NetworkUtils();
        // No request is started without a connection. The user gets a toast instead.
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());

        if (isInternetPresent)
        {
            // Asynctask to create a thread to fetch the data from the server
            new DownloadTaskFetchBalance().execute();
        }
        else
        {
            String Message = this.getString(R.string.no_internet_message);
            Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates the entity, re-reads the client, collects the remaining inputs into UrlStringSave
     * and starts DownloadTaskSave.
     */
    void btnSave_click()
    {
        Spinner spinner = (Spinner)getActivity().findViewById(R.id.cmbEntityCode);
        EntityCode = spinner.getSelectedItem().toString();

        String DefaultEntityCodeString = this.getString(R.string.SelectEntityCode);
        Boolean EntityCodeNotSelected = EntityCode.equalsIgnoreCase(DefaultEntityCodeString);

        if (EntityCodeNotSelected)
        {
            String Message = this.getString(R.string.Message_EntityCodeNotSelected);
            Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
            return;
        }else{
            // Keeps the code before the first " - ", with the same precondition as the client code
            // split in btnFetchBankDetails_click.
            int pos = EntityCode.indexOf(" - ");
            EntityCode = EntityCode.substring(0, pos);
        }

        // The receipt is for the client chosen now, whether or not its bank details were fetched
        String SelectedClientCode = ((Spinner) getActivity().findViewById(R.id.cmbClientCode)).getSelectedItem().toString();
        ClientCode = SelectedClientCode.substring(0, SelectedClientCode.indexOf(" - "));

        TextView AmountDeposited = (TextView) getActivity().findViewById(R.id.txtAmountDeposited);
        String Amount = AmountDeposited.getText().toString();

        String LoginID = Globals_LoginID.getInstance().getValue();

        // Each value is appended as text into one GET query string. The result stays in
        // UrlStringSave, where DownloadTaskSave reads it.
        UrlStringSave = WebServiceURL + "FAReceiptEntry.svc/FAReceiptEntryAdd?";
        UrlStringSave = UrlStringSave + "LoginType=W&LoginSource=Android 1.0.0.0&LoginID=" + LoginID + "&";
        UrlStringSave = UrlStringSave + "EntityCode=" + EntityCode + "&ClientCode=" + ClientCode + "&";
        UrlStringSave = UrlStringSave + "EntryDate=" + txtEntryDate.getText() + "&Amount=" + Amount + "&";
        // BankDetails is the selected entry of the spinner that DownloadTaskFetchBalance fills. If
        // the fetch never ran, the spinner has no selection, getSelectedItem returns null, and
        // concatenation writes the text "null".
        UrlStringSave = UrlStringSave + "BankDetails=" + ((Spinner) getActivity().findViewById(R.id.cmbClientBankDetails)).getSelectedItem()
                + "&Mode=" + ((Spinner) getActivity().findViewById(R.id.cmbModeOfPayment)).getSelectedItem() + "&";
        UrlStringSave = UrlStringSave + "Narration=" + ClientCode + "&";
        // Sends img_str when a photo was captured, and otherwise sends the fixed Base64 string
        // embedded here.
        UrlStringSave = UrlStringSave + "ReceiptImage=" + (img_str != null ? img_str : "Qk1GDAAAAAAAAHYAAAAoAAAAWgAAAD8AAAABAAQAAAAAANALAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAgAAAgAAAAICAAIAAAACAAIAAgIAAAICAgADAwMAAAAD/AAD/AAAA//8A/wAAAP8A/wD//wAA////AP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP/////////7n/////mZmf//iZmY//+Jmf///////////////////////////wAAAP/////////7n////5mZmZj4mZmZj/+ZmY///////////////////////////wAAAP/////////7n///+5j//5j4n//5X/+V/////////////////////////////wAAAP/////////7n///+X/////////5X/iY/////////////////////////////wAAAP/////////7n///+ZmZmZf///mZj/iY/////////////////////////////wAAAP/////////7n///+ZmZmZf/+ZmP//iY/////////////////////////////wAAAP/////////7n///+V///5f/mf////iY/////////////////////////////wAAAP/////////7n///+5j/+5j/l//7j/iY/////////////////////////////wAAAP/////////7n////5mZmV//uZmZj5mZmY///////////////////////////wAAAP/////////7n/////mZl///+5mY/5mZmY///////////////////////////wAAAP/////////7n/////////////////iY/////////////////////////////wAAAP/////////7n/////////////////iY/////////////////////////////wAAAP//////+ZmZmZmY//////////////iY/////////////////////////////wAAAP//////+ZmZmZmY/////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAP///////////////////////////////////////////////////////////wAAAAA=");

        networkutils = new Globals_NetworkUtils();
        // The connectivity check is repeated at save time because the connection may have changed
        // since the fetch.
        isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());

        if (isInternetPresent)
        {
            // Asynctask to create a thread to send the data to the server
            new DownloadTaskSave().execute();
        }
        else
        {
            String Message = this.getString(R.string.no_internet_message);
            Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Each capture uses the same folder and file name, so a new photo overwrites the previous one.
     * mkdirs returns false when the folder already exists, and that result is not checked.
     */
    void btnCaptureImage_click()
    {
        ImageView iv =(ImageView)getActivity().findViewById(R.id.imagesubmitdocument);

        root = Environment.getExternalStorageDirectory().toString() + "/Tavrel";
        imageFolderPath = root + "/saved_images";

        File newdir = new File(imageFolderPath);
        newdir.mkdirs();

        imageName = "test.png";

        fileUri = Uri.fromFile(new File(imageFolderPath, imageName));

        // The image view's tag records the full path of the file the camera will write.
        iv.setTag(imageFolderPath+ File.separator + imageName);

        Intent cInt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // EXTRA_OUTPUT makes the camera app write the full image to fileUri instead of returning
        // it in the result intent.
        cInt.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // Calling startActivityForResult on the fragment delivers the result to this fragment's
        // onActivityResult with request code 1.
        startActivityForResult(cInt, CAMERA_IMAGE_REQUEST);
    }

    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Has the same value as Activity.RESULT_OK, which marks a completed camera capture.
     */
    static final int RESULT_OK = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or another request code, leaves img_str and the image view
        // unchanged.
        if(resultCode==RESULT_OK && requestCode==CAMERA_IMAGE_REQUEST){
            ImageView imageView = (ImageView)getActivity().findViewById(R.id.imagesubmitdocument);
            Bitmap bm = null;
            try {
                bm = new in.prism.jmfinancial.GetImageThumbnail().getThumbnail(fileUri, getActivity());
                // The buffer is sized to hold every pixel byte, and the raw pixels are
                // Base64-encoded. For example, a 100x50 bitmap at 4 bytes per pixel gives 20000
                // bytes and 26668 Base64 characters, and Base64.DEFAULT also inserts line breaks.
                ByteBuffer byteBuffer = ByteBuffer.allocate(bm.getByteCount());
                bm.copyPixelsToBuffer(byteBuffer);
                img_str = Base64.encodeToString(byteBuffer.array(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If an IOException occurs, bm stays null, the view is cleared, and img_str keeps any
            // earlier photo's text.
            imageView.setImageBitmap(bm);
        }
    }

    /**
     * Shows a progress dialog on the UI thread, performs the save GET in the background, then
     * parses the reply and toasts its message.
     */
    private class DownloadTaskSave extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        Boolean SuccessIndicator = false;
        /**
         * Starts empty, so if the reply holds no entries or fails to parse before a message is
         * read, the toast is blank.
         */
        String Message = "";
        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            pd = new ProgressDialog(getActivity());

            pd.setMessage(getString(R.string.SavingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(UrlStringSave).build();

            try {
                Response response = client.newCall(request).execute();
                // The whole body is read as a string and passed to onPostExecute. A non-success
                // HTTP status still returns its body here.
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // Only a network failure reaches this point. The dialog is dismissed and null is
                // returned, which onPostExecute reports as a failed save.
                if(pd!=null){ pd.dismiss();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result){

            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if(pd!=null){
                    pd.dismiss();
                }
                return;
            }

            // The request failed; the dialog was already dismissed
            if (result == null) {
                Toast.makeText(getActivity(), getString(R.string.Message_UnableToSaveData), Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                JSONObject jsonResponse = new JSONObject(result);
                // The reply must be a JSON object whose FAReceiptEntryAddResult key holds an
                // array. Otherwise JSONException skips straight to the catch block.
                JSONArray jsonMainNode = jsonResponse.getJSONArray("FAReceiptEntryAddResult");


                List<String> clientCodeDetailsList = new ArrayList<String>();

                // Each element overwrites the previous values, so with two elements the second
                // one's SuccessIndicator and Message are the ones kept.
                for (int i = 0; i < jsonMainNode.length(); i++)
                {
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                    // getBoolean and getString throw JSONException when the key is missing, which
                    // stops the loop early.
                    SuccessIndicator = jsonChildNode.getBoolean("SuccessIndicator");
                    Message = jsonChildNode.getString("Message");
                }

                if(pd!=null){
                    pd.dismiss();
                }

            } catch (JSONException e) {

                if(pd!=null){
                    pd.dismiss();
                }

                e.printStackTrace();
            }

            // Runs after both a parse and a parse failure, so a JSONException still shows whatever
            // Message held at that point.
            Toast.makeText(getActivity(), Message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the selected client's bank accounts, sending the auth key as a header, and rebuilds
     * the bank details spinner from the reply.
     */
    private class DownloadTaskFetchBalance extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();

            pd = new ProgressDialog(getActivity());

            pd.setMessage(getString(R.string.LoadingData));
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {

            OkHttpClient client = new OkHttpClient();
            // UrlString and authkey were set on the UI thread before execute(), so they are final
            // for this run.
            Request request = new Request.Builder().url(UrlString).header("authkey", authkey).build();

            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // Dismisses the dialog on network failure and returns null. onPostExecute then
                // returns without changing the spinner.
                if(pd!=null){ pd.dismiss();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result){

            // The screen was left while the download ran: there is nothing to show the result in
            if (!isAdded()) {
                if(pd!=null){
                    pd.dismiss();
                }
                return;
            }

            // The request failed; the dialog was already dismissed
            if (result == null) {
                return;
            }

            try {
                JSONObject jsonResponse = new JSONObject(result);
                // The reply must be an object whose ClientKYCBankDetailsGetDataResult key holds an
                // array of account objects.
                JSONArray jsonMainNode = jsonResponse.getJSONArray("ClientKYCBankDetailsGetDataResult");

                Spinner cmbClientBankDetails = (Spinner) getActivity().findViewById(R.id.cmbClientBankDetails);

                // A new list and adapter are created on every fetch, so the accounts of a
                // previously fetched client are replaced rather than added to.
                List<String> ClientBankDetailsList = new ArrayList<String>();

                ArrayAdapter<String> ClientBankDetails = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, ClientBankDetailsList);

                ClientBankDetails.setDropDownViewResource(R.layout.spinner_dropdown_item);

                cmbClientBankDetails.setAdapter(ClientBankDetails);

                for (int i = 0; i < jsonMainNode.length(); i++)
                {
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                    String BankAccountNo = jsonChildNode.getString("BankAccountNo");
                    String IFSCCode=  jsonChildNode.getString("IFSCCode");
                    String BankName = jsonChildNode.getString("BankName");

                    // Each entry reads as account number - IFSC - bank name, for example "123 -
                    // ABCD0123456 - Name". That text is sent as BankDetails on save.
                    ClientBankDetailsList.add(BankAccountNo + " - " + IFSCCode + " - " + BankName);
                }
                // The adapter was set while the list was empty: let the spinner see the accounts
                ClientBankDetails.notifyDataSetChanged();

                if(pd!=null){
                    pd.dismiss();
                }

            } catch (JSONException e) {

                // If the JSON is malformed, the spinner keeps whatever accounts were added before
                // the exception, because its adapter is already set.
                if(pd!=null){
                    pd.dismiss();
                }

                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks a host activity can implement. onButtonPressed calls onFragmentInteraction through
     * mListener.
     */
    public interface OnFragmentInteractionListener {
        void ondp_holdingsFragmentInteraction(String param1);
        void onFragmentInteraction(Uri uri);
    }
}
