/*
 * Answers the app's DownloadManager requests through Robolectric's shadow. Tests address the
 * requests by id, counting from 0 in the order they were made. complete writes a zip to the
 * request's destination and then calls broadcastEnd. broadcastEnd sends the completion intent and
 * runs the main looper, so the screen has handled the end when the call returns. mainScreen and
 * open build activities the way the app would start them.
 */
package soltalio.com.lotochance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Plays the download manager's part with the CSVs in stubs/server. */
final class Downloads {

    private Downloads() {
    }

    static ShadowDownloadManager manager(Context context) {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    static ShadowDownloadManager.ShadowRequest request(Context context, long id) {
        return shadowOf(manager(context).getRequest(id));
    }

    /** Zips the requested file's CSV into the request's destination, then broadcasts the end. */
    static void complete(Context context, long id) throws IOException {
        final ShadowDownloadManager.ShadowRequest request = request(context, id);
        // The CSV is named after the URI's last segment. For example, superloto_201907.zip is
        // served from stubs/server/superloto_201907.csv, stored as one zip entry of that name.
        final String csvName = request.getUri().getLastPathSegment().replace(".zip", ".csv");
        try (ZipOutputStream zip = new ZipOutputStream(
                new FileOutputStream(request.getDestination().getPath()))) {
            zip.putNextEntry(new ZipEntry(csvName));
            // The path is relative to the working directory, and the copy throws if that CSV is
            // missing.
            Files.copy(new File("stubs/server", csvName).toPath(), zip);
        }
        broadcastEnd(context, id);
    }

    static void broadcastEnd(Context context, long id) {
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling delivers the broadcast and runs what the receiver queues before the caller checks
        // the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen once its first download, the Loto's, has ended. */
    static Appli mainScreen() throws IOException {
        final Appli appli = Robolectric.buildActivity(Appli.class).setup().get();
        complete(appli, 0);
        return appli;
    }

    /** Clicks a button of the screen and builds the screen that it starts. */
    static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        // getNextStartedActivity takes the recorded intent off the queue. The new screen is built
        // from that intent so its extras reach the activity.
        final Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
