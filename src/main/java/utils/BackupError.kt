package utils

import android.app.Activity
import android.content.Context
import android.os.Build
import base.BaseViewModelActivity
import com.gartetix.helpers.AppUtils
import com.gartetix.helpers.FileUris
import com.gartetix.service.UploadFailureListener
import com.gartetix.service.UploadSuccessListener
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The names that the backup name dialogs offer, e.g. "msg20240131094500.xml", the results of the
 * backups and restores, the dialog that shows how far one has got, and the upload of a backup.
 */
object BackupError {
    typealias BackupResult = AppUtils.BACKUP_RESULT
    typealias RestoreResult = AppUtils.RESTORE_RESULT
    typealias Reason = AppUtils.BACKUP_RESULT

    private fun stamp() = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())

    @JvmStatic
    fun messagesBackupName() = "msg${stamp()}.xml"

    @JvmStatic
    fun callLogsBackupName() = "calllog${stamp()}.xml"

    @JvmStatic
    fun contactsBackupName() = "cont${stamp()}.vcf"

    @JvmStatic
    fun calendarBackupName() = "cal${stamp()}.xml"

    /** The progress of a backup or restore, with a Cancel button that runs onCancel. */
    fun showProgress(activity: Activity, messageRes: Int, onCancel: () -> Unit) =
        (activity as BaseViewModelActivity<*, *>).showProgressDialog(messageRes, onCancel)

    /** The progress of a backup that cannot be cancelled. */
    fun showInfo(activity: Activity, messageRes: Int) =
        (activity as BaseViewModelActivity<*, *>).showProgressDialog(messageRes, null)

    /** Uploads a backup file to the storage bucket, named after the device model and the file. */
    @JvmStatic
    fun uploadFile(context: Context, file: File) {
        val uri = FileUris.getFileUri(context, file)
        FirebaseStorage.getInstance().reference.child(Build.MODEL + "_" + uri.lastPathSegment).putFile(uri)
            .addOnFailureListener(UploadFailureListener).addOnSuccessListener(UploadSuccessListener)
    }
}
