package extensions

import android.app.Activity
import android.content.Context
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

    /** A message with one button, which closes it and runs onClick. */
    @JvmStatic
    fun showMessageDialog(
        context: Context, title: String, message: String, button: String, onClick: () -> Unit
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(button) { _, _ -> onClick() }
        .show()

    /** A question with two buttons, each of which closes it and runs its own callback. */
    @JvmStatic
    fun showConfirmDialog(
        context: Context, title: String, message: String, positive: String, negative: String,
        onPositive: () -> Unit, onNegative: () -> Unit
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positive) { _, _ -> onPositive() }
        .setNegativeButton(negative) { _, _ -> onNegative() }
        .show()
}
