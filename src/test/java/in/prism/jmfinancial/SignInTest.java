/*
 * Robolectric tests of the login activity: the launcher target, a good login reaching the main
 * menu with client codes loaded, and the failure paths. The failures covered are a wrong password,
 * an unreachable service and an unticked agreement, none of which starts another activity. Further
 * tests cover remember-me, the dialogs that show web pages, and the exit prompt on back. Login
 * replies arrive through background tasks, so most tests poll with waitFor until a toast or
 * started activity appears, instead of asserting at once.
 */
package in.prism.jmfinancial;

import static in.prism.jmfinancial.AppHarness.fillLogin;
import static in.prism.jmfinancial.AppHarness.loginScreen;
import static in.prism.jmfinancial.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubservice.StubService;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void launcherStartsAndShowsTheLoginForm() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent, resolved from the manifest, must point at the login activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Act_OthLogin.class.getName(), launch.getComponent().getClassName());

        Act_OthLogin login = Robolectric.buildActivity(Act_OthLogin.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.txtloginid) instanceof EditText);
        assertTrue(login.findViewById(R.id.txtpassword) instanceof EditText);
        assertFalse(((CheckBox) login.findViewById(R.id.chkAgree)).isChecked());
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void goodLoginOpensMainMenuAndClientCodesReachTheScreens() {
        Act_OthMainMenu menu = AppHarness.signIn();

        assertEquals("View Balances", menu.getTitle().toString());
        assertTrue(AppHarness.shownScreen(menu) instanceof Fragment_OthViewBalances);

        // Index 1 opens a screen with a client spinner, whose three entries were loaded at sign-in
        // as code and name.
        AppHarness.openMenuEntry(menu, 1);
        Spinner clientCodes = (Spinner) menu.findViewById(R.id.cmbClientCode);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < clientCodes.getCount(); i++) {
            shown.add(clientCodes.getItemAtPosition(i).toString());
        }
        assertEquals(Arrays.asList("C1001 - Asha Rao", "C1002 - Rao Family HUF", "C1003 - Asha Rao Trading"), shown);
        // The greeting built from the login reply is kept on MyApplication for later screens.
        assertEquals("Welcome, Asha Rao", ((MyApplication) menu.getApplication()).getGlobals_LoginName());
    }

    @Test
    public void wrongPasswordShowsLoginUnsuccessful() {
        Act_OthLogin login = loginScreen();
        fillLogin(login, AppHarness.LOGIN, "wrong", true);

        String message = login.getString(R.string.LoginUnsuccessful);
        // The reply comes back asynchronously, so the toast is polled for rather than read at
        // once.
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginThatCannotReachTheServiceAfterAGoodOneStaysOnTheLoginScreen() throws Exception {
        Act_OthLogin login = loginScreen();
        fillLogin(login, AppHarness.LOGIN, AppHarness.PASSWORD, true);
        // getNextStartedActivity removes the intent it returns, so this wait also clears the good
        // login's start. The final assertNull therefore sees only what the second attempt started.
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);

        // The login and the four lists it loads all fail; their replies arrive when the looper runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The WebServiceURL system property points the following requests at an address the
        // harness reports as dead.
        System.setProperty("WebServiceURL", AppHarness.deadServiceURL());
        fillLogin(login, AppHarness.LOGIN, AppHarness.PASSWORD, true);
        // Running the main looper delivers the failed replies queued by the inline executor.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(login.getString(R.string.LoginUnsuccessful), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void untickedAgreementShowsItsMessageAndSendsNothing() {
        Act_OthLogin login = loginScreen();
        int before = StubService.requestCount.get();
        // The agreement check happens before any request, so the stub's count stays unchanged.
        fillLogin(login, AppHarness.LOGIN, AppHarness.PASSWORD, false);

        assertEquals(login.getString(R.string.Login_AgreeToTerms), ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubService.requestCount.get());
    }

    @Test
    public void rememberMeFillsTheFormOnTheNextStartButKeepsNoPassword() {
        Act_OthLogin login = loginScreen();
        ((CheckBox) login.findViewById(R.id.chkRemeberMe)).setChecked(true);
        fillLogin(login, AppHarness.LOGIN, AppHarness.PASSWORD, true);

        // Remember-me keeps no "Password" key. A fresh login activity refills the login id and
        // both boxes but leaves the password empty.
        assertFalse(login.getSharedPreferences("Login", 0).contains("Password"));
        Act_OthLogin next = Robolectric.buildActivity(Act_OthLogin.class).setup().get();
        assertEquals(AppHarness.LOGIN, ((TextView) next.findViewById(R.id.txtloginid)).getText().toString());
        assertEquals("", ((TextView) next.findViewById(R.id.txtpassword)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.chkAgree)).isChecked());
        assertTrue(((CheckBox) next.findViewById(R.id.chkRemeberMe)).isChecked());
    }

    @Test
    public void eachLoginDialogShowsItsPage() throws Exception {
        Act_OthLogin login = loginScreen();

        login.findViewById(R.id.btnTermsOfUse).performClick();
        assertEquals("file:///android_asset/disclaimer.html", shownPage("Terms of Use"));
        login.findViewById(R.id.btnPrivacyPolicy).performClick();
        assertEquals("file:///android_asset/privacypolicy.html", shownPage("Privacy Policy"));
        String page = new String(login.getAssets().open("privacypolicy.html").readAllBytes(), "UTF-8");
        assertTrue(page.contains("Privacy Policy"));

        login.findViewById(R.id.btnNewUser).performClick();
        assertEquals("https://portal.example/RegisterationSecondary", shownPage("New User"));
        login.findViewById(R.id.btnForgotPassword).performClick();
        // This dialog's view is a layout holding a WebView with id web, so it is found by id
        // rather than cast directly.
        WebView forgot = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.web);
        assertEquals("https://portal.example/forgotpassword", shadowOf(forgot).getLastLoadedUrl());
    }

    /**
     * Fails unless the latest dialog is showing with the given title. Returns the last URL loaded
     * into its content view, which must itself be a WebView.
     */
    private static String shownPage(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl();
    }

    @Test
    public void backAsksBeforeLeaving() {
        Act_OthLogin login = loginScreen();
        login.onBackPressed();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.logout_button_exitwarningmessage),
                shadowOf(dialog).getMessage().toString());
        // Back only raises the confirmation dialog; the activity keeps running until the user
        // answers.
        assertTrue(!login.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button finishes the activity, polled for in case the finish is posted
        // rather than immediate.
        waitFor(login::isFinishing);
    }
}
