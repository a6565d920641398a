/*
 * Runs the screen for one category (contacts, messages, call logs or calendar); setupToolbar reads
 * the category as an Int from the launching intent. Backup goes from a card click to a permission
 * check, then a check of the stored path, then the name dialog, then startBackup, which runs the
 * task for the type; the task reports back through onBackupStatus and onBackupResult. Restore,
 * view and delete open other screens for a result, and onActivityResult uses the request code to
 * send the returned path to the restore confirmation or to the viewer. Restoring messages first
 * makes this app the default SMS app and saves the previous default, so the role can be handed
 * back afterwards. onResume reads the backup folders from default shared preferences and falls
 * back to folders on external storage.
 */
package com.gartetix.ui.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Telephony
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.app.role.RoleManager
import app.resources.ViewIds
import com.gartetix.R
import adapters.BrowseAdapter
import com.gartetix.listeners.ActivityContract
import com.gartetix.listeners.BackupListener
import model.FileItem
import com.gartetix.tasks.CallLogsBackupTask
import com.gartetix.tasks.ContactsBackupTask
import com.gartetix.tasks.CalendarBackupTask
import com.gartetix.tasks.MessagesBackupTask
import com.gartetix.tasks.RestoreTask
import com.gartetix.tasks.VcfImportTask
import o2.AppLogger as AppLog
import o2.AppKeys as BackupArgs
import utils.BackupError as BackupFileHelper
import com.gartetix.helpers.CalendarRepository
import com.gartetix.helpers.CallLogsRepository
import com.gartetix.helpers.MessagesRepository
import helpers.StorageChecker
import extensions.ToolbarHelper.chooseContactSource
import utils.SmsPreferences
import o2.AdPreferences
import com.gartetix.utils.StorageHelper
import com.gartetix.utils.CustomTypefaceSpan as TypefaceSpan
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.textfield.TextInputEditText
import g2.BaseActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap

/**
 * Implements BackupListener, so the backup and restore tasks can report through onBackupStatus and
 * onBackupResult; findViewCached fulfils ActivityContract.
 */
class InnerHomeActivity : BaseActivity(), BackupListener, ActivityContract {

    /**
     * Every lateinit field here is set in setupToolbar. A method that runs before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SmsPreferences
    private lateinit var storageHelper: StorageHelper
    private lateinit var msgHelper: MessagesRepository
    private lateinit var callHistoryHelper: CallLogsRepository
    private lateinit var calendarHelper: CalendarRepository
    /**
     * Created and loaded in setupToolbar. The listener set in setupClickListeners reloads it after
     * each close. It is null before setupToolbar runs.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Holds only the share dialog built by showRestoreDialog. handleListItem dismisses it after
     * starting a share.
     */
    private var dialog: AlertDialog? = null
    /**
     * Created lazily by findViewCached. It maps a view id to the view found for that id.
     */
    private var viewCache: HashMap<Int, View?>? = null
    lateinit var adView: AdView
    /**
     * The folder whose contents the share list shows. It changes whenever a folder entry is
     * tapped.
     */
    private var currentFolder: File? = null
    private var fileAdapter: BrowseAdapter? = null
    private var selectedPath: String? = null
    /**
     * 0 when the launching intent carries no type. It is set once in setupToolbar and read by
     * almost every branch below.
     */
    private var backupType = 0
    /**
     * These four paths are null until onResume reads them. createBackupFolder treats null the same
     * as the default folder.
     */
    private var contactsPath: String? = null
    private var messagesPath: String? = null
    private var callLogPath: String? = null
    private var calendarPath: String? = null
    /**
     * Backing list for fileAdapter. loadFiles fills it with folders first and files after, and
     * sorts each group on its own.
     */
    private val fileItems = ArrayList<FileItem>()
    /**
     * Each default folder is a category folder under AllBackup on external storage. Cutting one of
     * them at its last slash therefore leaves the AllBackup folder.
     */
    private val contactsDir = Environment.getExternalStorageDirectory().path + "/AllBackup/Contacts"
    private val messagesDir = Environment.getExternalStorageDirectory().path + "/AllBackup/Message"
    private val callLogDir = Environment.getExternalStorageDirectory().path + "/AllBackup/CallLog"
    private val calendarDir = Environment.getExternalStorageDirectory().path + "/AllBackup/Calendar"
    /**
     * Stores the folder tree URI that onActivityResult receives from the system picker.
     */
    private lateinit var session: AdPreferences

    /**
     * A message result hands the SMS role back through restoreSmsAppOrCreateFolder instead of
     * showing an ad.
     */
    override fun onBackupResult(type: Int, success: Boolean) {
        if (success) {
            showMessage(resources.getString(R.string.res_complete))
        } else {
            showMessage(resources.getString(R.string.something_wrong))
        }
        // restoreSmsAppOrCreateFolder hands the SMS role back to the saved package only while this
        // app is still the default. Otherwise it falls back to createBackupFolder, and this path
        // shows no ad.
        if (type == BackupArgs.Keys.TYPE_MESSAGES) {
            restoreSmsAppOrCreateFolder()
        } else {
            showInterstitialAd()
        }
    }

    /**
     * Any status other than BACKUP_OK gives the generic error and no ad. An OK status for a type
     * outside the four shows no path but still shows the ad.
     */
    override fun onBackupStatus(type: Int, status: BackupFileHelper.BackupResult) {
        if (status == BackupFileHelper.BackupResult.BACKUP_OK) {
            when (type) {
                // Fills the saved-at text with the stored folder path for the type; the file name
                // is not part of it.
                BackupArgs.Keys.TYPE_CONTACTS -> showMessage(String.format(resources.getString(R.string.file_saved_at), contactsPath))
                BackupArgs.Keys.TYPE_MESSAGES -> showMessage(String.format(resources.getString(R.string.file_saved_at), messagesPath))
                BackupArgs.Keys.TYPE_CALL_LOG -> showMessage(String.format(resources.getString(R.string.file_saved_at), callLogPath))
                BackupArgs.Keys.TYPE_CALENDAR -> showMessage(String.format(resources.getString(R.string.file_saved_at), calendarPath))
            }
            showInterstitialAd()
        } else {
            showMessage(resources.getString(R.string.something_wrong))
        }
    }

