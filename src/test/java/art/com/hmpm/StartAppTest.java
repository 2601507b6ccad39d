/*
 * Boots the app through its welcome screen under Robolectric, accepts the agreement dialog that
 * appears and checks that the next screen is the login activity. Each step is printed to standard
 * output. The server the base class starts is used only when no API address is given as a system
 * property.
 */
package art.com.hmpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import art.com.hmpm.part.user.LLoginActivityNew;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from its launcher activity, WelcomeActivity, against the stand-in API server and
 * prints the screen it reaches. With -Dhmpm.api.url it uses that server, else it starts its own.
 */
public class StartAppTest extends AppTestBase {

    @Override
    public void startServer() throws IOException {
        // A set hmpm.api.url means an outside server is in use, so the base class does not start
        // its own.
        if (System.getProperty("hmpm.api.url") == null) {
            super.startServer();
        }
    }

    @Test
    public void launcherReachesLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the activity is built, so the welcome screen
        // finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("screen: WelcomeActivity, version check against " + System.getProperty("hmpm.api.url"));
        // The agreement dialog may appear only after the version check returns, hence the wait
        // instead of a direct read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        String text = ((TextView) agreement.findViewById(R.id.tv_alert_title)).getText().toString();
        System.out.println("dialog: " + text);
        // Accepting the dialog is followed by the start of the login activity and the finishing of
        // the welcome screen, which the last two assertions check.
        agreement.findViewById(R.id.btn_alert_ok).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("screen reached: " + next.getComponent().getShortClassName());
        assertEquals(LLoginActivityNew.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
