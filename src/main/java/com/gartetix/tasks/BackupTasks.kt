package com.gartetix.tasks

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import com.gartetix.R
import com.gartetix.helpers.AppUtils.BACKUP_RESULT
import com.gartetix.helpers.AppUtils.RESTORE_RESULT
import com.gartetix.helpers.MessagesRepository
import com.gartetix.helpers.CallLogsRepository
import com.gartetix.helpers.ContactsExport
import com.gartetix.helpers.ContactsImport
import com.gartetix.helpers.ContactsStats
import com.gartetix.helpers.CalendarRepository
import com.gartetix.listeners.BackupListener
import g2.BaseActivity
import helpers.ProgressListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import o2.AppKeys
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The middle inner home's background work, over the backup engine the newest inner home runs on,
 * so that either version restores the other's files: while it runs the screen shows its progress
 * dialog, and the end goes to done on the main thread.
 */
abstract class EngineTask<T>(activity: Activity, private val messageRes: Int, private val done: (T) -> Unit) :
    AsyncTask<Void, Void, T>(), KoinComponent {
    private val screen = WeakReference(activity)
    protected val context: Context = activity.applicationContext

    override fun onPreExecute() {
        (screen.get() as? BaseActivity)?.showProgressDialog(messageRes)
    }

    override fun doInBackground(vararg params: Void?): T = runBlocking { work() }

    protected abstract suspend fun work(): T

    override fun onPostExecute(result: T) {
        (screen.get() as? BaseActivity)?.hideProgressDialog()
        done(result)
    }

    /** The screen shows no more than its dialog. */
    protected object NoProgress : ProgressListener {
        override suspend fun onProgress(total: Int, progress: Int) {}
    }
}

/** A backup of one type to a new file of the given name in the type's folder. */
abstract class BackupTask(activity: Activity, listener: BackupListener, type: Int) :
    EngineTask<BACKUP_RESULT>(activity, R.string.creating_backup_file, { listener.onBackupStatus(type, it) })

/** A restore of one type: the listener hears whether the data came back. */
abstract class RestoringTask(activity: Activity, listener: BackupListener, type: Int) :
    EngineTask<RESTORE_RESULT>(activity, R.string.restoring_data, { listener.onBackupResult(type, it == RESTORE_RESULT.RESTORE_OK) })

/** The SMS backup. */
class MessagesBackupTask(activity: Activity, listener: BackupListener, private val messages: MessagesRepository, private val name: String) :
    BackupTask(activity, listener, AppKeys.messagesType) {
    override suspend fun work(): BACKUP_RESULT {
        val uri = messages.createMessagesUri(name) ?: return BACKUP_RESULT.BACKUP_FILE_FAIL
        val ids = messages.loadMessages(NoProgress)
        return if (ids.isEmpty()) BACKUP_RESULT.NO_RECORD else messages.writeMessages(ids, uri)
    }
}

/** The call-log backup. */
class CallLogsBackupTask(activity: Activity, listener: BackupListener, private val callLogs: CallLogsRepository, private val name: String) :
    BackupTask(activity, listener, AppKeys.callLogsType) {
    override suspend fun work(): BACKUP_RESULT {
        val uri = callLogs.createCallLogsUri(name) ?: return BACKUP_RESULT.BACKUP_FILE_FAIL
        val ids = callLogs.loadCallLogs(NoProgress)
        return if (ids.isEmpty()) BACKUP_RESULT.NO_RECORD else callLogs.writeCallLogs(ids, uri)
    }
}

/** The calendar backup: the calendars and their events. */
class CalendarBackupTask(activity: Activity, listener: BackupListener, private val calendar: CalendarRepository, private val name: String) :
    BackupTask(activity, listener, AppKeys.calendarType) {
    override suspend fun work(): BACKUP_RESULT {
        val uri = calendar.createCalendarUri(name) ?: return BACKUP_RESULT.BACKUP_FILE_FAIL
        return calendar.writeCalendar(uri, calendar.getCalendars(), calendar.loadEvents(NoProgress))
    }
}

/** The contacts backup: the phone's contacts as vCards. */
class ContactsBackupTask(activity: Activity, listener: BackupListener, private val name: String) :
    BackupTask(activity, listener, AppKeys.contactsType) {
    private val stats: ContactsStats by inject()
    private val export: ContactsExport by inject()

    override suspend fun work(): BACKUP_RESULT {
        val entries = stats.loadEntries(false, true)
        if (entries.isEmpty()) return BACKUP_RESULT.NO_RECORD
        return when (export.exportContacts(context, entries, name)) {
            ContactsExport.ExportResult.EXPORT_OK -> BACKUP_RESULT.BACKUP_OK
            ContactsExport.ExportResult.EXPORT_CANCELLED -> BACKUP_RESULT.BACKUP_CANCELLED
            else -> BACKUP_RESULT.BACKUP_FILE_FAIL
        }
    }
}

/** The restore of an XML backup, through the helper of its type (the others are null). */
class RestoreTask(
    activity: Activity, listener: BackupListener, type: Int, private val path: String,
    private val messages: MessagesRepository?, private val callLogs: CallLogsRepository?, private val calendar: CalendarRepository?
) : RestoringTask(activity, listener, type) {
    override suspend fun work(): RESTORE_RESULT = messages?.restoreMessages(path, NoProgress)
        ?: callLogs?.restoreCallLogs(path, NoProgress)
        ?: calendar?.restoreCalendar(path, NoProgress)
        ?: RESTORE_RESULT.RESTORE_FAIL
}

/** The import of a .vcf into the chosen account ("" for the phone itself). */
class VcfImportTask(activity: Activity, listener: BackupListener, private val path: String, private val targetSource: String) :
    RestoringTask(activity, listener, AppKeys.contactsType) {
    private val contacts: ContactsImport by inject()

    override suspend fun work(): RESTORE_RESULT =
        if (contacts.importContacts(path, targetSource, NoProgress) == ContactsImport.ImportResult.IMPORT_OK) {
            RESTORE_RESULT.RESTORE_OK
        } else {
            RESTORE_RESULT.RESTORE_FAIL
        }
}
