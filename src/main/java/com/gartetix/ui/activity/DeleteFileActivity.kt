/*
 * Lets the user browse storage from a folder chosen by backup type, tick files and delete them
 * after confirming. onCreate builds the views, reads the backup type from the intent bundle and
 * picks defaultPath from preferences. Once permission is granted, it collects storage roots and
 * lists the starting folder. loadFileList refills the shared items list, which setupAdapter passes
 * to a new DeleteFileAdapter. handleItemClick moves between folders using currentPath, currentDir,
 * atRoot and pathHistory, or toggles a file's selection. The Delete button opens a confirmation
 * dialog whose Yes runs DeleteFilesTask off the main thread, and a fully successful delete ends
 * the activity with a result code.
 */
package com.gartetix.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gartetix.R
import adapter.DeleteFileAdapter
import model.FileItem
import o2.AppLogger as AppLog
import o2.AppKeys
import com.gartetix.utils.CustomTypefaceSpan
import utils.DividerItemDecoration as DividerDecoration
import com.google.android.gms.common.util.ArrayUtils
import com.google.android.material.button.MaterialButton
import g2.BaseActivity

import java.io.File
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Stack

/**
 * Handles its own Cancel and Delete buttons through onClick, and opens a folder or toggles a file
 * through the adapter's click callback.
 */
class DeleteFileActivity : BaseActivity(), View.OnClickListener {

    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var mAdapterDelete: DeleteFileAdapter
    /**
     * The folder being listed. It is null until openInitialDirectory runs, so the first tap on a
     * folder records no previousPath.
     */
    private var currentDir: File? = null
    /**
     * External files directories, one per storage volume, set by collectRootPaths.
     * openInitialDirectory reads its size and throws if it was never set; that exception is caught
     * and logged.
     */
    private var storageDirs: Array<File>? = null

    /**
     * Volume root prefixes cut from storageDirs, at most two entries: index 0 is shown as internal
     * storage and index 1 as the SD card.
     */
    private lateinit var rootPaths: ArrayList<String>

    /**
     * True while the list shows the volume roots instead of a folder's contents. While it is true,
     * handleItemClick neither records previousPath nor pushes history.
     */
    private var atRoot: Boolean = false
    private var currentPath: String? = null
    private var previousPath: String? = null

    /**
     * Stays 0 when the intent bundle carries no type, and then no default folder is chosen.
     */
    private var backupType: Int = 0
    private var defaultPath: String? = null
    /**
     * The one list that loadFileList and addRootFolders clear and refill in place, and that
     * setupAdapter hands to the adapter.
     */
    private val items = ArrayList<FileItem>()
    /**
     * Filled when the user descends from one folder into another. While it is not empty,
     * loadFileList always adds the parent-folder entry.
     */
    private val pathHistory = Stack<String?>()

    /**
     * Fallback folders, used only when the matching preference key has no stored value.
     */
    private var contactsPath = Environment.getExternalStorageDirectory().path + "/AllBackup/Contacts"
    private var messagePath = Environment.getExternalStorageDirectory().path + "/AllBackup/Message"
    private var callLogPath = Environment.getExternalStorageDirectory().path + "/AllBackup/CallLog"
    private var calendarPath = Environment.getExternalStorageDirectory().path + "/AllBackup/Calendar"


