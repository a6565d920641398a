/*
 * Watches the name field of an AlertDialog and keeps the dialog's positive button enabled only
 * while the text is non-empty. Only afterTextChanged acts. The dialog must already be shown when
 * text changes, because getButton returns the button only after show.
 */
package com.gartetix.ui.activity

import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog

open class PositiveButtonEnabler(private val dialog: AlertDialog) : TextWatcher {
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        //NO Implementation needed
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        //NO Implementation needed
    }

    override fun afterTextChanged(editable: Editable) {
        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.isEnabled = !TextUtils.isEmpty(editable)
    }
}
