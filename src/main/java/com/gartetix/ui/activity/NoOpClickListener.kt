/*
 * Dialog click listener that does nothing; the dialog still dismisses itself.
 */
package com.gartetix.ui.activity

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
