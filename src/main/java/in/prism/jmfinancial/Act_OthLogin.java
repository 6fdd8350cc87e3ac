/*
 * Runs the login screen. onCreate refills the fields from the "Login" preferences. Pressing login
 * checks the terms box, updates those preferences, joins the credentials into a "~~"-separated
 * string, encrypts it with the screen ID and starts five background requests. DownloadTask sends
 * the encrypted login, stores the login name, client code list and authkey from the reply, and
 * opens Act_OthMainMenu only when the last reply row says ValidLogin is true. The other tasks
 * refill the application's KYC document type, helpdesk category and entity lists. All tasks share
 * this activity's URL, JSON and authkey fields; the remaining handlers show web pages in dialogs.
 */
package in.prism.jmfinancial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_OthLogin extends Activity {

  /**
   * Raw reply bodies. Each task clears its own field in doInBackground and sets it again from the
   * result in onPostExecute; DownloadTask and DownloadTaskClientKYCAccountOpeningLead both write
   * myjsonstring.
   */
  String myjsonstring, myjsonstringClientKYCDocumentTypes,
      myjsonstringHelpdeskNotificationCategories, myjsonstringHelpdeskQueryCategories;
  Locale myLocale;

  Globals_NetworkUtils networkutils;
  /**
   * Recomputed on every login press, before any request is started.
   */
  Boolean isInternetPresent = false;

  /**
   * Set in onCreate and appended after the login parameters before encryption, so it travels
   * inside the encrypted login request.
   */
  String ScreenID;
  /**
   * Rebuilt on every login press. Each download task reads its URL from these fields, not from the
   * argument passed to execute.
   */
  String WebServiceURL, UrlString, UrlStringClientKYCDocumentTypes,
      UrlStringHelpdeskNotificationCategories, UrlStringHelpdeskQueryCategories,
      UrlStringEntityList;

  String myjsonstringEntityList;
  /**
   * Sent as the "authkey" header on every request. It is set to "" before each login and replaced
   * by the "authekey" value of the login reply.
   */
  String authkey;

  /**
   * Written only by DownloadTask, from the login reply, and read there to choose between the error
   * toast and the main menu.
   */
  Boolean ValidLogin = false;

  final Context context = this;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Check if the intent says that we should close the application
    Intent intent = getIntent();
    // finish only asks for the activity to close; the rest of onCreate still runs and the layout
    // is still set.
    if (intent.getBooleanExtra("EXIT", false)) {
      finish();
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_act_othlogin);
    ScreenID = "10001";
    // Switches the app's shared Resources to English, so strings looked up afterwards come from
    // the default English set.
    setLocale("en");

    // Missing keys give null text and unticked boxes. A login press removes or blanks "Password",
    // so after one the password field refills empty.
    SharedPreferences LoginSharedPrefs = getSharedPreferences("Login", MODE_PRIVATE);
    String LoginID = LoginSharedPrefs.getString("Loginid", null);
    String Password = LoginSharedPrefs.getString("Password", null);
    Boolean AgreeToTerms = LoginSharedPrefs.getBoolean("AgreeToTerms", false);
    Boolean RemeberMe = LoginSharedPrefs.getBoolean("RememberMe", false);

    ((TextView) findViewById(R.id.txtloginid)).setText(LoginID);
    ((TextView) findViewById(R.id.txtpassword)).setText(Password);
    ((CheckBox) findViewById(R.id.chkAgree)).setChecked(AgreeToTerms);
    ((CheckBox) findViewById(R.id.chkRemeberMe)).setChecked(RemeberMe);

    ((MyApplication) getApplicationContext()).setGlobals_LoginName("");
  }

  //Login Button onclick
  public void btnLogin_onclick(View v) {
    ((MyApplication) getApplication()).setWebServiceURL(System.getProperty("WebServiceURL", "https://service.example/"));
    // The base URL comes from the WebServiceURL system property, or the built-in default when that
    // is unset, on every press. Each request URL below is this base plus a service path.
    String webServiceURL = ((MyApplication) getApplication()).getWebServiceURL();

    String lgnid = ((TextView) findViewById(R.id.txtloginid)).getText().toString();
    String pwd = ((TextView) findViewById(R.id.txtpassword)).getText().toString();
    Boolean agree = ((CheckBox) findViewById(R.id.chkAgree)).isChecked();
    Boolean remeberme = ((CheckBox) findViewById(R.id.chkRemeberMe)).isChecked();

    // Without the terms box ticked, nothing is saved and no request is sent.
    if (agree == false) {
      Toast.makeText(Act_OthLogin.this, getString(R.string.Login_AgreeToTerms), Toast.LENGTH_SHORT)
          .show();
      return;
    }

    // Remember me saves the login ID and both ticks, so the next onCreate shows them again.
    if (remeberme == true) {
      SharedPreferences sharedPrefs = getSharedPreferences("Login", MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPrefs.edit();
      editor.putString("Loginid", lgnid);
      // The password is never kept on the device; a copy left by an earlier version is removed
      editor.remove("Password");
      editor.putBoolean("AgreeToTerms", agree);
      editor.putBoolean("RememberMe", remeberme);
      editor.commit();
    } else {
      // Not remembering overwrites every saved field, so the next onCreate shows empty fields and
      // unticked boxes.
      SharedPreferences sharedPrefs = getSharedPreferences("Login", MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPrefs.edit();
      editor.putString("Loginid", "");
      editor.putString("Password", "");
      editor.putBoolean("AgreeToTerms", false);
      editor.putBoolean("RememberMe", false);
      editor.commit();
    }

    // Login "abc" with password "xyz" gives "abc~~xyz~~*~~*~~*~~" followed by
    // Globals_Constant.AppVersionID.
    String LoginParameterString = "";
    LoginParameterString += lgnid + "~~";
    LoginParameterString += pwd + "~~";
    LoginParameterString += "*" + "~~";
    LoginParameterString += "*" + "~~";
    LoginParameterString += "*" + "~~";
    LoginParameterString += Globals_Constant.AppVersionID;

    // The "*" used in the parameter string is stored for these three globals as well. The plain
    // login ID, password and full parameter string are kept in their own singletons.
    Globals_IMEI.getInstance().setValue("*");
    Globals_PhoneNumber.getInstance().setValue("*");
    Globals_AndroidID.getInstance().setValue("*");
    Globals_LoginID.getInstance().setValue(lgnid);
    Globals_Password.getInstance().setValue(pwd);
    Globals_LoginParameterString.getInstance();
    Globals_LoginParameterString.getInstance().setValue(LoginParameterString);

    String Base64EncryptedString = "";
    String DataToEncrypt;

    Globals_Encryption myencryption = null;

    // Continuing the example: "abc~~xyz~~*~~*~~*~~<AppVersionID>~~10001" is what gets encrypted.
    DataToEncrypt = "";
    DataToEncrypt += LoginParameterString + "~~";
    DataToEncrypt += ScreenID;

    // An exception from the encryption is swallowed, so Base64EncryptedString keeps "" and the
    // login URL ends with an empty EncryptedParameters value.
    try {
      myencryption = new Globals_Encryption();
      Base64EncryptedString = myencryption.encrypt(DataToEncrypt);
    } catch (Exception e) {
    }
    // Only the login URL carries the encrypted parameters. The category URLs use a fixed
    // LoginType=W query.
    UrlString = webServiceURL +
        "WebLoginValidatePassword2WithClientCodeList.svc/WebLoginValidatePassword2WithClientCodeListGetData?EncryptedParameters=" +
        Base64EncryptedString;
    UrlStringClientKYCDocumentTypes = webServiceURL +
        "ClientKYCDocumentTypes.svc/ClientKYCDocumentTypesGetData?LoginType=W";
    UrlStringHelpdeskNotificationCategories = webServiceURL +
        "HelpdeskNotificationCategories.svc/HelpdeskNotificationCategoriesGetData?LoginType=W";
    UrlStringHelpdeskQueryCategories = webServiceURL +
        "HelpdeskRaiseQueryCategories.svc/HelpdeskRaiseQueryCategoriesGetData?LoginType=W";
    // Ends with an empty ClientCode value after the plain login ID.
    UrlStringEntityList = webServiceURL
        + "EntityList.svc/EntityListGetData?LoginType=W&LoginSource=Android 1.0.0.0&LoginID="
        + lgnid + "&ClientCode=";
    // Without a connection, only a toast is shown and no task starts. The preferences were already
    // updated above.
    networkutils = new Globals_NetworkUtils();
    isInternetPresent = networkutils.isConnected(getApplicationContext());
    if (isInternetPresent) {
      // Each request sends whatever authkey holds when its doInBackground runs; it stays empty
      // until DownloadTask's onPostExecute stores the key from the login reply.
      authkey = "";
      new DownloadTask().execute(UrlString);

      new DownloadTaskClientKYCDocumentTypes().execute(UrlStringClientKYCDocumentTypes);

      // Default notification categories until the download replaces them
      List<String> slist = new ArrayList();
      // These defaults are stored before the download starts. A successful download replaces them,
      // and a failed one leaves them in place.
      slist.add("ALL");
      slist.add("ACCOUNTS");
      slist.add("DP");
      slist.add("KYC");
      slist.add("RELATIONSHIP MANAGER");
      slist.add("STOCK");
      slist.add("TECHNOLOGY");
      slist.add("TRADES");
      ((MyApplication) getApplicationContext()).setGlobals_HelpdeskNotificationCategories(slist);
      new DownloadTaskHelpdeskNotificationCategories()
          .execute(UrlStringHelpdeskNotificationCategories);
      new DownloadTaskHelpdeskQueryCategories().execute(UrlStringHelpdeskQueryCategories);
      new DownloadTaskEntityList().execute(UrlStringEntityList);
    } else {
      Toast.makeText(Act_OthLogin.this, getString(R.string.no_internet_message), Toast.LENGTH_SHORT)
          .show();
    }
  }

  public void setLocale(String lang) {

    // updateConfiguration changes the configuration of the Resources object shared by this
    // context. Views that are already inflated keep their text.
    myLocale = new Locale(lang);
    Resources res = getResources();
    DisplayMetrics dm = res.getDisplayMetrics();
    Configuration conf = res.getConfiguration();
    conf.locale = myLocale;
    res.updateConfiguration(conf, dm);
  }

  public void btnNewUser_onclick(View v) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("New User");

    // Loading starts before the client is set. Redirects and link clicks after that are handled by
    // the client below.
    WebView wv = new WebView(this);
    wv.loadUrl("https://portal.example/RegisterationSecondary");

    // Each clicked link is loaded into the same WebView and true is returned, so navigation stays
    // inside the dialog.
    wv.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);

        return true;
      }
    });

    builder.setView(wv);

    builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    // The Close button only dismisses the dialog; the login screen's state is untouched.
    builder.show();
  }

  //Terms of use Button onclick
  public void btnTermsOfUse_onclick(View v) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDateDialogTheme);
    builder.setTitle(R.string.TermsOfUse);

    WebView wv = new WebView(this);
    // Bundled asset page, so it shows without a network connection.
    wv.loadUrl("file:///android_asset/disclaimer.html");

    // Same in-dialog link handling as the new-user dialog.
    wv.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);

        return true;
      }
    });

    builder.setView(wv);

    builder.setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.show();
  }

  //Privacy Policy Button onclick
  public void btnPrivacyPolicy_onclick(View v) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDateDialogTheme);
    builder.setTitle(R.string.PrivacyPolicy);

    WebView wv = new WebView(this);
    // Bundled asset page, shown in the same kind of dialog as the terms of use.
    wv.loadUrl("file:///android_asset/privacypolicy.html");

    wv.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);

        return true;
      }
    });

    builder.setView(wv);

    builder.setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.show();
  }

  public void btnForgotPassword_onclick(View v) {
    AlertDialog.Builder builderSingle = new AlertDialog.Builder(Act_OthLogin.this);

    // Uses the web view from the dialog_newuser layout. The dialog has no buttons, so it closes
    // through the default cancel by back or outside touch.
    View convertView = getLayoutInflater().inflate(R.layout.dialog_newuser, null);
    WebView wv = (WebView) convertView.findViewById(R.id.web);
    wv.loadUrl("https://portal.example/forgotpassword");

    wv.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);

        return true;
      }
    });
    builderSingle.setView(convertView);

    AlertDialog alertDialog = builderSingle.create();
    alertDialog.show();
  }

  @Override
  public void onBackPressed() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDateDialogTheme);
    // Not cancelable, so back or an outside tap cannot close it. Yes finishes only this activity,
    // and No's null listener just dismisses the dialog.
    builder.setMessage(R.string.logout_button_exitwarningmessage).setCancelable(false)
        .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            Act_OthLogin.this.finish();
          }
        }).setNegativeButton(R.string.No, null).show();
  }

  //Start Download Tasks
  private class DownloadTaskClientKYCDocumentTypes extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
      // Cleared first, so a failed request leaves the field empty rather than holding an old
      // reply.
      myjsonstringClientKYCDocumentTypes = "";
      OkHttpClient client = new OkHttpClient();
      Request request = new Request.Builder()
          .url(UrlStringClientKYCDocumentTypes)
          .header("authkey", authkey)
          .build();
      // A network failure returns null, which onPostExecute treats as "keep the old list".
      try {
        Response response = client.newCall(request).execute();
        myjsonstringClientKYCDocumentTypes = response.body().string();
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
      return myjsonstringClientKYCDocumentTypes;
    }

    @Override
    protected void onPostExecute(String result) {
      // The download failed; the list stays as it was
      if (result == null) {
        return;
      }
      // Expected reply: {"ClientKYCDocumentTypesGetDataResult":[{"Category":"..."},...]}. One
      // entry is added per array element, in order.
      myjsonstringClientKYCDocumentTypes = result;
      List<String> slist = new ArrayList();
      // A missing key or malformed body throws before the setter, so the partly built list is
      // dropped and the application list is unchanged.
      try {
        JSONObject jsonOBJECT = new JSONObject(myjsonstringClientKYCDocumentTypes);
        JSONArray jsonArrayDownloadedData = jsonOBJECT
            .getJSONArray("ClientKYCDocumentTypesGetDataResult");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < jsonArrayDownloadedData.length(); i++) {
          JSONObject subObject2 = jsonArrayDownloadedData.getJSONObject(i);
          slist.add(subObject2.getString("Category"));
        }
        ((MyApplication) getApplicationContext()).setGlobals_ClientKYCDocumentTypes(slist);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private class DownloadTaskHelpdeskNotificationCategories
      extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
      myjsonstringHelpdeskNotificationCategories = "";
      OkHttpClient client = new OkHttpClient();
      Request request = new Request.Builder()
          .url(UrlStringHelpdeskNotificationCategories)
          .header("authkey", authkey)
          .build();
      try {
        Response response = client.newCall(request).execute();
        myjsonstringHelpdeskNotificationCategories = response.body().string();
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
      return myjsonstringHelpdeskNotificationCategories;
    }

    @Override
    protected void onPostExecute(String result) {
      // The download failed; the list stays as it was
      if (result == null) {
        return;
      }
      myjsonstringHelpdeskNotificationCategories = result;

      // On success this replaces the eight default categories stored in btnLogin_onclick.
      List<String> slist = new ArrayList();
      try {
        JSONObject jsonOBJECT = new JSONObject(myjsonstringHelpdeskNotificationCategories);
        JSONArray jsonArrayDownloadedData = jsonOBJECT
            .getJSONArray("HelpdeskNotificationCategoriesGetDataResult");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < jsonArrayDownloadedData.length(); i++) {
          JSONObject subObject2 = jsonArrayDownloadedData.getJSONObject(i);
          slist.add(subObject2.getString("Category"));
        }
        ((MyApplication) getApplicationContext())
            .setGlobals_HelpdeskNotificationCategories(slist);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private class DownloadTaskHelpdeskQueryCategories extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
      myjsonstringHelpdeskQueryCategories = "";
      OkHttpClient client = new OkHttpClient();
      Request request = new Request.Builder()
          .url(UrlStringHelpdeskQueryCategories)
          .header("authkey", authkey)
          .build();
      try {
        Response response = client.newCall(request).execute();
        myjsonstringHelpdeskQueryCategories = response.body().string();
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
      return myjsonstringHelpdeskQueryCategories;
    }

    @Override
    protected void onPostExecute(String result) {
      // The download failed; the list stays as it was
      if (result == null) {
        return;
      }
      myjsonstringHelpdeskQueryCategories = result;
      List<String> slist = new ArrayList();
      // The prompt string is entry 0, so downloaded categories start at index 1. A reply with an
      // empty array yields a list holding only the prompt.
      slist.add(getString(R.string.SelectHelpdeskQueryCategory));
      try {
        JSONObject jsonOBJECT = new JSONObject(myjsonstringHelpdeskQueryCategories);
        JSONArray jsonArrayDownloadedData = jsonOBJECT
            .getJSONArray("HelpdeskRaiseQueryCategoriesGetDataResult");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < jsonArrayDownloadedData.length(); i++) {
          JSONObject subObject2 = jsonArrayDownloadedData.getJSONObject(i);
          slist.add(subObject2.getString("Category"));
        }
        ((MyApplication) getApplicationContext()).setGlobals_HelpdeskQueryCategories(slist);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private class DownloadTaskEntityList extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... params) {
      myjsonstringEntityList = "";
      OkHttpClient client = new OkHttpClient();
      Request request = new Request.Builder()
          .url(UrlStringEntityList)
          .header("authkey", authkey)
          .build();
      try {
        Response response = client.newCall(request).execute();
        myjsonstringEntityList = response.body().string();
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
      return myjsonstringEntityList;
    }

    @Override
    protected void onPostExecute(String result) {
      // The download failed; the list stays as it was
      if (result == null) {
        return;
      }
      myjsonstringEntityList = result;

      List<String> slist = new ArrayList();
      try {
        JSONObject jsonOBJECT = new JSONObject(myjsonstringEntityList);
        JSONArray jsonArrayDownloadedData = jsonOBJECT.getJSONArray("EntityListGetDataResult");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < jsonArrayDownloadedData.length(); i++) {
          JSONObject subObject = jsonArrayDownloadedData.getJSONObject(i);
          String entityCode = subObject.getString("EntityCode");
          String entityName = subObject.getString("EntityName");
          // A row with EntityCode "01" and EntityName "Equity" becomes "01 - Equity".
          slist.add(entityCode + " - " + entityName);
        }
        ((MyApplication) getApplicationContext()).setGlobals_EntityList(slist);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private class DownloadTaskClientKYCAccountOpeningLead
      extends AsyncTask<String, Void, String> {

    /**
     * Shown from onPreExecute and dismissed on every path: in doInBackground on a network error,
     * or after parsing.
     */
    ProgressDialog pdSave;
    Boolean SuccessIndicator = false;
    String Message = "";

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      Context mycontext = getApplicationContext();
      // Starts as the unable-to-save text, so both a network failure and an unparsable reply show
      // it.
      Message = mycontext.getResources().getString(R.string.Message_UnableToSaveData);
      pdSave = new ProgressDialog(Act_OthLogin.this);
      pdSave.setMessage(getString(R.string.SavingData));
      pdSave.show();
    }

    @Override
    protected String doInBackground(String... params) {
      myjsonstring = "";
      OkHttpClient client = new OkHttpClient();
      Request request = new Request.Builder()
          .url(UrlString)
          .header("authkey", authkey)
          .build();
      try {
        Response response = client.newCall(request).execute();
        myjsonstring = response.body().string();
      } catch (IOException e) {
        e.printStackTrace();
        // On a network failure the dialog is dismissed here, so onPostExecute only needs to show
        // the toast.
        if (pdSave != null) {
          pdSave.dismiss();
        }
        return null;
      }
      return myjsonstring;
    }

    @Override
    protected void onPostExecute(String result) {

      // The request failed; the dialog was already dismissed
      if (result == null) {
        Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
        return;
      }
      myjsonstring = result;
      try {
        JSONObject jsonOBJECT = new JSONObject(myjsonstring);
        JSONArray jsonArrayDownloadedData = jsonOBJECT
            .getJSONArray("ClientKYCAccountOpeningLeadAddResult");
        List<String> list = new ArrayList<String>();
        // With several rows, the last row's SuccessIndicator and Message win. A parse error keeps
        // the Message of the last row read, or the default.
        for (int i = 0; i < jsonArrayDownloadedData.length(); i++) {
          JSONObject subObject3 = jsonArrayDownloadedData.getJSONObject(i);
          SuccessIndicator = subObject3.getBoolean("SuccessIndicator");
          Message = subObject3.getString("Message");
        }
        if (pdSave != null) {
          pdSave.dismiss();
        }
      } catch (JSONException e) {
        if (pdSave != null) {
          pdSave.dismiss();
        }
        e.printStackTrace();
      }

      // Message is shown whether or not SuccessIndicator is true.
      Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
      return;
    }
  }

  private class DownloadTask extends AsyncTask<String, Void, String> {

    ProgressDialog pd;

    @Override
    protected void onPreExecute() {

      super.onPreExecute();
      // Shown while the login request runs and dismissed either on failure in doInBackground or
      // after parsing in onPostExecute.
      pd = new ProgressDialog(Act_OthLogin.this);
      pd.setMessage(getString(R.string.LoadingData));
      pd.show();
    }

    @Override
    protected String doInBackground(String... params) {
      myjsonstring = "";
      OkHttpClient client = new OkHttpClient();
      Request request = new Request.Builder()
          .url(UrlString)
          .header("authkey", authkey)
          .build();
      try {
        Response response = client.newCall(request).execute();
        myjsonstring = response.body().string();
      } catch (Exception e) {
        e.printStackTrace();
        if (pd != null) {
          pd.dismiss();
        }
        return null;
      }
      return myjsonstring;
    }

    @Override
    protected void onPostExecute(String result) {

      // A null result makes the JSONObject constructor throw inside the try, so ValidLogin stays
      // false and the unsuccessful-login toast follows.
      myjsonstring = result;
      // Only this reply decides; a failed attempt after an earlier good login is not valid
      ValidLogin = false;

      List<String> slist = new ArrayList<String>();
      try {
        JSONObject jsonOBJECT = new JSONObject(myjsonstring);
        JSONArray jsonArrayDownloadedData = jsonOBJECT
            .getJSONArray("WebLoginValidatePassword2WithClientCodeListGetDataResult");
        List<String> list = new ArrayList<String>();
        // One client code is added per row. ValidLogin, the login name and authkey take the last
        // row's values; with two rows, authkey comes from the second.
        for (int i = 0; i < jsonArrayDownloadedData.length(); i++) {
          JSONObject subObject2 = jsonArrayDownloadedData.getJSONObject(i);
          ValidLogin = subObject2.getBoolean("ValidLogin");
          ((MyApplication) getApplicationContext())
              .setGlobals_LoginName(subObject2.getString("LoginMessage"));
          slist.add(subObject2.getString("ClientCodeAndName"));
          ((MyApplication) getApplicationContext())
              .setGlobals_authkey(subObject2.getString("authekey"));
          authkey = subObject2.getString("authekey");
        }
        // The client code list is stored even when the login is invalid. A missing key in any row
        // throws first, so the list is then not stored.
        Globals_ClientCodeList.getInstance().setValue(slist);
        if (pd != null) {
          pd.dismiss();
        }
      } catch (Exception e) {
        if (pd != null) {
          pd.dismiss();
        }
        e.printStackTrace();
      }

      // An empty array, a parse failure or a false last row all end here, and the user stays on
      // the login screen.
      if (ValidLogin == false) {
        Toast.makeText(getApplicationContext(),
            getApplicationContext().getResources().getString(R.string.LoginUnsuccessful),
            Toast.LENGTH_SHORT).show();
        return;
      }
      if (ValidLogin == true) {
        // This activity is not finished, so back from the main menu returns to the login screen.
        Intent intent = new Intent(Act_OthLogin.this, Act_OthMainMenu.class);
        startActivity(intent);
      }
    }
  }
}
