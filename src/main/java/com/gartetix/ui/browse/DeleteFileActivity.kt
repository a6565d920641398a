/*
 * Lets the user browse storage for backup files and delete the ones they select. onCreate builds
 * the views, observes the view model's state and, once storage permission is present, asks the
 * view model to list the external storage roots. The RootPathsLoaded state then opens the default
 * folder chosen by the source type passed in the intent. A tap on a row either moves between
 * folders, using pathStack and previousPath as back history and an empty-path row to go up, or
 * toggles the row's selection. Delete asks for confirmation and hands the selected paths to the
 * view model; the Deleted state returns RESULT_OK and closes. Each state applied to the shared
 * items list redraws the adapter.
 */
package com.gartetix.ui.browse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.common.util.ArrayUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.gartetix.R
import adapter.DeleteFileAdapter
import base.BaseViewModelActivity
import databinding.ActivityDeleteFileBinding
import model.FileItem
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import extensions.DialogUtils
import extensions.FileUtils
import extensions.ToastUtils
import extensions.ToolbarHelper
import o2.AdPreferences
import o2.AppKeys
import o2.AppLogger
import utils.DividerItemDecoration
import helpers.PermissionHelper as PermissionUtils
import viewmodel.DeleteFileState
import viewmodel.DeleteFileViewModel
import java.io.File
import java.util.Locale
import java.util.Stack

