/*
 * Lists the two storage permissions and checks whether the given context holds them.
 */
package helpers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** The storage permissions that the backup folders need. */
object PermissionHelper {
    val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * True only when both are granted; one missing gives false.
     */
    @JvmStatic
    fun hasStoragePermission(context: Context): Boolean = STORAGE.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
}
