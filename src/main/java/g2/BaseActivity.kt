package g2

import android.Manifest
import app.backup.utils.getPermissionName
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.gartetix.R
import com.gartetix.helpers.MyProgressDialog
import extensions.ToastUtils
import helpers.PermissionHelper
import o2.AppKeys

/**
 * Base of the newest version's plain screens (no view model): an AppCompatActivity that asks for
 * permissions. The callbacks get 1 when every permission asked is granted, else 0.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var permissionResult: ((Int) -> Unit)? = null

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            // an interrupted request answers with no results
            permissionResult?.invoke(if (result.isNotEmpty() && result.values.all { it }) 1 else 0)
        }

    /** The storage permissions. */
    fun runWithPermissions(onResult: (Int) -> Unit) = request(PermissionHelper.STORAGE, onResult)

    /** One permission by its id, e.g. 5 = READ_CONTACTS, 14 = READ_PHONE_STATE. */
    fun runWithPermission(permissionId: Int, onResult: (Int) -> Unit) =
        request(arrayOf(getPermissionName(permissionId)), onResult)

    private fun request(permissions: Array<String>, onResult: (Int) -> Unit) {
        permissionResult = onResult
        permissionLauncher.launch(permissions)
    }

    private var progress: Dialog? = null

    fun showProgressDialog(messageRes: Int) {
        hideProgressDialog()
        progress = MyProgressDialog(this)
    }

    fun hideProgressDialog() {
        progress?.dismiss()
        progress = null
    }

    fun showLoading(messageRes: Int) = showProgressDialog(messageRes)

    fun hideLoading() = hideProgressDialog()

    fun showMessage(message: String) = ToastUtils.showToast(this, message)

    fun showInvalidNameMessage() = showMessage(getString(R.string.invalid_file_name))

    /** After a permanent refusal: the app's system settings, where the permission can still be given. */
    fun showSettingsDialog() {
        AlertDialog.Builder(this).setMessage(R.string.storage_permission_needed)
            .setPositiveButton(R.string.grant_permission) { _, _ ->
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /** Goes on to the next screen for good: this one closes. */
    fun openActivity(intent: Intent) {
        startActivity(intent)
        finish()
    }

    // The intro's permission steps: contacts, then (askPermission) one by its id, the call log,
    // the calendar and storage.
    fun askInitialPermission(onResult: (Int) -> Unit) =
        request(arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), onResult)

    fun askPermission(permissionId: Int, onResult: (Int) -> Unit) = runWithPermission(permissionId, onResult)

    fun askStepTwoPermission(onResult: (Int) -> Unit) =
        request(arrayOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG), onResult)

    fun askStepThreePermission(onResult: (Int) -> Unit) =
        request(arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), onResult)

    fun askStepFourPermission(onResult: (Int) -> Unit) = runWithPermissions(onResult)

    // The middle version's screens: their view lookups by id, and the progress dialog's other name.
    open fun findViewCached(viewId: Int): View? = findViewById(viewId)

    fun dismissProgressDialog() = hideProgressDialog()

    fun onPermissionsPermanentlyDenied() = showSettingsDialog()

    open fun getCachedView(viewId: Int): View? = findViewById(viewId)

    fun onPermanentDenial() = showSettingsDialog()

    fun showProgress(messageRes: Int) = showProgressDialog(messageRes)

    fun hideProgress() = hideProgressDialog()

    fun showInvalidFileName() = showInvalidNameMessage()

    fun showInvalidFileNameError() = showInvalidNameMessage()

    /** After a permanent refusal: as onPermanentDenial, the way to the app's system settings. */
    fun showPermissionDeniedMessage() = showSettingsDialog()

    // The middle version's home: its own permission sets, Dexter's permanent-denial check (refused
    // and no rationale to show), app settings and the screens it opens on top of itself.
    fun runWithPermissions(permissions: Array<String>, onResult: (Int) -> Unit) = request(permissions, onResult)

    fun isAnyPermissionPermanentlyDenied(permissions: Array<String>) = permissions.any {
        ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED &&
            !ActivityCompat.shouldShowRequestPermissionRationale(this, it)
    }

    fun showPermissionSettings() =
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))

    fun openScreen(screen: Class<*>) = startActivity(Intent(this, screen))

    // The middle version's inner home: the screens it opens with their arguments in the Bundle
    // extra the other screens read, and Dexter's settings dialog after a permanent denial.
    fun openScreen(screen: Class<*>, args: Bundle) = startActivity(Intent(this, screen).putExtra(AppKeys.bundleKey, args))

    fun openActivityForResult(screen: Class<*>, args: Bundle, requestCode: Int) =
        startActivityForResult(Intent(this, screen).putExtra(AppKeys.bundleKey, args), requestCode)

    fun showPermissionSettingsDialog() = showSettingsDialog()
}
