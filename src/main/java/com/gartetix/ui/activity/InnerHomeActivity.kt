package com.gartetix.ui.activity

import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import androidx.appcompat.app.AlertDialog

/**
 * Enables the positive button only for non-blank text after trimming. The dialog must already be
 * shown, since getButton returns null before show().
 */
class ButtonEnableWatcher(private val dialog: AlertDialog) : TextWatcher {
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(editable: Editable) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = !TextUtils.isEmpty(editable.toString().trim())
    }
}
/**
 * dismiss() closes without firing the cancel listener, unlike CancelClickListener.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {}
}
internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.cancel()
    }
}
internal object NoOpDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {}
}
internal object NoOpDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {}
}
