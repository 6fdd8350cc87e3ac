/*
 * Lets the user choose a client code and a KYC document type from two spinners, photograph a
 * document with the device's camera app, and send it to a web service. The capture button points
 * the camera at one fixed file in external storage. onActivityResult then loads a bitmap from that
 * file, Base64-encodes its pixels into img_str and shows the bitmap. The save button copies the
 * spinner choices and the target URL into fields, shows a progress dialog and, when a connection
 * is present, starts DownloadTaskSave. That task posts those fields as JSON off the main thread
 * and shows the server's ResponseMessage in a toast. The task reads only these fields, so a
 * capture must come before a save for img_str to hold an image.
 */
package in.prism.jmfinancial;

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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_OthSubmitDocuments extends Fragment implements View.OnClickListener {
    String ScreenID;
    String WebServiceURL;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    ProgressDialog pd;

    Boolean isInternetPresent = false;
    Globals_NetworkUtils networkutils;
    String UrlString;
    String myjsonstring;

    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; any other
     * request code that reaches that method gets the failure toast.
     */
    private static final int CAMERA_IMAGE_REQUEST = 1;

    private static String imageFolderPath = null;
    private static String root = null;
    /**
     * Static, so the URI set before launching the camera is still there when onActivityResult
     * reads it; it is shared by every instance of this fragment.
     */
    private static Uri fileUri;

    /**
     * Same value as Activity.RESULT_OK, the code a camera app returns when a picture was taken.
     */
    static final int RESULT_OK = -1;

    ImageView iv;

    String EncParameters;
    String authkey;
    String ClientCode;
    String KYCDocumentType;
    String ResponseMessage;
    /**
     * Base64 text of the last captured image's pixels; it stays null until a capture succeeds and
     * is not cleared after a save.
     */
    String img_str;

    String mCurrentPhotoPath;


    private String imageName = null;

    public Fragment_OthSubmitDocuments() {
        // Required empty public constructor
    }

    /**
     * Puts both parameters in the arguments bundle so they survive the framework recreating the
     * fragment through the empty constructor; onCreate reads them back.
     */
    public static Fragment_OthSubmitDocuments newInstance(String param1, String param2) {
        Fragment_OthSubmitDocuments fragment = new Fragment_OthSubmitDocuments();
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
        View view = inflater.inflate(R.layout.fragment_othsubmitdocuments, container, false);
        ScreenID = "30008";

        WebServiceURL = ((MyApplication) getActivity().getApplication()).getWebServiceURL();

        iv = (ImageView) view.findViewById(R.id.imagesubmitdocument);

        Spinner spinnerclientcode = (Spinner) view.findViewById(R.id.cmbClientCode);
        // Each entry is expected in the form "code - name"; btnSaveImage_click keeps only the part
        // before " - ".
        List<String> _clientcodes = Globals_ClientCodeList.getInstance().getValue();
        ArrayAdapter<String> dataAdapterclientcode = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, _clientcodes);
        dataAdapterclientcode.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerclientcode.setAdapter(dataAdapterclientcode);

        Spinner spinnerdocumenttype = (Spinner) view.findViewById(R.id.cmbKYCDocumentType);
        List<String> _KYCDocumentTypes = new ArrayList<String>();
        _KYCDocumentTypes = ((MyApplication) getActivity().getApplicationContext()).getGlobals_ClientKYCDocumentTypes();
        ArrayAdapter<String> dataAdapterdocumenttype = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_item, _KYCDocumentTypes);
        dataAdapterdocumenttype.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerdocumenttype.setAdapter(dataAdapterdocumenttype);

        Button btnSaveImage = (Button) view.findViewById(R.id.btnSaveImage);
        btnSaveImage.setOnClickListener(this);

        Button btnCaptureImage = (Button) view.findViewById(R.id.btnCaptureImage);
        btnCaptureImage.setOnClickListener(this);

        return view;
    }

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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void ondp_holdingsFragmentInteraction(String str);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCaptureImage:
                btnCaptureImage_click();
                break;

            case R.id.btnSaveImage:
                btnSaveImage_click();
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns a different result code and is ignored here without any
        // message.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case CAMERA_IMAGE_REQUEST:
                    ImageView imageView = (ImageView)getActivity().findViewById(R.id.imagesubmitdocument);
                    Bitmap bm = null;
                    try {
                        // Loads a bitmap from the file the camera wrote at fileUri; if this
                        // throws, bm stays null and img_str keeps its earlier value.
                        bm = new in.prism.jmfinancial.GetImageThumbnail().getThumbnail(fileUri, getActivity());
                        // Raw pixel bytes of the thumbnail, Base64-encoded for upload
                        ByteBuffer byteBuffer = ByteBuffer.allocate(bm.getByteCount());
                        // getByteCount is rowBytes times height, so the buffer fits every pixel;
                        // e.g. a 100 x 50 ARGB_8888 bitmap gives 20000 bytes, which Base64 turns
                        // into 26668 characters before line breaks.
                        bm.copyPixelsToBuffer(byteBuffer);
                        byte[] bytes = byteBuffer.array();
                        // Base64.DEFAULT inserts a line break every 76 output characters;
                        // JSONObject.toString later escapes these as \n.
                        img_str = Base64.encodeToString(bytes, Base64.DEFAULT);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Runs after both catches too, so a failed load sets a null bitmap and clears
                    // the preview.
                    imageView.setImageBitmap(bm);
                    break;
                default:
                    Toast.makeText(getActivity(), "Unable to capture image", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }
    void btnCaptureImage_click()
    {
        ImageView imageView = (ImageView)getActivity().findViewById(R.id.imagesubmitdocument);
        // Every capture uses the same folder and file name, so a new photo overwrites the previous
        // one; mkdirs does nothing when the folder already exists.
        root = Environment.getExternalStorageDirectory().toString() + "/Soham";
        imageFolderPath = root + "/" + "saved_images";
        File imageFileFolder = new File(imageFolderPath);
        imageFileFolder.mkdirs();
        imageName = "test.png";
        File mainPicture = new File(imageFolderPath, imageName);
        fileUri = Uri.fromFile(mainPicture);

        // The view's tag records the absolute path where the photo is expected.
        imageView.setTag(imageFolderPath + File.separator + imageName);

        // The camera app writes the full picture to fileUri
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAMERA_IMAGE_REQUEST);
    }
    void btnSaveImage_click()
    {
        try {
            Spinner spin = (Spinner) getActivity().findViewById(R.id.cmbClientCode);
            ClientCode = spin.getSelectedItem().toString();

            // The dialog is shown before the client code is trimmed, so any exception below must
            // reach the catch that dismisses it.
            pd = new ProgressDialog(getActivity());
            pd.setMessage(getString(R.string.SavingData));
            pd.show();

            // Keeps the text before the first " - ", e.g. "A1001 - Name" becomes "A1001"; an entry
            // without that separator makes indexOf return -1 and substring throw, which the catch
            // handles.
            ClientCode = ClientCode.substring(0, ClientCode.indexOf(" - "));

            Spinner spinKYCDocumentType = (Spinner) getActivity().findViewById(R.id.cmbKYCDocumentType);
            KYCDocumentType = spinKYCDocumentType.getSelectedItem().toString();

            UrlString = WebServiceURL + "ClientKYCSubmitDocuments.svc/ClientKYCSubmitDocumentsAdd";

            networkutils = new Globals_NetworkUtils();
            isInternetPresent = networkutils.isConnected(getActivity().getApplicationContext());
            // Without a connection no task is started, so the dialog is closed here instead of in
            // onPostExecute.
            if (isInternetPresent)
                new DownloadTaskSave().execute();
            else {
                pd.dismiss();
                Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            if (pd !=null) {
                pd.dismiss();
            }
        }
    }
    /**
     * Runs the upload on a background thread and handles the reply on the main thread; it reads
     * and writes the enclosing fragment's fields, so execute is called with no arguments.
     */
    private class DownloadTaskSave extends AsyncTask<String, Void, String> {

        Boolean SuccessIndicator = false;
        String Message = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            myjsonstring = "";
            JSONObject jsnobj = new JSONObject();

            try {
                jsnobj.put("ClientCode",ClientCode);
                jsnobj.put("KYCDocumentType",KYCDocumentType);
                jsnobj.put("KYCDocumentImage",img_str);
                Request request = new Request.Builder().url(UrlString)
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsnobj.toString()))
                        .build();
                // A blocking call, allowed because doInBackground runs off the main thread; the
                // body is read fully into a string whatever the HTTP status.
                Response response = new OkHttpClient().newCall(request).execute();
                return response.body().string();
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                if (pd != null) {
                    pd.dismiss();
                }
            }
            // Reached only after a JSON or I/O error; parsing this null result in onPostExecute
            // fails and ends in its catch.
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                myjsonstring = result;
                JSONObject jsnobject = new JSONObject(myjsonstring);
                // The reply must be an object with an array under
                // ClientKYCSubmitDocumentsGetDataResult, each element carrying a ResponseMessage.
                JSONArray jsonArray = jsnobject.getJSONArray("ClientKYCSubmitDocumentsGetDataResult");
                // Each pass overwrites ResponseMessage, so the last element wins; with an empty
                // array the toast shows the message left from an earlier save, or null on the
                // first.
                for (int i =0; i < jsonArray.length();i++) {
                    JSONObject explrObject = jsonArray.getJSONObject(i);
                    ResponseMessage = explrObject.getString("ResponseMessage");
                }

                if (pd !=null) {
                    pd.dismiss();
                }

                Toast.makeText(getActivity().getApplicationContext(), ResponseMessage, Toast.LENGTH_SHORT).show();
                // Only the preview is cleared; img_str keeps its value, so another save sends the
                // same image again.
                iv.setImageDrawable(null);
            }
            catch(Exception ex)
            {
                if (pd !=null) {
                    pd.dismiss();
                }
                ex.printStackTrace();

            }
        }

    }
}
