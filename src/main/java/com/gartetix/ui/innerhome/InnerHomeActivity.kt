/*
 * Shows one data category (contacts, SMS, call log or calendar), chosen by an int in the launch
 * intent, and offers backup, restore, list, browse, share and delete actions for it. Each action
 * first passes through permission callbacks. Backups and restores then run in InnerHomeViewModel,
 * whose InnerHomeState values come back through handleState to show or dismiss progress, show
 * toasts or open result screens. An SMS restore needs this app to be the default SMS app: the
 * previous default package is saved before the switch, and the role is offered back once the
 * restore ends. Per-category backup folders live in shared preferences, are re-read on every
 * resume and fall back to a fixed default folder.
 */
package com.gartetix.ui.innerhome

import android.annotation.TargetApi
import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Telephony
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import base.BaseViewModelActivity
import binding.ActivityBinding
import com.gartetix.R
import com.gartetix.ui.activity.ViewBackupsActivity
import com.gartetix.ui.browse.BrowseFileActivity
import com.gartetix.ui.browse.DeleteFileActivity
import com.gartetix.ui.activity.CalendarsActivity
import com.gartetix.ui.callhistory.CallLogsActivity
import com.gartetix.ui.contact.ContactsActivity
import com.gartetix.ui.drive.BackupSuccessActivity
import com.gartetix.ui.message.MsgsActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.crashlytics.FirebaseCrashlytics
import extensions.DialogUtils
import extensions.StorageUtils
import extensions.ToastUtils
import extensions.ToolbarHelper
import extensions.FileUtils as ViewUtils
import o2.AdPreferences
import o2.AppLogger
import utils.BackupError
import helpers.Constant
import helpers.ProgressListener
import utils.SmsPreferences
import helpers.StorageChecker
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

/**
 * The layout must provide the toolbar, the six action cards, the ad container and the two
 * total-count text views, since all of them are looked up by id with findViewById.
 */
