package in.prism.jmfinancial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void launcherShowsLoginForm() {
        Act_OthLogin activity = Robolectric.buildActivity(Act_OthLogin.class).setup().get();

        assertNotNull((EditText) activity.findViewById(R.id.txtloginid));
        assertNotNull((EditText) activity.findViewById(R.id.txtpassword));
        assertEquals(false, ((CheckBox) activity.findViewById(R.id.chkAgree)).isChecked());
        assertEquals("Login", ((Button) activity.findViewById(R.id.btnLogin)).getText().toString());
    }
}
