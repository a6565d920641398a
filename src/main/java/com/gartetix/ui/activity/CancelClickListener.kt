/*
 * Dialog button listener that cancels the clicked dialog, which also dismisses it.
 */
package com.gartetix.ui.activity

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