    /**
     * initViews must run first because it creates mLayoutManager and the adapter, which the
     * permission callback and button clicks rely on. If permission is refused and no rationale
     * should be shown, the settings dialog is offered and the list stays empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_delete_file)
        initViews()
        runWithPermissions { granted ->
            if (granted == 1) {
                collectRootPaths()
                openInitialDirectory()
            } else if (!shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) showSettingsDialog()
        }
    }

    /**
     * Sets up the toolbar, chooses defaultPath, configures the RecyclerView and wires the two
     * buttons. For a backupType that matches none of the four cases, defaultPath stays null, and
     * the path label shows nothing.
     */
    private fun initViews() {
        val toolbar = findViewCached(R.id.toolbar) as Toolbar
        val mToolbarTv = findViewCached(R.id.toolbar_title) as AppCompatTextView
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        mToolbarTv.text = getString(R.string.select_backup_file)
        val prefs = PreferenceManager.getDefaultSharedPreferences(this@DeleteFileActivity)

        val backupTypeKey = AppKeys.sourceTypeKey()
        val bundleExtra = intent.getBundleExtra(AppKeys.bundleKey())

        backupType = if (bundleExtra != null && bundleExtra.containsKey(backupTypeKey))
            intent.getBundleExtra(AppKeys.bundleKey())!!.getInt(backupTypeKey)
        else 0

        when (backupType) {
            AppKeys.contactsType() -> defaultPath = prefs.getString(resources.getString(R.string.con_key), contactsPath)
            AppKeys.messagesType() -> defaultPath = prefs.getString(resources.getString(R.string.msg_key), messagePath)
            AppKeys.callLogType() -> defaultPath = prefs.getString(resources.getString(R.string.cal_log_key), callLogPath)
            AppKeys.calendarType() -> defaultPath = prefs.getString(resources.getString(R.string.cal_key), calendarPath)
        }
        currentPath = defaultPath
        rootPaths = ArrayList()
        mLayoutManager = LinearLayoutManager(this@DeleteFileActivity)
        (findViewCached(R.id.rvListActDeleteFile) as RecyclerView).layoutManager = mLayoutManager
        (findViewCached(R.id.rvListActDeleteFile) as RecyclerView).itemAnimator = DefaultItemAnimator()
        val divider = ContextCompat.getDrawable(this@DeleteFileActivity, R.drawable.divider)
        val dividerItemDecoration = DividerDecoration(divider!!, 120, 30)
        (findViewCached(R.id.rvListActDeleteFile) as RecyclerView).addItemDecoration(dividerItemDecoration)
        // Creates the adapter over the still-empty items, so mAdapterDelete exists before any tap
        // or button press.
        setupAdapter()
        (findViewCached(R.id.tvPathActDeleteFile) as AppCompatTextView).text = defaultPath
        (findViewCached(R.id.mbCancelActDeleteFile) as MaterialButton).setOnClickListener(this)
        (findViewCached(R.id.mbDeleteActDeleteFile) as MaterialButton).setOnClickListener(this)
    }

    /**
     * An entry with an empty path moves up one level, or to the root list when the current path is
     * itself a volume root. A folder entry opens that folder. Any other entry flips its selection
     * in both the FileItem and the adapter.
     */
    private fun handleItemClick(view: View, position: Int) {
        val pathString = mAdapterDelete.getItem(position)!!.path
        // An empty path marks the "parent folder" entry
        if (pathString.isEmpty()) {
            // Copied into an array so that ArrayUtils.contains can compare currentPath against
            // each root prefix.
            val roots = arrayOfNulls<String>(rootPaths.size)
            rootPaths.toArray(roots)
            if (ArrayUtils.contains(roots, currentPath)) {
                atRoot = true
                addRootFolders()
                mAdapterDelete.notifyDataSetChanged()
                return
            }
            // At the filesystem top the parent is null and the tap does nothing. Going up pops
            // nothing from pathHistory.
            val parentFile = File(currentPath!!).parent
            if (parentFile != null) {
                currentDir = File(File(currentPath!!).parent)
                loadFileList(currentDir)
                mAdapterDelete.notifyDataSetChanged()
                val dir = currentDir
                if (dir != null) currentPath = dir.absolutePath
                return
            } else
                return
        }
        // While the root list is showing, previousPath is left unchanged.
        if (currentDir != null && !atRoot) {
            previousPath = currentDir!!.absolutePath
        }
        val file = File(pathString)
        if (file.isDirectory) {
            currentDir = File(pathString)
            currentPath = pathString
            // Saves atRoot before the next line may clear it, so the push decision below still
            // knows the tap came from the root list.
            val bRoot = atRoot
            if (pathHistory.isEmpty() && atRoot) atRoot = false
            // Example: tapping /storage/x/b while in /storage/x has bRoot false, so "/storage/x"
            // is pushed. Tapping "Internal storage" in the root list has bRoot true, so atRoot
            // becomes false and nothing is pushed.
            if (!bRoot && file.isDirectory) pathHistory.push(previousPath) else if (atRoot) atRoot = false
            loadFileList(currentDir)
            // Unlike going up, which only notifies, opening a folder builds a fresh adapter over
            // the refilled list.
            setupAdapter()
        } else {
            // The checkbox in the tapped row decides the new state: checked becomes unselected and
            // unchecked becomes selected.
            if ((view.findViewById<View>(R.id.chDelSelect) as CheckBox).isChecked) {
                mAdapterDelete.getItem(position)!!.selected = false
                mAdapterDelete.setItemSelected(position, false)
            } else {
                mAdapterDelete.getItem(position)!!.selected = true
                mAdapterDelete.setItemSelected(position, true)
            }
        }
    }

    /**
     * Both branches list defaultPath. With more than one storage directory, atRoot is also set, so
     * the first folder tap does not push history. A null defaultPath or storageDirs ends up in the
     * catch and only gets logged.
     */
    private fun openInitialDirectory() {
        try {
            if (storageDirs!!.size > 1) {
                atRoot = true
                currentDir = File(defaultPath!!)
                loadFileList(currentDir)
                setupAdapter()
            } else {
                currentDir = File(defaultPath!!)
                loadFileList(currentDir)
                setupAdapter()
            }
        } catch (ex: Exception) {
            AppLog.logError("BrowseFile", ex)
        }
    }