class InnerHomeActivity : BaseViewModelActivity<InnerHomeViewModel, ActivityBinding>(
    R.layout.activity_inner_home
) {

    override val viewModel: InnerHomeViewModel by viewModel()
    /**
     * Koin-provided preferences qualified "setting_pref". They hold the four backup folders under
     * keys taken from string resources; onResume reads them and showBackupNameDialog can overwrite
     * them with the defaults.
     */
    private val prefs by lazy { get<SharedPreferences>(named("setting_pref")) }
    /**
     * Ad and storage settings: the ad-free flag, the restored flag set after a successful restore,
     * and the saved storage-access tree uri that startBackup checks for SD card paths.
     */
    private val adSettings by lazy { get<AdPreferences>() }
    /**
     * Remembers the default SMS package seen before this app asked for the role, and whether the
     * default-app prompt was already shown. startSmsRestore and restorePreviousSmsApp read it.
     */
    private val smsHelper by lazy { get<SmsPreferences>() }
    /**
     * Created on first use in setupToolbarAndAds, which also starts its first load. setupListeners
     * attaches the reload-on-close listener afterwards, so each closed interstitial triggers a
     * fresh load for the next showInterstitial.
     */
    private val interstitialAd by lazy { InterstitialAd(this) }
    private val crashlytics by lazy { get<FirebaseCrashlytics>() }

    /**
     * Fallback folders built from the external storage root plus "/AllBackup/<category>". For
     * example, a root of "/sdcard" gives "/sdcard/AllBackup/Contacts". onResume,
     * showBackupNameDialog and verifyPath all compare against or fall back to these.
     */
    val defaultContactsDir =
        Environment.getExternalStorageDirectory().path + "/AllBackup/Contacts"
    val defaultMessageDir =
        Environment.getExternalStorageDirectory().path + "/AllBackup/Message"
    val defaultCallLogDir =
        Environment.getExternalStorageDirectory().path + "/AllBackup/CallLog"
    val defaultCalendarDir =
        Environment.getExternalStorageDirectory().path + "/AllBackup/Calendar"

    /**
     * The current backup folders, null until the first onResume. They are re-read from prefs on
     * every resume, so a folder changed on another screen takes effect on return. Only this class
     * can reassign them, which showBackupNameDialog does when the stored folder is gone.
     */
    var contactsDir: String? = null
        private set
    var messageDir: String? = null
        private set
    var callLogDir: String? = null
        private set
    var calendarDir: String? = null
        private set

    /**
     * Stays null when the user is ad-free, so every adView?. call becomes a no-op. adLoaded makes
     * the banner load once, even though the global layout listener fires on every layout pass.
     */
    private var adView: AdView? = null
    private var adLoaded = false

    /**
     * Read from the launch bundle in readPageType, or 0 when the bundle or key is missing. Almost
     * every method branches on it, so it must be set before anything else in onCreate.
     */
    var pageType = 0
        private set

    /**
     * readPageType runs first because toolbar setup, the listeners' branches and the initial load
     * below all read pageType. The folder fields are still null here, because they are filled only
     * in onResume, which runs after onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        readPageType()
        setupListeners()

        // On SMS pages, if this app still holds the default SMS role (for example, after an
        // earlier restore), the role is offered back to the saved package. Otherwise, and on every
        // other page, the storage permission check in verifyPath runs.
        if (pageType == Constant.TYPE_SMS) checkDefaultSmsState() else verifyPath()

        viewModel.state.observe(this, Observer { state -> handleState(state) })

        // Starts loading the records of this page's category; the TotalCount state handled below
        // writes a count into the toolbar.
        when (pageType) {
            Constant.TYPE_CONTACTS -> viewModel.loadContacts()
            Constant.TYPE_SMS -> viewModel.loadMessages()
            Constant.TYPE_CALL_LOG -> viewModel.loadCallLogs()
            Constant.TYPE_CALENDAR -> viewModel.loadCalendars()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each getString falls back to the default folder only when the key is absent. A stored
        // empty string is kept, and the backup click handlers reject it with storage_path_invalid.
        contactsDir = prefs.getString(getString(R.string.con_key), defaultContactsDir)
        messageDir = prefs.getString(getString(R.string.msg_key), defaultMessageDir)
        callLogDir = prefs.getString(getString(R.string.cal_log_key), defaultCallLogDir)
        calendarDir = prefs.getString(getString(R.string.cal_key), defaultCalendarDir)
        adView?.resume()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every category has Started, Finished and Failed states for backup and restore. Started opens
     * a progress dialog whose cancel action calls the matching cancel method on the view model;
     * backup cancels pass the state's uri. Finished dismisses the dialog and reports the result.
     * Failed backups go to showBackupError, which also deletes the partial output, while failed
     * restores reuse showRestoreResult.
     */
    private fun handleState(state: InnerHomeState) {
        when (state) {
            is InnerHomeState.BackupCalendarStarted -> BackupError.showProgress(
                this, R.string.creating_backup_file
            ) { viewModel.cancelCalendarBackup(state.uri) }

            is InnerHomeState.BackupCalendarFinished -> {
                // Finished handlers dismiss progress themselves, because showBackupResult does
                // not.
                dismissProgress()
                showBackupResult(state.file, Constant.TYPE_CALENDAR, state.result)
            }

            is InnerHomeState.BackupCalendarFailed -> {
                // The failed calendar backup hands over its uri so that showBackupError can delete
                // the partly written file.
                showBackupError(state.uri, state.result)
            }

            is InnerHomeState.BackupMessagesStarted -> BackupError.showProgress(
                this, R.string.creating_backup_file
            ) { viewModel.cancelMessagesBackup(state.uri) }

            is InnerHomeState.BackupMessagesFinished -> {
                dismissProgress()
                showBackupResult(state.file, Constant.TYPE_SMS, state.result)
            }

            is InnerHomeState.BackupMessagesFailed -> {
                showBackupError(state.uri, state.result)
            }

            is InnerHomeState.BackupCallLogsStarted -> BackupError.showProgress(
                this, R.string.creating_backup_file
            ) { viewModel.cancelCallLogsBackup(state.uri) }

            is InnerHomeState.BackupCallLogsFinished -> {
                dismissProgress()
                showBackupResult(state.file, Constant.TYPE_CALL_LOG, state.result)
            }

            is InnerHomeState.BackupCallLogsFailed -> {
                showBackupError(state.uri, state.result)
            }

            is InnerHomeState.BackupContactsStarted -> BackupError.showInfo(
                this, R.string.creating_backup_file
            )

            is InnerHomeState.BackupContactsFinished -> {
                dismissProgress()
                showBackupResult(state.file, Constant.TYPE_CONTACTS, state.result)
            }

            is InnerHomeState.BackupContactsFailed -> {
                // Contacts failures carry no uri, so null is passed and the delete step in
                // showBackupError is skipped.
                showBackupError(null, state.result)
            }

            is InnerHomeState.RestoreContactsStarted -> BackupError.showProgress(
                this, R.string.restoring_data
            ) { viewModel.cancelContactsRestore() }

            is InnerHomeState.RestoreContactsFinished -> {
                dismissProgress()
                showRestoreResult(Constant.TYPE_CONTACTS, state.result)
            }

            is InnerHomeState.RestoreContactsFailed -> {
                // Failed restores go through the same path as finished ones; showRestoreResult
                // dismisses the progress dialog itself.
                showRestoreResult(Constant.TYPE_CONTACTS, state.result)
            }

            is InnerHomeState.RestoreMessagesStarted -> BackupError.showProgress(
                this, R.string.restoring_data
            ) { viewModel.cancelMessagesRestore() }

            is InnerHomeState.RestoreMessagesFinished -> {
                dismissProgress()
                showRestoreResult(Constant.TYPE_SMS, state.result)
            }

            is InnerHomeState.RestoreMessagesFailed -> {
                showRestoreResult(Constant.TYPE_SMS, state.result)
            }

            is InnerHomeState.RestoreCallLogsStarted -> BackupError.showProgress(
                this, R.string.restoring_data
            ) { viewModel.cancelCallLogsRestore() }

            is InnerHomeState.RestoreCallLogsFinished -> {
                dismissProgress()
                showRestoreResult(Constant.TYPE_CALL_LOG, state.result)
            }

            is InnerHomeState.RestoreCallLogsFailed -> {
                showRestoreResult(Constant.TYPE_CALL_LOG, state.result)
            }

            is InnerHomeState.RestoreCalendarStarted -> BackupError.showProgress(
                this, R.string.restoring_data
            ) { viewModel.cancelCalendarRestore() }

            is InnerHomeState.RestoreCalendarFinished -> {
                dismissProgress()
                showRestoreResult(Constant.TYPE_CALENDAR, state.result)
            }

            is InnerHomeState.RestoreCalendarFailed -> {
                showRestoreResult(Constant.TYPE_CALENDAR, state.result)
            }

            is InnerHomeState.TotalCount -> {
                // Reveals the hidden total label and writes the count next to it.
                ViewUtils.show(findViewById<AppCompatTextView>(R.id.tvTotalLblToolbar))
                findViewById<AppCompatTextView>(R.id.tvTotalToolbar).text = state.count.toString()
            }
        }
    }

    /**
     * Turns a backup outcome into feedback. BACKUP_OK opens BackupSuccessActivity with the folder
     * of the given category; for example, TYPE_SMS passes messageDir. Out-of-space uses a long
     * toast, cancellation and no-record have their own messages, and any other value gets the
     * generic error toast. Nothing is deleted here, unlike in showBackupError.
     */
    private fun showBackupResult(
        fileName: String, type: Int, result: BackupError.BackupResult
    ) {
        when (result) {
            BackupError.BackupResult.BACKUP_CANCELLED ->
                ToastUtils.show(this, getString(R.string.backup_cancelled))
            BackupError.BackupResult.NO_RECORD ->
                ToastUtils.show(this, getString(R.string.no_record_found))
            BackupError.BackupResult.BACKUP_OK -> {
                val path = when (type) {
                    Constant.TYPE_CONTACTS -> contactsDir
                    Constant.TYPE_SMS -> messageDir
                    Constant.TYPE_CALL_LOG -> callLogDir
                    Constant.TYPE_CALENDAR -> calendarDir
                    else -> null
                }
                // path is null when type matches none of the four categories, and it is passed on
                // as is.
                launchActivity(BackupSuccessActivity.Companion.newIntent(this, type, fileName, path))
            }
            BackupError.BackupResult.BACKUP_OUT_OF_SPACE ->
                ToastUtils.showToast(this, getString(R.string.out_of_space_error), Toast.LENGTH_LONG)
            else -> ToastUtils.show(this, resources.getString(R.string.something_wrong))
        }
    }

    /**
     * Handles failed backups. It dismisses progress first, since the Failed states reach here
     * without a prior dismiss, then shows a toast, then deletes any partial output the failure
     * carried.
     */
    private fun showBackupError(
        uri: Uri?, error: BackupError.BackupResult
    ) {
        dismissProgress()
        when (error) {
            BackupError.BackupResult.BACKUP_CANCELLED ->
                ToastUtils.show(this, getString(R.string.backup_cancelled))
            BackupError.BackupResult.NO_RECORD ->
                ToastUtils.show(this, getString(R.string.no_record_found))
            else -> ToastUtils.show(this, resources.getString(R.string.something_wrong))
        }
        // Failed backups carry the uri of the output they had begun writing (a file: uri of the
        // backup folder), and it is removed here. A delete error is logged with the uri as a
        // Crashlytics key and never rethrown, so the error toast above still stands.
        if (uri != null) {
            try {
                // A file uri is deleted directly through File. Any other scheme, such as a content
                // uri from a storage-access tree, goes through the ContentResolver.
                if (uri.scheme == "file") File(uri.path!!).delete() else contentResolver.delete(uri, null, null)
            } catch (e: UnsupportedOperationException) {
                e.message?.let { ToastUtils.show(this, it) }
                crashlytics.setCustomKey("TAG", "fileUri: $uri")
                AppLogger.log(TAG, e)
            } catch (e: Exception) {
                crashlytics.setCustomKey("TAG", "fileUri: $uri")
                AppLogger.log(TAG, e)
            }
        }
    }

    /**
     * Turns a restore outcome into a toast and sets the restored flag on success. Any other result
     * value shows nothing but still reaches the follow-up step. For SMS that follow-up is
     * checkDefaultSmsState, which offers the default role back. The interstitial then appears
     * later from the RESET_DEFAULT_SMS result rather than here.
     */
    private fun showRestoreResult(
        type: Int, result: BackupError.RestoreResult
    ) {
        dismissProgress()
        when (result) {
            BackupError.RestoreResult.RESTORE_OK -> {
                adSettings.setRestored(true)
                ToastUtils.show(this, getString(R.string.res_complete))
            }
            BackupError.RestoreResult.DATA_CORRUPT ->
                ToastUtils.showToast(this, getString(R.string.data_not_valid), Toast.LENGTH_LONG)
            BackupError.RestoreResult.RESTORE_FAIL ->
                ToastUtils.show(this, getString(R.string.something_wrong))
            BackupError.RestoreResult.INVALID_FILE ->
                ToastUtils.show(this, getString(R.string.data_not_found))
            BackupError.RestoreResult.PERMISSION_FAIL ->
                ToastUtils.show(this, getString(R.string.need_permission_msg))
            BackupError.RestoreResult.RESTORE_CANCELLED ->
                ToastUtils.show(this, getString(R.string.restore_cancelled))
            BackupError.RestoreResult.NO_RECORD ->
                ToastUtils.show(this, getString(R.string.no_record_found))
            else -> {}
        }
        if (type == Constant.TYPE_SMS) checkDefaultSmsState() else showInterstitial()
    }

    /**
     * Reads the type from the nested bundle that newIntent writes under EXTRA_BUNDLE. It then sets
     * up the toolbar and ads, which look views up by id and so need the content view already in
     * place after super.onCreate.
     */
    protected fun readPageType() {
        val key = Constant.EXTRA_TYPE
        val bundle = intent.getBundleExtra(Constant.EXTRA_BUNDLE)
        pageType = if (bundle != null && bundle.containsKey(key)) bundle.getInt(key) else 0
        setupToolbarAndAds()
    }

    /**
     * Titles the toolbar by category. A pageType matching none of the four leaves the toolbar
     * untouched.
     */
    private fun setupToolbarAndAds() {
        when (pageType) {
            Constant.TYPE_CONTACTS -> ToolbarHelper.setupToolbar(
                this,
                findViewById<Toolbar>(R.id.toolbar),
                findViewById<AppCompatTextView>(R.id.toolbar_title), R.string.contacts
            )
            Constant.TYPE_SMS -> ToolbarHelper.setupToolbar(
                this,
                findViewById<Toolbar>(R.id.toolbar),
                findViewById<AppCompatTextView>(R.id.toolbar_title), R.string.sms
            )
            Constant.TYPE_CALL_LOG -> ToolbarHelper.setupToolbar(
                this,
                findViewById<Toolbar>(R.id.toolbar),
                findViewById<AppCompatTextView>(R.id.toolbar_title), R.string.call_log
            )
            Constant.TYPE_CALENDAR -> ToolbarHelper.setupToolbar(
                this,
                findViewById<Toolbar>(R.id.toolbar),
                findViewById<AppCompatTextView>(R.id.toolbar_title), R.string.calendar
            )
        }

        // The interstitial is requested even for ad-free users; showInterstitial checks the
        // ad-free flag before showing.
        interstitialAd.adUnitId = Constant.INTERSTITIAL_AD_UNIT_ID
        interstitialAd.loadAd(AdRequest.Builder().build())

        // The banner load waits for the first global layout because calculateAdSize reads the
        // container's width, which is still 0 before layout. The listener is never removed, so
        // adLoaded keeps loadAd to a single call.
        if (!adSettings.isAdFree()) {
            adView = AdView(this)
            findViewById<FrameLayout>(R.id.adViewContainer).addView(adView)

            findViewById<FrameLayout>(R.id.adViewContainer).viewTreeObserver
                .addOnGlobalLayoutListener {
                    if (!adLoaded) {
                        adLoaded = true
                        loadAd()
                    }
                }
        }
    }

    /**
     * Wires the six cards to their handlers. Each handler runs a permission check before acting,
     * and only a callback result of 1 lets it proceed.
     */
    protected fun setupListeners() {
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                interstitialAd.loadAd(AdRequest.Builder().build())
            }
        }

        findViewById<CardView>(R.id.cardBackup).setOnClickListener {
            onBackupCardClick(it)
        }
        findViewById<CardView>(R.id.cardRestore).setOnClickListener {
            onRestoreCardClick(it)
        }
        findViewById<CardView>(R.id.cardViewList).setOnClickListener {
            onOpenListClick(it)
        }
        findViewById<CardView>(R.id.cardBackupFiles).setOnClickListener {
            onBrowseClick(it)
        }
        findViewById<CardView>(R.id.cardShare).setOnClickListener {
            onShareClick(it)
        }
        findViewById<CardView>(R.id.cardDelete).setOnClickListener {
            onDeleteClick(it)
        }
    }

    /**
     * SMS backups need the SMS permission callback to report 1, then the storage callback to
     * report 1, then a non-empty messageDir. Only then does the name dialog open.
     */
    private fun onBackupCardClick(view: View) {
        if (pageType == Constant.TYPE_SMS) {
            checkSmsPermission { result ->
                if (result == 1) {
                    checkStoragePermission { granted ->
                        if (granted == 1) {
                            if (messageDir.isNullOrEmpty()) {
                                ToastUtils.show(this, getString(R.string.storage_path_invalid))
                            } else showBackupNameDialog()
                        }
                    }
                }
            }
        } else if (pageType == Constant.TYPE_CALENDAR) {
            // The calendar permission callback takes no result value, so the storage check runs
            // whenever that callback is invoked.
            checkCalendarPermission {
                checkStoragePermission { granted ->
                    if (granted == 1) {
                        if (calendarDir.isNullOrEmpty()) {
                            ToastUtils.show(this, getString(R.string.storage_path_invalid))
                        } else showBackupNameDialog()
                    }
                }
            }
        } else {
            // Covers contacts, call log and any other page type. The folder checks apply only to
            // contacts and call log; other types go straight to the name dialog.
            checkStoragePermission { result ->
                if (result != 1) return@checkStoragePermission
                if (pageType == Constant.TYPE_CONTACTS && contactsDir.isNullOrEmpty()) {
                    ToastUtils.show(this, getString(R.string.storage_path_invalid))
                    return@checkStoragePermission
                }
                if (pageType == Constant.TYPE_CALL_LOG && callLogDir.isNullOrEmpty()) {
                    ToastUtils.show(this, getString(R.string.storage_path_invalid))
                    return@checkStoragePermission
                }
                showBackupNameDialog()
            }
        }
    }

    /**
     * SMS restores first go through startSmsRestore, which may need to make this app the default
     * SMS app. Other categories open the file browser at once, and the chosen file returns in
     * onActivityResult under BROWSE_RESTORE.
     */
    private fun onRestoreCardClick(view: View) {
        checkStoragePermission { result ->
            if (result != 1) return@checkStoragePermission
            if (pageType == Constant.TYPE_SMS) startSmsRestore()
            else startBrowse(Constant.RequestCode.BROWSE_RESTORE)
        }
    }

    private fun onOpenListClick(view: View) {
        checkStoragePermission { result ->
            if (result == 1) openListActivity()
        }
    }

    /**
     * The BROWSE_VIEW result is routed to validateAndRestore, which opens ViewBackupsActivity for
     * the picked file.
     */
    private fun onBrowseClick(view: View) {
        checkStoragePermission { result ->
            if (result == 1) startBrowse(Constant.RequestCode.BROWSE_VIEW)
        }
    }

    /**
     * The BROWSE_SEND result is shared through ToolbarHelper.shareFile.
     */
    private fun onShareClick(view: View) {
        checkStoragePermission { result ->
            if (result == 1) startBrowse(Constant.RequestCode.BROWSE_SEND)
        }
    }

    /**
     * The DELETE_FILES result only triggers an interstitial.
     */
    private fun onDeleteClick(view: View) {
        checkStoragePermission { result ->
            if (result == 1) startDelete()
        }
    }

    /**
     * Builds the suggested file name and the target folder for this category. If the stored folder
     * no longer exists or is not a directory, both the preference and the field are reset to the
     * default folder. commit writes the preference synchronously before the dialog opens. The
     * default folder itself is not created here.
     */
    private fun showBackupNameDialog() {
        val name: String
        val path: String?
        when (pageType) {
            Constant.TYPE_CONTACTS -> {
                name = BackupError.contactsBackupName()
                val folder = File(contactsDir)
                if (!folder.exists() || !folder.isDirectory) {
                    val editor = prefs.edit()
                    if (editor != null) {
                        editor.putString(getString(R.string.con_key), defaultContactsDir)
                        editor.commit()
                    }
                    contactsDir = defaultContactsDir
                }
                path = contactsDir
            }
            Constant.TYPE_SMS -> {
                name = BackupError.messagesBackupName()
                val folder = File(messageDir)
                if (!folder.exists() || !folder.isDirectory) {
                    val editor = prefs.edit()
                    if (editor != null) {
                        editor.putString(getString(R.string.msg_key), defaultMessageDir)
                        editor.commit()
                    }
                    messageDir = defaultMessageDir
                }
                path = messageDir
            }
            Constant.TYPE_CALL_LOG -> {
                name = BackupError.callLogsBackupName()
                val folder = File(callLogDir)
                if (!folder.exists() || !folder.isDirectory) {
                    val editor = prefs.edit()
                    if (editor != null) {
                        editor.putString(getString(R.string.cal_log_key), defaultCallLogDir)
                        editor.commit()
                    }
                    callLogDir = defaultCallLogDir
                }
                path = callLogDir
            }
            Constant.TYPE_CALENDAR -> {
                name = BackupError.calendarBackupName()
                val folder = File(calendarDir)
                if (!folder.exists() || !folder.isDirectory) {
                    val editor = prefs.edit()
                    if (editor != null) {
                        editor.putString(getString(R.string.cal_key), defaultCalendarDir)
                        editor.commit()
                    }
                    calendarDir = defaultCalendarDir
                }
                path = calendarDir
            }
            else -> {
                path = null
                name = ""
            }
        }
        // The dialog is prefilled with the suggested name and shows the target folder. Only its
        // save callback is handled here.
        DialogUtils.showInputDialog(
            this, name, getString(R.string.set_name), path!!,
            getString(R.string.save), getString(R.string.cancel),
            { input ->
                var fileName = input
                // At most one leading character matching FIRST_CHAR_REGEX is stripped. The
                // remainder must match FILE_NAME_REGEX as a whole, or an invalid-name message is
                // shown and no backup starts.
                val firstChar = fileName.substring(0, 1)
                if (Regex(Constant.FIRST_CHAR_REGEX).matches(firstChar)) {
                    fileName = fileName.substring(1)
                }
                if (!Regex(Constant.FILE_NAME_REGEX).matches(fileName)) {
                    showInvalidNameMessage()
                } else {
                    // Only the cleaned name reaches the view model's backup call; the folder is
                    // used by startBackup for its access checks.
                    startBackup(path, fileName)
                }
            }
        )
    }

    /**
     * Decides whether a backup can start. An access value of 2 goes straight to the permission
     * dialog. For an SD card path, a missing saved tree uri or failed hasSdCardAccess also opens
     * the dialog. After that only 1 or 3 start a backup; any other value returns silently. For
     * example, access 3 on an SD card path with a stored, usable tree uri starts the backup.
     */
    private fun startBackup(path: String?, name: String) {
        val access = StorageChecker.checkAccess(File(path), this)
        // 2 asks for folder access; only 1 and 3 go on to the backup
        if (access != 2) {
            if (StorageUtils.isSdCardPath(this, path!!)) {
                if (adSettings.getSafTreeUri().isNullOrEmpty() || !StorageUtils.hasSdCardAccess(this)) {
                    showPermissionDialog(path)
                    return
                }
            }
            if (access != 1 && access != 3) {
                return
            }
            when (pageType) {
                Constant.TYPE_SMS -> viewModel.backupMessages(name, progressListener)
                Constant.TYPE_CALL_LOG -> viewModel.backupCallLogs(name, progressListener)
                Constant.TYPE_CALENDAR -> viewModel.backupCalendar(name, progressListener)
                // Contacts backups get no progress listener, matching the cancel-less info dialog
                // shown for BackupContactsStarted.
                Constant.TYPE_CONTACTS -> viewModel.backupContacts(name)
            }
            return
        }
        showPermissionDialog(path)
    }

    private fun openListActivity() {
        when (pageType) {
            Constant.TYPE_CONTACTS -> launchActivity(ContactsActivity.newIntent(this))
            Constant.TYPE_SMS -> launchActivity(MsgsActivity.newIntent(this))
            Constant.TYPE_CALL_LOG -> launchActivity(CallLogsActivity.newIntent(this))
            Constant.TYPE_CALENDAR -> launchActivity(CalendarsActivity.newIntent(this))
        }
    }

    /**
     * Still holding the SMS role means a restore left this app as default, so the saved package is
     * offered the role back. Otherwise the storage permission check runs.
     */
    private fun checkDefaultSmsState() {
        if (isDefaultSmsApp()) restorePreviousSmsApp(smsHelper.getSavedSmsPackage())
        else verifyPath()
    }

    @TargetApi(19)
    private fun isDefaultSmsApp(): Boolean =
        packageName == Telephony.Sms.getDefaultSmsPackage(this)

    /**
     * If this app is already the default SMS app, the browser opens for the restore. Otherwise the
     * current default package is saved for later hand-back. Then the role is requested directly,
     * or after an explanation dialog, depending on shouldAskDefault. The DEFAULT_SMS result comes
     * back through onActivityResult, which calls this method again, and that second pass opens the
     * browser.
     */
    @TargetApi(19)
    private fun startSmsRestore() {
        if (isDefaultSmsApp()) {
            startBrowse(Constant.RequestCode.BROWSE_RESTORE)
        } else {
            val defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this)
            if (defaultSmsPackage != null) {
                smsHelper.saveDefaultPackage(defaultSmsPackage)
            }
            if (smsHelper.shouldAskDefault()) {
                requestDefaultSmsApp()
            } else {
                promptDefaultSmsChange()
            }
        }
    }

    /**
     * Acts only when a previous package was saved and this app still holds the default role. On Q
     * and above RoleManager only lets an app request a role for itself, so the user is sent to the
     * system default-apps settings. Older versions ask directly to make the saved package default.
     * Both paths report back as RESET_DEFAULT_SMS.
     */
    @TargetApi(19)
    private fun restorePreviousSmsApp(previousPackage: String?) {
        if (!TextUtils.isEmpty(previousPackage) &&
            Telephony.Sms.getDefaultSmsPackage(this) == packageName
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val roleManager = getSystemService(RoleManager::class.java)
                if (roleManager!!.isRoleAvailable(RoleManager.ROLE_SMS) &&
                    roleManager.isRoleHeld(RoleManager.ROLE_SMS)
                ) {
                    showSystemSmsChangeDialog()
                }
            } else {
                val intent = Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, previousPackage)
                startActivityForResult(intent, Constant.RequestCode.RESET_DEFAULT_SMS)
            }
        }
    }

    private fun showSystemSmsChangeDialog() {
        DialogUtils.showMessageDialog(
            this, getString(R.string.dialog_system_sms_change_title),
            getString(R.string.dialog_system_sms_change_msg),
            getString(R.string.ok)
        ) {
            // This is the action string of Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS.
            val intent = Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivityForResult(intent, Constant.RequestCode.RESET_DEFAULT_SMS)
        }
    }

    private fun promptDefaultSmsChange() {
        DialogUtils.showMessageDialog(
            this, getString(R.string.ui_dialog_sms_default_package_change_title),
            getString(R.string.ui_dialog_sms_default_package_change_msg),
            getString(R.string.ok)
        ) { requestDefaultSmsApp() }
    }

    /**
     * On Q and above the role is requested only if it exists and is not held yet, so an
     * already-held role leads to no request and no result. Older versions use
     * ACTION_CHANGE_DEFAULT with this app's package. Any exception, for example a missing handler
     * activity, becomes a toast and a log entry.
     */
    @TargetApi(19)
    private fun requestDefaultSmsApp() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val roleManager = getSystemService(RoleManager::class.java)
                if (roleManager!!.isRoleAvailable(RoleManager.ROLE_SMS) &&
                    !roleManager.isRoleHeld(RoleManager.ROLE_SMS)
                ) {
                    val intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS)
                    startActivityForResult(intent, Constant.RequestCode.DEFAULT_SMS)
                }
            } else {
                val intent = Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName)
                startActivityForResult(intent, Constant.RequestCode.DEFAULT_SMS)
            }
        } catch (e: Exception) {
            ToastUtils.show(this, getString(R.string.default_sms_app_not_found))
            AppLogger.log("InnerHome", e)
        }
    }

    private fun verifyPath() {
        checkStoragePermission { result ->
            if (result != 1) return@checkStoragePermission
            // Only builds the parent folder reference; nothing is created on disk
            if (pageType == Constant.TYPE_CONTACTS &&
                (contactsDir == null || contactsDir == defaultContactsDir)
            ) {
                // The parent is taken by cutting at the last slash; for example,
                // "/sdcard/AllBackup/Contacts" gives "/sdcard/AllBackup".
                File(defaultContactsDir.substring(0, defaultContactsDir.lastIndexOf("/")))
            } else if (pageType == Constant.TYPE_SMS &&
                (messageDir == null || messageDir == defaultMessageDir)
            ) {
                File(defaultMessageDir.substring(0, defaultMessageDir.lastIndexOf("/")))
            } else if (pageType == Constant.TYPE_CALL_LOG &&
                (callLogDir == null || callLogDir == defaultCallLogDir)
            ) {
                File(defaultCallLogDir.substring(0, defaultCallLogDir.lastIndexOf("/")))
            } else if (pageType == Constant.TYPE_CALENDAR &&
                (calendarDir == null || calendarDir == defaultCalendarDir)
            ) {
                File(defaultCalendarDir.substring(0, defaultCalendarDir.lastIndexOf("/")))
            }
        }
    }

    /**
     * Opens the system folder picker for a storage-access tree. The SHOW_ADVANCED extra asks it to
     * list all storage roots. The picked folder returns under SAF_TREE.
     */
    private fun openSafTree() {
        try {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            intent.putExtra("android.content.extra.SHOW_ADVANCED", true)
            startActivityForResult(intent, Constant.RequestCode.SAF_TREE)
        } catch (e: Exception) {
            AppLogger.log(TAG, e)
        }
    }

    /**
     * The same browser serves restore, view and share; the request code alone decides how
     * onActivityResult handles the picked path.
     */
    private fun startBrowse(code: Int) {
        launchActivityForResult(BrowseFileActivity.companion.newIntent(this, pageType), code)
    }

    private fun startDelete() {
        launchActivityForResult(
            DeleteFileActivity.newIntent(this, pageType),
            Constant.RequestCode.DELETE_FILES
        )
    }

    /**
     * Skipped for ad-free users. After AD_DELAY on the main thread, the interstitial is shown only
     * if it has finished loading; otherwise nothing appears.
     */
    private fun showInterstitial() {
        if (!adSettings.isAdFree()) {
            CoroutineScope(Dispatchers.Main).launch {
                delay(Constant.AD_DELAY)
                if (interstitialAd.isLoaded) interstitialAd.show()
            }
        }
    }

    /**
     * Converts the container width from pixels to dp for an adaptive banner. For example, 1080 px
     * at density 2.625 gives 411 dp. A width of 0, as before layout, falls back to the full screen
     * width.
     */
    private fun calculateAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        val ad = findViewById<FrameLayout>(R.id.adViewContainer)
        var adWidthPixels = ad.width.toFloat()
        if (adWidthPixels == 0f) adWidthPixels = outMetrics.widthPixels.toFloat()
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Sets the unit id and the adaptive size just before the request. It is called only from the
     * one-time layout listener, so the container already has a width.
     */
    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        adView?.let {
            it.adUnitId = Constant.BANNER_AD_UNIT_ID
            it.adSize = calculateAdSize()
            it.loadAd(adRequest)
        }
    }

    /**
     * Keeps the text after the last slash; for example, "/a/b/c.vcf" gives "c.vcf". A path without
     * a slash gives lastIndexOf -1, and the whole string is returned.
     */
    private fun parseFileName(path: String): String {
        return path.substring(path.lastIndexOf("/") + 1)
    }

    /**
     * Handles a file picked for restore. The suffix check has no dot, so any name ending in "vcf"
     * or "xml" passes. Contacts go through a source chooser and a confirmation before the import.
     * The other three categories get a restore confirmation.
     */
    private fun handleFilePicked(path: String) {
        val name = parseFileName(path)
        when (pageType) {
            Constant.TYPE_CONTACTS -> {
                if (!name.endsWith("vcf")) showInvalidFile()
                else ToolbarHelper.chooseContactSource(this, "") { targetSource ->
                    DialogUtils.showConfirmDialog(
                        this, getString(R.string.import_contact),
                        getString(R.string.import_contact_msg),
                        getString(R.string.yes), getString(R.string.no),
                        { viewModel.importContacts(path, targetSource, progressListener) }
                    )
                }
            }
            Constant.TYPE_SMS, Constant.TYPE_CALL_LOG, Constant.TYPE_CALENDAR -> {
                if (!name.endsWith("xml")) showInvalidFile()
                else promptRestore(path)
            }
        }
    }

    private fun showInvalidFile() {
        DialogUtils.showMessageDialog(
            this, getString(R.string.invalid_file),
            getString(R.string.data_not_found), getString(R.string.ok)
        ) {}
    }

    /**
     * The restore result comes back as Restore*Started, Finished or Failed states handled in
     * handleState.
     */
    private fun promptRestore(path: String) {
        DialogUtils.showConfirmDialog(
            this, getString(R.string.restore),
            getString(R.string.restore_data_msg),
            getString(R.string.yes), getString(R.string.no),
            {
                when (pageType) {
                    Constant.TYPE_SMS -> viewModel.restoreMessages(path, progressListener)
                    Constant.TYPE_CALL_LOG -> viewModel.restoreCallLogs(path, progressListener)
                    Constant.TYPE_CALENDAR -> viewModel.restoreCalendar(path, progressListener)
                }
            }
        )
    }

    /**
     * Applies the same name extraction and suffix checks as handleFilePicked, but a valid file
     * opens ViewBackupsActivity instead of restoring.
     */
    private fun validateAndRestore(dir: String, path: String) {
        val name = path.substring(path.lastIndexOf("/") + 1)
        when (pageType) {
            Constant.TYPE_CONTACTS -> {
                if (!name.endsWith("vcf")) showInvalidFile()
                else openViewBackups(dir, path, name)
            }
            Constant.TYPE_SMS, Constant.TYPE_CALL_LOG, Constant.TYPE_CALENDAR -> {
                if (!name.endsWith("xml")) showInvalidFile()
                else openViewBackups(dir, path, name)
            }
        }
    }

    private fun openViewBackups(dir: String, path: String, name: String) {
        launchActivity(ViewBackupsActivity.newIntent(this, pageType, dir, name, path))
    }

    /**
     * The path is placed between two string resources in the message. Enable opens the folder
     * picker, whose result is handled under SAF_TREE.
     */
    fun showPermissionDialog(path: String?) {
        DialogUtils.showConfirmDialog(
            this, getString(R.string.needsaccess),
            getString(R.string.needsaccesssummary) + path +
                getString(R.string.needsaccesssummary1),
            getString(R.string.enable), getString(R.string.cancel)
        ) { openSafTree() }
    }

    /**
     * Reports progress as an integer percentage; for example, 37 of 150 gives 3700 / 150 = 24.
     * updateProgress receives both the percentage and the raw counts.
     */
    val progressListener = object : ProgressListener {
        override suspend fun onProgress(total: Int, progress: Int) {
            val percent = progress * 100 / total
            updateProgress(percent, progress, total)
        }
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every cancelled result is dropped here, whatever its request code. A declined role
        // request, a closed picker or an aborted browse therefore has no follow-up.
        if (resultCode == Activity.RESULT_CANCELED) return

        when (requestCode) {
            Constant.RequestCode.DEFAULT_SMS -> {
                // The prompt is marked as shown. The restore re-enters startSmsRestore only when a
                // previous default package was saved.
                smsHelper.setPromptShown()
                if (smsHelper.getSavedSmsPackage() != null) startSmsRestore()
            }
            Constant.RequestCode.RESET_DEFAULT_SMS -> {
                showInterstitial()
            }
            Constant.RequestCode.SAF_TREE -> {
                if (data != null) {
                    val uri = data.data
                    // A folder rejected by isCorrectSafRoot reopens the picker, so this repeats
                    // until a valid root is picked or the picker is cancelled. The permission is
                    // persisted so access survives restarts.
                    if (uri != null && isCorrectSafRoot(uri)) {
                        // The stored string is what startBackup checks before allowing SD card
                        // backups.
                        adSettings.setSafTreeUri(uri.toString())
                        contentResolver.takePersistableUriPermission(
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                        ToastUtils.show(this, getString(R.string.permission_granted_saf))
                    } else {
                        ToastUtils.show(this, getString(R.string.wrong_root_selected))
                        openSafTree()
                    }
                } else {
                    ToastUtils.show(this, getString(R.string.wrong_root_selected))
                }
            }
            Constant.RequestCode.BROWSE_RESTORE -> {
                data?.getStringExtra(Constant.BROWSE_FILE_PATH)?.let { handleFilePicked(it) }
            }
            Constant.RequestCode.DELETE_FILES -> {
                showInterstitial()
            }
            Constant.RequestCode.BROWSE_VIEW -> {
                // Both the folder and the file path extras must be present, or the view request is
                // dropped.
                if (data == null) return
                if (data.getStringExtra(Constant.CURRENT_DIR) == null ||
                    data.getStringExtra(Constant.BROWSE_FILE_PATH) == null
                ) return
                val dir = data.getStringExtra(Constant.CURRENT_DIR)!!
                val path = data.getStringExtra(Constant.BROWSE_FILE_PATH)!!
                validateAndRestore(dir, path)
            }
            Constant.RequestCode.BROWSE_SEND -> {
                if (data == null) return
                val path = data.getStringExtra(Constant.BROWSE_FILE_PATH) ?: return
                // Sharing runs on the main thread after a 100 ms delay.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(100)
                    ToolbarHelper.shareFile(this@InnerHomeActivity, path)
                }
            }
        }
    }

    /**
     * newIntent nests the type in a Bundle under EXTRA_BUNDLE, which is exactly where readPageType
     * looks for it.
     */
    companion object {
        private val TAG = InnerHomeActivity::class.java.name

        fun newIntent(context: Context, type: Int): Intent {
            val intent = Intent(context, InnerHomeActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(Constant.EXTRA_TYPE, type)
            intent.putExtra(Constant.EXTRA_BUNDLE, bundle)
            return intent
        }
    }
}
