/*
 * Shows a permission instruction screen whose toolbar, close text and floating button are wired in
 * onCreate, then shows an attention dialog after a short delay. Tapping the close text finishes
 * the activity. The button starts a chain of callback-driven steps, and the activity finishes only
 * after the last one reports 1. Any failure while building or showing the dialog is logged instead
 * of thrown.
 */
package com.gartetix.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import androidx.appcompat.widget.Toolbar
import com.gartetix.R
import app.resources.ViewIds
import g2.BaseActivity
import o2.AppLogger as ErrorLogger
import o2.AppKeys as IntentKeys
import extensions.ToolbarHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PermissionsInstructionActivity : BaseActivity() {

    companion object {
        /**
         * Puts an empty Bundle into the intent as an extra under the key from IntentKeys.key(),
         * and adds nothing else.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, PermissionsInstructionActivity::class.java).apply {
                val bundle = Bundle()
                putExtra(IntentKeys.key(), bundle)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_permission_instruction)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        val toolbarTitle = findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.toolbarTitle)
        ToolbarHelper.setup(this, toolbar, toolbarTitle, R.string.permission_instruction)

        setupClickListeners()
        // The coroutine runs in GlobalScope, so it is not cancelled with this activity and still
        // fires after 200 ms if the screen has already closed. The isFinishing check in
        // showAttentionDialog is what then stops the dialog from appearing.
        GlobalScope.launch(Dispatchers.Main) {
            delay(200L)
            showAttentionDialog()
        }
    }

    private fun setupClickListeners() {
        findViewById<androidx.appcompat.widget.AppCompatTextView>(ViewIds.closeText).setOnClickListener {
            finish()
        }

        findViewById<FloatingActionButton>(ViewIds.permissionFab).setOnClickListener {
            showPermissionFlow()
        }
    }

    // Each step runs only after the previous one reports 1; the screen closes once all steps succeed.
    private fun showPermissionFlow() {
        // A result other than 1 at any step ends the chain with no message and leaves the screen
        // open.
        askInitialPermission { result ->
            if (result == 1) {
                askPermission(13) { innerResult ->
                    if (innerResult == 1) {
                        askStepTwoPermission { innerResult2 ->
                            if (innerResult2 == 1) {
                                askStepThreePermission { innerResult3 ->
                                    if (innerResult3 == 1) {
                                        askStepFourPermission { innerResult4 ->
                                            if (innerResult4 == 1) {
                                                finish()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showAttentionDialog() {
        try {
            val typedValue = TypedValue()
            // Passing true resolves references, so resourceId holds the drawable behind the theme
            // attribute. If the attribute is absent, resourceId stays 0 and no icon is set.
            theme.resolveAttribute(R.attr.iconAttention, typedValue, true)
            val builder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            builder.setIcon(typedValue.resourceId)
            builder.setMessage(resources.getString(R.string.attention_msg))
            builder.setTitle(resources.getString(R.string.attention_title))
            builder.setPositiveButton(resources.getString(R.string.ok), DismissClickListener)
            val alertDialog = builder.create()
            // The dialog is still created when the activity is finishing, but it is never shown on
            // a closing window.
            if (!isFinishing) {
                alertDialog.show()
            }
            // getButton returns null until the dialog has been shown, so a finishing activity skips
            // the spacing tweak.
            val positiveButton = alertDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
            // setLetterSpacing needs API 21, so the version check keeps older devices from calling
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && positiveButton != null) {
                positiveButton.setLetterSpacing(-0.01f)
            }
        } catch (e: Exception) {
            // Any exception is caught, so a theme or resource problem here never ends the
            // Main-dispatcher coroutine with a crash.
            ErrorLogger.log("tag", e)
        }
    }

    /**
     * A single stateless listener that only dismisses the dialog it is attached to; a null dialog
     * is ignored.
     */
    private object DismissClickListener : android.content.DialogInterface.OnClickListener {
        override fun onClick(dialog: android.content.DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }
}