    /**
     * Rebuilds items for one folder. The parent entry's empty third argument is the empty path
     * that handleItemClick treats as "go up". Folder rows show their child count, file rows show a
     * readable size and carry the last-modified time, and a failure partway through keeps the
     * entries built so far.
     */
    fun loadFileList(path: File?) {
        items.clear()
        if (!pathHistory.empty()) {
            items.add(FileItem("...", "back", "", getString(R.string.parent_folder), false, 0))
        } else if (File(defaultPath!!).isDirectory) {
            items.add(FileItem("...", "back", "", getString(R.string.parent_folder), false, 0))
        }

        if (path != null) {
            val files = path.listFiles()
            if (files != null) {
                try {
                    for (file in files) {
                        // A folder that cannot be listed shows "0 items". Only a count of exactly
                        // one uses the singular label.
                        if (file.isDirectory && file.exists()) {
                            val children = file.listFiles()
                            var fileCount = if (children != null) children.size else 0
                            var countLabel = "$fileCount"
                            countLabel += if (fileCount == 1) " ${getString(R.string.item)}" else " ${getString(R.string.items)}"
                            items.add(FileItem(file.name, "Folder", file.absolutePath, countLabel, false, 0))
                        } else {
                            val size = file.length().toDouble()
                            val units = arrayOf("B", "KB", "MB", "GB", "TB")

                            fun getFileSize(bytes: Double): String {
                                if (bytes <= 0) return "0 B"
                                // Picks the 1024-power unit by logarithm. Example: 1536 bytes
                                // gives log10(1536)/log10(1024) ≈ 1.06, so 1, and 1536/1024
                                // formats as "1.5 KB".
                                val digitGroups = (Math.log10(size)/Math.log10(1024.0)).toInt()
                                return DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
                            }

                            items.add(FileItem(file.name, "File", file.absolutePath, getFileSize(size), false, file.lastModified()))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The order comes from FileItem's own comparison, which decides where the parent entry and
        // folders land.
        items.sort()
    }

    /**
     * Each external files directory looks like <volume>/Android/data/<package>/files. Cutting at
     * "/Android/data/" gives the volume root, for example /storage/emulated/0. Null, missing,
     * hidden or non-directory entries are skipped.
     */
    private fun collectRootPaths() {
        storageDirs = ContextCompat.getExternalFilesDirs(this@DeleteFileActivity, null)
        // Counts usable storage directories; only the first two may become roots
        var count = 0
        storageDirs?.forEach {
            if (it != null && it.exists() && it.isAbsolute && it.isDirectory && !it.isHidden) {
                val path = it.absolutePath
                val index = path.indexOf("/Android/data/")
                // The count check means only the first two usable directories can supply a root. A
                // usable directory without the marker still counts toward that limit.
                if (index >= 0 && index <= path.length && count < 2) {
                    rootPaths.add(path.substring(0, index))
                }
                count++
            }
        }
    }

    /**
     * Replaces items with one entry per volume root and expects rootPaths to hold at least one
     * path. Here the plural label is used only for counts above one, so 0 shows with the singular
     * word.
     */
    private fun addRootFolders() {
        items.clear()

        var size = ""
        var file = File(rootPaths[0]).listFiles()
        if (file != null) {
            size = if (file.size > 1) "${file.size} ${getString(R.string.items)}" else "${file.size} ${getString(R.string.item)}"
        } else {
            size = "0 ${getString(R.string.item)}"
        }
        items.add(FileItem(getString(R.string.internal_storage), "Folder", rootPaths[0], size, false, 0))

        if (rootPaths.size > 1) {
            file = File(rootPaths[1]).listFiles()
            if (file != null) {
                size = if (file.size > 1) "${file.size} ${getString(R.string.items)}" else "${file.size} ${getString(R.string.item)}"
            } else {
                size = "0 ${getString(R.string.item)}"
            }
            items.add(FileItem(getString(R.string.sd_card), "Folder", rootPaths[1], size, false, 0))
        }
    }

    /**
     * Each call replaces the adapter, and with it any selection state the adapter holds itself.
     * The click lambda routes every row tap back to handleItemClick.
     */
    private fun setupAdapter() {
        mAdapterDelete = DeleteFileAdapter(this@DeleteFileActivity, items, mLayoutManager, { view, position -> handleItemClick(view, position) })
        (findViewCached(R.id.rvListActDeleteFile) as RecyclerView).adapter = mAdapterDelete
    }

    /**
     * Being an inner class, it calls the activity's members directly. activityRef is checked only
     * before the progress dialog is dismissed.
     */
    private inner class DeleteFilesTask(deleteFileActivity: DeleteFileActivity) : AsyncTask<String?, Void?, Boolean>() {
        private val activityRef: WeakReference<DeleteFileActivity> = WeakReference(deleteFileActivity)

        override fun onPreExecute() {
            super.onPreExecute()
            showProgressDialog(R.string.deleting_selected_files)
        }

        override fun doInBackground(vararg params: String?): Boolean {
            // Reads the adapter's current entries, so only files ticked in the currently shown
            // folder are considered.
            val files = mAdapterDelete.getItems()

            var isSuccess = false
            try {
                var isFileDeleted = false
                var allDeleted = true
                for (file in files) {
                    if (file.selected) {
                        // Only non-folder rows can be selected through handleItemClick, so these
                        // are plain file deletes. A false return marks the run as failed, but the
                        // loop still tries the remaining files.
                        if (!File(file.path).delete()) allDeleted = false
                        isFileDeleted = true
                    }
                }
                // True means at least one entry was selected and delete() removed every selected
                // file.
                isSuccess = isFileDeleted && allDeleted
            } catch (e: Exception) {
                Log.e("tag", e.message)
            }

            return isSuccess
        }

        /**
         * On success it shows a message, returns deleteFileResultCode to the caller and finishes.
         * On failure it stays open with the list unchanged, even if some files were removed.
         */
        public override fun onPostExecute(deleted: Boolean?) {
            super.onPostExecute(deleted)
            val deleteFileActivity = activityRef.get()
            if (deleteFileActivity != null) dismissProgressDialog()
            if (deleted!!) {
                showMessage(getString(R.string.file_deleted))
                val intent = Intent()
                setResult(InnerHomeActivity.deleteFileResultCode(), intent)
                finish()
            } else {
                showMessage(resources.getString(R.string.something_wrong))
            }
        }
    }

    /**
     * Builds a confirmation dialog whose message, title and button labels each carry a font span.
     * Only the Yes button starts DeleteFilesTask.
     */
    protected fun showDeleteConfirmDialog() {
        val builder = AlertDialog.Builder(this@DeleteFileActivity, R.style.AlertDialogCustom_DeleteBtnStyle)
        val font2 = ResourcesCompat.getFont(this, R.font.nun_regular) as Typeface
        val style1 = SpannableString(getString(R.string.delete_files_confirm_msg))
        style1.setSpan(CustomTypefaceSpan(font2), 0, style1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setMessage(style1)

        var font1 = ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface
        var title = resources.getString(R.string.delete)
        val style2 = SpannableString(title)
        style2.setSpan(CustomTypefaceSpan(font1), 0, style2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setTitle(style2)

        font1 = ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface
        title = resources.getString(R.string.yes)
        val style3 = SpannableString(title)
        style3.setSpan(CustomTypefaceSpan(font1), 0, style3.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setPositiveButton(style3) { _, _ ->
            DeleteFilesTask(this@DeleteFileActivity).execute()
        }

        font1 = ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface
        title = resources.getString(R.string.no)
        val style4 = SpannableString(title)
        style4.setSpan(CustomTypefaceSpan(font1), 0, style4.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setNegativeButton(style4) { dialog, _ -> dialog.cancel() }
        val alert = builder.create()
        alert.show()
        // Buttons are fetched after show() because AlertDialog creates them only once the dialog
        // is shown.
        val positivebt = alert.getButton(DialogInterface.BUTTON_POSITIVE)
        val negativebt = alert.getButton(DialogInterface.BUTTON_NEGATIVE)
        positivebt.typeface = ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface
        negativebt.typeface = ResourcesCompat.getFont(this, R.font.nun_semi_bold) as Typeface

        // Letter spacing on views needs API 21 or later, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            positivebt.letterSpacing = -0.01f
            negativebt.letterSpacing = -0.01f
        }
    }

    /**
     * The toolbar arrow goes to onBackPressed, the same as Cancel, rather than up one folder.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mbCancelActDeleteFile -> onBackPressed()
            // The confirmation dialog appears only when the adapter reports at least one selected
            // item; otherwise a hint message is shown.
            R.id.mbDeleteActDeleteFile -> if (mAdapterDelete.selectedCount() > 0) showDeleteConfirmDialog() else showMessage(getString(R.string.select_at_least_one_file))
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Caches lookups by id in a lazily created map. A view that is not found is stored as null,
     * and a stored null reads the same as absent, so it is looked up again on every call.
     */
    override fun findViewCached(viewId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()

        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    companion object {
        private val TAG = DeleteFileActivity::class.java.name
    }
}
