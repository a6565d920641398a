/*
 * Runs the dashboard screen. Each category card asks for the runtime permissions that its backup
 * needs, and once they are granted it opens the inner screen with that category's key; after a
 * permanent denial it points to the app settings instead. On the first launch a stored flag is
 * cleared and the permissions instructions screen opens in place of the update check. On later
 * launches the update checker calls back into onUpdateAvailable or onNoUpdate. The back key opens
 * an exit dialog that either finishes the activity or launches one of three other apps, and each
 * launch falls back to the app's store page, first through the market scheme and then through the
 * web address.
 */
package com.gartetix.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat

import com.gartetix.R
import o2.AppLogger as AppLog
import o2.AppKeys as BackupArgs
import o2.AdPreferences
import com.gartetix.utils.CustomTypefaceSpan as TypefaceSpan
import o2.UpdateChecker
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import g2.BaseActivity

/**
 * Dashboard: backup category cards (apps, contacts, messages, call logs,
 * calendar), first-run redirect to permissions instructions, remote
 * config + update check, and launch or store intents for other apps.
 */
class HomeActivity : BaseActivity(), UpdateChecker.UpdateListener {

    /**
     * Taken once, when the activity is constructed. setupToolbar signs in anonymously only when
     * this instance reports no current user, so an existing session is kept as it is.
     */
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
    /**
     * Set in setupToolbar, which onCreate calls before it reads isFirstRun. Reading it any earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: AdPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_home_dashboard)
        setupToolbar()
        setupCardClicks()

        // The flag is cleared before the instructions screen opens. The update check sits only in
        // the else branch, so it is skipped on this launch.
        if (prefs.isFirstRun) {
            prefs.setFirstRun(false)
            openScreen(PermissionsInstructionActivity::class.java)
        } else {
            fetchRemoteConfig()
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = findViewById<AppCompatTextView>(R.id.toolbar_title)
        setSupportActionBar(toolbar)
        // setSupportActionBar has just run, so the !! on supportActionBar holds here. The built-in
        // title is hidden because the layout's own title view shows the text.
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        title.text = getString(R.string.dashboard)
        prefs = AdPreferences(this)

        // Only a null current user starts sign-in. The result reaches the two listener objects at
        // the end of the class, and the success one does nothing.
        if (auth.currentUser == null) {
            signInAnonymously()
        }
    }

    private fun signInAnonymously() {
        // Because the listeners are registered with this activity, the Tasks API drops them when
        // the activity stops. An exception thrown while the call starts is logged and not
        // rethrown.
        try {
            auth.signInAnonymously()
                .addOnSuccessListener(this, SignInSuccessListener)
                .addOnFailureListener(this, SignInFailureListener)
        } catch (e: Exception) {
            AppLog.logError("HomeAct", e)
        }
    }

    protected fun setupCardClicks() {
        // The apps card asks for no runtime permission. It goes straight to the external app, or
        // to its store page when that app is missing.
        findViewById<CardView>(R.id.CVBUAppsActHome).setOnClickListener {
            launchApkGetter()
        }
        findViewById<CardView>(R.id.CVBUContactsActHome).setOnClickListener {
            val permissions = arrayOf(
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.GET_ACCOUNTS,
            )
            // Only granted == 1 opens the category. The permanent-denial check runs on every
            // callback, so a permission that can no longer be requested leads to the settings
            // dialog instead of silence.
            runWithPermissions(permissions) { granted ->
                if (granted == 1) {
                    openInnerHome(BackupArgs.contacts())
                }
                if (isAnyPermissionPermanentlyDenied(permissions)) {
                    showPermissionSettings()
                }
            }
        }
        findViewById<CardView>(R.id.CVBUMessagesActHome).setOnClickListener {
            val permissions = arrayOf(android.Manifest.permission.READ_SMS)
            runWithPermissions(permissions) { granted ->
                if (granted == 1) {
                    openInnerHome(BackupArgs.messages())
                }
                if (isAnyPermissionPermanentlyDenied(permissions)) {
                    showPermissionSettings()
                }
            }
        }
        findViewById<CardView>(R.id.CVBUCallLogsActHome).setOnClickListener {
            // Call logs also request the contacts pair as well as the call log pair, and all four
            // go through one request.
            val permissions = arrayOf(
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.READ_CALL_LOG,
                android.Manifest.permission.WRITE_CALL_LOG,
            )
            runWithPermissions(permissions) { granted ->
                if (granted == 1) {
                    openInnerHome(BackupArgs.callLogs())
                }
                if (isAnyPermissionPermanentlyDenied(permissions)) {
                    showPermissionSettings()
                }
            }
        }
        findViewById<CardView>(R.id.CVBUCalendarActHome).setOnClickListener {
            val permissions = arrayOf(
                android.Manifest.permission.READ_CALENDAR,
                android.Manifest.permission.WRITE_CALENDAR,
            )
            runWithPermissions(permissions) { granted ->
                if (granted == 1) {
                    openInnerHome(BackupArgs.calendar())
                }
                if (isAnyPermissionPermanentlyDenied(permissions)) {
                    showPermissionSettings()
                }
            }
        }
    }

    fun openInnerHome(type: Int) {
        // The category travels as an Int under BackupArgs.extra().
        val args = Bundle().apply { putInt(BackupArgs.extra(), type) }
        openScreen(InnerHomeActivity::class.java, args)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.dashboard, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                val permissions = arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
                // Settings needs the storage pair and uses the same grant and permanent-denial
                // handling as the cards.
                runWithPermissions(permissions) { granted ->
                    if (granted == 1) {
                        openScreen(MySettingsActivity::class.java)
                    }
                    if (isAnyPermissionPermanentlyDenied(permissions)) {
                        showPermissionSettings()
                    }
                }
                // Reports the item as handled at once; the permission result arrives later through
                // the callback.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showExitDialog() {
        try {
            // Returns early while the activity is finishing, so no dialog is attached to a window
            // that is going away.
            if (isFinishing) return
            val builder = AlertDialog.Builder(this)
            // Any exception while the dialog is built, including a failed cast of a font, ends in
            // the catch below, and then no dialog is shown.
            val titleFont = ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface
            val title = SpannableString(resources.getString(R.string.exit))
            title.setSpan(TypefaceSpan(titleFont), 0, title.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            builder.setTitle(title)
            val view = layoutInflater.inflate(R.layout.dialog_exit_layout, null)
            builder.setView(view)
            // OK cancels the dialog and then finishes the activity. Because onBackPressed is
            // overridden, the back key reaches finish only through this button.
            builder.setPositiveButton(getString(R.string.ok)) { di, _ ->
                di.cancel()
                finish()
            }
            builder.setNegativeButton(getString(R.string.cancel), CancelClickListener)
            val alertDialog = builder.create()
            alertDialog.show()

            // The three rows are wired up after show(). Each one launches its app first and then
            // cancels the dialog.
            view.findViewById<RelativeLayout>(R.id.rlAllConverterDialogExit).setOnClickListener {
                launchUnitConverter()
                alertDialog.cancel()
            }
            view.findViewById<RelativeLayout>(R.id.rlDeviceInfoDialogExit).setOnClickListener {
                launchDeviceInfo()
                alertDialog.cancel()
            }
            view.findViewById<RelativeLayout>(R.id.rlCodeScannerDialogExit).setOnClickListener {
                launchScanner()
                alertDialog.cancel()
            }

            // getButton returns null until the dialog has been shown, which is why fonts are
            // applied only after show().
            val btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            btnPositive.setTypeface(ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface)
            val btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            btnNegative.setTypeface(ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface)
            // letterSpacing exists from API 21 on, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnPositive.letterSpacing = -0.01f
                btnNegative.letterSpacing = -0.01f
            }
        } catch (e: Exception) {
            AppLog.logError("Home", e)
        }
    }

    private fun fetchRemoteConfig() {
        // UpdateChecker sets the defaults (version "1.0.0", not forced), fetches, activates and
        // compares the fetched version with the installed one.
        UpdateChecker.UpdateCheck.with(this).setListener(this).start()
    }

    private fun showUpdateDialog(mandatory: Boolean) {
        try {
            if (isFinishing) return
            val builder = AlertDialog.Builder(this)
            val messageFont = ResourcesCompat.getFont(this, R.font.nun_regular) as Typeface
            val message = SpannableString(getString(R.string.update_app_msg))
            message.setSpan(TypefaceSpan(messageFont), 0, message.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            builder.setMessage(message)
            val titleFont = ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface
            val title = SpannableString(getString(R.string.update_app_title))
            title.setSpan(TypefaceSpan(titleFont), 0, title.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            builder.setTitle(title)
            // Not cancelable: back and outside taps do nothing, so the user has to pick one of the
            // two buttons.
            builder.setCancelable(false)
            builder.setPositiveButton(getString(R.string.update)) { _, _ ->
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName"),
                )
                // Opens the store's web page for this package in a new task, then finishes this
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
            // A forced update offers only exit, which finishes the activity. Otherwise the button
            // carries the never label and only dismisses the dialog.
            builder.setNegativeButton(if (mandatory) getString(R.string.exit) else getString(R.string.never)) { dialog, _ ->
                if (mandatory) finish() else dialog.dismiss()
            }
            val alertDialog = builder.create()
            alertDialog.show()
            val btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            btnPositive.setTypeface(ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface)
            val btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            btnNegative.setTypeface(ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btnPositive.letterSpacing = -0.01f
                btnNegative.letterSpacing = -0.01f
            }
        } catch (e: Exception) {
            AppLog.logError("Home", e)
        }
    }

    /**
     * Called by UpdateChecker after it compares versions. isForced decides which negative button
     * the dialog gets.
     */
    override fun onUpdateAvailable(isForced: Boolean) {
        showUpdateDialog(isForced)
    }