class DeleteFileActivity :
    BaseViewModelActivity<DeleteFileViewModel, ActivityDeleteFileBinding>(R.layout.activity_delete_file),
    View.OnClickListener {
    /**
     * Folder being shown; it is replaced on every navigation and read when previousPath is
     * recorded.
     */
    var currentFile: File? = null
    /**
     * One entry per storage volume from getExternalFilesDirs; loadCurrentDirectory checks its
     * size, so loadRootFiles must run before it.
     */
    private var rootFiles: Array<File?>? = null
    private lateinit var rootPaths: ArrayList<String>
    /**
     * Compared against rootPaths to decide whether going up shows the root list or the parent
     * folder.
     */
    var currentPath: String? = null
    /**
     * Folder left by the last navigation; it is what gets pushed onto pathStack.
     */
    private var previousPath: String? = null
    /**
     * Source type read from the intent, or 0 when absent; it picks the preference key and fallback
     * in resolveDefaultPath.
     */
    private var sourceType = 0
    var defaultPath: String? = null
        private set
    /**
     * Fallback folders used when the preference for a source type holds no stored value.
     */
    private val contactsPath =
        Environment.getExternalStorageDirectory().path + "/AllBackup/Contacts"
    private val messagesPath =
        Environment.getExternalStorageDirectory().path + "/AllBackup/Message"
    private val callLogPath =
        Environment.getExternalStorageDirectory().path + "/AllBackup/CallLog"
    private val calendarPath =
        Environment.getExternalStorageDirectory().path + "/AllBackup/Calendar"
    private var adView: AdView? = null
    /**
     * The global layout listener fires on every layout pass, so this flag keeps the ad load to a
     * single run.
     */
    private var adLoadTriggered = false
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var mAdapterDelete: DeleteFileAdapter
    private val items = ArrayList<FileItem>()
    /**
     * Back history of folders, handed to the view model on each loadDirectory call.
     */
    private val pathStack = Stack<String?>()
    /**
     * Each of these getters calls findViewById again on every access rather than caching the view.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val toolbar_title: TextView get() = findViewById(R.id.toolbar_title)
    private val recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
    private val tvPath: TextView get() = findViewById(R.id.tvPath)
    private val mbCancelActDeleteFile: MaterialButton get() = findViewById(R.id.mbCancelActDeleteFile)
    private val mbDeleteActDeleteFile: MaterialButton get() = findViewById(R.id.mbDeleteActDeleteFile)
    private val adContainer: FrameLayout get() = findViewById(R.id.adContainer)
    private val btnGrantPermission: MaterialButton get() = findViewById(R.id.btnGrantPermission)
    private val viewPermissionActDeleteFile: View get() = findViewById(R.id.viewPermissionActDeleteFile)

    private val viewModelDelegate: DeleteFileViewModel by viewModel()

    private val sharedPrefsDelegate: android.content.SharedPreferences by inject(named("setting_pref"))

    private val crashlyticsDelegate: FirebaseCrashlytics by inject()

    private val prefsHelperDelegate: AdPreferences by inject()

    /**
     * When set, the next folder opened records no back entry; the root list and multi-volume start
     * set it, and opening a folder clears it.
     */
    private var skipNextNavigation = false

    companion object {
        private val TAG = DeleteFileActivity::class.java.name

        /**
         * The type is nested inside a Bundle stored under bundleKey, which is the same shape
         * setupViews reads back.
         */
        fun newIntent(context: Context, type: Int): Intent {
            val intent = Intent(context, DeleteFileActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(AppKeys.sourceTypeKey(), type)
            intent.putExtra(AppKeys.bundleKey(), bundle)
            return intent
        }
    }

    override val viewModel: DeleteFileViewModel
        get() = viewModelDelegate

    /**
     * Runs after RootPathsLoaded and opens defaultPath with an adapter reset. With more than one
     * volume (for example internal plus SD card, size 2) it also sets the skip flag, so the first
     * folder opened records no back entry. Any exception, such as rootFiles being null, is logged
     * together with the path, the device model and the language.
     */
    private fun loadCurrentDirectory() {
        try {
            if (defaultPath.isNullOrEmpty()) {
                resolveDefaultPath()
            }
            if (rootFiles!!.size > 1) {
                skipNextNavigation = true
                currentFile = File(defaultPath)
                viewModel.loadDirectory(currentFile, pathStack, defaultPath, true)
            } else {
                currentFile = File(defaultPath)
                viewModel.loadDirectory(currentFile, pathStack, defaultPath, true)
            }
        } catch (e: Exception) {
            crashlyticsDelegate.setCustomKey("DeleteFileAct", "defaultPath: $defaultPath : Model: ${Build.MODEL} Device Language: ${Locale.getDefault().displayLanguage}")
            AppLogger.logError("DeleteFileAct", e)
        }
    }

    /**
     * Converts the container width to dp for the adaptive banner. For example, 1080 px at density
     * 2.75 gives 392. A container not yet laid out reports 0, so the screen width is used instead.
     */
    private fun createAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        val adWidthPixels = adContainer.width.toFloat()
        val adWidth = if (adWidthPixels == 0f) {
            outMetrics.widthPixels.toFloat()
        } else {
            adWidthPixels
        }
        val sdkAdWidth = (adWidth / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, sdkAdWidth)
    }

    private fun setupViews() {
        ToolbarHelper.setup(this, toolbar, toolbar_title, R.string.select_backup_file)
        // Retrieve params from arguments
        val sourceKey = AppKeys.sourceTypeKey()
        // Reads the nested bundle written by newIntent; a missing bundle or key leaves sourceType
        // at 0.
        val bundle = intent.getBundleExtra(AppKeys.bundleKey())
        sourceType = if (bundle != null && bundle.containsKey(sourceKey))
            bundle.getInt(sourceKey)
        else
            0
        // Must follow the sourceType assignment, because the path depends on it.
        resolveDefaultPath()
        currentPath = defaultPath
        rootPaths = ArrayList()
        mLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        // The !! asserts that the divider drawable resource resolves; getDrawable is nullable.
        val divider = ContextCompat.getDrawable(this, R.drawable.divider_file)!!
        val dividerItemDecoration = DividerItemDecoration(divider, 0, 0)
        recyclerView.addItemDecoration(dividerItemDecoration)
        // mLayoutManager must already exist here, because the adapter receives it.
        setupAdapter()
        tvPath.text = defaultPath
        mbCancelActDeleteFile.setOnClickListener(this)
        mbDeleteActDeleteFile.setOnClickListener(this)
// Initialize ads
        if (!prefsHelperDelegate.isAdFree()) {
            adView = AdView(this)
            adContainer.addView(adView)
            // The load waits for layout so that createAdSize can read the container's real width.
            // The listener stays registered, so only adLoadTriggered prevents repeat loads.
            adContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (!adLoadTriggered) {
                        adLoadTriggered = true
                        loadAd()
                    }
                }
            })
        }
    }

    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        adView?.let {
            // Unit id and size are set before loadAd is called; the listener is attached after the
            // request has started.
            it.adUnitId = AppKeys.adUnitId()
            it.adSize = createAdSize()
            it.loadAd(adRequest)
            it.adListener = AdStatusListener()
        }
    }

    private fun loadRootFiles() {
        // Runs only once storage permission is present, either at onCreate or after it is granted.
        rootFiles = ContextCompat.getExternalFilesDirs(this, null)
        if (rootFiles != null) {
            // Display the storage roots
            viewModel.showRootFiles(rootFiles!!)
        }
    }

    private fun onItemClicked(it: View, position: Int) {
        try {
            val listItem = mAdapterDelete.getItem(position) ?: return
            val path = listItem.path
            // An empty path marks the up row. At a volume root it shows the root list again;
            // otherwise it loads the parent without a reset.
            if (path.isEmpty()) {
                if (ArrayUtils.contains(rootPaths.toTypedArray(), currentPath!!)) {
                    // Set so that the folder then picked from the root list records no back entry.
                    skipNextNavigation = true
                    viewModel.loadRootPaths(rootPaths)
                } else {
                    if (File(currentPath).parent != null) {
                        // Current path has parents
                        currentFile = File(File(currentPath).parent)
                        // With reset false, ItemsLoaded refreshes the list and copies currentFile
                        // into currentPath, which completes the move up.
                        viewModel.loadDirectory(currentFile, pathStack, defaultPath, false)
                    }
                }
            } else {
                // The back entry is only recorded when the skip flag is off; the current path
                // follows each directory opened.
                if (currentFile != null) {
                    if (!skipNextNavigation) {
                        // Recorded before currentFile changes, so it names the folder being left.
                        previousPath = currentFile!!.absolutePath
                    }
                }
                val itemFile = File(path)
                if (itemFile.isDirectory) {
                    currentFile = File(path)
                    currentPath = path
                    // Snapshot of the flag, because it may be cleared below before the push check.
                    val skipNavigation = skipNextNavigation
                    if (pathStack.isEmpty()) {
                        if (skipNavigation) {
                            skipNextNavigation = false
                        }
                    }
                    // Remember the previous path for going back
                    if (!skipNavigation && itemFile.isDirectory) {
                        pathStack.push(previousPath)
                    } else {
                        if (skipNavigation) {
                            skipNextNavigation = false
                        }
                    }
                    // Display the content of new directory
                    viewModel.loadDirectory(currentFile, pathStack, defaultPath, true)
                } else {
                    // Toggle the item's selection for deletion
                    val chDelSelect = it.findViewById<CheckBox>(R.id.chDelSelect)
                    if (!chDelSelect.isChecked) {
                        listItem.selected = true
                        mAdapterDelete.setItemSelected(position, true)
                    } else {
                        listItem.selected = false
                        mAdapterDelete.setItemSelected(position, false)
                    }
                }
            }

        } catch (e: Exception) {
            AppLogger.logError(TAG,e)
        }

    }

    /**
     * items is the list handed to the adapter, so clearing or adding to it here changes
     * which rows the adapter shows.
     */
    private fun handleState(state: DeleteFileState) {
        when (state) {
            is DeleteFileState.RootPathsCleared -> {
                // rootPaths is emptied only here; RootPathsLoaded adds to whatever it already
                // holds.
                rootPaths.clear()
            }

            is DeleteFileState.ListCleared -> {
                items.clear()
                mAdapterDelete.refreshList()
            }

            is DeleteFileState.ListReset -> {
                items.clear()
                mAdapterDelete.refreshList()
            }

            is DeleteFileState.Deleting -> {
                // The loading view opened here is closed by either Deleted or Failed.
                showLoading(R.string.deleting_selected_files)
            }

            is DeleteFileState.RootPathsLoaded -> {
                rootPaths.addAll(state.paths)
                // Once the roots are known, the default folder for the source type is opened.
                loadCurrentDirectory()
            }

            is DeleteFileState.InfoMessage -> {
                state.message?.let { ToastUtils.show(this, it) }
            }

            is DeleteFileState.ItemsLoaded -> {
                // Items are appended, not replaced; an earlier ListCleared or ListReset is what
                // empties the list.
                items.addAll(state.items)
                // State defining that list data have been updated and thus requires adapter reset
                // to reload the data
                if (state.resetAdapter) {
                    // Reset delete adapter
                    setupAdapter()
                } else {
                    mAdapterDelete.refreshList()
                    // Keeps currentPath in step with currentFile after a move up, which does not
                    // pass through onItemClicked's path assignment.
                    currentFile?.let { currentPath = it.absolutePath }
                }
            }

            is DeleteFileState.ErrorMessage -> {
                state.message?.let { ToastUtils.show(this, it) }
            }

            // State defining that list data have been updated and thus requires to add
            // new files into the list
            is DeleteFileState.ItemsAppended -> {
                items.addAll(state.items)
                mAdapterDelete.refreshList()
            }

            is DeleteFileState.WarningMessage -> {
                state.message?.let { ToastUtils.show(this, it) }
            }

            is DeleteFileState.Deleted -> {
                hideLoading()
                ToastUtils.show(this, getString(R.string.file_deleted))
                // RESULT_OK with an empty intent tells the caller that files were deleted.
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }

            is DeleteFileState.Failed -> {
                hideLoading()
                ToastUtils.show(this, resources.getString(R.string.something_wrong))
            }
        }
    }

    private fun setupAdapter() {
        // The adapter shares items rather than copying it, and it is rebuilt whenever a
        // state asks for a reset.
        mAdapterDelete = DeleteFileAdapter(this, items, mLayoutManager) { it, i ->
            onItemClicked(it, i)
        }
        recyclerView.adapter = mAdapterDelete
    }

    // Identify configuration path by its source type
    private fun resolveDefaultPath() {
        val defaultPreference = sharedPrefsDelegate
        if (sourceType == AppKeys.contactsType()) {
            defaultPath = defaultPreference.getString(resources.getString(R.string.con_key), contactsPath)
        } else if (sourceType == AppKeys.messagesType()) {
            defaultPath = defaultPreference.getString(resources.getString(R.string.msg_key), messagesPath)
        } else if (sourceType == AppKeys.callLogType()) {
            defaultPath = defaultPreference.getString(resources.getString(R.string.cal_log_key), callLogPath)
        } else if (sourceType == AppKeys.calendarType()) {
            defaultPath = defaultPreference.getString(resources.getString(R.string.cal_key), calendarPath)
        }
    }

    private fun setupPermissionButton() {
        // Only a callback result of 1 hides the permission prompt and starts the root listing.
        btnGrantPermission.setOnClickListener {
            // Request permission...
            requestPermission { result ->
                if (result == 1) {
                    FileUtils.hide(viewPermissionActDeleteFile)
                    loadRootFiles()
                }
            }
        }
    }

    private fun showDeleteConfirmDialog() {
        DialogUtils.showConfirm(this, R.style.AlertDialogTheme_DeleteBtnStyle,
            getString(R.string.delete), getString(R.string.delete_files_confirm_msg),
            getString(R.string.yes), getString(R.string.no), {
                // Runs only on confirmation; it passes the adapter's selected paths, which the
                // Deleting, Deleted and Failed states then report on.
                viewModel.deleteFiles(mAdapterDelete.selectedPaths())
            })
    }

    /* Handles the cancel and delete buttons */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mbCancelActDeleteFile ->
                finish()
            R.id.mbDeleteActDeleteFile ->
                if (mAdapterDelete.selectedCount() > 0) {
                    showDeleteConfirmDialog()
                } else {
                    // Show message no file selected
                    ToastUtils.show(this, getString(R.string.select_at_least_one_file))
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        setupPermissionButton()
        // Registered before loadRootFiles so that the states it triggers reach handleState.
        viewModel.state.observe(this) { handleState(it) }
        // Without permission only the prompt is shown; the root listing waits for the grant
        // button.
        if (!PermissionUtils.hasStoragePermission(this)) {
            FileUtils.show(viewPermissionActDeleteFile)
        } else {
            // Show host and hide permission prompt view layout
            FileUtils.hide(viewPermissionActDeleteFile)
            // Load root files
            loadRootFiles()
        }
    }

    override fun onDestroy() {
        // The banner is released before the activity is torn down.
        adView?.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen, the same as Cancel.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Ad refresh pauses before the activity pauses and resumes after it resumes, keeping ad
        // work inside the visible period.
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }
}