    private fun isDefaultSmsApp(): Boolean {
        // Below API 19 the default SMS package cannot be queried, so the result is false there and
        // the && stops before the call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
            packageName == Telephony.Sms.getDefaultSmsPackage(this)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.act_inner_home)
        // setupToolbar sets backupType and creates the helpers and the interstitial that
        // setupClickListeners dereferences, so it has to run first.
        setupToolbar()
        setupClickListeners()
        // For messages, restoreSmsAppOrCreateFolder falls back to createBackupFolder when this app
        // is not the default SMS app. So the folder setup still happens on that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && backupType == BackupArgs.Keys.TYPE_MESSAGES) {
            restoreSmsAppOrCreateFolder()
        } else {
            // If the permission callback runs at once, onResume has not run yet and every path is
            // still null, which createBackupFolder treats as the default folder.
            createBackupFolder()
        }
    }

    protected fun setupToolbar() {
        val typeKey = BackupArgs.Keys.BACKUP_TYPE_KEY
        val bundleExtra = intent.getBundleExtra(BackupArgs.Keys.BUNDLE_KEY)
        // A missing bundle or key gives 0. Inside the branch the bundle is fetched again, and the
        // containsKey check above makes the !! hold.
        backupType = if (bundleExtra != null && bundleExtra.containsKey(typeKey)) {
            intent.getBundleExtra(BackupArgs.Keys.BUNDLE_KEY)!!.getInt(typeKey)
        } else {
            0
        }
        val titleRes = when (backupType) {
            BackupArgs.Keys.TYPE_CONTACTS -> R.string.contacts
            BackupArgs.Keys.TYPE_MESSAGES -> R.string.sms
            BackupArgs.Keys.TYPE_CALL_LOG -> R.string.call_log
            BackupArgs.Keys.TYPE_CALENDAR -> R.string.calendar
            else -> null
        }
        // For a type outside the four, setSupportActionBar is never called and the title view
        // keeps its layout text.
        if (titleRes != null) {
            val toolbar = findViewCached(ViewIds.toolbar) as Toolbar
            val view = findViewCached(ViewIds.toolbar_title) as AppCompatTextView
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
            supportActionBar!!.setDisplayShowHomeEnabled(false)
            view.text = getString(titleRes)
        }

        // Both repositories get the default shared preferences, the same store that onResume reads
        // the paths from.
        storageHelper = StorageHelper(this)
        msgHelper = MessagesRepository(this, PreferenceManager.getDefaultSharedPreferences(this))
        callHistoryHelper = CallLogsRepository(this, PreferenceManager.getDefaultSharedPreferences(this))
        calendarHelper = CalendarRepository(this)
        session = AdPreferences(this)
        preferences = SmsPreferences(this)

        // The interstitial starts loading here so that showInterstitialAd can show it later; until
        // the load finishes, isLoaded stays false.
        interstitialAd = InterstitialAd(this)
        interstitialAd!!.adUnitId = BackupArgs.Keys.INTERSTITIAL_AD_UNIT_ID
        val adRequest = AdRequest.Builder().build()
        interstitialAd!!.loadAd(adRequest)
        adView = findViewById(R.id.adViewActInnerHome)
        val adRequest2 = AdRequest.Builder().build()
        adView.loadAd(adRequest2)
    }

    protected fun setupClickListeners() {
        // A fresh ad is requested after each close, so the next showInterstitialAd has one ready
        // if that load succeeds.
        interstitialAd!!.adListener = object : AdListener() {
            override fun onAdClosed() {
                interstitialAd!!.loadAd(AdRequest.Builder().build())
            }
        }
        val cardViewBackup = findViewCached(ViewIds.CVBackupActInnerHome) as CardView
        val cardViewRestore = findViewCached(ViewIds.CVRestoreActInnerHome) as CardView
        val cardViewListData = findViewCached(ViewIds.CVListDataActInnerHome) as CardView
        val cVViewBackup = findViewCached(ViewIds.CVViewBackupActInnerHome) as CardView
        val cVDelete = findViewCached(ViewIds.CVDeleteActInnerHome) as CardView

        cardViewBackup.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each branch requests its own set of permissions. It then refuses to open the
                // name dialog when the stored path for that type is null or empty.
                when (backupType) {
                    BackupArgs.Keys.TYPE_MESSAGES -> {
                        checkPermissions(
                            Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) {
                            val path = getMessagesPath()
                            if (path == null || path.isEmpty()) {
                                showMessage(getString(R.string.storage_path_invalid))
                            } else {
                                showBackupDialog()
                            }
                        }
                    }

                    BackupArgs.Keys.TYPE_CALENDAR -> {
                        checkPermissions(
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) {
                            val path = getCalendarPath()
                            if (path == null || path.isEmpty()) {
                                showMessage(getString(R.string.storage_path_invalid))
                            } else {
                                showBackupDialog()
                            }
                        }
                    }

                    else -> {
                        // Covers contacts, call logs and any other type. Only the storage pair is
                        // requested, and an unknown type reaches showBackupDialog without any path
                        // check.
                        checkPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) {
                            // A contacts path that passes the check falls through to the last
                            // else and opens the dialog.
                            run checkPath@{
                                if (backupType == BackupArgs.Keys.TYPE_CONTACTS) {
                                    val path = getContactsPath()
                                    if (path == null || path.isEmpty()) {
                                        showMessage(getString(R.string.storage_path_invalid))
                                        // Returns from the run block only. Nothing after it in the
                                        // block runs, so the contacts dialog is not opened.
                                        return@checkPath
                                    }
                                }
                                if (backupType == BackupArgs.Keys.TYPE_CALL_LOG) {
                                    val path = getCallLogPath()
                                    if (path == null || path.isEmpty()) {
                                        showMessage(getString(R.string.storage_path_invalid))
                                    } else {
                                        showBackupDialog()
                                    }
                                } else {
                                    showBackupDialog()
                                }
                            }
                        }
                    }
                }
            }
        })

        cardViewRestore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Restore needs only write storage. On API 19 and later, messages first go through
                // the default SMS check.
                checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && backupType == BackupArgs.Keys.TYPE_MESSAGES) {
                        checkSmsDefault()
                    } else {
                        // Restore uses the browse request code, so onActivityResult treats the
                        // chosen file as a restore candidate.
                        openBrowseScreen(RequestCodes.getBrowseRequestCode())
                    }
                }
            }
        })

        cardViewListData.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    openListScreen()
                }
            }
        })

        cVViewBackup.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    // View uses its own request code, so onActivityResult sends the chosen file to
                    // the viewer instead of to restore.
                    openBrowseScreen(RequestCodes.getViewRequestCode())
                }
            }
        })

        cVDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    openDeleteScreen()
                }
            }
        })
    }

    /**
     * All granted runs onGranted. A permanent denial, whatever else was granted, leads to the
     * settings dialog; an ordinary denial does nothing, so a later tap asks again.
     */
    private fun checkPermissions(vararg permissions: String, onGranted: () -> Unit) =
        runWithPermissions(arrayOf(*permissions)) { granted ->
            if (granted == 1) onGranted()
            if (isAnyPermissionPermanentlyDenied(arrayOf(*permissions))) showPermissionSettingsDialog()
        }

    // Creates the parent folder of the default backup directory while the default path is in use.
    private fun createBackupFolder() {
        checkPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) {
            val file: File?
            when {
                // Example: the default contacts folder ends in /AllBackup/Contacts. Cutting it at
                // the last slash leaves the AllBackup folder, and mkdirs creates it along with any
                // missing parents. A custom stored path matches none of the branches, and then
                // nothing is created.
                backupType == BackupArgs.Keys.TYPE_CONTACTS &&
                    (contactsPath == null || contactsPath == getContactsDir()) -> {
                    val dir = getContactsDir()
                    val slashIndex = dir.lastIndexOf("/")
                    file = File(dir.substring(0, slashIndex))
                }
                backupType == BackupArgs.Keys.TYPE_MESSAGES &&
                    (messagesPath == null || messagesPath == getMessagesDir()) -> {
                    val dir = getMessagesDir()
                    val slashIndex = dir.lastIndexOf("/")
                    file = File(dir.substring(0, slashIndex))
                }
                backupType == BackupArgs.Keys.TYPE_CALL_LOG &&
                    (callLogPath == null || callLogPath == getCallLogDir()) -> {
                    val dir = getCallLogDir()
                    val slashIndex = dir.lastIndexOf("/")
                    file = File(dir.substring(0, slashIndex))
                }
                backupType == BackupArgs.Keys.TYPE_CALENDAR &&
                    (calendarPath == null || calendarPath == getCalendarDir()) -> {
                    val dir = getCalendarDir()
                    val slashIndex = dir.lastIndexOf("/")
                    file = File(dir.substring(0, slashIndex))
                }
                else -> {
                    file = null
                }
            }
            // An existing folder is left alone. A failed mkdirs is only logged and does not stop
            // the backup flow.
            if (file != null && !file.exists()) {
                val created = file.mkdirs()
                if (!created) {
                    AppLog.logError("InnerHome", "Folder not created: " + file.absolutePath)
                }
            }
        }
    }

    private fun openListScreen() {
        // An unknown type opens nothing.
        val cls = when (backupType) {
            BackupArgs.Keys.TYPE_CONTACTS -> ContactsActivity::class.java
            BackupArgs.Keys.TYPE_MESSAGES -> MsgsActivity::class.java
            BackupArgs.Keys.TYPE_CALL_LOG -> CallLogsActivity::class.java
            BackupArgs.Keys.TYPE_CALENDAR -> CalendarsActivity::class.java
            else -> null
        }
        if (cls != null) {
            startActivity(Intent(this, cls))
        }
    }

    /**
     * Plain getters over the fields above. The path getters return null before the first onResume.
     */
    fun getBackupType(): Int = backupType

    fun getContactsPath(): String? = contactsPath

    fun getMessagesPath(): String? = messagesPath

    fun getCallLogPath(): String? = callLogPath

    fun getCalendarPath(): String? = calendarPath

    fun getContactsDir(): String = contactsDir

    fun getMessagesDir(): String = messagesDir

    fun getCallLogDir(): String = callLogDir

    fun getCalendarDir(): String = calendarDir

    protected fun showBackupDialog() {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_backup, null)
        builder.setView(view)

        // Contacts get a timestamped .vcf name built here. The other types take their name from
        // BackupFileHelper, and an unknown type gets an empty name.
        val fileName: String = if (backupType == BackupArgs.Keys.TYPE_CONTACTS) {
            getContactsFileName()
        } else {
            getDefaultBackupName()
        }

        val nameEdit = view.findViewById<TextInputEditText>(R.id.editBUFileName)
        nameEdit.setText(fileName)

        // Stays null for a type outside the four, and that null is what startBackup then receives.
        var backupPath: String? = null
        val typeface = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string = resources.getString(R.string.set_name)
        val spannable = SpannableString(string)
        spannable.setSpan(TypefaceSpan(typeface), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(spannable)

        when {
            backupType == BackupArgs.Keys.TYPE_CONTACTS -> {
                val typeface3 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_regular)!!
                // The !! holds once onResume has filled the path. The stored folder is shown as
                // the dialog message, and the same value becomes the backup path.
                val str = contactsPath!!
                val spannable3 = SpannableString(str)
                spannable3.setSpan(TypefaceSpan(typeface3), 0, spannable3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setMessage(spannable3)
                backupPath = contactsPath
            }

            backupType == BackupArgs.Keys.TYPE_MESSAGES -> {
                val typeface3 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_regular)!!
                val str = messagesPath!!
                val spannable3 = SpannableString(str)
                spannable3.setSpan(TypefaceSpan(typeface3), 0, spannable3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setMessage(spannable3)
                backupPath = messagesPath
            }

            backupType == BackupArgs.Keys.TYPE_CALL_LOG -> {
                val typeface3 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_regular)!!
                val str = callLogPath!!
                val spannable3 = SpannableString(str)
                spannable3.setSpan(TypefaceSpan(typeface3), 0, spannable3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setMessage(spannable3)
                backupPath = callLogPath
            }

            backupType == BackupArgs.Keys.TYPE_CALENDAR -> {
                val typeface3 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_regular)!!
                val str = calendarPath!!
                val spannable3 = SpannableString(str)
                spannable3.setSpan(TypefaceSpan(typeface3), 0, spannable3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setMessage(spannable3)
                backupPath = calendarPath
            }
        }

        val typeface3 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string3 = resources.getString(R.string.save)
        val saveLabel = SpannableString(string3)
        saveLabel.setSpan(TypefaceSpan(typeface3), 0, saveLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Copied into a val so the click listener captures the path chosen when the dialog was
        // built.
        val capturedPath = backupPath
        builder.setPositiveButton(saveLabel, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {
                val editText = nameEdit.text!!.toString()
                // Trim characters up to ' ' from both ends
                var start = 0
                var end = editText.length - 1
                var foundStart = false
                // Example: for "  ab " the start moves to 2, then the end moves from 4 to 3,
                // giving "ab". An empty or all-blank text ends with start past end and gives an
                // empty string.
                while (start <= end) {
                    // Until a non-blank character is found at the front, the loop reads forward;
                    // after that it reads backward from the end.
                    val startChar = editText[if (!foundStart) start else end]
                    val isWhitespace = startChar <= ' '
                    if (!foundStart) {
                        if (!isWhitespace) {
                            foundStart = true
                        } else {
                            start++
                        }
                    } else {
                        if (!isWhitespace) break
                        end--
                    }
                }
                val trimmed = editText.subSequence(start, end + 1).toString()
                val firstChar = trimmed.take(1)
                var finalName = trimmed
                // A first character that matches LEADING_CHAR_PATTERN is dropped before the name
                // check. Only that one character is removed, even if the next one would match too.
                if (Regex(BackupArgs.Keys.LEADING_CHAR_PATTERN).containsMatchIn(firstChar)) {
                    finalName = trimmed.substring(1)
                }
                // A name that fails FILE_NAME_PATTERN shows a message and starts no backup. The
                // dialog still closes, as AlertDialog button clicks do.
                if (!Regex(BackupArgs.Keys.FILE_NAME_PATTERN).containsMatchIn(finalName)) {
                    showInvalidNameMessage()
                } else {
                    startBackup(capturedPath, finalName)
                }
            }
        })

        val typeface4 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string4 = resources.getString(R.string.cancel)
        val cancelLabel = SpannableString(string4)
        cancelLabel.setSpan(TypefaceSpan(typeface4), 0, cancelLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setNegativeButton(cancelLabel, DismissClickListener)

        val alertDialog = builder.create()
        alertDialog.show()
        // The watcher is added after show() and fires only on edits, so the prefilled name leaves
        // Save enabled. Clearing the text disables it.
        nameEdit.addTextChangedListener(ButtonEnableWatcher(alertDialog))

        val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        val dialogFont = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        positiveButton.typeface = dialogFont
        val dialogFont2 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        negativeButton.typeface = dialogFont2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            positiveButton.letterSpacing = -0.01f
            negativeButton.letterSpacing = -0.01f
        }
    }

    private fun startBackup(path: String?, fileName: String) {
        // Only the chosen folder is passed to checkAccess; the backup tasks receive just the file
        // name. Results 1 and 3 start the task for the type, 2 asks for folder access, and any
        // other result does nothing.
        val access = StorageChecker.checkAccess(File(path), this)
        if (access == 1 || access == 3) {
            when (backupType) {
                BackupArgs.Keys.TYPE_MESSAGES -> {
                    MessagesBackupTask(this, this, msgHelper, fileName).execute()
                    return
                }

                BackupArgs.Keys.TYPE_CALL_LOG -> {
                    CallLogsBackupTask(this, this, callHistoryHelper, fileName).execute()
                    return
                }

                BackupArgs.Keys.TYPE_CALENDAR -> {
                    CalendarBackupTask(this, this, calendarHelper, fileName).execute()
                    return
                }

                BackupArgs.Keys.TYPE_CONTACTS -> {
                    ContactsBackupTask(this, this, fileName).execute()
                    return
                }
            }
        } else if (access == 2) {
            showStorageAccessDialog(path)
        }
    }

    fun showStorageAccessDialog(path: String?) {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_storage_access, null)
        builder.setView(view)

        val typeface = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string = resources.getString(R.string.needsaccess)
        val spannable = SpannableString(string)
        spannable.setSpan(TypefaceSpan(typeface), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(spannable)

        val typeface2 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_regular)!!
        // The path sits between two string parts, so a null path prints as "null".
        val msg = getString(R.string.needsaccesssummary) + path + getString(R.string.needsaccesssummary1)
        val spannable2 = SpannableString(msg)
        spannable2.setSpan(TypefaceSpan(typeface2), 0, spannable2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setMessage(spannable2)

        val iconView = view.findViewById<AppCompatImageView>(R.id.icon)
        iconView.setImageResource(R.drawable.saf_step)
        val typeface3 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string3 = resources.getString(R.string.enable)
        val enableLabel = SpannableString(string3)
        enableLabel.setSpan(TypefaceSpan(typeface3), 0, enableLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setPositiveButton(enableLabel, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {
                // Opens the system folder picker, whose result returns under REQUEST_SAF_TREE.
                requestTreeAccess()
            }
        })

        val typeface4 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string4 = resources.getString(R.string.cancel)
        val cancelLabel2 = SpannableString(string4)
        cancelLabel2.setSpan(TypefaceSpan(typeface4), 0, cancelLabel2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setNegativeButton(cancelLabel2, NoOpClickListener)

        val alertDialog = builder.create()
        alertDialog.show()

        val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        val dialogFont2 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        positiveButton.typeface = dialogFont2
        val dialogFont3 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        negativeButton.typeface = dialogFont3
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            positiveButton.letterSpacing = -0.01f
            negativeButton.letterSpacing = -0.01f
        }
    }

    private fun requestTreeAccess() {
        startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SAF_TREE)
    }

    private fun openBrowseScreen(requestCode: Int) {
        val bundle = Bundle()
        // The browse screen gets the type under BACKUP_TYPE_KEY and answers through
        // onActivityResult with the given request code.
        bundle.putInt(BackupArgs.Keys.BACKUP_TYPE_KEY, backupType)
        openActivityForResult(BrowseFileActivity::class.java, bundle, requestCode)
    }

    private fun openDeleteScreen() {
        val bundle = Bundle()
        bundle.putInt(BackupArgs.Keys.BACKUP_TYPE_KEY, backupType)
        // onActivityResult handles a non-cancelled delete result only by showing an ad.
        openActivityForResult(DeleteFileActivity::class.java, bundle, REQUEST_DELETE_FILE)
    }

    /**
     * A null folder leaves the list untouched.
     */
    fun loadFiles(file: File?) {
        if (file != null) {
            try {
                // The list is cleared and the adapter notified first, so an empty, unlistable or
                // failing folder leaves an empty list on screen.
                fileItems.clear()
                fileAdapter?.notifyDataSetChanged()
                val files = file.listFiles()
                if (files != null && files.isNotEmpty()) {
                    val list = ArrayList<FileItem>()
                    for (child in files) {
                        // An entry counts as a file when it is not a directory, or when it is
                        // hidden, missing or not writable. A hidden folder therefore appears as a
                        // file with its length.
                        if (!child.isDirectory || child.isHidden || !child.exists() || !child.canWrite()) {
                            val name = child.name
                            // The size is the raw byte count from length(), for example "File
                            // Size: 2048".
                            val sizeText = "File Size: " + child.length()
                            val absolutePath = child.absolutePath
                            val lastModified = child.lastModified()
                            list.add(FileItem(name, sizeText, absolutePath, "File", lastModified = lastModified))
                        } else {
                            val children = child.listFiles()
                            val name = child.name
                            val absolutePath = child.absolutePath
                            // A folder entry shows its child count, for example "3 items".
                            val itemCount = children.size.toString() + " " + "items"
                            val lastModified = child.lastModified()
                            fileItems.add(FileItem(name, "Folder", absolutePath, itemCount, lastModified = lastModified))
                        }
                    }
                    // Folders and files are sorted separately by FileItem's own ordering, and then
                    // the files are appended, so in this list folders come before files.
                    Collections.sort(fileItems)
                    Collections.sort(list)
                    fileItems.addAll(list)
                    fileAdapter?.notifyDataSetChanged()
                }
            } catch (exception: Exception) {
                AppLog.logException(TAG, exception)
            }
        }
    }

    private fun handleListItem(position: Int) {
        val item = fileAdapter?.getItem(position)
        if (item != null) {
            // The type comparison ignores case. Anything that is neither folder nor Back is
            // shared; the others navigate into item.path.
            if (!item.type.equals("folder", true) && !item.type.equals("Back", true)) {
                val intent = Intent(Intent.ACTION_SEND)
                val file = File(item.path)
                val appContext = applicationContext
                // The authority is the package name plus .provider, and it has to match a
                // FileProvider declared for this app, or getUriForFile throws.
                val uri: Uri = FileProvider.getUriForFile(
                    applicationContext, appContext.packageName + ".provider", file
                )
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                // Lets the receiving app read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(Intent.createChooser(intent, getString(R.string.share_via)))
                // dialog is the share dialog from showRestoreDialog, the only place it is
                // assigned.
                dialog!!.dismiss()
            } else {
                currentFolder = File(item.path)
                // Reloads the same fileItems list, so the open dialog shows the new folder's
                // contents.
                loadFiles(currentFolder)
            }
        }
    }

    fun getDefaultBackupName(): String {
        val name = when {
            backupType == BackupArgs.Keys.TYPE_MESSAGES -> BackupFileHelper.messagesBackupName()
            backupType == BackupArgs.Keys.TYPE_CALL_LOG -> BackupFileHelper.callLogsBackupName()
            backupType == BackupArgs.Keys.TYPE_CALENDAR -> BackupFileHelper.calendarBackupName()
            else -> ""
        }
        return name
    }

    fun getContactsFileName(): String {
        // The result is "cont", then year, month, day, hour, minute and second, then the quoted
        // literal ".vcf". HH is the 24-hour clock.
        val stamp = SimpleDateFormat("yyyyMMddHHmmss'.vcf'").format(Date())
        // The result is always 22 characters long: 4 for cont, 14 from the pattern, and 4 for
        // .vcf.
        return "cont$stamp"
    }

    protected fun showInvalidFileDialog() {
        val builder = AlertDialog.Builder(this)
        val typeface = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_regular)!!
        val string = resources.getString(R.string.data_not_found)
        val spannable = SpannableString(string)
        spannable.setSpan(TypefaceSpan(typeface), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setMessage(spannable)

        val typeface2 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string2 = resources.getString(R.string.invalid_file)
        val spannable2 = SpannableString(string2)
        spannable2.setSpan(TypefaceSpan(typeface2), 0, spannable2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(spannable2)

        val typeface3 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string3 = resources.getString(R.string.ok)
        val okLabel = SpannableString(string3)
        okLabel.setSpan(TypefaceSpan(typeface3), 0, okLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setPositiveButton(okLabel, DismissClickListener)

        val alertDialog = builder.create()
        alertDialog.show()
        val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val dialogFont = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        positiveButton.typeface = dialogFont
    }

    protected fun showRestoreConfirmDialog(path: String) {
        val builder = AlertDialog.Builder(this)
        val typeface = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_regular)!!
        val string = getString(R.string.restore_data_msg)
        val spannable = SpannableString(string)
        spannable.setSpan(TypefaceSpan(typeface), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setMessage(spannable)

        val typeface2 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string2 = resources.getString(R.string.restore)
        val spannable2 = SpannableString(string2)
        spannable2.setSpan(TypefaceSpan(typeface2), 0, spannable2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(spannable2)

        val typeface3 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string3 = resources.getString(R.string.yes)
        val spannable3 = SpannableString(string3)
        spannable3.setSpan(TypefaceSpan(typeface3), 0, spannable3.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setPositiveButton(spannable3, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {
                // Contacts have no branch here, because contacts files go to VcfImportTask from
                // handleBrowsedPath. Each other type passes only its own helper and leaves the
                // other two slots null.
                when (backupType) {
                    BackupArgs.Keys.TYPE_MESSAGES ->
                        RestoreTask(this@InnerHomeActivity, this@InnerHomeActivity, backupType, path, msgHelper, null, null).execute()
                    BackupArgs.Keys.TYPE_CALL_LOG ->
                        RestoreTask(this@InnerHomeActivity, this@InnerHomeActivity, backupType, path, null, callHistoryHelper, null).execute()
                    BackupArgs.Keys.TYPE_CALENDAR ->
                        RestoreTask(this@InnerHomeActivity, this@InnerHomeActivity, backupType, path, null, null, calendarHelper).execute()
                }
            }
        })

        val typeface4 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string4 = resources.getString(R.string.no)
        val noLabel = SpannableString(string4)
        noLabel.setSpan(TypefaceSpan(typeface4), 0, noLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setNegativeButton(noLabel, CancelClickListener)

        val alertDialog = builder.create()
        alertDialog.show()

        val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        val dialogFont = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        positiveButton.typeface = dialogFont
        val dialogFont2 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        negativeButton.typeface = dialogFont2
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            positiveButton.letterSpacing = -0.01f
            negativeButton.letterSpacing = -0.01f
        }
    }

    /**
     * Each time it opens, it replaces fileAdapter over the shared fileItems list. It lists the
     * stored folder for the type and shares a file when one is tapped.
     */
    protected fun showRestoreDialog() {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_restore, null)
        builder.setView(view)

        when (backupType) {
            BackupArgs.Keys.TYPE_CONTACTS -> {
                selectedPath = contactsPath
                val typeface = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_regular)!!
                val str = contactsPath!!
                val spannable = SpannableString(str)
                spannable.setSpan(TypefaceSpan(typeface), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setMessage(spannable)
            }
            BackupArgs.Keys.TYPE_MESSAGES -> {
                selectedPath = messagesPath
                val typeface = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_regular)!!
                val str = messagesPath!!
                val spannable = SpannableString(str)
                spannable.setSpan(TypefaceSpan(typeface), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setMessage(spannable)
            }
            BackupArgs.Keys.TYPE_CALL_LOG -> {
                selectedPath = callLogPath
                val typeface = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_regular)!!
                val str = callLogPath!!
                val spannable = SpannableString(str)
                spannable.setSpan(TypefaceSpan(typeface), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setMessage(spannable)
            }
            BackupArgs.Keys.TYPE_CALENDAR -> {
                selectedPath = calendarPath
                val typeface = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_regular)!!
                val str = calendarPath!!
                val spannable = SpannableString(str)
                spannable.setSpan(TypefaceSpan(typeface), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setMessage(spannable)
            }
        }

        currentFolder = File(selectedPath)

        val onItemClicked: (Int) -> Unit = { position -> handleListItem(position) }
        // Taps reach handleListItem with the adapter position.
        fileAdapter = BrowseAdapter(fileItems, onItemClicked)

        val recyclerView = view.findViewById<RecyclerView>(ViewIds.rvRestoreList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = fileAdapter

        loadFiles(currentFolder)

        val typeface2 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string2 = resources.getString(R.string.action_share)
        val spannable2 = SpannableString(string2)
        spannable2.setSpan(TypefaceSpan(typeface2), 0, spannable2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(spannable2)

        val typeface3 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string3 = resources.getString(R.string.cancel)
        val cancelLabel2 = SpannableString(string3)
        cancelLabel2.setSpan(TypefaceSpan(typeface3), 0, cancelLabel2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Cancel does nothing itself; the dialog closes as AlertDialog buttons do.
        builder.setNegativeButton(cancelLabel2, NoOpDialogListener)

        dialog = builder.create()
        dialog!!.show()
        val negativeButton = dialog!!.getButton(DialogInterface.BUTTON_NEGATIVE)
        val dialogFont = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        negativeButton.typeface = dialogFont
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            negativeButton.letterSpacing = -0.01f
        }
    }

    /**
     * Posts to a Handler on the calling thread's looper and waits DELAY_MS (1000 ms). An ad that
     * has not loaded by then is skipped, with no retry.
     */
    fun showInterstitialAd() {
        Handler().postDelayed({
            val ad = interstitialAd
            if (ad != null && ad.isLoaded) {
                ad.show()
            }
        }, DELAY_MS.toLong())
    }

    private fun checkSmsDefault() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // If this app is already the default, browsing starts at once. Otherwise the current
            // default package is stored, so that restoreDefaultSmsApp can give the role back after
            // the restore.
            if (isDefaultSmsApp()) {
                openBrowseScreen(REQUEST_BROWSE_FILE)
            } else {
                val defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this)
                if (defaultSmsPackage != null) {
                    preferences.setSmsPackage(defaultSmsPackage)
                }
                // isSmsRoleRequested chooses between asking for the role now and first explaining
                // why in a dialog, whose OK makes the same request.
                if (preferences.isSmsRoleRequested()) {
                    requestSmsRole()
                } else {
                    showSmsDefaultDialogMessage()
                }
            }
        } else {
            // Before API 19 there is no default SMS role to ask for, so browsing starts at once.
            openBrowseScreen(REQUEST_BROWSE_FILE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled result is dropped for every request code, so none of the branches below run,
        // including the ads.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        if (requestCode == REQUEST_SMS_ROLE) {
            // Clears the stored request state and then, if a package is still saved, re-enters
            // checkSmsDefault, which goes on to browsing once the role is held.
            preferences.clearSmsRole()
            if (preferences.getSmsRolePackage() != null) {
                checkSmsDefault()
            }
        } else if (requestCode == REQUEST_SMS_PACKAGE) {
            showInterstitialAd()
        } else if (requestCode == REQUEST_SAF_TREE) {
            // The !! expects a non-cancelled picker result to carry data. The tree URI is saved as
            // a string in session.
            val data = intent!!.data
            if (data != null) {
                session.setSafTreeUri(data.toString())
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Taking the persistable read and write grant keeps access to the tree after the
                // app restarts.
                contentResolver.takePersistableUriPermission(
                    data!!, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            }
            showMessage(getString(R.string.permission_granted_saf))
        } else if (requestCode == REQUEST_BROWSE_FILE) {
            if (intent != null) {
                val stringExtra = intent.getStringExtra(BackupArgs.Keys.BROWSE_FILE_PATH)!!
                handleBrowsedPath(stringExtra)
            }
            // The ad is shown only for types whose constant is greater than TYPE_CONTACTS.
            if (backupType > BackupArgs.Keys.TYPE_CONTACTS) {
                showInterstitialAd()
            }
        } else if (requestCode == REQUEST_DELETE_FILE) {
            showInterstitialAd()
        } else if (requestCode == REQUEST_VIEW_BACKUP) {
            // The chosen file's path arrives under BROWSE_FILE_PATH, the same key that the restore
            // result uses.
            if (intent != null) {
                val stringExtra = intent.getStringExtra(BackupArgs.Keys.BROWSE_FILE_PATH)!!
                handleViewedPath(stringExtra)
            }
        }
    }

    /**
     * The name is everything after the last slash. The extension test is a case-sensitive suffix
     * match, so "backup.XML" is rejected. A contacts file first goes through chooseContactSource, which
     * supplies the target passed to VcfImportTask.
     */
    private fun handleBrowsedPath(path: String) {
        val fileName = path.substring(path.lastIndexOf("/") + 1)
        if (backupType == BackupArgs.Keys.TYPE_CONTACTS) {
            if (fileName.endsWith("vcf", false)) {
                chooseContactSource(this, path) { targetSource ->
                    VcfImportTask(this, this, path, targetSource).execute()
                }
            } else {
                showInvalidFileDialog()
            }
        } else if (backupType == BackupArgs.Keys.TYPE_MESSAGES) {
            if (fileName.endsWith("xml", false)) {
                showRestoreConfirmDialog(path)
            } else {
                showInvalidFileDialog()
            }
        } else if (backupType == BackupArgs.Keys.TYPE_CALL_LOG) {
            if (fileName.endsWith("xml", false)) {
                showRestoreConfirmDialog(path)
            } else {
                showInvalidFileDialog()
            }
        } else if (backupType == BackupArgs.Keys.TYPE_CALENDAR) {
            if (fileName.endsWith("xml", false)) {
                showRestoreConfirmDialog(path)
            } else {
                showInvalidFileDialog()
            }
        }
    }

    private fun handleViewedPath(path: String) {
        // Same suffix rules as handleBrowsedPath, except that a valid file opens the viewer
        // instead of a restore, and contacts need no source choice.
        val fileName = path.substring(path.lastIndexOf("/") + 1)
        if (backupType == BackupArgs.Keys.TYPE_CONTACTS) {
            if (fileName.endsWith("vcf", false)) {
                openBackupViewer(path, fileName)
            } else {
                showInvalidFileDialog()
            }
        } else if (backupType == BackupArgs.Keys.TYPE_MESSAGES) {
            if (fileName.endsWith("xml", false)) {
                openBackupViewer(path, fileName)
            } else {
                showInvalidFileDialog()
            }
        } else if (backupType == BackupArgs.Keys.TYPE_CALL_LOG) {
            if (fileName.endsWith("xml", false)) {
                openBackupViewer(path, fileName)
            } else {
                showInvalidFileDialog()
            }
        } else if (backupType == BackupArgs.Keys.TYPE_CALENDAR) {
            if (fileName.endsWith("xml", false)) {
                openBackupViewer(path, fileName)
            } else {
                showInvalidFileDialog()
            }
        }
    }

    private fun openBackupViewer(path: String, fileName: String) {
        val bundle = Bundle()
        bundle.putInt(BackupArgs.Keys.BACKUP_TYPE_KEY, backupType)
        bundle.putString(BackupArgs.Keys.FILE_NAME_KEY, fileName)
        bundle.putString(BackupArgs.Keys.FILE_PATH_KEY, path)
        // The viewer receives the type, the file name and the full path in one bundle.
        openScreen(ViewBackupsActivity::class.java, bundle)
    }

    private fun restoreSmsAppOrCreateFolder() {
        // While this app is the default, the SMS role is handed to the saved package; otherwise
        // only the default folder is prepared.
        if (isDefaultSmsApp()) {
            restoreDefaultSmsApp(preferences.getSmsRolePackage())
        } else {
            createBackupFolder()
        }
    }

    private fun requestSmsRole() {
        try {
            // With no default SMS app the !! throws, and the catch shows the not-found message.
            // When this app already holds the role, no request is made.
            if (Telephony.Sms.getDefaultSmsPackage(this)!! != packageName) {
                // From API 29 the role is asked for through the RoleManager.
                startActivityForResult(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) getSystemService(RoleManager::class.java).createRequestRoleIntent(RoleManager.ROLE_SMS)
                    else Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                        .putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName),
                    REQUEST_SMS_ROLE
                )
            }
        } catch (exception: Exception) {
            showMessage("Default SMS application not found, Please check your SMS app.")
            AppLog.logException("InnerHome", exception)
        }
    }

    private fun restoreDefaultSmsApp(smsPackage: String?) {
        // Acts only when a package is saved and this app is still the default. The
        // REQUEST_SMS_PACKAGE result then leads to an ad.
        if (!TextUtils.isEmpty(smsPackage) && Telephony.Sms.getDefaultSmsPackage(this) == packageName) {
            startActivityForResult(
                Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                    .putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, smsPackage),
                REQUEST_SMS_PACKAGE
            )
        }
    }

    protected fun showSmsDefaultDialogMessage() {
        val builder = AlertDialog.Builder(this)
        val typeface = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_regular)!!
        val string = resources.getString(R.string.ui_dialog_sms_default_package_change_msg)
        val spannable = SpannableString(string)
        spannable.setSpan(TypefaceSpan(typeface), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setMessage(spannable)

        val typeface2 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string2 = resources.getString(R.string.ui_dialog_sms_default_package_change_title)
        val spannable2 = SpannableString(string2)
        spannable2.setSpan(TypefaceSpan(typeface2), 0, spannable2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(spannable2)

        val typeface3 = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val string3 = resources.getString(R.string.ok)
        val okLabel = SpannableString(string3)
        okLabel.setSpan(TypefaceSpan(typeface3), 0, okLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setPositiveButton(okLabel, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {
                requestSmsRole()
            }
        })

        val alertDialog = builder.create()
        alertDialog.show()
        val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        val dialogFont = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        positiveButton.typeface = dialogFont
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            positiveButton.letterSpacing = -0.01f
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // The up arrow behaves like back, the share item opens the share dialog, and anything else
        // goes to the base class.
        if (itemId != android.R.id.home) {
            if (itemId != R.id.action_share) {
                return super.onOptionsItemSelected(item)
            }
            showRestoreDialog()
            return true
        }
        onBackPressed()
        return true
    }

    override fun onPause() {
        adView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Each path falls back to its default folder when the key is absent. Reading them here
        // picks up a change made in settings when the user comes back to this screen.
        contactsPath = preferences.getString(resources.getString(R.string.con_key), contactsDir)
        messagesPath = preferences.getString(resources.getString(R.string.msg_key), messagesDir)
        callLogPath = preferences.getString(resources.getString(R.string.cal_log_key), callLogDir)
        calendarPath = preferences.getString(resources.getString(R.string.cal_key), calendarDir)
        adView.resume()
    }

    override fun onDestroy() {
        adView.destroy()
        super.onDestroy()
    }

    /**
     * A null lookup is cached as null too, and the next call looks it up again, so only views that
     * were found get reused.
     */
    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /** Click listener that dismisses the dialog. */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /** Click listener that dismisses the dialog. */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /** Click listener with no action. */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }

    /** Click listener with no action. */
    private object NoOpDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }

    /** Text watcher that enables the positive button when text is not empty. */
    private class ButtonEnableWatcher(private val dialog: AlertDialog) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            // Compares the raw length, so a text of only spaces keeps the button enabled.
            positiveButton.isEnabled = s.isNotEmpty()
        }
    }

    /**
     * Request codes 1 to 6 tell the results apart in onActivityResult, so each one has to stay
     * distinct.
     */
    companion object RequestCodes {
        private val TAG = InnerHomeActivity::class.java.name

        /**
         * Delay before showing an interstitial, in milliseconds.
         */
        private var DELAY_MS = 1000

        private var REQUEST_SMS_ROLE = 1

        private var REQUEST_SMS_PACKAGE = 2

        private var REQUEST_SAF_TREE = 3

        private var REQUEST_BROWSE_FILE = 4

        private var REQUEST_DELETE_FILE = 5

        private var REQUEST_VIEW_BACKUP = 6

        fun getBrowseRequestCode(): Int = REQUEST_BROWSE_FILE

        fun getDeleteRequestCode(): Int = REQUEST_DELETE_FILE

        fun getViewRequestCode(): Int = REQUEST_VIEW_BACKUP

        // What the browse and delete screens answer with: anything but RESULT_CANCELED goes on.
        fun getBrowseFileResultCode(): Int = Activity.RESULT_OK

        fun deleteFileResultCode(): Int = Activity.RESULT_OK
    }
}

/**
 * Trims before the empty check, so a text of only spaces disables the button. Inside
 * InnerHomeActivity, the name resolves to the nested watcher instead, which does not trim.
 */
class ButtonEnableWatcher(private val dialog: AlertDialog) : TextWatcher {
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(editable: Editable) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = !TextUtils.isEmpty(editable.toString().trim())
    }
}
/**
 * Inside InnerHomeActivity, the nested DismissClickListener of the same name is picked up first.
 */
internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
internal object NoOpDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {}
}
/**
 * Does nothing on click; the dialog still closes, as it does after any AlertDialog button.
 */
internal object NoOpDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {}
}
