/*
 * Lists either the installed packages or the .apk and .apks files of the apps folder, and acts on
 * the tapped row. load builds the full list into loaded; show filters and sorts it into rows,
 * which the inner Adapter binds. A new sort choice reruns show, and a mode switch reruns load. A
 * tap keeps the row in selected and opens the details sheet, whose chosen action comes back
 * through onActionSelected and is applied to that row. Entering files mode and backing up first
 * pass through withStorage, which holds the block until the storage permissions are granted.
 */
package com.gartetix.ui.applications

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.R
import com.gartetix.helpers.AppAction
import com.gartetix.model.AppItemModel
import extensions.FileUtils
import extensions.ToastUtils
import extensions.ToolbarHelper
import helpers.PermissionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The apps section (the home screen's apps card): the installed apps, or the backed-up APK files of
 * the apps folder (the toolbar's Backups item switches), sorted and filtered through SortFilterSheet.
 * A tap opens AppDetailsBottomSheet, and this screen carries out the action it hands back.
 */
class AppsMainActivity : AppCompatActivity(R.layout.activity_apps_main),
    SortFilterSheet.SortFilterListener, AppDetailsBottomSheet.ActionCallback {

    companion object {
        /**
         * MIME type set on the install and share intents.
         */
        private const val APK_TYPE = "application/vnd.android.package-archive"
        /**
         * setClassName(this, ...) looks this class up within this app's own package.
         */
        private const val INSTALLER = "com.gartetix.ui.activity.InstallerAppActivity"

        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, AppsMainActivity::class.java)
    }

    /**
     * Rows currently shown, in display order. The adapter reads only this list, so show replaces
     * it and notifies in one step.
     */
    private val rows = ArrayList<AppItemModel>()
    /**
     * Every item of the last load, unfiltered and unsorted. show derives rows from it without
     * rereading packages or files.
     */
    private var loaded: List<AppItemModel> = emptyList()
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    private lateinit var title: TextView

    /** false: the installed apps; true: the backed-up APK files. */
    private var fileMode = false
    /**
     * 1 sorts by modified time, 2 by size; 0 or any other value sorts by lowercase name.
     */
    private var sortBy = 0
    /**
     * 1 reverses the sorted list; any other value keeps ascending order.
     */
    private var sortOrder = 0
    /**
     * 1 keeps non-system apps, 2 keeps system apps, and other values keep all. Files mode ignores
     * it.
     */
    private var filterType = 0
    /**
     * Row whose details sheet was opened last. onActionSelected does nothing while it is null.
     */
    private var selected: AppItemModel? = null

    /**
     * Block that the permission callback runs. withStorage sets it, and the next withStorage call
     * replaces it.
     */
    private var afterPermission: (() -> Unit)? = null
    private val permission = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // all() is true on an empty map, so the emptiness check stops an empty result from running
        // the block.
        if (it.isNotEmpty() && it.values.all { granted -> granted }) afterPermission?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept in a field because switchMode retitles it.
        title = findViewById(R.id.toolbar_title)
        ToolbarHelper.setupToolbar(this, findViewById<Toolbar>(R.id.toolbar), title, R.string.apps_title)
        list = findViewById(R.id.rvListActApps)
        empty = findViewById(R.id.tvEmptyActApps)
        // The adapter is set before load, so the first show has an adapter to notify.
        list.adapter = Adapter()
        load()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_apps, menu)
        // The item names the mode it switches to. switchMode calls invalidateOptionsMenu, so this
        // runs again after each switch.
        menu.findItem(R.id.menuModeActApps).setTitle(if (fileMode) R.string.apps_menu_installed else R.string.apps_menu_backups)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            // Kotlin sees the sheets' nested class Companion, not their static field of that name
            R.id.menuSortActApps ->
                SortFilterSheet.Companion(null).create(this, sortBy, sortOrder, filterType, !fileMode).show(supportFragmentManager, "sort")
            // Leaving files mode needs no permission; entering it waits for storage access.
            R.id.menuModeActApps -> if (fileMode) switchMode(false) else withStorage { switchMode(true) }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun switchMode(files: Boolean) {
        fileMode = files
        title.setText(if (files) R.string.apps_backups_title else R.string.apps_title)
        // invalidateOptionsMenu makes onCreateOptionsMenu retitle the mode item, and load then
        // rereads the source of the new mode.
        invalidateOptionsMenu()
        load()
    }

    /**
     * Stores the sheet's choices and reruns only show, since the loaded items are unchanged.
     */
    override fun onSortSelected(sortBy: Int, sortOrder: Int, filterType: Int) {
        this.sortBy = sortBy
        this.sortOrder = sortOrder
        this.filterType = filterType
        show()
    }

    /** Reads the installed apps or the apps folder, then shows them. */
    private fun load() {
        // listFiles gives null for a missing or unreadable folder, which is treated as empty. Only
        // plain files with the extension apk or apks are kept.
        loaded = if (fileMode) {
            (File(appsFolder()).listFiles() ?: emptyArray())
                .filter { it.isFile && (it.extension == "apk" || it.extension == "apks") }.map { fileItem(it) }
        } else {
            // Packages without applicationInfo are dropped because appItem dereferences it with
            // !!.
            packageManager.getInstalledPackages(0).filter { it.applicationInfo != null }.map { appItem(it) }
        }
        show()
    }

    private fun show() {
        val shown = loaded.filter {
            // Files mode forces case 0 and keeps all rows. A file row's appInfo comes from the
            // archive or is a blank ApplicationInfo.
            when (if (fileMode) 0 else filterType) {
                1 -> !isSystem(it.appInfo)
                2 -> isSystem(it.appInfo)
                else -> true
            }
        }.sortedWith(
            when (sortBy) {
                // modified is lastUpdateTime for an installed app and lastModified for a file.
                1 -> compareBy<AppItemModel> { it.modified }
                2 -> compareBy { it.size }
                else -> compareBy { it.appNm.lowercase() }
            }
        )
        rows.clear()
        // Order 1 reverses the ascending list: sizes 3, 1, 2 sort to 1, 2, 3 and show as 3, 2, 1.
        rows.addAll(if (sortOrder == 1) shown.reversed() else shown)
        list.adapter?.notifyDataSetChanged()
        // The empty-state text shows only when the filter leaves no row.
        if (rows.isEmpty()) FileUtils.show(empty) else FileUtils.hide(empty)
    }

    /**
     * Either flag makes an app a system app, so an updated system app with only
     * FLAG_UPDATED_SYSTEM_APP set still falls under filter 2.
     */
    private fun isSystem(info: ApplicationInfo) =
        (info.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0

    /**
     * Medium date with short time, in the default locale.
     */
    private fun date(time: Long): String = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(time))

    /** An installed app: its APK and split APKs make its size. */
    private fun appItem(pkg: PackageInfo): AppItemModel {
        // Not null here, because load drops packages without applicationInfo.
        val info = pkg.applicationInfo!!
        // Base APK first, then any split APKs. A null splitSourceDirs means no splits.
        val apks = listOf(info.sourceDir) + (info.splitSourceDirs ?: emptyArray())
        // The size is the sum of file lengths: a 20 MB base and two 1 MB splits give 22 MB.
        // File.length returns 0 for a path it cannot read.
        val size = apks.sumOf { File(it).length() }
        // minSdkVersion is read only on API 24 and up, and is 0 otherwise. split is true when
        // split paths exist, path is the base APK, and modified is lastUpdateTime.
        return AppItemModel(
            info.loadLabel(packageManager).toString(), pkg.packageName, pkg.versionName ?: "",
            PackageInfoCompat.getLongVersionCode(pkg), Formatter.formatShortFileSize(this, size),
            date(pkg.firstInstallTime), date(pkg.lastUpdateTime), info,
            if (Build.VERSION.SDK_INT >= 24) info.minSdkVersion else 0, info.targetSdkVersion,
            !info.splitSourceDirs.isNullOrEmpty(), true, info.sourceDir, size, pkg.lastUpdateTime
        )
    }

    /** A backed-up file: what the package manager reads from a single APK, the file's name otherwise. */
    private fun fileItem(file: File): AppItemModel {
        // Only a single .apk is parsed as an archive. An .apks file, or an .apk that does not
        // parse, leaves pkg null, so the row has the file name and no version.
        val pkg = if (file.extension == "apk") packageManager.getPackageArchiveInfo(file.path, 0) else null
        // Pointing sourceDir and publicSourceDir at the file lets loadIcon below read the icon
        // from the archive.
        val info = pkg?.applicationInfo?.apply { sourceDir = file.path; publicSourceDir = file.path }
        // True when any package of the same name is installed, whatever its version. A null pkg
        // gives false without a lookup.
        val installed = pkg != null && try {
            packageManager.getPackageInfo(pkg.packageName, 0); true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        // The installed date is empty, so the row's info line skips it. split is true only for the
        // .apks extension.
        return AppItemModel(
            file.name, pkg?.packageName ?: "", pkg?.versionName ?: "",
            if (pkg != null) PackageInfoCompat.getLongVersionCode(pkg) else 0, Formatter.formatShortFileSize(this, file.length()),
            "", date(file.lastModified()), info ?: ApplicationInfo(), if (info != null && Build.VERSION.SDK_INT >= 24) info.minSdkVersion else 0, info?.targetSdkVersion ?: 0,
            file.extension == "apks", installed, file.path, file.length(), file.lastModified(),
            info?.loadIcon(packageManager)
        )
    }

    /** The folder in settings (default preferences, key app_key), else <storage>/AllBackup/Applications. */
    private fun appsFolder(): String = PreferenceManager.getDefaultSharedPreferences(this)
        .getString(getString(R.string.app_key), null)
        ?: "${Environment.getExternalStorageDirectory().path}/AllBackup/Applications"

    /**
     * With storage access the block runs at once. Otherwise it is kept and the request is
     * launched, and the result callback runs it only if every permission was granted.
     */
    private fun withStorage(block: () -> Unit) {
        if (PermissionHelper.hasStoragePermission(this)) {
            block()
        } else {
            afterPermission = block
            permission.launch(PermissionHelper.STORAGE)
        }
    }

    /**
     * selected must be set before the sheet opens, because the action comes back without its row.
     */
    private fun open(item: AppItemModel) {
        selected = item
        AppDetailsBottomSheet.Companion(null).create(this, item, fileMode).show(supportFragmentManager, "details")
    }

    /**
     * Acts on selected, the row opened last, rather than on a row passed in.
     */
    override fun onActionSelected(action: Int) {
        val item = selected ?: return
        // The package: URI read by the uninstall and app-info intents.
        val pkg = Uri.parse("package:" + item.pkgNm)
        when (action) {
            AppAction.Actions.backup() -> withStorage { backup(item) }
            AppAction.Actions.launch() -> {
                val launch = packageManager.getLaunchIntentForPackage(item.pkgNm)
                // getLaunchIntentForPackage returns null for a package with no launcher entry,
                // which gets a toast instead.
                if (launch != null) startActivity(launch) else ToastUtils.showToast(this, getString(R.string.apps_cannot_launch))
            }
            AppAction.Actions.uninstall() -> startActivity(Intent(Intent.ACTION_DELETE, pkg))
            // Tries the market: scheme first. If no activity handles it, the store's web page
            // opens instead.
            AppAction.Actions.playStore() -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.pkgNm)))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + item.pkgNm)))
            }
            AppAction.Actions.info() -> startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg))
            // the installer screen is named by class so that this screen does not depend on it
            AppAction.Actions.install() -> startActivity(
                Intent(Intent.ACTION_VIEW).setClassName(this, INSTALLER)
                    .setDataAndType(fileUri(item), APK_TYPE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
            // nothing names a place to upload to: the file goes to the app the user picks, as Share
            AppAction.Actions.upload(), AppAction.Actions.share() -> startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType(APK_TYPE).putExtra(Intent.EXTRA_STREAM, fileUri(item))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), item.appNm
                )
            )
            // Removes the file at the row's path and reloads, so the list shows what is on disk.
            AppAction.Actions.delete() -> {
                File(item.path).delete()
                load()
            }
        }
    }

    /**
     * Same provider authority as FileUris.getFileUri. The install and share intents grant read
     * access to this URI.
     */
    private fun fileUri(item: AppItemModel): Uri = FileProvider.getUriForFile(this, "com.gartetix.provider", File(item.path))

    /** Copies the APK to "<package>_<version>.apk"; an app with split APKs goes into one "<package>_<version>.apks" zip. */
    private fun backup(item: AppItemModel) {
        // A file row's appInfo comes from the archive or is blank, so it has no splits and is
        // copied as one file.
        val splits = item.appInfo.splitSourceDirs ?: emptyArray()
        val folder = File(appsFolder())
        // The work runs in lifecycleScope, so it is tied to this screen. The copy runs on the IO
        // dispatcher, and the toast shows after it on the main thread.
        lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                try {
                    folder.mkdirs()
                    if (splits.isEmpty()) {
                        // Overwrite is true, so a second backup of the same package and version,
                        // such as pkg_1.2.apk, replaces the first.
                        File(item.path).copyTo(File(folder, "${item.pkgNm}_${item.appVersion}.apk"), true)
                    } else {
                        val out = File(folder, "${item.pkgNm}_${item.appVersion}.apks")
                        // The base entry is named base.apk, and each split keeps its own file
                        // name.
                        ZipOutputStream(out.outputStream()).use { zip ->
                            (listOf(item.path) + splits).forEachIndexed { i, apk ->
                                zip.putNextEntry(ZipEntry(if (i == 0) "base.apk" else File(apk).name))
                                File(apk).inputStream().use { it.copyTo(zip) }
                                zip.closeEntry()
                            }
                        }
                        out
                    }
                } catch (e: Exception) {
                    // Any exception while writing yields null and the generic failure toast.
                    null
                }
            }
            ToastUtils.showToast(
                this@AppsMainActivity,
                if (saved != null) getString(R.string.apps_apk_saved, saved.path) else getString(R.string.something_wrong)
            )
        }
    }

    /**
     * Binds rows by position, and reads them again on each bind.
     */
    private inner class Adapter : RecyclerView.Adapter<Adapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.ivIconRowApp)
            val name: TextView = view.findViewById(R.id.tvNameRowApp)
            val info: TextView = view.findViewById(R.id.tvInfoRowApp)
        }

        override fun getItemCount(): Int = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.row_app, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = rows[position]
            // an installed app's icon is read when its row first shows
            if (item.appIcon == null && !fileMode) item.appIcon = item.appInfo.loadIcon(packageManager)
            // A row with no icon shows the generic APK drawable.
            if (item.appIcon != null) holder.icon.setImageDrawable(item.appIcon) else holder.icon.setImageResource(R.drawable.ic_apk)
            holder.name.text = item.appNm
            // Empty parts are dropped before joining, so a file with no version shows only its
            // size · date.
            holder.info.text = listOf(item.appVersion, item.appSize, item.appLastModifiedDate)
                .filter { it.isNotEmpty() }.joinToString(" · ")
            // The row is looked up through bindingAdapterPosition when tapped, so a rebound holder
            // opens its current row.
            holder.itemView.setOnClickListener { open(rows[holder.bindingAdapterPosition]) }
        }
    }
}
