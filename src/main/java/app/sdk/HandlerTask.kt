package app.sdk

import android.os.Handler
import android.os.Looper

/**
 * A task run on the main thread; reschedule() (re)posts it through handler.
 */
abstract class HandlerTask {
    protected val handler = Handler(Looper.getMainLooper())

    abstract fun reschedule()
}
