package extensions

import android.app.Activity
import androidx.appcompat.app.AlertDialog

object DialogUtils {
    /** A Yes/No dialog in the given style; the positive button runs onConfirm. */
    @JvmStatic
    fun showConfirm(
        activity: Activity, style: Int, title: String, message: String,
        positive: String, negative: String, onConfirm: () -> Unit
    ) {
        AlertDialog.Builder(activity, style)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> onConfirm() }
            .setNegativeButton(negative) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    @JvmStatic
    fun showConfirmDialog(
        activity: Activity, title: String, message: String,
        positive: String, negative: String, onConfirm: () -> Unit
    ) = showConfirm(activity, 0, title, message, positive, negative, onConfirm)
}
