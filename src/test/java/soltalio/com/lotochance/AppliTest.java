/*
 * Drives the main screen, Appli, through simulated download ends and checks three results: the
 * message line, the enabled state of the four buttons, and what the static DrawHistory.instance
 * read from the zipped CSV. Setup makes request 0 by itself. Each lottery image clicked afterwards
 * adds the next id. Downloads.complete serves a request with its CSV, while Downloads.broadcastEnd
 * reports an end without writing any file. Each assertion reads the state left by the last
 * download end that was handled.
 */
package soltalio.com.lotochance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.patrick.lotochance.lotochance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppliTest {

    /**
     * These buttons are disabled until a download end has been handled, whether or not its file
     * could be read.
     */
    private static final int[] BUTTONS = {R.id.winningBtn, R.id.statBtn, R.id.resultBtn, R.id.chanceBtn};

    private static String message(Appli appli) {
        return ((TextView) appli.findViewById(R.id.MsgInfo)).getText().toString();
    }

    /**
     * Returns the resource id that the ImageView's current drawable was created from, as
     * Robolectric records it. This tells the on image apart from the off one.
     */
    private static int image(Appli appli, int id) {
        return shadowOf(((ImageView) appli.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void downloadEndComputesTheStatisticsAndEnablesTheButtons() throws Exception {
        final Appli appli = Robolectric.buildActivity(Appli.class).setup().get();
        // Right after setup no download has ended, so every button is disabled.
        for (int button : BUTTONS) assertFalse(appli.findViewById(button).isEnabled());

        // Ends request 0, the one made during setup, with the CSV named after the request's URI.
        Downloads.complete(appli, 0);

        assertEquals(appli.getString(R.string.InfoEndDownload), message(appli));
        for (int button : BUTTONS) assertTrue(appli.findViewById(button).isEnabled());
        final DrawHistory history = DrawHistory.instance;
        assertArrayEquals(new String[]{"SAMEDI     23/11/2019", "MERCREDI   20/11/2019",
                "LUNDI      18/11/2019"}, history.getListDates());
        assertArrayEquals(new String[]{"2019138", "2019137", "2019136"}, history.getListTirage());
        // One baseline draw and three CSV rows: ball 27 came out three times out of four.
        assertEquals(7500, history.getFrequencyBall()[26]);
        assertEquals(20191123, history.getLastDrawBall()[26]);
        // Frequencies are stored in hundredths of a percent. Ball 14 came out in one draw of four,
        // which is 25.00 % and is stored as 2500.
        assertEquals(2500, history.getFrequencyBall()[13]);
        assertEquals(20191120, history.getLastDrawBall()[13]);
        // Ball 4 is in no draw, so its frequency is 0 and its last date stays at 20000101.
        assertEquals(0, history.getFrequencyBall()[3]);
        assertEquals(20000101, history.getLastDrawBall()[3]);
        assertEquals(5000, history.getFrequencyChance()[6]);
        assertEquals(20191123, history.getLastDrawChance()[6]);
        // Each reference array holds the number that its index stands for, which is the index plus
        // one: 49 at index 48 and 10 at index 9.
        assertEquals(49, history.getReferenceBall()[48]);
        assertEquals(10, history.getReferenceChance()[9]);
    }

    @Test
    public void unreadableZipSaysDataUnreachableAndKeepsTheBaseline() throws Exception {
        final Appli appli = Robolectric.buildActivity(Appli.class).setup().get();

        // Reports the end of request 0 without writing a zip for it, so there is nothing to read.
        Downloads.broadcastEnd(appli, 0);

        assertEquals(appli.getString(R.string.InfoDataUnreachable), message(appli));
        // The buttons are enabled even though nothing was read.
        for (int button : BUTTONS) assertTrue(appli.findViewById(button).isEnabled());
        assertEquals(0, DrawHistory.instance.getListDates().length);
        assertEquals(0, DrawHistory.instance.getFrequencyBall()[26]);
        assertEquals(20000101, DrawHistory.instance.getLastDrawChance()[6]);

        // Clicking the second image makes request 1. Completing that request shows that a failed
        // read does not block a later download.
        appli.findViewById(R.id.imageViewLoto1).performClick();
        Downloads.complete(appli, 1);
        assertEquals(appli.getString(R.string.InfoEndDownload), message(appli));
    }

    @Test
    public void choosingALotteryTurnsItsImageOnAndDownloadsItsFile() throws Exception {
        final Appli appli = Downloads.mainScreen();
        final int[] images = {R.id.imageViewLoto1, R.id.imageViewLoto2, R.id.imageViewLoto3};
        final int[] on = {R.drawable.loto1_on, R.drawable.loto2_on, R.drawable.loto3_on};
        final int[] off = {R.drawable.loto1_off, R.drawable.loto2_off, R.drawable.loto3_off};
        final String[] zips = {"superloto_201907.zip", "grandloto_201912.zip"};
        final String[] newest = {"2019901", "2019951"};
        // Only the second and third images are clicked, because the first lottery's download
        // already ended in mainScreen. The zips and newest arrays are indexed by chosen - 1.
        for (int chosen = 1; chosen <= 2; chosen++) {
            appli.findViewById(images[chosen]).performClick();

            for (int i = 0; i < 3; i++) {
                assertEquals(i == chosen ? on[i] : off[i], image(appli, images[i]));
            }
            assertEquals(appli.getString(R.string.InfoWaitDownloading), message(appli));
            // Each click adds one request after the setup's, so the count is chosen + 1 and the
            // new request's id equals chosen.
            assertEquals(chosen + 1, Downloads.manager(appli).getRequestCount());
            assertEquals(zips[chosen - 1],
                    Downloads.request(appli, chosen).getUri().getLastPathSegment());
            // The file is saved in the app's external files directory under the zip's own name.
            assertEquals(new File(appli.getExternalFilesDir(null), zips[chosen - 1]).getPath(),
                    Downloads.request(appli, chosen).getDestination().getPath());

            Downloads.complete(appli, chosen);
            // Index 0 of the draw list holds the newest draw in the file just read.
            assertEquals(newest[chosen - 1], DrawHistory.instance.getListTirage()[0]);
        }
    }

    @Test
    public void onlyTheLastChosenLotteryIsReadWhenItsDownloadEnds() throws Exception {
        final Appli appli = Downloads.mainScreen();
        // These clicks make requests 1 and 2, and the third image is the last one chosen.
        appli.findViewById(R.id.imageViewLoto2).performClick();
        appli.findViewById(R.id.imageViewLoto3).performClick();

        // The end of request 1 is not read, because a later lottery was chosen, so the screen
        // keeps waiting.
        Downloads.complete(appli, 1);
        assertEquals(appli.getString(R.string.InfoWaitDownloading), message(appli));
        Downloads.complete(appli, 2);

        assertEquals(appli.getString(R.string.InfoEndDownload), message(appli));
        assertEquals("2019951", DrawHistory.instance.getListTirage()[0]);
    }

    @Test
    public void permissionGrantedDownloadsAgainAndRefusedCloses() throws Exception {
        final Appli appli = Downloads.mainScreen();
        // Request code 1 with INTERNET granted starts a new download: the setup's request plus
        // this one makes 2.
        appli.onRequestPermissionsResult(1, new String[]{"android.permission.INTERNET"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, Downloads.manager(appli).getRequestCount());
        assertFalse(appli.isFinishing());

        // When the same permission is refused, the activity finishes.
        appli.onRequestPermissionsResult(1, new String[]{"android.permission.INTERNET"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(appli.isFinishing());
    }
}
