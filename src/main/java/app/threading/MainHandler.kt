/*
 * MainHandler passes each Runnable to the Handler it wraps and returns that Handler's post result
 * unchanged.
 */
package app.threading

import android.os.Handler

/** Runs work on the thread of the handler it was built with. */
abstract class MainHandlerBase {
    abstract fun post(work: Runnable): Boolean
}

class MainHandler(private val handler: Handler) : MainHandlerBase() {
    override fun post(work: Runnable): Boolean = handler.post(work)
}
