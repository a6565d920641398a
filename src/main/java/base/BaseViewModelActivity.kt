package base

import app.backup.utils.getPermissionName
import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import androidx.activity.result.contract.ActivityResultContracts
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.gartetix.R
import com.gartetix.helpers.MyProgressDialog
import extensions.ToastUtils
import helpers.PermissionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Base of the newest version's screens: the layout given to the constructor, the screen's view
 * model, the storage-permission request, a progress dialog and the SD-card tree check.
 */
abstract class BaseViewModelActivity<VM : ViewModel, B : ViewBinding>(@LayoutRes layoutRes: Int) :
    AppCompatActivity(layoutRes) {

    abstract val viewModel: VM

    private var progress: Dialog? = null
    private var permissionResult: ((Int) -> Unit)? = null

    /** Answers 1 when every storage permission is granted, else 0. */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            permissionResult?.invoke(if (result.isNotEmpty() && result.values.all { it }) 1 else 0)
        }

    fun requestPermission(onResult: (Int) -> Unit) {
        permissionResult = onResult
        permissionLauncher.launch(PermissionHelper.STORAGE)
    }

    fun requestStoragePermission(onResult: (Int) -> Unit) = requestPermission(onResult)

    fun showLoading(messageRes: Int) {
        hideLoading()
        progress = MyProgressDialog(this)
    }

    fun hideLoading() {
        progress?.dismiss()
        progress = null
    }

    fun showProgress(messageRes: Int) = showLoading(messageRes)

    fun hideProgress() = hideLoading()

    /** A tree grant must be the root of a removable volume, e.g. "1A2B-3C4D:". */
    fun isCorrectSafRoot(uri: Uri): Boolean {
        val id = DocumentsContract.getTreeDocumentId(uri)
        return id.endsWith(":") && !id.startsWith("primary")
    }

    fun openActivity(intent: Intent) = startActivity(intent)

    fun checkStoragePermission(onResult: (Int) -> Unit) = requestPermission(onResult)

    /** Reading and deleting the call log: answers 1 when both are granted, else 0. */
    fun checkCallLogPermission(onResult: (Int) -> Unit) {
        permissionResult = onResult
        permissionLauncher.launch(arrayOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG))
    }

    /**
     * Asks for the permission of an id as numbered by getPermissionName (app/backup/utils), e.g.
     * 13 = READ_SMS. Answers 1 when granted, else 0.
     */
    fun registerRequestCallback(permissionId: Int, onResult: (Int) -> Unit) {
        permissionResult = onResult
        permissionLauncher.launch(arrayOf(getPermissionName(permissionId)))
    }

    fun showInvalidNameMessage() = ToastUtils.showToast(this, getString(R.string.invalid_file_name))

    fun showError() = showInvalidNameMessage()

    fun showProgressDialog(messageRes: Int) = showLoading(messageRes)

    fun hideProgressDialog() = hideLoading()

    fun launchActivity(intent: Intent) = openActivity(intent)

    fun launchActivityForResult(intent: Intent, requestCode: Int) = startActivityForResult(intent, requestCode)

    fun checkSmsPermission(onResult: (Int) -> Unit) = registerRequestCallback(13, onResult)

    /** Reading and writing the calendars: answers 1 when both are granted, else 0. */
    fun checkCalendarPermission(onResult: (Int) -> Unit) {
        permissionResult = onResult
        permissionLauncher.launch(arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR))
    }

    private var progressDialog: AlertDialog? = null

    /** How far a backup or restore has got; with onCancel a Cancel button runs it. */
    fun showProgressDialog(messageRes: Int, onCancel: (() -> Unit)?) {
        dismissProgress()
        val builder = AlertDialog.Builder(this).setTitle(messageRes).setCancelable(false)
            .setView(layoutInflater.inflate(R.layout.dialog_progress, null))
        if (onCancel != null) builder.setNegativeButton(R.string.cancel) { _, _ -> onCancel() }
        progressDialog = builder.show()
    }

    fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** From the work's thread: percent on the bar, "progress/total" beside it. */
    suspend fun updateProgress(percent: Int, progress: Int, total: Int) = withContext(Dispatchers.Main) {
        progressDialog?.findViewById<ProgressBar>(R.id.pbDialogProgress)?.progress = percent
        progressDialog?.findViewById<TextView>(R.id.tvDialogProgress)?.text = "$progress/$total"
    }

    /** Goes on to the next screen for good: this one closes. */
    fun navigateTo(intent: Intent) {
        startActivity(intent)
        finish()
    }

    /** One permission by its id: 5 = READ_CONTACTS, 12 = GET_ACCOUNTS, 13 = READ_SMS. Answers 1 when granted, else 0. */
    fun requestPermission(permissionId: Int, onResult: (Int) -> Unit) {
        permissionResult = onResult
        val names = mapOf(5 to Manifest.permission.READ_CONTACTS, 12 to Manifest.permission.GET_ACCOUNTS, 13 to Manifest.permission.READ_SMS)
        permissionLauncher.launch(arrayOf(names.getValue(permissionId)))
    }

    // The home screen's data permissions, each answering 1 when all of them are granted, else 0:
    // contacts, the call log, the calendar.
    fun requestAccess(onResult: (Int) -> Unit) = requestAll(onResult, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)

    fun requestExtraAccess(onResult: (Int) -> Unit) = requestAll(onResult, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG)

    fun requestBasicAccess(onResult: (Int) -> Unit) = requestAll(onResult, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

    private fun requestAll(onResult: (Int) -> Unit, vararg permissions: String) {
        permissionResult = onResult
        permissionLauncher.launch(arrayOf(*permissions))
    }
}
