/*
 * Holds one handler for the main looper, built once when the object is first used, and a Looper
 * extension that makes handlers whose messages can be asynchronous.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {
    /**
     * Any exception while building the handler is swallowed, so mainHandler is null and callers
     * must handle that case.
     */
    val mainHandler: MainHandlerBase? = runCatching {
        MainHandler(Looper.getMainLooper().createHandler(true))
    }.getOrNull()

    // Async handlers skip the vsync barrier; older platforms only expose the hidden constructor
    fun Looper.createHandler(async: Boolean): Handler = when {
        !async -> Handler(this)
        Build.VERSION.SDK_INT >= 28 -> Handler::class.java
            .getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, this) as Handler
        else -> try {
            // Before level 28 the flag is passed to a hidden three-argument constructor; when it
            // is missing, an ordinary synchronous handler is returned.
            Handler::class.java
                .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java,
                    Boolean::class.java)
                .newInstance(this, null, true)
        } catch (e: NoSuchMethodException) {
            Handler(this)
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
