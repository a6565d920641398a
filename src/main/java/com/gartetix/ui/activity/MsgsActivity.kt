/*
 * Shows the device's SMS messages in a list and lets the user select some to back up to a file or
 * delete. Loading, deleting and backing up each run in an AsyncTask that shows a progress dialog
 * before the work and hides it after; a finished delete always starts a fresh load. A long press
 * starts a contextual action mode. Its callback turns the adapter's selected positions into a list
 * of MessageItem, then opens either the backup name dialog or the delete path, and the delete path
 * first checks that this app is the default SMS app. The messages list object is handed to the
 * adapter, so the tasks change that list and then notify the adapter.
 */
package com.gartetix.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Telephony
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.app.role.RoleManager
import com.gartetix.R
import adapters.MessagesAdapter
import o2.AppLogger as AppLog
import o2.AppKeys
import utils.BackupError
import utils.DividerItemDecoration as DividerDecoration
import utils.MessageHelper
import utils.SmsPreferences
import com.gartetix.helpers.MessagesRepository
import com.gartetix.utils.CustomTypefaceSpan as TypefaceSpan
import models.MessageItem
import com.google.android.material.textfield.TextInputEditText
import g2.BaseActivity
import java.lang.ref.WeakReference

/**
 * The popup menu listener consumes nothing: onMenuItemClick always returns false.
 */
class MsgsActivity : BaseActivity(), PopupMenu.OnMenuItemClickListener {

    /**
     * Created in setupViews, so it must not be read before onCreate has run; its tap callback goes
     * to refreshSelection and its long-press callback to startSelection.
     */
    internal lateinit var adapter: MessagesAdapter
    /**
     * Shared with the adapter by reference, so MessageLoadTask fills this same list on the UI
     * thread and then only needs to notify the adapter.
     */
    internal var messages = ArrayList<MessageItem>()

    /**
     * Backup folder shown as the backup dialog's message and in the success text; refreshed from
     * default shared preferences on each onResume, falling back to defaultPath.
     */
    private var savedPath: String? = null
    /**
     * 0 while the select-all item offers select all, 1 after it has selected every row and offers
     * select none; reset to 0 when the action mode ends.
     */
    internal var selectMode: Int = 0
    internal lateinit var msgHelper: MessageHelper
    /**
     * Non-null only while the contextual mode is shown; refreshSelection and startActionMode use
     * it to decide between toggling a row and starting a mode.
     */
    var actionMode: ActionMode? = null
    private lateinit var actionModeCallback: ActionModeCallback
    private lateinit var preferences: SmsPreferences

    /**
     * Request code passed to startActivityForResult when asking to become the default SMS app.
     */
    private val requestDefaultSms = 1
    private val requestCodeSpare = 2
    /**
     * Built from the external storage root when the activity is constructed, so a root of
     * /storage/emulated/0 gives /storage/emulated/0/AllBackup/Message.
     */
    private val defaultPath = "${Environment.getExternalStorageDirectory().path}/AllBackup/Message"
    private var placeholder = ""


    /**
     * Views and the adapter must exist before the permission request, because a granted result
     * starts MessageLoadTask, which clears messages and notifies the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.gartetix.R.layout.act_msgs_list)
        setupViews()
        requestReadSmsPermission()
    }

    /**
     * Read on every resume, so a folder changed on another screen appears in the next backup
     * dialog; the preference key is the string resource msg_key.
     */
    override fun onResume() {
        super.onResume()
        savedPath =
                PreferenceManager.getDefaultSharedPreferences(this).getString(resources.getString(com.gartetix.R.string.msg_key), defaultPath)
    }

    /**
     * Uses a custom title view instead of the action bar title, keeps the up arrow, creates the
     * helpers and the adapter, and gives the RecyclerView a linear layout, the default animator
     * and a divider decoration.
     */
    private fun setupViews() {
        // Pre-fill toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<AppCompatTextView>(R.id.toolbar_title)

        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
            setDisplayShowTitleEnabled(false)
        }
        toolbarTitle.apply { text = getString(com.gartetix.R.string.sms) }


