package g2

import android.Manifest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import helpers.PermissionHelper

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
        request(arrayOf(permissionName(permissionId)), onResult)

    private fun request(permissions: Array<String>, onResult: (Int) -> Unit) {
        permissionResult = onResult
        permissionLauncher.launch(permissions)
    }

    /** The ids the app's permission requests use. */
    private fun permissionName(permissionId: Int) = when (permissionId) {
        1 -> Manifest.permission.READ_EXTERNAL_STORAGE
        2 -> Manifest.permission.WRITE_EXTERNAL_STORAGE
        3 -> Manifest.permission.CAMERA
        4 -> Manifest.permission.RECORD_AUDIO
        5 -> Manifest.permission.READ_CONTACTS
        6 -> Manifest.permission.WRITE_CONTACTS
        7 -> Manifest.permission.READ_CALENDAR
        8 -> Manifest.permission.WRITE_CALENDAR
        9 -> Manifest.permission.CALL_PHONE
        10 -> Manifest.permission.READ_CALL_LOG
        11 -> Manifest.permission.WRITE_CALL_LOG
        12 -> Manifest.permission.GET_ACCOUNTS
        13 -> Manifest.permission.READ_SMS
        14 -> Manifest.permission.READ_PHONE_STATE
        16 -> Manifest.permission.POST_NOTIFICATIONS
        else -> ""
    }
}
