/*
 * Shows toasts, short by default, and turns a dimension resource into whole pixels; show is the
 * one-argument form of showToast.
 */
package extensions

import android.content.Context
import android.widget.Toast

object ToastUtils {
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context, message: String?, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context, message, duration).show()
    }

    @JvmStatic
    fun show(context: Context, message: String?) = showToast(context, message)

    @JvmStatic
    fun dimenToPx(context: Context, dimenRes: Int): Int = context.resources.getDimensionPixelSize(dimenRes)
}
