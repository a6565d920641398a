package extensions

import android.app.Activity
import android.widget.EditText
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import com.gartetix.R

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

    /** A dialog with one button, e.g. an explanation closed with OK; the button runs onConfirm. */
    @JvmStatic
    fun showConfirmDialog(activity: Activity, title: String, message: String, positive: String, onConfirm: () -> Unit) {
        showMessageDialog(activity, title, message, positive, onConfirm)
    }

    /**
     * A name dialog: the field starts with text, the positive button stays off while the field is
     * blank and hands the trimmed text to onName.
     */
    @JvmStatic
    fun showInputDialog(
        activity: Activity, text: String, title: String, message: String,
        positive: String, negative: String, onName: (String) -> Unit
    ) {
        val view = activity.layoutInflater.inflate(R.layout.backup_dialog, null)
        val edit = view.findViewById<EditText>(R.id.editBUFileName)
        edit.setText(text)
        val dialog = AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(view)
            .setPositiveButton(positive) { _, _ -> onName(edit.text.toString().trim()) }
            .setNegativeButton(negative) { dialog, _ -> dialog.dismiss() }
            .show()
        val save = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        save.isEnabled = text.isNotBlank()
        edit.doAfterTextChanged { save.isEnabled = !it.isNullOrBlank() }
    }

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

    @JvmStatic
    fun showInfoDialog(activity: Activity, title: String, message: String, button: String, onClick: () -> Unit) =
        showMessageDialog(activity, title, message, button, onClick)

    /** Asks for a rating: rate runs onRate, the other button (or back) onLater. */
    @JvmStatic
    fun showRateDialog(
        activity: Activity, title: String, message: String, rate: String, later: String,
        onRate: () -> Unit, onLater: () -> Unit
    ): AlertDialog = AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(rate) { _, _ -> onRate() }
        .setNegativeButton(later) { _, _ -> onLater() }
        .setOnCancelListener { onLater() }
        .show()

    /**
     * Leaving the app: positive runs onExit, negative closes the dialog; the rows offer the four
     * other apps of R.array.exit_apps, each of which closes it and runs its own callback.
     */
    @JvmStatic
    fun showExitDialog(
        activity: Activity, title: String, positive: String, negative: String, onExit: () -> Unit,
        onFirst: () -> Unit, onSecond: () -> Unit, onThird: () -> Unit, onFourth: () -> Unit
    ): AlertDialog {
        val apps = listOf(onFirst, onSecond, onThird, onFourth)
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(R.array.exit_apps) { _, which -> apps[which]() }
            .setPositiveButton(positive) { _, _ -> onExit() }
            .setNegativeButton(negative) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
