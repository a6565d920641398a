/*
 * Shows the device call log as a list and lets the user select rows to back up to a file or
 * delete. setupViews builds the toolbar, the repository and an adapter backed by the shared calls
 * list, then asks for permissions and starts LoadCallLogsTask, which reads the rows, sorts them
 * newest first and fills that list. A long press starts an action mode in which taps toggle rows.
 * Its menu copies the selected items into a backup or delete dialog, and each dialog runs an
 * AsyncTask that shows progress while it works. A delete clears the list and loads it again, and
 * backupPath, re-read on every resume, supplies the folder shown in the backup dialog and in its
 * success message.
 */
package com.gartetix.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.CallLog
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import com.gartetix.R
import adapter.CallLogAdapter
import o2.AppLogger as AppLog
import o2.AppKeys
import utils.BackupError
import com.gartetix.helpers.CallLogsRepository as DataLoader
import utils.DividerItemDecoration as DividerDecoration
import com.gartetix.utils.CustomTypefaceSpan as TypefaceSpan
import model.CallLogItem
import com.google.android.material.textfield.TextInputEditText
import g2.BaseActivity
import viewmodel.readCallLogs
import java.lang.ref.WeakReference

class CallLogsActivity : BaseActivity(), PopupMenu.OnMenuItemClickListener {

    lateinit var callHistoryHelper: DataLoader
    /**
     * Fallback folder, used only when the preference named by cal_log_key has no stored value.
     */
    private var defaultBackupPath =
        Environment.getExternalStorageDirectory().path + "/AllBackup/CallLog"

    /**
     * Refreshed in every onResume, so a folder changed elsewhere takes effect when the user comes
     * back; readers outside the class see it but cannot set it.
     */
    var backupPath: String? = null
        private set

    lateinit var mAdapter: CallLogAdapter

    /**
     * Non-null exactly while a selection is in progress; onDestroyActionMode resets it, which lets
     * the next long press start a new mode.
     */
    var actionMode: ActionMode? = null
    private var actionModeCallback: ActionModeCallback? = null

    /**
     * 0 means the select-all button will select every row next; 1 means it will clear every row.
     */
    var selectAllState: Int = 0

