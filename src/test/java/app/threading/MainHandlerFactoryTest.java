/*
 * Checks two things about MainHandlerFactory. Work posted through its main handler must run on the
 * main looper. The boolean given to createHandler must decide whether the handler it builds marks
 * its messages asynchronous.
 */
package app.threading;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MainHandlerFactoryTest {

    /**
     * Sends an empty message through the handler and reports its asynchronous flag. Handler sets
     * that flag while sending, so the flag is read only after sendMessage.
     */
    private static boolean sendsAsynchronous(Handler handler) {
        final Message message = Message.obtain(handler, () -> { });
        handler.sendMessage(message);
        return message.isAsynchronous();
    }

    @Test
    public void mainHandlerRunsWorkOnTheMainLooperThroughAnAsyncHandler() {
        final MainHandlerBase handler = MainHandlerFactory.INSTANCE.getMainHandler();
        assertNotNull(handler);
        final AtomicReference<Looper> ranOn = new AtomicReference<>();
        assertTrue(handler.post(() -> ranOn.set(Looper.myLooper())));
        // The work runs only when the main looper is idled, so ranOn is still null before this
        // line.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), ranOn.get());

        final Looper main = Looper.getMainLooper();
        assertTrue(sendsAsynchronous(MainHandlerFactory.INSTANCE.createHandler(main, true)));
        assertFalse(sendsAsynchronous(MainHandlerFactory.INSTANCE.createHandler(main, false)));
        shadowOf(main).idle();
    }
}
