/*
 * Logs failures at error level under the caller's tag; the throwable overloads include the stack
 * trace, the message overloads only the text.
 */
package o2

import android.util.Log

object AppLogger {
    @JvmStatic
    fun logError(tag: String, e: Throwable) {
        Log.e(tag, e.toString(), e)
    }

    @JvmStatic
    fun logException(tag: String, e: Throwable) = logError(tag, e)

    @JvmStatic
    fun log(tag: String, e: Throwable) = logError(tag, e)

    @JvmStatic
    fun logMessage(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String) = logMessage(tag, message)
}
