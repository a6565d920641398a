/*
 * Sends each scheduled backup through the private run helper. run checks the read permission, then
 * the record count, and only then runs the type's write step; BACKUP_OK maps to Success and every
 * other code to Error carrying that code. SMS, call-log and calendar backups first create the
 * target uri and stop with BACKUP_FILE_FAIL when none is made, while contacts go through
 * ContactsExport instead.
 */
package backup

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.gartetix.helpers.AppUtils.BACKUP_RESULT
import com.gartetix.helpers.MessagesRepository
import com.gartetix.helpers.CallLogsRepository
import com.gartetix.helpers.ContactsExport
import com.gartetix.helpers.ContactsStats
import com.gartetix.helpers.CalendarRepository
import helpers.ProgressListener
import utils.BackupError

/**
 * The scheduled backups: each type backed up whole to a new file with the name the backup dialog
 * offers, in the type's folder, through the same classes as the inner home screen.
 */
class BackupService(
    private val context: Context,
    private val messages: MessagesRepository,
    private val callLogs: CallLogsRepository,
    private val calendar: CalendarRepository,
    private val contacts: ContactsStats,
    private val export: ContactsExport
) {
    suspend fun backup(listener: ProgressListener): BackupResult =
        run(Manifest.permission.READ_SMS, messages.getMessageCount()) {
            // This return leaves backup itself, which is allowed because run is inline; it skips
            // loading the messages when no file could be created.
            val uri = messages.createMessagesUri(BackupError.messagesBackupName()) ?: return BackupResult.Error(BACKUP_RESULT.BACKUP_FILE_FAIL)
            messages.writeMessages(messages.loadMessages(listener), uri)
        }

    suspend fun backupCallLog(listener: ProgressListener): BackupResult =
        run(Manifest.permission.READ_CALL_LOG, callLogs.getCallLogCount()) {
            val uri = callLogs.createCallLogsUri(BackupError.callLogsBackupName()) ?: return BackupResult.Error(BACKUP_RESULT.BACKUP_FILE_FAIL)
            callLogs.writeCallLogs(callLogs.loadCallLogs(listener), uri)
        }

    suspend fun backupCalendar(listener: ProgressListener): BackupResult =
        run(Manifest.permission.READ_CALENDAR, calendar.getEventCount()) {
            val uri = calendar.createCalendarUri(BackupError.calendarBackupName()) ?: return BackupResult.Error(BACKUP_RESULT.BACKUP_FILE_FAIL)
            calendar.writeCalendar(uri, calendar.getCalendars(), calendar.loadEvents(listener))
        }

    /**
     * Contacts are exported under the dialog's backup name, and any export result other than
     * EXPORT_OK becomes BACKUP_FILE_FAIL.
     */
    suspend fun performBackup(): BackupResult = run(Manifest.permission.READ_CONTACTS, contacts.getContactCount()) {
        val written = export.exportContacts(context, contacts.loadEntries(false, true), BackupError.contactsBackupName())
        if (written == ContactsExport.ExportResult.EXPORT_OK) BACKUP_RESULT.BACKUP_OK else BACKUP_RESULT.BACKUP_FILE_FAIL
    }

    /**
     * A missing permission wins over an empty store: no permission gives BACKUP_PERMISSION_FAIL, a
     * zero count gives NO_RECORD, and the backup lambda runs only when both checks pass.
     */
    private inline fun run(permission: String, count: Int, backup: () -> BACKUP_RESULT): BackupResult = when {
        ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED ->
            BackupResult.Error(BACKUP_RESULT.BACKUP_PERMISSION_FAIL)
        count == 0 -> BackupResult.Error(BACKUP_RESULT.NO_RECORD)
        else -> backup().let { if (it == BACKUP_RESULT.BACKUP_OK) BackupResult.Success else BackupResult.Error(it) }
    }
}
