package in.prism.jmfinancial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubservice.StubService;

/** Drives the app as a person does: the service stand-in on a free port, sign-in, the menu. */
final class AppHarness {

    /**
     * The login every test signs in with.
     */
    static final String LOGIN = "DEMO1";
    static final String PASSWORD = "demo@123";

    private static HttpServer server;

    /** The uncaught-exception handler that the last main menu registered. */
    static Thread.UncaughtExceptionHandler menuHandler;

    private AppHarness() {
    }

    /**
     * One server per test JVM, on port 0 so the system picks a free port. The property is set
     * again on every call, so a value changed by an earlier test is replaced.
     */
    static void startService() {
        if (server == null) {
            try {
                server = StubService.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("WebServiceURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** A service address on this machine at which nothing listens, so that every request fails. */
    static String deadServiceURL() throws IOException {
        // The socket is closed on return, so the port is free and connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs main-thread work the app has posted, such as AsyncTask onPostExecute; under
            // Robolectric it does not run otherwise. The sleep gives background requests time to
            // finish.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test instead of letting it hang.
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static Act_OthLogin loginScreen() {
        startService();
        return Robolectric.buildActivity(Act_OthLogin.class).setup().get();
    }

    static void fillLogin(Act_OthLogin login, String id, String password, boolean agree) {
        ((TextView) login.findViewById(R.id.txtloginid)).setText(id);
        ((TextView) login.findViewById(R.id.txtpassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.chkAgree)).setChecked(agree);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Signs in with the given login and returns the main menu that the login screen opens. */
    static Act_OthMainMenu signIn(String id, String password) {
        Act_OthLogin login = loginScreen();
        fillLogin(login, id, password, true);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MyApplication app = (MyApplication) login.getApplication();
        // Screens read these lists, loaded at login, when they are created; the Helpdesk category
        // spinner is one.
        waitFor(() -> app.getGlobals_EntityList() != null && app.getGlobals_HelpdeskQueryCategories() != null
                && app.getGlobals_ClientKYCDocumentTypes() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Built from the intent the login screen started, so its extras reach the menu.
        Act_OthMainMenu menu = Robolectric.buildActivity(Act_OthMainMenu.class, next).setup().get();
        // The menu's onCreate installs ExceptionHandler as the default. It is kept here and then
        // cleared, so exceptions during tests are not handled by the app.
        menuHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        return menu;
    }

    static Act_OthMainMenu signIn() {
        return signIn(LOGIN, PASSWORD);
    }

    /** Picks a navigation entry and returns the screen it put into content_frame. */
    static Fragment openMenuEntry(Act_OthMainMenu menu, int position) {
        ListView drawer = (ListView) menu.findViewById(R.id.left_drawer);
        // A null view is enough, since selectItem uses only the position.
        drawer.performItemClick(null, position, position);
        return shownScreen(menu);
    }

    static Fragment shownScreen(Act_OthMainMenu menu) {
        // commit is asynchronous; this applies it, so the new fragment is in content_frame.
        menu.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Chooses the spinner entry that starts with the given text, e.g. a client code. */
    static void choose(Activity activity, int spinnerId, String startOfEntry) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // The first entry with that prefix wins; C1001 would also match a longer code starting
        // with it.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().startsWith(startOfEntry)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no entry " + startOfEntry);
    }

    /** Puts a date into a date text view, as the date picker shows it, counted back from today. */
    static void setDaysAgo(Activity activity, int textViewId, int daysAgo) {
        ((TextView) activity.findViewById(textViewId)).setText(LocalDate.now().minusDays(daysAgo)
                .format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)));
    }

    /** Clicks a view and runs the main looper until the list with the given id has rows. */
    static List<List<String>> clickAndReadList(Activity activity, int buttonId, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // Adapters are compared by identity, so the screen must set a new adapter, and the
        // previous list's rows never count.
        Object before = list.getAdapter();
        activity.findViewById(buttonId).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
        return rows(list);
    }

    /** The text of every TextView in each row of a list, in layout order, section rows included. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> cells = new ArrayList<>();
            // A null convertView makes the adapter build a fresh row each time.
            texts(list.getAdapter().getView(i, null, list), cells);
            rows.add(cells);
        }
        return rows;
    }

    /**
     * Depth first, so cells follow layout order; views that are not text, such as images, add
     * nothing.
     */
    private static void texts(View view, List<String> cells) {
        if (view instanceof TextView) {
            cells.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    static String text(Activity activity, int textViewId) {
        return ((TextView) activity.findViewById(textViewId)).getText().toString();
    }

    /**
     * Clicks an email button and returns the attached table file's text; the email intent that
     * the chooser was given is checked to carry it.
     */
    static String emailedTable(Activity activity, int buttonId) throws IOException {
        activity.findViewById(buttonId).performClick();
        // The chooser must be started during the click itself; nothing waits for it. The email
        // intent sits inside its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri attached = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the attachment through its path, so it must be a file URI.
        return new String(Files.readAllBytes(new File(attached.getPath()).toPath()), "UTF-8");
    }

    /**
     * Plays the camera for a screen that asked for a picture: writes a small picture where the
     * capture intent asked for it and hands back a good result.
     */
    static void playCamera(Activity activity, int color) throws IOException {
        // The capture intent must be the next activity the screen started.
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath());
        file.getParentFile().mkdirs();
        // 40 × 30 in ARGB_8888 is 4,800 bytes of pixels.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent is null, so the screen must read the picture from the EXTRA_OUTPUT
        // file.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
