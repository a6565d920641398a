package helpers

import android.content.Context
import extensions.StorageUtils
import java.io.File

/** Whether a backup can be written in a folder. */
object StorageChecker {
    /**
     * 1: the folder is there and writable; 3: it was missing and is made now; 2: it is on the SD
     * card, which needs the card's folder grant (SAF); 0: it cannot be written.
     */
    fun checkAccess(folder: File, context: Context): Int = when {
        folder.isDirectory && folder.canWrite() -> 1
        !folder.exists() && folder.mkdirs() -> 3
        StorageUtils.isSdCardPath(context, folder.path) -> 2
        else -> 0
    }
}
