/*
 * Defines every state the inner home screen can receive: one count, then a Started, Finished and
 * Failed state for the backup and the restore of contacts, messages, call logs and calendar.
 * Because the class is sealed, a when used as an expression must cover every subclass, so adding a
 * state makes each such when handle it.
 */
package com.gartetix.ui.innerhome

import android.net.Uri
import com.gartetix.helpers.AppUtils.BACKUP_RESULT
import com.gartetix.helpers.AppUtils.RESTORE_RESULT

/**
 * What InnerHomeViewModel reports to the inner home screen: the total count, and the start and end
 * of each backup and restore. A backup that writes a file carries its uri from the start, so a
 * cancel or failure can remove what was written.
 */
sealed class InnerHomeState {
    data class TotalCount(val count: Int) : InnerHomeState()

    /**
     * Contacts differ from the other three backups: their Started and Failed carry no uri, so a
     * contacts failure gives the screen no file to remove, only the result.
     */
    data class BackupContactsFinished(val file: String, val result: BACKUP_RESULT) : InnerHomeState()
    data class BackupContactsFailed(val result: BACKUP_RESULT) : InnerHomeState()
    object BackupContactsStarted : InnerHomeState()

    /**
     * The uri is nullable, so a receiver must handle a start with no uri; Failed repeats it so
     * that handling the failure does not depend on having kept Started.
     */
    data class BackupMessagesStarted(val uri: Uri?) : InnerHomeState()
    data class BackupMessagesFinished(val file: String, val result: BACKUP_RESULT) : InnerHomeState()
    data class BackupMessagesFailed(val uri: Uri?, val result: BACKUP_RESULT) : InnerHomeState()

    data class BackupCallLogsStarted(val uri: Uri?) : InnerHomeState()
    data class BackupCallLogsFinished(val file: String, val result: BACKUP_RESULT) : InnerHomeState()
    data class BackupCallLogsFailed(val uri: Uri?, val result: BACKUP_RESULT) : InnerHomeState()

    data class BackupCalendarStarted(val uri: Uri?) : InnerHomeState()
    data class BackupCalendarFinished(val file: String, val result: BACKUP_RESULT) : InnerHomeState()
    data class BackupCalendarFailed(val uri: Uri?, val result: BACKUP_RESULT) : InnerHomeState()

    /**
     * Restores carry neither a uri nor a file name; each Started is a singleton object with no
     * data.
     */
    object RestoreContactsStarted : InnerHomeState()
    data class RestoreContactsFinished(val result: RESTORE_RESULT) : InnerHomeState()
    data class RestoreContactsFailed(val result: RESTORE_RESULT) : InnerHomeState()

    object RestoreMessagesStarted : InnerHomeState()
    data class RestoreMessagesFinished(val result: RESTORE_RESULT) : InnerHomeState()
    data class RestoreMessagesFailed(val result: RESTORE_RESULT) : InnerHomeState()

    object RestoreCallLogsStarted : InnerHomeState()
    data class RestoreCallLogsFinished(val result: RESTORE_RESULT) : InnerHomeState()
    data class RestoreCallLogsFailed(val result: RESTORE_RESULT) : InnerHomeState()

    object RestoreCalendarStarted : InnerHomeState()
    data class RestoreCalendarFinished(val result: RESTORE_RESULT) : InnerHomeState()
    data class RestoreCalendarFailed(val result: RESTORE_RESULT) : InnerHomeState()
}