    /**
     * The same instance is handed to the adapter in setupViews, so the load and delete tasks must
     * change it in place rather than replace it.
     */
    var calls: ArrayList<CallLogItem> = ArrayList()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_call_logs_list)
        setupViews()
    }

    protected fun setupViews() {
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        val toolbarTitle = findViewById<AppCompatTextView>(ViewIds.toolbar_title)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbarTitle.text = getString(R.string.call_log)
        // The repository is created before any task runs, because BackupTask calls it from a
        // background thread.
        callHistoryHelper = DataLoader(this, PreferenceManager.getDefaultSharedPreferences(this))
        actionModeCallback = ActionModeCallback()
        // A fresh list is assigned before the adapter is constructed, so the adapter and this
        // field share one instance.
        calls = ArrayList()
        mAdapter = CallLogAdapter(this, calls, { handleClickInSelection(it) }, { handleLongClick(it) })
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.lvCallLogList).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.lvCallLogList).itemAnimator = DefaultItemAnimator()
        val d = ContextCompat.getDrawable(this, R.drawable.divider)!!
        val dividerItemDecoration = DividerDecoration(d, 150, 30)
        findViewById<RecyclerView>(ViewIds.lvCallLogList).addItemDecoration(dividerItemDecoration)
        findViewById<RecyclerView>(ViewIds.lvCallLogList).adapter = mAdapter
        // Runs last, once the RecyclerView has its adapter, so the load task's results have
        // somewhere to appear.
        checkPermissionsAndLoad()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's Up arrow behaves exactly like the Back key.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    public override fun onResume() {
        super.onResume()
        // getString returns the default path when the key is absent, so the value is non-null
        // unless a null was stored explicitly.
        backupPath = PreferenceManager.getDefaultSharedPreferences(this)
            .getString(this@CallLogsActivity.resources.getString(R.string.cal_log_key), defaultBackupPath)
    }

    /**
     * Reports every popup menu click as unhandled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return false
    }

    /**
     * Taps outside selection mode are ignored here; inside it, they toggle the tapped row.
     */
    private fun handleClickInSelection(pos: Int) {
        if (actionMode != null) {
            updateSelection(pos)
        }
    }

    /**
     * Returning true consumes the long press, so it is not also delivered as a click.
     */
    private fun handleLongClick(pos: Int): Boolean {
        startSelection(pos)
        return true
    }

    fun checkPermissionsAndLoad() {
        // READ_CALL_LOG and WRITE_CALL_LOG: reading and deleting check both.
        askStepTwoPermission { granted ->
                    // The list is loaded only when both permissions are granted. If a permission
                    // is permanently denied, a message is shown instead.
                    if (granted == 1) {
                        LoadCallLogsTask(this@CallLogsActivity).execute()
                    } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CALL_LOG)) {
                        showPermissionDeniedMessage()
                    }
            }
    }

    /**
     * The first long press starts the action mode and darkens the status bar. Later long presses
     * only toggle rows.
     */
    private fun startSelection(pos: Int) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback!!)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = ContextCompat.getColor(this, R.color.material_grey_800_)
            }
        }
        updateSelection(pos)
    }

    /**
     * Toggles one row and keeps the mode's title equal to the selected count. For example, with
     * rows 1 and 4 selected, toggling row 4 makes the title "1", and toggling row 1 then drops the
     * count to 0 and ends the mode.
     */
    private fun updateSelection(pos: Int) {
        mAdapter.toggleSelection(pos)
        val selected = mAdapter.getSelectedItemCount()
        if (selected == 0)
            // Finishing runs onDestroyActionMode, which clears the selections and nulls
            // actionMode, so deselecting the last row leaves selection mode.
            actionMode!!.finish()
        else {
            actionMode?.let {
                it.title = selected.toString()
                it.invalidate()
            }
        }
    }

    /**
     * Turns the action mode's menu into backup, delete and select-all actions on the adapter's
     * current selection.
     */
    inner class ActionModeCallback : ActionMode.Callback {

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_backup -> {
                    // Items are copied out before mode.finish(), because finishing calls
                    // onDestroyActionMode, which clears the adapter's selections.
                    val selected = mAdapter.getSelectedItems()
                    selected?.let {
                        val items = ArrayList<CallLogItem>()
                        // Walks the selection from its last entry to its first and keeps only
                        // entries whose value is true, using each key as an adapter position. With
                        // positions 2 and 5 selected, the list becomes item 5 and then item 2.
                        var i = selected.size() - 1
                        while (i >= 0) {
                            if (selected.valueAt(i)) {
                                items.add(mAdapter.getItem(selected.keyAt(i)))
                            }
                            i--
                        }
                        showBackupDialog(items)
                    }
                    // The mode ends even when the adapter returns no selection, in which case no
                    // dialog opens.
                    mode.finish()
                    return true
                }

                R.id.action_delete -> {
                    val selected = mAdapter.getSelectedItems()
                    selected?.let {
                        val items = ArrayList<CallLogItem>()
                        var i = selected.size() - 1
                        while (i >= 0) {
                            if (selected.valueAt(i)) {
                                items.add(mAdapter.getItem(selected.keyAt(i)))
                            }
                            i--
                        }
                        // The delete confirmation receives the copied items, so later changes to
                        // the selection do not affect what is deleted.
                        showDeleteDialog(items)
                    }
                    mode.finish()
                    return true
                }

                // The icon and title swap on each press so the same button alternates between
                // selecting all rows and clearing them.
                R.id.action_select_all -> {
                    if (selectAllState == 0) {
                        selectAllState = 1
                        item.setIcon(R.drawable.ic_select_none)
                        item.setTitle(R.string.action_select_none)
                        // filter builds its whole list before any toggle, so only rows that were
                        // unselected at the press are toggled on. With 3 rows and row 0 selected,
                        // rows 1 and 2 are toggled and the title becomes "3".
                        val messageCount = mAdapter.itemCount
                        (0..<messageCount)
                            .filter { !mAdapter.isSelected(it) }
                            .forEach { updateSelection(it) }
                    } else {
                        selectAllState = 0
                        item.setIcon(R.drawable.ic_round_select_all_24px)
                        item.setTitle(R.string.action_select_all)
                        // Toggling off every selected row drives the count to 0 on the last one,
                        // and updateSelection then finishes the mode.
                        val messageCount = mAdapter.itemCount
                        (0..<messageCount)
                            .filter { mAdapter.isSelected(it) }
                            .forEach { updateSelection(it) }
                    }
                    return true
                }

                else -> return false
            }
        }

        /**
         * Inflates the backup, delete and select-all menu and darkens the status bar while
         * selection is active.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.list_menu, menu)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = ContextCompat.getColor(this@CallLogsActivity, R.color.material_grey_800_)
            }
            return true
        }

        /**
         * Restores the normal status bar colour and resets the selection state, whichever way the
         * mode ended.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = ContextCompat.getColor(this@CallLogsActivity, R.color.colorPrimaryDark)
            }
            mAdapter.clearSelections()
            // The next mode's freshly inflated button selects all again.
            selectAllState = 0
            actionMode = null
        }

        /**
         * Returning false reports that the menu was not changed after creation.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }
    }

    /**
     * Loads the call log off the UI thread and swaps the list area and the empty-state text
     * according to the result.
     */
    private inner class LoadCallLogsTask(callLogsActivity: CallLogsActivity) : AsyncTask<Void, Void, Boolean>() {
        /**
         * The weak reference is consulted only before hiding the progress indicator.
         */
        private val activityRef = WeakReference(callLogsActivity)
        /**
         * Stays empty unless the read succeeds with a non-null list, so a null read ends in the
         * empty-state view.
         */
        private var loaded: List<CallLogItem> = emptyList()

        /**
         * Runs on the UI thread before the background read starts.
         */
        public override fun onPreExecute() {
            super.onPreExecute()
            showProgress(R.string.loading_data)
        }

        /**
         * Reads and sorts the rows into the task's own list. onPostExecute appends them to the
         * shared calls list, which is also the adapter's backing list, on the UI thread. Callers
         * must clear it first, as DeleteCallsTask does, or earlier rows would show twice.
         */
        override fun doInBackground(vararg params: Void): Boolean {
            return try {
                // Reads through the activity's content resolver. The caller obtains the call log
                // permissions first.
                val callList = readCallLogs(contentResolver)

                if (callList != null) {
                    // Sorting happens once, after all rows are read, so the list is newest-first
                    // before the adapter is told about it.
                    loaded = callList.sortedWith(CallDateComparator())
                }
                // True even when the read returned null, because only an exception counts as
                // failure here.
                true
            } catch (e: Exception) {
                AppLog.logException("MsgAct", e)
                // A failed read is logged and turned into false, which makes onPostExecute show
                // the generic error message.
                false
            }
        }

        public override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            // Progress is hidden only while the weak reference still yields the activity.
            if (activityRef.get() != null) {
                hideProgress()
            }

            // doInBackground always returns a non-null Boolean, so this assertion holds.
            if (result!!) {
                calls.addAll(loaded)
                if (calls.size > 0) {
                    findViewById<LinearLayout>(ViewIds.llCallLoglist).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(ViewIds.tvCallLogEmpty).visibility = View.GONE
                    // The whole list is rebound: after a delete the rows were cleared only just
                    // before this load, without a layout in between.
                    mAdapter.notifyDataSetChanged()
                } else {
                    // Zero rows after a successful read show the empty-state text instead of the
                    // list.
                    findViewById<LinearLayout>(ViewIds.llCallLoglist).visibility = View.GONE
                    findViewById<AppCompatTextView>(ViewIds.tvCallLogEmpty).visibility = View.VISIBLE
                }
            } else {
                showMessage(getString(R.string.something_wrong)!!)
            }
        }
    }

    /**
     * Orders records by their date, newest first. Passing rhs before lhs reverses the
     * natural order; for example, a record dated later in the day sorts ahead of one dated
     * earlier.
     */
    private inner class CallDateComparator : Comparator<CallLogItem> {
        /**
         * Only the date field is compared, so records with equal dates keep the order they were
         * read in, because sortedWith is stable.
         */
        override fun compare(lhs: CallLogItem, rhs: CallLogItem): Int {
            val rhsDate = rhs.date
            val lhsDate = lhs.date
            return compareValues(rhsDate, lhsDate)
        }
    }

    /**
     * Builds the backup dialog: an editable file name, the target folder as the message, and Save
     * and Cancel buttons in custom fonts.
     */
    protected fun showBackupDialog(selectedCalls: ArrayList<CallLogItem>) {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_backup, null)
        builder.setView(view)

        val etSetName = view.findViewById<TextInputEditText>(R.id.editBUFileName)
        // The field starts with a generated name, so Save begins enabled even though the watcher
        // has not run yet.
        etSetName.setText(BackupError.callLogsBackupName())

        val font = ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val str = resources.getString(R.string.set_name)
        val tf = SpannableString(str)
        tf.setSpan(TypefaceSpan(font), 0, tf.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(tf)

        val msgFont = ResourcesCompat.getFont(this, R.font.nun_regular)!!
        // backupPath is set in onResume, which runs before the user can select rows and open this
        // dialog.
        val msg = SpannableString(backupPath!!)
        msg.setSpan(TypefaceSpan(msgFont), 0, msg.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setMessage(msg)
        val saveFont = ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val strSave = resources.getString(R.string.save)
        val spanSave = SpannableString(strSave)
        spanSave.setSpan(TypefaceSpan(saveFont), 0, spanSave.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The name is trimmed of leading and trailing characters at or below a space, so "  calls
        // " becomes "calls". Its first character is dropped if it matches firstCharPattern, and
        // the remainder must match namePattern before a backup starts.
        val okClickListener = DialogInterface.OnClickListener { _, _ ->
            var bFile = etSetName.text!!.toString().trim { it <= ' ' }
            val str = bFile.take(1)
            if (str.matches(AppKeys.firstCharPattern.toRegex())) {
                bFile = bFile.substring(1)
            }
            if (!bFile.matches(AppKeys.namePattern.toRegex())) {
                showInvalidFileName()
            } else {
                // An invalid name shows a message and starts no task. The dialog has already
                // closed after the click either way.
                BackupTask(bFile, selectedCalls, this@CallLogsActivity).execute()
            }
        }
        builder.setPositiveButton(spanSave, okClickListener)
        val fontCancel = ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val strCancel = resources.getString(R.string.cancel)
        val cancel = SpannableString(strCancel)
        cancel.setSpan(TypefaceSpan(fontCancel), 0, cancel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setNegativeButton(cancel, NoOpClickListener)
        val d = builder.create()
        // The buttons exist only once the dialog has been shown, so their fonts and letter spacing
        // are applied after show().
        d.show()

        val yesButton = d.getButton(AlertDialog.BUTTON_POSITIVE)
        val noButton = d.getButton(AlertDialog.BUTTON_NEGATIVE)
        yesButton.typeface = ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        noButton.typeface = ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            yesButton.letterSpacing = -0.01f
            noButton.letterSpacing = -0.01f
        }

        // Registered after show() because the watcher looks up the positive button, which exists
        // only then.
        etSetName.addTextChangedListener(ButtonStateWatcher(d))
    }

    /**
     * Writes the chosen records to a new file named by fileNm, then reports the outcome.
     */
    private inner class BackupTask(
        private val fileNm: String,
        private val selectedCalls: ArrayList<CallLogItem>,
        callLogsActivity: CallLogsActivity
    ) : AsyncTask<String, Void, BackupError.BackupResult>() {
        private val activityRef = WeakReference(callLogsActivity)

        public override fun onPreExecute() {
            super.onPreExecute()
            showProgress(R.string.creating_backup_file)
        }

        /**
         * The execute() params are unused; the name and the items come through the constructor.
         */
        override fun doInBackground(vararg params: String): BackupError.BackupResult {
            // When no backup file can be created, the result is BACKUP_FILE_FAIL without anything
            // being written.
            val uri = callHistoryHelper.createCallLogsUri(fileNm)
            return if (uri != null) {
                // Only the record ids go to the repository, which returns the result reported in
                // onPostExecute.
                callHistoryHelper.writeCallLogs(selectedCalls.map { it.id }, uri)
            } else {
                BackupError.BackupResult.BACKUP_FILE_FAIL
            }
        }

        /**
         * Runs on the UI thread: it hides progress and reports success or a generic error.
         */
        public override fun onPostExecute(result: BackupError.BackupResult) {
            super.onPostExecute(result)
            if (activityRef.get() != null) {
                hideProgress()
            }
            if (result === BackupError.BackupResult.BACKUP_OK) {
                val str = resources.getString(R.string.file_saved_at)
                // The success message is filled with backupPath, the folder, not with the file
                // name.
                val message = String.format(str, backupPath)
                showMessage(message)
            } else {
                showMessage(getString(R.string.something_wrong)!!)
            }
        }
    }

    /**
     * Runs on DeleteCallsTask's background thread. Nothing is deleted unless READ_CALL_LOG is
     * granted.
     */
    protected fun deleteCallLogs(selectedCalls: ArrayList<CallLogItem>) {
        try {
            val permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                // WRITE_CALL_LOG is checked again before each row, and the loop stops at the first
                // row for which it is not granted.
                for (model in selectedCalls) {
                    val delPermissionCheck =
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG)
                    if (delPermissionCheck == PackageManager.PERMISSION_GRANTED) {
                        // Deletes the call log rows whose _id equals the item's id, passed as a
                        // selection argument.
                        contentResolver.delete(CallLog.Calls.CONTENT_URI, "_id == ?", arrayOf(model.id))
                    } else {
                        break
                    }

                }
            }
        } catch (e: Exception) {
            // An exception is logged and any remaining rows stay undeleted. DeleteCallsTask still
            // clears the list and reloads it.
            AppLog.logException("CallLogsAct", e)
        }
    }

    protected fun showDeleteDialog(selectedCalls: ArrayList<CallLogItem>) {
        // The custom style applies only to this confirmation; the backup dialog uses the default
        // theme.
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom_DeleteBtnStyle)
        val msgFont = ResourcesCompat.getFont(this, R.font.nun_regular)!!
        val msg = SpannableString(resources.getString(R.string.delete_records_confirm_msg))
        msg.setSpan(TypefaceSpan(msgFont), 0, msg.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setMessage(msg)
        val font = ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val str = resources.getString(R.string.delete)
        val tf = SpannableString(str)
        tf.setSpan(TypefaceSpan(font), 0, tf.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(tf)
        val yesFont = ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val yesStr = resources.getString(R.string.yes)
        val yes = SpannableString(yesStr)
        yes.setSpan(TypefaceSpan(yesFont), 0, yes.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val yesListener = DialogInterface.OnClickListener { _, _ ->
            DeleteCallsTask(selectedCalls, this@CallLogsActivity).execute()
        }
        builder.setPositiveButton(yes, yesListener)
        val fontNo = ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        val strNo = resources.getString(R.string.no)
        val no = SpannableString(strNo)
        no.setSpan(TypefaceSpan(fontNo), 0, no.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Cancel explicitly cancels the dialog, unlike the backup dialog's Cancel, which only lets
        // the default dismissal happen.
        builder.setNegativeButton(no, CancelClickListener)
        val d = builder.create()
        d.show()
        val yesButton = d.getButton(AlertDialog.BUTTON_POSITIVE)
        val noButton = d.getButton(AlertDialog.BUTTON_NEGATIVE)
        yesButton.typeface = ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        noButton.typeface = ResourcesCompat.getFont(this, R.font.nun_semi_bold)!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            yesButton.letterSpacing = -0.01f
            noButton.letterSpacing = -0.01f
        }
    }

    /**
     * Deletes the chosen records in the background, then rebuilds the list from the call log.
     */
    private inner class DeleteCallsTask(
        private val selectedCalls: ArrayList<CallLogItem>,
        callLogsActivity: CallLogsActivity
    ) : AsyncTask<Void, Void, Void?>() {
        private val activityRef = WeakReference(callLogsActivity)

        public override fun onPreExecute() {
            super.onPreExecute()
            showProgress(R.string.deleting_data)
        }

        override fun doInBackground(vararg params: Void): Void? {
            deleteCallLogs(selectedCalls)
            return null
        }

        /**
         * The list is cleared and the adapter notified before the reload, because LoadCallLogsTask
         * appends to the same list.
         */
        public override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            if (activityRef.get() != null) {
                hideProgress()
            }
            calls.clear()
            mAdapter.notifyDataSetChanged()
            // Reloading reads the call log again rather than removing the rows locally, so the
            // list matches what the delete actually removed.
            LoadCallLogsTask(this@CallLogsActivity).execute()
        }
    }

    /**
     * Lets the backup dialog's Cancel close the dialog through AlertDialog's default dismissal
     * without any other effect.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            // No-op
        }
    }

    /**
     * Keeps the backup dialog's Save button enabled only while the name field has text.
     */
    private class ButtonStateWatcher(
        private val dialog: AlertDialog
    ) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            val okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            // A name made only of spaces still enables Save; the OK handler trims it and checks it
            // against namePattern.
            okBtn.isEnabled = !TextUtils.isEmpty(editable)
        }
    }

    /**
     * Cancelling also triggers any cancel listener on the delete dialog; the selected items are
     * not deleted.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.cancel()
        }
    }
}
