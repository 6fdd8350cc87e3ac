/*
 * Runs the whole app inside Robolectric as one method, each stage building on the one before. The
 * login activity comes from the manifest's launch intent, and the main menu is built from the
 * intent that sign-in starts. A screen is then opened from the menu's drawer. Sign-in and
 * everything after it are skipped when LoginID is absent, and the screen stage is skipped when
 * Open is absent. Native graphics mode lets the drawn bitmaps hold real pixels, and picture()
 * idles the main looper before drawing, so it comes after the clicks whose results it should show.
 */
package in.prism.jmfinancial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: launches the manifest's launcher activity against the WebServiceURL system
 * property and writes a picture of the screen to target/start-login.png. Given LoginID and
 * Password properties it also signs in and writes target/start-mainmenu.png. Given Open (a
 * menu entry's name), and maybe Button (the id name of a button on that screen, e.g.
 * btnDPHoldings), Client (a client code) and FromDaysAgo, it opens that screen, presses View and
 * writes target/start-screen.png, printing the rows shown. Not part of the tests; the README says
 * how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Throws Exception so that a failure in reflection, sleeping or file writing ends the run.
     * Each stage leaves a PNG behind, and a later stage may overwrite an earlier one.
     */
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Finds the launcher activity through the package manager's launch intent for this package
        // instead of naming a class. The same intent is then handed to the built activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before they are drawn.
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
        // The default text is only printed here; it is not passed to the app.
        System.out.println("Service: " + System.getProperty("WebServiceURL", "https://service.example/ (default)"));
        picture(login, "start-login.png");

        String loginId = System.getProperty("LoginID");
        if (loginId == null) {
            return;
        }
        ((TextView) login.findViewById(R.id.txtloginid)).setText(loginId);
        ((TextView) login.findViewById(R.id.txtpassword)).setText(System.getProperty("Password", ""));
        ((CheckBox) login.findViewById(R.id.chkAgree)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        // Sign-in may finish on another thread. The loop runs the main looper's posted work every
        // 50 ms until an activity start is recorded or 10 seconds pass. peek leaves that intent
        // queued for getNextStartedActivity below.
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            System.out.println("Sign-in did not open the main menu");
            // Overwrites the first picture so it shows the login screen as it stands after the
            // failed click.
            picture(login, "start-login.png");
            return;
        }
        // The menu is built as Act_OthMainMenu whatever class the started intent names; the intent
        // only supplies its extras and action.
        Activity menu = Robolectric.buildActivity(Act_OthMainMenu.class, next).setup().get();
        System.out.println("Main menu: " + menu.getTitle() + "; client codes: "
                + Globals_ClientCodeList.getInstance().getValue());
        picture(menu, "start-mainmenu.png");

        String open = System.getProperty("Open");
        if (open == null) {
            return;
        }
        ListView drawer = (ListView) menu.findViewById(R.id.left_drawer);
        // The match ignores case, and every matching entry is opened, not only the first. When
        // nothing matches, the steps below act on the main menu's own views.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((ListViewItem_Navigation) drawer.getItemAtPosition(i)).name.equalsIgnoreCase(open)) {
                AppHarness.openMenuEntry((Act_OthMainMenu) menu, i);
            }
        }
        String button = System.getProperty("Button");
        if (button != null) {
            // Button is an id name, looked up at run time; getIdentifier gives 0 for a name that
            // is not defined.
            menu.findViewById(menu.getResources().getIdentifier(button, "id", menu.getPackageName())).performClick();
            AppHarness.shownScreen((Act_OthMainMenu) menu);
        }
        if (System.getProperty("Client") != null) {
            AppHarness.choose(menu, R.id.cmbClientCode, System.getProperty("Client"));
        }
        if (System.getProperty("FromDaysAgo") != null) {
            // FromDaysAgo must parse as an int, or NumberFormatException ends the run.
            AppHarness.setDaysAgo(menu, R.id.txtFromDate, Integer.parseInt(System.getProperty("FromDaysAgo")));
        }
        ListView list = (ListView) menu.findViewById(R.id.listview);
        // The list is read and printed only when the shown screen has both a View button and a
        // list. The picture is written either way.
        if (menu.findViewById(R.id.btnView) != null && list != null) {
            System.out.println(menu.getTitle() + ": " + AppHarness.clickAndReadList(menu, R.id.btnView, R.id.listview));
            if (menu.findViewById(R.id.header_line1) != null) {
                System.out.println("Header: " + AppHarness.text(menu, R.id.header_line1));
            }
        }
        picture(menu, "start-screen.png");
    }

    /**
     * Draws the window's decor view into an ARGB bitmap of that view's size and writes it as PNG;
     * the quality 100 has no effect for PNG. A view of zero width or height makes createBitmap
     * throw. The target folder must already exist, since FileOutputStream does not create it.
     */
    private static void picture(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getPath());
    }
}