        actionModeCallback = ActionModeCallback()
        preferences = SmsPreferences(this)
        msgHelper = MessageHelper(this)
        // Passes the messages list object itself; the tap lambda forwards to refreshSelection and
        // the long-press lambda to startSelection.
        adapter = MessagesAdapter(this, messages, { refreshSelection(it) }, { startSelection(it) })

        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.lvMsgList).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.lvMsgList).itemAnimator = DefaultItemAnimator()
        val divider = ContextCompat.getDrawable(this, R.drawable.divider)!!
        val dividerDecoration = DividerDecoration(divider, 150, 30)
        findViewById<RecyclerView>(R.id.lvMsgList).addItemDecoration(dividerDecoration)
        findViewById<RecyclerView>(R.id.lvMsgList).adapter = adapter
    }

    /**
     * A plain tap with no action mode does nothing here; during the mode it toggles the tapped row
     * and can end the mode when the last selected row is unselected.
     */
    private fun refreshSelection(position: Int) {
        // Only toggle the item while the action mode is active
        if (actionMode != null) {
            updateActionModeTitle(position)
        }
    }

    /**
     * Always returns true after starting the mode, or extending it, with the pressed position.
     */
    private fun startSelection(position: Int): Boolean {
        startActionMode(position)
        return true
    }

    /**
     * Loads messages only when runWithPermission reports 1. Otherwise a settings dialog is shown
     * only if the system would show no rationale for READ_SMS; when a rationale would be shown,
     * nothing happens.
     */
    fun requestReadSmsPermission() {
        // 13 = READ_SMS
        runWithPermission(13) { granted ->
                        if (granted == 1) {
                            MessageLoadTask(this@MsgsActivity).execute()
                        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS)) {
                            showSettingsDialog()
                        }
                }
    }

    /**
     * The mode is started only once; a long press during the mode just toggles that row. The
     * status bar is darkened on Lollipop and later, and onDestroyActionMode restores it.
     */
    private fun startActionMode(position: Int) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                val window = this@MsgsActivity.window
                window.statusBarColor = ContextCompat.getColor(this, com.gartetix.R.color.material_grey_800_)
            }
        }
        updateActionModeTitle(position)
    }


    /**
     * Toggles one position and updates the count shown in the action mode. When the count reaches
     * 0, the mode is finished.
     */
    internal fun updateActionModeTitle(position: Int) {
        adapter.toggleSelection(position)
        val count = adapter.getSelectedItemCount()
        actionMode?.apply {
            // Example: with rows 2 and 5 selected, toggling 5 leaves count 1 and the title "1";
            // toggling 2 then gives 0 and finishes the mode, whose onDestroyActionMode clears the
            // selections.
            if (count == 0) {
                finish()
            } else {
                title = Integer.toString(count)
                invalidate()
            }
        }
    }

    /**
     * The name field is prefilled from BackupError.messagesBackupName, the message shows
     * savedPath, and the title and buttons use the app fonts. savedPath must have been set by
     * onResume before this runs. Save starts BackupTask with the checked name, while Cancel only
     * lets the dialog dismiss.
     */
    protected fun showBackupDialog(selectedMsgs: ArrayList<MessageItem>) {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(com.gartetix.R.layout.dialog_backup, null)
        builder.setView(dialogView)
        val fileName = BackupError.messagesBackupName()
        val editName = dialogView.findViewById<View>(com.gartetix.R.id.editBUFileName) as TextInputEditText
        editName.setText(fileName)
        val font = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        val title = SpannableString(resources.getString(com.gartetix.R.string.set_name))
        title.setSpan(TypefaceSpan(font), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(title)
        val custom_font = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        val titles = SpannableString(getString(com.gartetix.R.string.set_name))
        titles.setSpan(TypefaceSpan(custom_font), 0, titles.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(titles)

        val fonts = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_regular) as Typeface
        val sMsg = SpannableString(savedPath!!)
        sMsg.setSpan(TypefaceSpan(fonts), 0, sMsg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setMessage(sMsg)

        val customFont = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        val saveTitle = SpannableString(resources.getString(com.gartetix.R.string.save))
        saveTitle.setSpan(TypefaceSpan(customFont), 0, saveTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setPositiveButton(saveTitle,
                DialogInterface.OnClickListener { dialog, which ->
                    var text = editName.text!!.toString().trim { it <= ' ' }
                    // Drop a disallowed leading character before validating the name
                    if (text.isNotEmpty() && Regex(AppKeys.firstCharPattern).matches(text.substring(0, 1))) {
                        text = text.substring(1)
                    }

                    // A name that fails namePattern shows an error and leaves the listener without
                    // a backup; the dialog still closes, as AlertDialog does after any button.
                    if (!text.matches(Regex(AppKeys.namePattern))) {
                        showInvalidFileNameError()
                        return@OnClickListener
                    }
                    // selectedMsgs goes unchanged to the task, which uses only each item's id.
                    BackupTask(text, selectedMsgs, this@MsgsActivity).execute()
                })

        val customFont4 = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        val cancelTitle = SpannableString(resources.getString(com.gartetix.R.string.cancel))
        cancelTitle.setSpan(TypefaceSpan(customFont4), 0, cancelTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // NoOpClickListener does nothing itself; the dialog closes on the button press alone.
        builder.setNegativeButton(cancelTitle, NoOpClickListener)
        val dialog = builder.create()
        dialog.show()
        // getButton returns the buttons only after show(), so typeface and letter spacing are
        // applied after it.
        val positiveButton = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
        val negativeButton = dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE)
        val font1 = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        positiveButton.setTypeface(font1)
        val font2 = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        negativeButton.setTypeface(font2)
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            positiveButton.letterSpacing = -0.01f
            negativeButton.letterSpacing = -0.01f
        }
        // From here on an empty name disables Save; the prefilled name keeps it enabled until the
        // user clears the field.
        editName.addTextChangedListener(PositiveButtonEnabler(dialog))
    }

    /**
     * Runs on the DeleteMessagesTask background thread and deletes one message at a time through
     * msgHelper. The first exception ends the loop and is only printed, so earlier messages stay
     * deleted and later ones are kept; the reload that follows shows what remains.
     */
    protected fun deleteSelectedMessages(selectedMsgs: java.util.ArrayList<MessageItem>) {
        try {
            for (message in selectedMsgs) {
                msgHelper.delete(message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * On KitKat and later, deleting needs this app to be the default SMS app: if it is, the
     * confirm dialog opens. Otherwise the current default package is stored in preferences, and
     * shouldAskDefault decides between starting the system request at once and first showing an
     * explanation dialog. Below KitKat the confirm dialog opens directly. In the non-default path
     * the list is not kept, so the user selects again after switching.
     */
    private fun handleDeleteRequest(list: ArrayList<MessageItem>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isDefaultSmsApp()) {
                showDeleteConfirmDialog(list)
            } else {
                val smsPackageName = Telephony.Sms.getDefaultSmsPackage(this)

                if (smsPackageName != null) {
                    preferences.saveDefaultPackage(smsPackageName)
                }
                if(preferences.shouldAskDefault()){
                    requestDefaultSmsApp()
                }else{
                    showDefaultSmsDialog()
                }
            }
        } else {
            showDeleteConfirmDialog(list)
        }
    }

    /**
     * Does nothing when this package is already the default. Any exception, for example when no
     * activity handles the intent, shows a message and is logged.
     */
    private fun requestDefaultSmsApp() {
        try {
            if (!Telephony.Sms.getDefaultSmsPackage(this).equals(packageName)) {
                // The result arrives with requestDefaultSms; the delete does not continue
                // automatically from here.
                // From API 29 the role is asked for through the RoleManager.
                startActivityForResult(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) getSystemService(RoleManager::class.java).createRequestRoleIntent(RoleManager.ROLE_SMS)
                        else Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                        .putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName),
                        requestDefaultSms)
            }
        } catch (e: Exception) {
            showMessage("Default SMS application not found, Please check your SMS app.")
            AppLog.logException("InnerHome", e)
        }

    }


    /**
     * Explains why the default app must change; OK calls requestDefaultSmsApp. It has no negative
     * button, so the user leaves with OK, back or a touch outside.
     */
    protected fun showDefaultSmsDialog() {
        val builder = AlertDialog.Builder(this)
        val customFont2 = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_regular) as Typeface
        val sMsg = SpannableString(resources.getString(com.gartetix.R.string.ui_dialog_sms_default_package_change_msg))
        sMsg.setSpan(TypefaceSpan(customFont2), 0, sMsg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setMessage(sMsg)
        val customFont1 = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        val title = SpannableString(resources.getString(com.gartetix.R.string.ui_dialog_sms_default_package_change_title))
        title.setSpan(TypefaceSpan(customFont1), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(title)
        val customFont4 = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        val okTitle = SpannableString(resources.getString(R.string.ok))
        okTitle.setSpan(TypefaceSpan(customFont4), 0, okTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setPositiveButton(okTitle,
                { dialog, which ->
                    requestDefaultSmsApp()
                })

        val listDialog = builder.create()
        listDialog.show()
        val positiveButton = listDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
        val customFont3 = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        positiveButton.setTypeface(customFont3)
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            positiveButton.letterSpacing = -0.01f
        }
    }

    /**
     * Uses the delete button style; Yes starts DeleteMessagesTask with the selected list, and No
     * cancels through CancelClickListener.
     */
    protected fun showDeleteConfirmDialog(selectedMsgs: ArrayList<MessageItem>) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom_DeleteBtnStyle)
        val customFont2 = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_regular) as Typeface
        val sMsg = SpannableString(resources.getString(R.string.delete_records_confirm_msg))
        sMsg.setSpan(TypefaceSpan(customFont2), 0, sMsg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setMessage(sMsg)

        val customFont3 = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        val title = SpannableString(resources.getString(R.string.delete))
        title.setSpan(TypefaceSpan(customFont3), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(title)

        val customFont4 = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        val okTitle = SpannableString(resources.getString(R.string.yes))
        okTitle.setSpan(TypefaceSpan(customFont4), 0, okTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setPositiveButton(okTitle,
                { dialog, which ->
                    DeleteMessagesTask(selectedMsgs, this@MsgsActivity).execute()
                })

        val customFont5 = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        val NoTitle = SpannableString(resources.getString(R.string.no))
        NoTitle.setSpan(TypefaceSpan(customFont5), 0, NoTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setNegativeButton(NoTitle, CancelClickListener)
        val dialog = builder.create()
        dialog.show()
        val positiveButton = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
        val negativeButton = dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE)
        val customFont6 = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        positiveButton.setTypeface(customFont6)
        val customFont7 = ResourcesCompat.getFont(this, com.gartetix.R.font.nun_semi_bold) as Typeface
        negativeButton.setTypeface(customFont7)
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            positiveButton.letterSpacing = -0.01f
            negativeButton.letterSpacing = -0.01f
        }
    }

    private fun isDefaultSmsApp(): Boolean {
        // On earlier releases there is no default SMS role, so this is always false there; from
        // API 29 the RoleManager holds it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return getSystemService(RoleManager::class.java).isRoleHeld(RoleManager.ROLE_SMS)
        // On API 19 to 28 the check compares this package with the system's default SMS package.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && packageName == Telephony.Sms.getDefaultSmsPackage(this)
    }

    /**
     * The toolbar up arrow acts as back; other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return false
    }

    /**
     * Reloads the whole list. onPreExecute empties messages and the view on the UI thread, and
     * doInBackground reads every message into loaded. onPostExecute appends them and switches
     * between the list and the empty text. A read failure returns false and shows a generic error
     * with the list left empty.
     */
    private inner class MessageLoadTask internal constructor(msgsActivity: MsgsActivity) : AsyncTask<Void, Void, Boolean>() {
        /**
         * Only decides whether to hide the progress dialog; the task still reaches the activity
         * through this@MsgsActivity.
         */
        private val activityRef: WeakReference<MsgsActivity> = WeakReference(msgsActivity)
        private var loaded: List<MessageItem> = emptyList()

        override fun onPreExecute() {
            super.onPreExecute()
            // Emptying first keeps the old rows from appearing twice once the new ones are added.
            messages.clear()
            adapter.notifyDataSetChanged()
            showProgressDialog(com.gartetix.R.string.loading_data)
        }

        override fun doInBackground(vararg params: Void): Boolean {
            return try {
                // Reads into the task's own list; onPostExecute adds it to the shared list on the
                // UI thread and notifies the adapter.
                loaded = msgHelper.getMessages()
                true
            } catch (e: Exception) {
                AppLog.logException("MsgAct", e)
                false
            }

        }

        override fun onPostExecute(success: Boolean) {
            super.onPostExecute(success)
            if (activityRef.get() != null) {
                this@MsgsActivity.hideProgressDialog()
            }
            if (success) {
                messages.addAll(loaded)
                // A successful load of zero messages hides llMsglist and shows tvMsgEmpty.
                if (messages.size > 0) {
                    findViewById<View>(R.id.llMsglist).visibility = View.VISIBLE
                    findViewById<View>(R.id.tvMsgEmpty).visibility = View.GONE
                    adapter.notifyDataSetChanged()
                    adapter.notifyItemRangeInserted(0, messages.size)
                } else {
                    findViewById<View>(R.id.llMsglist).visibility = View.GONE
                    findViewById<View>(R.id.tvMsgEmpty).visibility = View.VISIBLE
                }
            } else {
                showMessage(getString(com.gartetix.R.string.something_wrong))
            }
        }
    }

    /**
     * Deletes the selected messages off the UI thread behind a progress dialog. Afterwards it
     * always starts a new MessageLoadTask, so the list matches the store even if a delete failed.
     */
    private inner class DeleteMessagesTask internal constructor(private val selectedMessages: ArrayList<MessageItem>, private val activity: MsgsActivity) : AsyncTask<Void, Void, Void>() {
        private val activityRef: WeakReference<MsgsActivity> = WeakReference(activity)

        override fun onPreExecute() {
            super.onPreExecute()
            showProgressDialog(com.gartetix.R.string.deleting_data)
        }

        override fun doInBackground(vararg params: Void): Void? {
            deleteSelectedMessages(selectedMessages)
            return null
        }

        override fun onPostExecute(s: Void?) {
            super.onPostExecute(s)
            if (activityRef.get() != null) {
                this@MsgsActivity.hideProgressDialog()
            }
            MessageLoadTask(this@MsgsActivity).execute()
        }
    }

    /**
     * Creates a named backup file through MessagesRepository on a background thread, writes the
     * selected messages into it and reports a BackupResult.
     */
    private inner class BackupTask internal constructor(private val fileName: String, private val selectedMessages: ArrayList<MessageItem>, private val activity: MsgsActivity) : AsyncTask<Any, Void, BackupError.BackupResult>() {
        private val activityRef: WeakReference<MsgsActivity> = WeakReference(activity)

        override fun onPreExecute() {
            super.onPreExecute()
            showProgressDialog(com.gartetix.R.string.creating_backup_file)
        }

        override fun doInBackground(vararg params: Any): BackupError.BackupResult {
            // A null Uri means the file could not be created, and this is reported as
            // BACKUP_FILE_FAIL without trying to write.
            val backups = MessagesRepository(this@MsgsActivity, PreferenceManager.getDefaultSharedPreferences(this@MsgsActivity))
            val backupUri = backups.createMessagesUri(fileName)
            return if (backupUri != null) {
                // Only the ids are handed to writeMessages, and its result becomes the task
                // result.
                backups.writeMessages(selectedMessages.map { it.id }, backupUri)
            } else BackupError.BackupResult.BACKUP_FILE_FAIL

        }

        override fun onPostExecute(result: BackupError.BackupResult) {
            super.onPostExecute(result)
            val activity = activityRef.get()

            // When the activity is finishing or gone, this returns before hiding the progress
            // dialog or showing any message.
            if (isFinishing || activity == null)
                return
            this@MsgsActivity.hideProgressDialog()
            if (result == BackupError.BackupResult.BACKUP_OK) {
                val resultMsg = resources.getString(com.gartetix.R.string.file_saved_at)
                // file_saved_at is a format string filled with savedPath, the folder rather than
                // the file name.
                showMessage(String.format(resultMsg, savedPath))
            } else {
                showMessage(resources.getString(com.gartetix.R.string.something_wrong))
            }
        }
    }

    /**
     * Drives the contextual bar: it inflates the menu, handles backup, delete and select all, and
     * cleans up when the mode ends.
     */
    inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(com.gartetix.R.menu.list_menu, menu)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                val window = this@MsgsActivity.window
                window.statusBarColor = ContextCompat.getColor(this@MsgsActivity, com.gartetix.R.color.material_grey_800_)
            }
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                com.gartetix.R.id.action_backup -> {
                    val selectedItems = adapter.getSelectedItems()
                    val selectedMsgs = java.util.ArrayList<MessageItem>()
                    selectedItems?.let {
                        // Walks the selection map from its last entry and keeps only keys whose
                        // value is true, so keys 1 and 4 selected give the list [item 4, item 1].
                        for (i in selectedItems.size() - 1 downTo 0) {
                            if (selectedItems.valueAt(i)) {
                                val tempSms = adapter.getItem(selectedItems.keyAt(i))
                                selectedMsgs.add(tempSms)
                            }
                        }
                        // The dialog opens only when getSelectedItems returned non-null. In either
                        // case the mode finishes and clears the selection, but selectedMsgs
                        // already holds the items.
                        showBackupDialog(selectedMsgs)
                    }

                    mode.finish()
                    return true
                }
                com.gartetix.R.id.action_delete -> {
                    val selectedItems = adapter.getSelectedItems()
                    selectedItems?.let {
                        val selectedMsgs = java.util.ArrayList<MessageItem>()

                        for (i in selectedItems.size() - 1 downTo 0) {
                            if (selectedItems.valueAt(i)) {
                                val tempSms = adapter.getItem(selectedItems.keyAt(i))
                                selectedMsgs.add(tempSms)
                            }
                        }

                        // The collected list is a new list, so clearing the adapter selection when
                        // the mode finishes does not empty it.
                        handleDeleteRequest(selectedMsgs)
                    }

                    mode.finish()
                    return true
                }

                // The first press selects each unselected row with one toggle each, so the title
                // counts up to itemCount. The second press unselects each selected row, and the
                // last unselect finishes the mode. Example: with three rows and row 1 selected,
                // select all toggles rows 0 and 2 and the title becomes "3".
                com.gartetix.R.id.action_select_all -> {
                    if (selectMode == 0) {
                        selectMode = 1
                        item.setIcon(com.gartetix.R.drawable.ic_select_none)
                        item.setTitle(com.gartetix.R.string.action_select_none)
                        val itemCount = adapter.itemCount
                        for (i in 0 until itemCount) {
                            // Rows already selected are skipped, because toggling them would
                            // unselect them.
                            if (!adapter.isSelected(i)) {
                                updateActionModeTitle(i)
                            }
                        }
                    } else {
                        selectMode = 0
                        item.setIcon(com.gartetix.R.drawable.ic_round_select_all_24px)
                        item.setTitle(com.gartetix.R.string.action_select_all)
                        var itemCount = adapter.itemCount
                        // Toggles only the selected rows; the last one ends the mode.
                        for (i in 0 until itemCount) {
                            if (adapter.isSelected(i)) {
                                updateActionModeTitle(i)
                            }
                        }
                    }
                    return true
                }
                else -> return false
            }
        }

        /**
         * Clears the selection, selectMode and the actionMode reference, so the next long press
         * starts a fresh mode whose menu offers select all.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            // Restores the status bar color that startActionMode and onCreateActionMode darkened.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                val window = this@MsgsActivity.window
                window.statusBarColor = ContextCompat.getColor(this@MsgsActivity, com.gartetix.R.color.colorPrimaryDark)
            }
            adapter.clearSelections()
            selectMode = 0
            actionMode = null
        }

        /**
         * Returning false tells the framework the menu was not changed; select all updates its
         * icon and title on the item directly.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }
    }
}
