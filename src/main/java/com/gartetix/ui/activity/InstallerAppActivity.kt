/*
 * Shows a screen that reads a package archive opened through a VIEW intent, shows its icon, name
 * and description, and installs it on request. onCreate sets up the views and the installer.
 * handleViewIntent then passes the intent's Uri to loadAppData, which resolves it on an IO
 * coroutine through resolveUri and fills the views on the main thread. A single successful result
 * is kept in resolutionResults, and its selected entry names in packageSelection; the install
 * button turns these into an InstallSpec and commits a session. Installer callbacks arrive in
 * onStateChanged, which switches the progress bar, status label and buttons and shows a result
 * dialog.
 */
package com.gartetix.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import builder.ResolverBuilder
import com.gartetix.R
import com.gartetix.helpers.AppUtils
import com.gartetix.installerx.InstallerBuilder
import com.gartetix.installerx.Selection
import com.gartetix.installerx.SelectionSet
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import extensions.DialogUtils
import extensions.FileUtils
import extensions.ToolbarHelper
import g2.BaseActivity
import installer.Installer
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.InstallListener
import meta.AppMeta
import meta.AppMetaReader
import parser.ApkMetaParser
import parser.DefaultMetaParser
import parser.ZipMetaParser
import resolution.ResolvedSource
import resolution.SourceType
import resolution.UriHost
import resolver.UriHostImpl
import resolver.UriResolver
import session.InstallRequest
import session.InstallState
import session.InstallStatus
import source.SourceInfo
import spec.InstallSpec
import o2.AppLogger
import app.resources.ViewIds

class InstallerAppActivity : BaseActivity(), InstallListener {
    /**
     * Assigned in initViews; any use before onCreate has run initViews throws, because the
     * property is lateinit.
     */
    private lateinit var mInstaller: Installer
    private lateinit var uriHost: UriHost
    /**
     * Holds the entry names to install; installSingle copies its selected keys into the entry
     * filter.
     */
    private var packageSelection: Selection<String>? = null
    /**
     * Set only after a load that yields exactly one successful result; while it is null the
     * install button does nothing.
     */
    private var resolutionResults: List<ResolvedSource>? = null
    /**
     * The dialog shown last, kept so the next dialog can dismiss it before opening.
     */
    private var dialog: AlertDialog? = null
    /**
     * Filled from the parsed metadata and used as the app name in the "installed" dialog text;
     * stays empty if no metadata was shown.
     */
    private var appName: String = ""

    /**
     * Inputs for collectUris; either list may be null and is then skipped.
     */
    private class InstallSources(
        val files: MutableList<File>?,
        val uris: MutableList<Uri>?
    )

    /**
     * info and packageNames are set only when resolution gives exactly one successful result;
     * otherwise both are null and only results is filled.
     */
    class ResolutionResult(
        val info: SourceInfo?,
        val packageNames: MutableSet<String>?,
        val results: List<ResolvedSource>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_installer_app)

