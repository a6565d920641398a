package utils

import android.app.Activity
import base.BaseViewModelActivity
import com.gartetix.helpers.AppUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The names that the backup name dialogs offer, e.g. "msg20240131094500.xml", the results of the
 * backups and restores, and the dialog that shows how far one has got.
 */
object BackupError {
    typealias BackupResult = AppUtils.BACKUP_RESULT
    typealias RestoreResult = AppUtils.RESTORE_RESULT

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
}