    /** No newer version: no dialog. */
    override fun onNoUpdate() {}

    private fun launchApkGetter() {
        try {
            // getLaunchIntentForPackage returns null when the package is not installed. The !!
            // then throws, and the catch opens the store listing instead. The three launchers
            // below follow the same pattern.
            val intent = packageManager.getLaunchIntentForPackage("com.apkgetter")
            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            openStoreListing("com.apkgetter")
        }
    }

    private fun launchUnitConverter() {
        try {
            val intent = packageManager.getLaunchIntentForPackage("e.sk.unitconverter")
            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            openStoreListing("e.sk.unitconverter")
        }
    }

    private fun launchDeviceInfo() {
        try {
            val intent = packageManager.getLaunchIntentForPackage("e.sk.mydeviceinfo")
            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            openStoreListing("e.sk.mydeviceinfo")
        }
    }

    private fun launchScanner() {
        try {
            val intent = packageManager.getLaunchIntentForPackage("sol.myscanner")
            intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            openStoreListing("sol.myscanner")
        }
    }

    private fun openStoreListing(packageId: String) {
        try {
            // Tries the market scheme first. If no activity handles it, startActivity throws and
            // the web address is tried next.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageId"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (e: Exception) {
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageId"),
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (inner: Exception) {
                // Both attempts failed: the error is logged and a no-app message is shown.
                AppLog.logError("HomeAct", inner)
                showMessage(getString(R.string.no_app_found))
            }
        }
    }

    override fun onBackPressed() {
        // Back never finishes the activity directly; it opens the exit dialog instead.
        showExitDialog()
    }

    private object SignInSuccessListener : OnSuccessListener<AuthResult> {
        override fun onSuccess(result: AuthResult) {}
    }

    private object SignInFailureListener : OnFailureListener {
        override fun onFailure(exception: Exception) {
            // A failed sign-in is only logged, and the dashboard keeps working without a user.
            Log.e("HomeAct", "signInAnonymously:FAILURE", exception)
        }
    }

    private object CancelClickListener : android.content.DialogInterface.OnClickListener {
        override fun onClick(dialog: android.content.DialogInterface, which: Int) {
            dialog.cancel()
        }
    }
}
