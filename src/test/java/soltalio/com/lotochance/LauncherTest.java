/*
 * Checks the splash screen. It shows the version text, then starts Appli, finishes itself and sets
 * its enter and exit animations.
 */
package soltalio.com.lotochance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.patrick.lotochance.lotochance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void splashShowsTheVersionThenOpensTheMainScreen() {
        final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals("Version 5.7",
                ((TextView) launcher.findViewById(R.id.versionView)).getText().toString());

        // The start of Appli is work queued on the main looper, and idling runs it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Appli.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals(R.anim.enter_anim,
                shadowOf(launcher).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.exit_anim,
                shadowOf(launcher).getPendingTransitionExitAnimationResourceId());
    }
}
