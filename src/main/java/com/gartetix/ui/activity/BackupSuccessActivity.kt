/*
 * Shows the result of a finished backup: it reads a type code, a file name and a directory from a
 * bundle nested in the launching intent, then titles the toolbar and colours the status bar for
 * the matching backup kind. It also shows the full file path and loads a native ad. The cancel
 * button and the toolbar's up arrow close the screen. The upload button wraps the same path in a
 * FileProvider content URI and opens a chooser to send it. The ad view is paused, resumed and
 * destroyed from the matching lifecycle callbacks.
 */
package com.gartetix.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import com.gartetix.MyApplication
import com.gartetix.R
import o2.AppKeys as Constants
import o2.AppLogger as Logger
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.NativeExpressAdView
import com.google.android.material.button.MaterialButton
import g2.BaseActivity

import java.io.File
import java.net.URLConnection

class BackupSuccessActivity : BaseActivity() {
    /**
     * Stays 0 when the bundle or its key is missing, and a value matching none of the four known
     * types leaves the toolbar unset.
     */
    private var pageType: Int = 0
    /**
     * Joined with directory to form the path both shown and shared; when neither is supplied, the
     * shown path is just "/".
     */
    private var fileName: String = ""
    private var directory: String = ""
    /**
     * Each getter runs findViewById on every access instead of caching, so these return null until
     * setContentView has run.
     */
    private val toolbar get() = findViewById<Toolbar>(R.id.toolbar)
    private val toolbar_title get() = findViewById<AppCompatTextView>(R.id.toolbar_title)
    private val tvBackupDetailsActBackupSuccess get() = findViewById<AppCompatTextView>(R.id.tvBackupDetailsActBackupSuccess)
    private val ntadActBackupSuccess get() = findViewById<NativeExpressAdView>(R.id.ntadActBackupSuccess)

    private fun bindButtons() {
        findViewById<MaterialButton>(R.id.mbCancelActBackupSuccess).setOnClickListener {
            finish()
        }

        // shareFile reads directory and fileName, which setupScreen fills before these listeners
        // are bound.
        findViewById<MaterialButton>(R.id.mbUploadActBackupSuccess).setOnClickListener {
            shareFile()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setupScreen, whose view getters look up views in this layout.
        setContentView(R.layout.activity_backup_success_share)

        setupScreen()
        bindButtons()
    }

    companion object {
        /**
         * The fully qualified class name, used as the log tag in shareFile.
         */
        private val TAG = BackupSuccessActivity::class.java.name
    }

    override fun onDestroy() {
        // Releases the ad view before the superclass tears the activity down.
        ntadActBackupSuccess.destroy()

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow is enabled only when setupScreen matched one of the four backup types.
            android.R.id.home -> {
                finish()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        // The ad is paused before the superclass callback and resumed after it.
        ntadActBackupSuccess.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        ntadActBackupSuccess.resume()
    }

    protected fun setupScreen() {
        // Values come from a Bundle stored under Constants.bundleKey(), not from top-level extras,
        // and fall back to 0 or an empty string when the bundle or key is absent.
        pageType = if (intent.getBundleExtra(Constants.bundleKey()) != null && intent.getBundleExtra(Constants.bundleKey())!!.containsKey(Constants.typeKey())) intent.getBundleExtra(Constants.bundleKey())!!.getInt(Constants.typeKey()) else 0
        fileName = if (intent.getBundleExtra(Constants.bundleKey()) != null && intent.getBundleExtra(Constants.bundleKey())!!.containsKey(Constants.fileNameKey())) intent.getBundleExtra(Constants.bundleKey())!!.getString(Constants.fileNameKey()) as String else ""
        directory = if (intent.getBundleExtra(Constants.bundleKey()) != null && intent.getBundleExtra(Constants.bundleKey())!!.containsKey(Constants.filePathKey())) intent.getBundleExtra(Constants.bundleKey())!!.getString(Constants.filePathKey()) as String else ""

        // The four branches differ only in the title resource; each hides the default title so the
        // custom toolbar_title view shows instead.
        if (pageType == Constants.contactsType()) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(false)
            supportActionBar!!.setDisplayShowTitleEnabled(false)

            toolbar_title.text = getString(R.string.contacts)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                val decor = window.decorView
                // From Lollipop on, the window draws an opaque status bar background in
                // colorPrimary rather than a translucent one.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !(MyApplication.instance().isDarkTheme()))
                    // In a light theme on Marshmallow and later, this requests dark status bar
                    // icons, replacing any other system UI visibility flags on the decor view.
                    decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

        }
        else if (pageType == Constants.smsType()) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(false)
            supportActionBar!!.setDisplayShowTitleEnabled(false)

            toolbar_title.text = getString(R.string.sms)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                val decor = window.decorView
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !(MyApplication.instance().isDarkTheme()))
                    decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        else if (pageType == Constants.callLogType()) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(false)
            supportActionBar!!.setDisplayShowTitleEnabled(false)

            toolbar_title.text = getString(R.string.call_log)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                val decor = window.decorView
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !(MyApplication.instance().isDarkTheme()))
                    decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        else if (pageType == Constants.calendarType()) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(false)
            supportActionBar!!.setDisplayShowTitleEnabled(false)

            toolbar_title.text = getString(R.string.calendar)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = window
                val decor = window.decorView
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !(MyApplication.instance().isDarkTheme()))
                    decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        // For example, directory Backups and fileName a.vcf give Backups/a.vcf; shareFile builds
        // its File with the same concatenation.
        tvBackupDetailsActBackupSuccess.text = directory + '/' + fileName

        // The ad loads whatever the page type, even when no branch matched.
        ntadActBackupSuccess.loadAd(AdRequest.Builder().build())
    }

    private fun shareFile() {
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)

            val file = File(directory+ '/'+fileName)

            // The authority must match a FileProvider declared for the app, and a file outside its
            // configured paths makes getUriForFile throw, which the catch below only logs.
            val uri = FileProvider.getUriForFile(applicationContext,
                applicationContext.packageName + ".provider",
                file)

            sharingIntent.data = uri
            // Guessed from the extension at the end of the URI string, so this is null for an
            // unknown extension.
            sharingIntent.type = URLConnection.guessContentTypeFromName(uri.toString())
            // ACTION_SEND receivers read the file from EXTRA_STREAM.
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri)
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Lets the app picked in the chooser read the content URI without storage permission
            // of its own.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.upload_to_cloud)))
        } catch (e: Exception) {
            // Any failure in building or starting the share is only logged, and the user sees no
            // message.
            Logger.logException(TAG, e)
        }
    }
}
