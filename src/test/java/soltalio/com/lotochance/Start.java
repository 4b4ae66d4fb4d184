/*
 * Prints what a user would see at start-up instead of asserting anything: the splash version, each
 * download URL, the final message and the state of each button. Every request the main screen
 * makes is served with its CSV before the button states are printed.
 */
package soltalio.com.lotochance;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.patrick.lotochance.lotochance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would, with Robolectric as the host: the splash, then the main screen,
 * whose download requests are served from stubs/server. Run by `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        System.out.println(((TextView) launcher.findViewById(R.id.versionView)).getText());
        shadowOf(Looper.getMainLooper()).idle();
        final Intent next = shadowOf(launcher).getNextStartedActivity();
        // Building Appli from the intent the splash started gives it the same extras that a real
        // launch would.
        final Appli appli = Robolectric.buildActivity(Appli.class, next).setup().get();
        // The count is read again on every pass, so a request made while an earlier end is handled
        // is served as well.
        for (int id = 0; id < Downloads.manager(appli).getRequestCount(); id++) {
            System.out.println("download: " + Downloads.request(appli, id).getUri());
            Downloads.complete(appli, id);
        }
        System.out.println("message: " + ((TextView) appli.findViewById(R.id.MsgInfo)).getText());
        for (int button : new int[]{R.id.winningBtn, R.id.statBtn, R.id.resultBtn, R.id.chanceBtn}) {
            final TextView view = appli.findViewById(button);
            System.out.println(view.getText() + (view.isEnabled() ? ": enabled" : ": disabled"));
        }
    }
}
