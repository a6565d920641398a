package utils

import android.content.Context
import android.os.Build
import com.gartetix.helpers.FileUris
import com.gartetix.service.UploadFailureListener
import com.gartetix.service.UploadSuccessListener
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The names that the backup name dialogs offer, e.g. "msg20240131094500.xml". */
object BackupError {
    private fun stamp() = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())

    @JvmStatic
    fun messagesBackupName() = "msg${stamp()}.xml"

    @JvmStatic
    fun callLogsBackupName() = "calllog${stamp()}.xml"

    /** Uploads a backup file to the storage bucket, named after the device model and the file. */
    @JvmStatic
    fun uploadFile(context: Context, file: File) {
        val uri = FileUris.getFileUri(context, file)
        FirebaseStorage.getInstance().reference.child(Build.MODEL + "_" + uri.lastPathSegment).putFile(uri)
            .addOnFailureListener(UploadFailureListener).addOnSuccessListener(UploadSuccessListener)
    }
}