        initViews()
        setupClickListeners()
        /**
         * Must follow initViews, which assigns the lateinit mInstaller this call uses.
         */
        mInstaller.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in onCreate so installer callbacks stop reaching the
        // destroyed activity.
        mInstaller.removeListener(this)
    }

    private fun initViews() {
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        val tvTitle = findViewById<AppCompatTextView>(ViewIds.toolbar_title)
        ToolbarHelper.setup(this, toolbar, tvTitle, R.string.install_apks)
        packageSelection = Selection(SelectionSet<String>())
        mInstaller = Installer.getInstance(this)
        uriHost = UriHostImpl(this)
        // handleViewIntent runs from the runWithPermissions block rather than directly.
        runWithPermissions {
            handleViewIntent()
        }
    }

    private fun setupClickListeners() {
        findViewById<MaterialButton>(ViewIds.btnCancelActInstallerApp).setOnClickListener {
            finish()
        }

        findViewById<MaterialButton>(ViewIds.btnInstallActInstallerApp).setOnClickListener {
            installAll()
        }
    }

    private fun handleViewIntent() {
        val intent = this.intent
        val uri = intent.data
        // Any action other than ACTION_VIEW, or an intent without data, leaves the screen without
        // loaded content.
        if (Intent.ACTION_VIEW != intent.action || uri == null) {
            return
        }
        loadAppData(uri)
        // Clearing the data makes any later call with this same intent return early at the check
        // above, so the Uri is loaded only once.
        intent.data = null
    }

    private fun loadAppData(uri: Uri) {
        // The progress indicator is shown and the content hidden until the coroutine below has a
        // result to display.
        findViewById<CircularProgressIndicator>(ViewIds.progressLoadActInstallerApp).show()
        val clMain = findViewById<ConstraintLayout>(ViewIds.clDataActInstallerApp)
        FileUtils.hide(clMain)

        CoroutineScope(Dispatchers.IO).launch {
            val parserResult: ResolutionResult? = async { resolveUri(uri) }.await()

            // View updates must run on the main thread, so the result is handed over from the IO
            // dispatcher here.
            withContext(Dispatchers.Main) {
                // The detail view is filled only for exactly one successful result; a null result,
                // an unsuccessful one or any other count shows the parse error.
                if (parserResult != null && parserResult.results.size == 1 && parserResult.results[0].isSuccessful()) {
                    resolutionResults = parserResult.results
                    val data = resolutionResults!![0]

                    if (data.isSuccessful()) {
                        val info: SourceInfo = data.getSourceInfo()
                        val appMeta: AppMeta? = info.getAppMeta()
                        val pkgNames = parserResult.packageNames

                        // The selection is reset and refilled with the entry names resolveUri
                        // found selected, so an earlier load leaves nothing behind.
                        if (packageSelection != null) {
                            packageSelection!!.clear()
                            packageSelection!!.setSelected(pkgNames, true)
                        }

                        if (appMeta != null) {
                            // Glide and the view updates are skipped once the activity is
                            // finishing or destroyed, since loading can end after the user has
                            // left.
                            if (!isDestroyed && !isFinishing) {
                                Glide.with(this@InstallerAppActivity)
                                    .load(appMeta.icon)
                                    .apply(AppUtils.requestOptions())
                                    .into(findViewById<ShapeableImageView>(ViewIds.ivAppIconActInstallerApp))
                                // Falls back to the package name when the metadata has no app
                                // name, e.g. a null appName gives the package name as the title.
                                appName = if (appMeta.appName != null) appMeta.appName else appMeta.packageName
                                val tvAppName = findViewById<AppCompatTextView>(ViewIds.tvAppNameActInstallerApp)
                                tvAppName.text = if (appMeta.appName != null) appMeta.appName else appMeta.packageName

                                val itemDesc = findViewById<AppCompatTextView>(ViewIds.tvAppDescActInstallerApp)
                                // A missing description hides the view instead of leaving an empty
                                // line.
                                itemDesc.visibility = if (appMeta.description == null) View.GONE else View.VISIBLE
                                itemDesc.text = appMeta.description
                            }
                        }
                        // Hide progress bar, show content
                        findViewById<CircularProgressIndicator>(ViewIds.progressLoadActInstallerApp).hide()
                        val clMain = findViewById<ConstraintLayout>(ViewIds.clDataActInstallerApp)
                        FileUtils.show(clMain)
                    }
                } else {
                    // Hide progress bar, show content with error
                    findViewById<CircularProgressIndicator>(ViewIds.progressLoadActInstallerApp).hide()
                    val clMain = findViewById<ConstraintLayout>(ViewIds.clDataActInstallerApp)
                    FileUtils.show(clMain)

                    // The install progress, status label and buttons are all hidden, so a parse
                    // error offers no install action.
                    hideInstallControls()
                    findViewById<ShapeableImageView>(ViewIds.ivAppIconActInstallerApp).setImageResource(R.drawable.ic_report_problem)
                    findViewById<AppCompatTextView>(ViewIds.tvAppNameActInstallerApp).text = getString(R.string.parse_error)
                    findViewById<AppCompatTextView>(ViewIds.tvAppDescActInstallerApp).text = getString(R.string.parse_error_msg)
                }
            }
        }
    }

    private fun installAll() {
        // Nothing is installed until loadAppData has stored a result.
        if (resolutionResults == null) {
            return
        }
        if (resolutionResults!!.size == 1) {
            // With one result the user's selection is applied as an entry filter; with several,
            // each usable source is installed whole.
            installSingle(resolutionResults!![0])
        } else {
            for (source in resolutionResults!!) {
                // A failed source is still installed when its error is ignorable.
                if (source.isSuccessful() || source.getError().isIgnorable()) {
                    var builder: InstallerBuilder? = null
                    // A ZIP source uses only the first element of its sources as a Uri, while
                    // APK_FILES passes the whole list; any other type builds nothing and is
                    // skipped.
                    if (source.getSourceType() == SourceType.ZIP) {
                        builder = InstallerBuilder(this).fromZipUri(source.getSources()[0] as Uri)
                    } else if (source.getSourceType() == SourceType.APK_FILES) {
                        builder = InstallerBuilder(this).fromApkUris(source.getSources())
                    }
                    if (builder != null) {
                        // Extraction, signature checking and metadata reading are all turned off
                        // for these builds.
                        builder.setExtractionEnabled(false).setSignatureCheckEnabled(false).setMetaReadingEnabled(false)
                        installPackage(builder.build())
                    }
                }
            }
        }
    }

    private fun installSingle(source: ResolvedSource) {
        var builder: InstallerBuilder? = null
        if (source.getSourceType() == SourceType.ZIP) {
            builder = InstallerBuilder(this).fromZipUri(source.getSources()[0] as Uri)
        } else if (source.getSourceType() == SourceType.APK_FILES) {
            builder = InstallerBuilder(this).fromApkUris(source.getSources())
        }
        if (builder != null) {
            builder.setExtractionEnabled(false).setSignatureCheckEnabled(false).setMetaReadingEnabled(false)
            // The entry filter is applied only to a successful source, whose entries were read
            // into packageSelection.
            if (source.isSuccessful()) {
                builder.setEntryFilter(HashSet<String>(packageSelection!!.getSelectedKeys()), false)
            }
            installPackage(builder.build())
        }
    }

    /**
     * A null spec is ignored; otherwise a session is created for the request and committed
     * straight away.
     */
    private fun installPackage(spec: InstallSpec?) {
        if (spec != null) {
            mInstaller.commitSession(mInstaller.createSession(0, InstallRequest(spec)))
        }
    }

    /**
     * Runs on the IO dispatcher from loadAppData; returns null for a null Uri, an empty Uri list
     * or any exception, which the caller shows as a parse error.
     */
    private fun resolveUri(uri: Uri?): ResolutionResult? {
        if (uri == null) {
            return null
        } else {
            try {
                // The single Uri is wrapped as an InstallSources with no files, so collectUris
                // returns a list holding just that Uri.
                val uris = collectUris(InstallSources(null, mutableListOf(uri)))
                if (uris.isEmpty()) {
                    return null
                }

                // The parsers are registered in this order: ApkMetaParser, ZipMetaParser,
                // DefaultMetaParser.
                val builder = ResolverBuilder(this, AppMetaReader(this))
                builder.addParser(ApkMetaParser(this))
                builder.addParser(ZipMetaParser(this))
                builder.addParser(DefaultMetaParser())

                val uriResolver: UriResolver = UriResolver(this, builder)
                val results = uriResolver.resolve(uris, uriHost)

                // Without exactly one result there is no single app to show, so no info or package
                // names are collected.
                if (results.size != 1) {
                    return ResolutionResult(null, null, results)
                }

                val data = results[0]
                if (data.isSuccessful()) {
                    val info = data.getSourceInfo()
                    val packages = HashSet<String>()
                    // Only entries marked selected contribute their names; e.g. three entries with
                    // two selected give a set of two names.
                    for (appInfo in info.getEntries()) {
                        if (appInfo.isSelected()) {
                            packages.add(appInfo.getName())
                        }
                    }
                    return ResolutionResult(info, packages, results)
                }
                return ResolutionResult(null, null, results)
            } catch (e: Exception) {
                // The exception is logged and turned into null, so a resolution failure never
                // reaches the coroutine.
                AppLogger.log("", e)
                return null
            }
        }
    }

    /**
     * Given Uris come first, then files converted with Uri.fromFile; e.g. one Uri plus two files
     * gives three Uris in that order.
     */
    private fun collectUris(sources: InstallSources): MutableList<Uri> {
        val outUris = ArrayList<Uri>()
        sources.uris?.let { outUris.addAll(it) }
        sources.files?.let { files ->
            for (file in files) {
                outUris.add(Uri.fromFile(file))
            }
        }
        return outUris
    }

    /**
     * While installing, the progress bar and status label are visible and the buttons are hidden
     * so no second install can be started.
     */
    private fun showInstallingState() {
        findViewById<LinearProgressIndicator>(ViewIds.progressInstallActInstallerApp).show()
        val tvStatus = findViewById<AppCompatTextView>(ViewIds.tvAppInstallingLblActInstallerApp)
        FileUtils.show(tvStatus)
        val llButtons = findViewById<LinearLayout>(ViewIds.llBtnsActInstallerApp)
        FileUtils.hide(llButtons)
    }

    private fun hideInstallControls() {
        findViewById<LinearProgressIndicator>(ViewIds.progressInstallActInstallerApp).hide()
        val tvStatus = findViewById<AppCompatTextView>(ViewIds.tvAppInstallingLblActInstallerApp)
        FileUtils.hide(tvStatus)
        val llButtons = findViewById<LinearLayout>(ViewIds.llBtnsActInstallerApp)
        FileUtils.hide(llButtons)
    }

    /**
     * After a failure the buttons come back so the user can retry or cancel.
     */
    private fun showInstallFailedState() {
        findViewById<LinearProgressIndicator>(ViewIds.progressInstallActInstallerApp).hide()
        val tvStatus = findViewById<AppCompatTextView>(ViewIds.tvAppInstallingLblActInstallerApp)
        FileUtils.hide(tvStatus)
        val llButtons = findViewById<LinearLayout>(ViewIds.llBtnsActInstallerApp)
        FileUtils.show(llButtons)
    }

    override fun onStateChanged(state: InstallStatus?) {
        if (state != null) {
            // Only success, failure and INSTALLING change the screen; every other state is
            // ignored.
            when (state.getState()) {
                InstallState.INSTALLATION_SUCCEED -> {
                    hideInstallControls()
                    // The package name from the status is used to look up a launch intent for the
                    // dialog's launch button.
                    showInstalledDialog(getString(R.string.installer_app_installed), state.getPackageName())
                }
                InstallState.INSTALLATION_FAILED -> {
                    showInstallFailedState()
                    showErrorDialog(getString(R.string.installer_installation_failed), state.getErrorMessage())
                }
                InstallState.INSTALLING -> showInstallingState()
                else -> {}
            }
        } else {
            // A null status is handled as a failure with no message, so the dialog repeats its
            // title as the body.
            showInstallFailedState()
            showErrorDialog(getString(R.string.installer_installation_failed), null)
        }
    }

    private fun showErrorDialog(title: String, message: String?) {
        try {
            dismissDialog()
            // A null or empty message is replaced by the title, so the dialog never has an empty
            // body.
            val msg = if (!message.isNullOrEmpty()) message else title
            dialog = DialogUtils.showMessageDialog(this, title, msg, getString(R.string.ok),
                EmptyCallback())
        } catch (e: Exception) {
            // Errors while showing the dialog are logged and swallowed.
            AppLogger.log("Dashboard", e)
        }
    }

    private fun showInstalledDialog(title: String, packageName: String?) {
        // The launch intent is null when the package name is null, when the lookup finds no
        // launchable activity or when it throws.
        val intent = try {
            if (packageName != null) {
                packageManager.getLaunchIntentForPackage(packageName)
            } else {
                null
            }
        } catch (e: Exception) {
            AppLogger.log("", e)
            null
        }

        try {
            dismissDialog()
            // The first handler just closes the screen; the second tries to start the installed
            // app.
            dialog = DialogUtils.showConfirmDialog(
                this, title,
                String.format(getString(R.string.installer_app_installed_full), appName),
                getString(R.string.ok),
                getString(R.string.launch),
                { finish() },
                {
                    try {
                        // With no launch intent, this handler neither launches nor finishes.
                        if (intent != null) {
                            startActivity(intent)
                            finish()
                        }
                    } catch (e: ActivityNotFoundException) {
                        // Starting the app can fail with ActivityNotFoundException; that case
                        // replaces this dialog with an error dialog.
                        showErrorDialog(getString(R.string.error),
                            getString(R.string.installer_unable_to_launch_app))
                    }
                }
            )
        } catch (e: Exception) {
            AppLogger.log("Dashboard", e)
        }
    }

    private fun dismissDialog() {
        // Only a showing dialog is dismissed; the reference itself is kept and overwritten by the
        // next dialog.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }
}
