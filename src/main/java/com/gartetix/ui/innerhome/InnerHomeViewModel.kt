/*
 * Counts, backs up and restores messages, calendar events, contacts and call logs, and reports
 * every step as an InnerHomeState on one LiveData. Each load method reads a count on the IO
 * dispatcher and posts it. Each backup or restore method creates the shared SupervisorJob if none
 * exists and posts a Started state. It then runs its work in withContext on the main dispatcher
 * plus that job, with repository reads in async blocks on IO, and posts a Finished or Failed
 * state. Each cancel method cancels that one shared job, replaces it and posts a cancelled state
 * for its own kind, so it stops whatever operation is running.
 */
package com.gartetix.ui.innerhome

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.gartetix.helpers.AppDispatchers
import com.gartetix.helpers.AppUtils.BACKUP_RESULT
import com.gartetix.helpers.AppUtils.RESTORE_RESULT
import com.gartetix.helpers.MessagesRepository
import com.gartetix.helpers.CallLogsRepository
import com.gartetix.helpers.ContactsExport
import com.gartetix.helpers.ContactsImport
import com.gartetix.helpers.ContactsImport.ImportResult
import com.gartetix.helpers.ContactsStats
import com.gartetix.helpers.CalendarRepository
import helpers.ProgressListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import o2.AppLogger as Logger
import org.koin.core.component.inject

/**
 * The application is handed to BaseViewModel and read back through getApplication when contacts
 * are exported.
 */
class InnerHomeViewModel(
    private val dispatchers: AppDispatchers,
    application: Application
) : BaseViewModel(application) {

    /**
     * Parent of all backup and restore blocks. It is null until the first operation and replaced
     * after every cancel. Because it is a SupervisorJob, one failing block does not cancel another
     * block running under the same job.
     */
    private var job: Job? = null
    /**
     * Written only through postValue, because posts come from IO and worker coroutines. If several
     * values are posted before the main thread delivers them, LiveData hands observers only the
     * latest one.
     */
    private val _state = MutableLiveData<InnerHomeState>()
    val state: LiveData<InnerHomeState> = _state

    // Injected dependencies
    private val statsRepository: ContactsStats by inject()
    /**
     * Koin's by inject() resolves each repository lazily, on its first use in this class.
     */
    private val callLogsRepository: CallLogsRepository by inject()
    private val messagesRepository: MessagesRepository by inject()
    private val calendarRepository: CalendarRepository by inject()
    private val exportRepository: ContactsExport by inject()
    private val transferRepository: ContactsImport by inject()

    /**
     * Only swaps the reference and does not cancel the previous job, so the cancel methods cancel
     * first and reset afterwards.
     */
    private fun resetJob() {
        job = SupervisorJob()
    }

    /**
     * All four load methods post TotalCount, which holds only the number, so the observer must
     * already know which count it asked for.
     */
    fun loadCalendars() = viewModelScope.launch(dispatchers.io()) {
        _state.postValue(InnerHomeState.TotalCount(calendarRepository.getEventCount()))
    }

    fun loadMessages() = viewModelScope.launch(dispatchers.io()) {
        _state.postValue(InnerHomeState.TotalCount(messagesRepository.getMessageCount()))
    }

    fun loadContacts() = viewModelScope.launch(dispatchers.io()) {
        // The count is the sum of the phone and SIM contacts, e.g. 120 + 30 posts TotalCount(150).
        _state.postValue(InnerHomeState.TotalCount(statsRepository.getContactCount() + statsRepository.getSimContactCount()))
    }

    fun loadCallLogs() = viewModelScope.launch(dispatchers.io()) {
        _state.postValue(InnerHomeState.TotalCount(callLogsRepository.getCallLogCount()))
    }

    /**
     * The order is: create the output uri on IO, post Started with that uri even when it is null,
     * then branch on whether the uri exists.
     */
    fun backupMessages(fileName: String, progress: ProgressListener) = viewModelScope.launch(dispatchers.io()) {
        if (job == null) {
            resetJob()
        }
        val uri = messagesRepository.createMessagesUri(fileName)
        _state.postValue(InnerHomeState.BackupMessagesStarted(uri))

        when (uri != null) {
            // Putting the shared job in the context makes this block its child instead of a child
            // of viewModelScope's job, which is what lets the cancel methods stop it. job is
            // non-null here because it was set just above.
            true -> withContext(dispatchers.main() + job!!) {
                val messages = async(dispatchers.io()) { messagesRepository.loadMessages(progress) }
                // The messages are read once by await; the second await at the write only returns
                // the result it already has and does not load again. If nothing is loaded, no file
                // is written and NO_RECORD is reported.
                when (!messages.await().isNullOrEmpty()) {
                    true -> {
                        // writeMessages is called directly in the main-dispatcher block, not
                        // inside an async on IO.
                        val backupResult = messagesRepository.writeMessages(messages.await(), uri)
                        _state.postValue(InnerHomeState.BackupMessagesFinished(fileName, backupResult))
                    }
                    false -> _state.postValue(InnerHomeState.BackupMessagesFailed(uri, BACKUP_RESULT.NO_RECORD))
                }
            }
            // Observers first receive Started with a null uri and then this Failed with the same
            // null.
            false -> _state.postValue(InnerHomeState.BackupMessagesFailed(uri, BACKUP_RESULT.BACKUP_FILE_FAIL))
        }
    }

    /**
     * The job is read into j once, so the check and the cancel act on the same object. Cancelling
     * makes the running block throw CancellationException, so it posts nothing itself; this method
     * posts BACKUP_CANCELLED with the uri the caller passes. When j is inactive or null, nothing
     * is posted.
     */
    fun cancelMessagesBackup(uri: Uri?) =
        viewModelScope.launch(dispatchers.io()) {
            val j = job
            when (j?.isActive == true) {
                true -> {
                    try {
                        j.cancel()
                    } catch (e: Exception) {
                        Logger.log("InnerHomeViewModel", e)
                    }

                    // A cancelled job cannot parent new work, and the start methods replace the
                    // job only when it is null. Without this reset, the next withContext would be
                    // cancelled as soon as it starts.
                    resetJob()
                    _state.postValue(InnerHomeState.BackupMessagesFailed(uri, BACKUP_RESULT.BACKUP_CANCELLED))
                }
                false -> { }
            }
        }

    /**
     * There is no empty check here, unlike the message and call-log backups: writeCalendar always
     * receives both lists and decides the BACKUP_RESULT itself.
     */
    fun backupCalendar(fileName: String, progress: ProgressListener) = viewModelScope.launch(dispatchers.io()) {
        if (job == null) {
            resetJob()
        }
        val uri = calendarRepository.createCalendarUri(fileName)
        _state.postValue(InnerHomeState.BackupCalendarStarted(uri))

        when (uri != null) {
            true -> withContext(dispatchers.main() + job!!) {
                // The calendars and the events load at the same time on IO. writeCalendar waits for
                // both, so the longer of the two sets the delay.
                val calendars = async(dispatchers.io()) { calendarRepository.getCalendars() }
                val events = async(dispatchers.io()) { calendarRepository.loadEvents(progress) }
                // Whatever result writeCalendar returns is posted as Finished, including any
                // failure value.
                val backupResult = calendarRepository.writeCalendar(uri, calendars.await(), events.await())
                _state.postValue(InnerHomeState.BackupCalendarFinished(fileName, backupResult))
            }
            false -> _state.postValue(InnerHomeState.BackupCalendarFailed(uri, BACKUP_RESULT.BACKUP_FILE_FAIL))
        }
    }

    /**
     * Uses the same cancel-and-reset sequence as the messages cancel, but reports the stop as a
     * calendar backup.
     */
    fun cancelCalendarBackup(uri: Uri?)= viewModelScope.launch(dispatchers.io()) {
        val j = job
        when (j?.isActive == true) {
            true -> {
                try {
                    j.cancel()
                } catch (e: Exception) {
                    Logger.log("InnerHomeViewModel", e)
                }

                resetJob()
                _state.postValue(InnerHomeState.BackupCalendarFailed(uri, BACKUP_RESULT.BACKUP_CANCELLED))
            }
            false -> { }
        }
    }

    /**
     * Contacts backup takes no ProgressListener, and the export writes by fileName through the
     * application context.
     */
    fun backupContacts(fileName: String) = viewModelScope.launch(dispatchers.io()) {
        if (job == null) {
            resetJob()
        }
        _state.postValue(InnerHomeState.BackupContactsStarted)
        // Unlike the other backups, no uri is created first, so no BACKUP_FILE_FAIL comes from
        // this point, and BackupContactsStarted carries no uri.
        withContext(dispatchers.main() + job!!) {
            // The second await below returns this same list, so the entries are loaded only once.
            val stats = async(dispatchers.io()) { statsRepository.loadEntries(false, true) }
            when (!stats.await().isNullOrEmpty()) {
                // Export is called only when there are contacts to write. Any result other than OK
                // or CANCELLED is reported as a file failure.
                true -> when (exportRepository.exportContacts(getApplication(), stats.await(), fileName)) {
                    ContactsExport.ExportResult.EXPORT_OK -> _state.postValue(
                        InnerHomeState.BackupContactsFinished(
                            fileName, BACKUP_RESULT.BACKUP_OK)
                    )
                    ContactsExport.ExportResult.EXPORT_CANCELLED -> _state.postValue(InnerHomeState.BackupContactsFailed(BACKUP_RESULT.BACKUP_CANCELLED))
                    else -> _state.postValue(InnerHomeState.BackupContactsFailed(BACKUP_RESULT.BACKUP_FILE_FAIL))
                }
                false -> _state.postValue(InnerHomeState.BackupContactsFailed(BACKUP_RESULT.NO_RECORD))
            }
        }
    }

    /**
     * Follows the messages backup step for step: the uri is created first, Started is posted with
     * it, and an empty load gives NO_RECORD without writing a file.
     */
    fun backupCallLogs(fileName: String, progress: ProgressListener) = viewModelScope.launch(dispatchers.io()) {
        if (job == null) {
            resetJob()
        }

        val uri = callLogsRepository.createCallLogsUri(fileName)
        _state.postValue(InnerHomeState.BackupCallLogsStarted(uri))
        when (uri != null) {
            true -> withContext(dispatchers.main() + job!!) {
                val entries = async(dispatchers.io()) { callLogsRepository.loadCallLogs(progress) }
                when (!entries.await().isNullOrEmpty()) {
                    true -> {
                        // Like writeMessages, writeCallLogs runs in the main-dispatcher block.
                        val backupResult = callLogsRepository.writeCallLogs(entries.await(), uri)
                        _state.postValue(InnerHomeState.BackupCallLogsFinished(fileName, backupResult))
                    }
                    false -> _state.postValue(InnerHomeState.BackupCallLogsFailed(uri, BACKUP_RESULT.NO_RECORD))
                }
            }
            false -> _state.postValue(InnerHomeState.BackupCallLogsFailed(uri, BACKUP_RESULT.BACKUP_FILE_FAIL))
        }
    }

    /**
     * Posts BACKUP_CANCELLED for call logs when the shared job is active, whichever operation it
     * is running.
     */
    fun cancelCallLogsBackup(uri: Uri?) = viewModelScope.launch(dispatchers.io()) {
        val j = job
        when (j?.isActive == true) {
            true -> {
                try {
                    j.cancel()
                } catch (e: Exception) {
                    Logger.log("InnerHomeViewModel", e)
                }

                resetJob()
                _state.postValue(InnerHomeState.BackupCallLogsFailed(uri, BACKUP_RESULT.BACKUP_CANCELLED))
            }
            false -> { }
        }
    }

    /**
     * Started is posted before the path is checked, so an empty path produces Started followed by
     * Failed.
     */
    fun restoreCalendar(filePath: String, progress: ProgressListener) =
        viewModelScope.launch(dispatchers.io()) {
            if (job == null) resetJob()
            _state.postValue(InnerHomeState.RestoreCalendarStarted)

            withContext(dispatchers.main() + job!!) {
                // An empty path is reported as NO_RECORD and the repository is never called. The
                // result of restoreCalendar is passed to observers as it is.
                when (filePath.isEmpty()) {
                    true -> _state.postValue(InnerHomeState.RestoreCalendarFailed(RESTORE_RESULT.NO_RECORD))
                    false -> {
                        val result = async(dispatchers.io()) {
                            calendarRepository.restoreCalendar(filePath, progress)
                        }
                        // The block suspends on main until the IO restore returns, then posts its
                        // RESTORE_RESULT.
                        _state.postValue(InnerHomeState.RestoreCalendarFinished(result.await()))
                    }
                }
            }
        }

    /**
     * Restore cancels carry no uri, because restore states identify no output file.
     */
    fun cancelCalendarRestore() = viewModelScope.launch(dispatchers.io()) {
        val j = job
        when (j?.isActive == true) {
            true -> {
                try {
                    j.cancel()
                } catch (e: Exception) {
                    Logger.log("InnerHomeViewModel", e)
                }

                resetJob()
                _state.postValue(InnerHomeState.RestoreCalendarFailed(RESTORE_RESULT.RESTORE_CANCELLED))
            }
            false -> { }
        }
    }

    /**
     * Same shape as restoreCalendar: an empty path gives NO_RECORD, otherwise the repository
     * result is posted unchanged in RestoreMessagesFinished.
     */
    fun restoreMessages(filePath: String, progress: ProgressListener) =
        viewModelScope.launch(dispatchers.io()) {
            if (job == null) resetJob()
            _state.postValue(InnerHomeState.RestoreMessagesStarted)

            withContext(dispatchers.main() + job!!) {
                when (filePath.isEmpty()) {
                    true -> _state.postValue(InnerHomeState.RestoreMessagesFailed(RESTORE_RESULT.NO_RECORD))
                    false -> {
                        val result = async(dispatchers.io()) {
                            messagesRepository.restoreMessages(filePath, progress)
                        }
                        _state.postValue(InnerHomeState.RestoreMessagesFinished(result.await()))
                    }
                }
            }
        }

    /**
     * Reports the stop as a messages restore with RESTORE_CANCELLED.
     */
    fun cancelMessagesRestore() = viewModelScope.launch(dispatchers.io()) {
        val j = job
        when (j?.isActive == true) {
            true -> {
                try {
                    j.cancel()
                } catch (e: Exception) {
                    Logger.log("InnerHomeViewModel", e)
                }

                resetJob()
                _state.postValue(InnerHomeState.RestoreMessagesFailed(RESTORE_RESULT.RESTORE_CANCELLED))
            }
            false -> { }
        }
    }

    /**
     * targetContactSource goes unchanged to importContacts. For example, IMPORT_OK becomes
     * RestoreContactsFinished(RESTORE_OK), and any value other than OK or CANCELLED becomes
     * RestoreContactsFinished(RESTORE_FAIL).
     */
    fun importContacts(filePath: String, targetContactSource: String, progress: ProgressListener)=
        viewModelScope.launch(dispatchers.io()) {
            if (job == null) resetJob()
            _state.postValue(InnerHomeState.RestoreContactsStarted)

            withContext(dispatchers.main() + job!!) {
                when (filePath.isEmpty()) {
                    // An empty path, on the other hand, is posted as RestoreContactsFailed.
                    true -> _state.postValue(InnerHomeState.RestoreContactsFailed(RESTORE_RESULT.NO_RECORD))
                    false -> {
                        val result = async(dispatchers.io()) {
                            transferRepository.importContacts(filePath, targetContactSource, progress)
                        }

                        // ImportResult is mapped onto RESTORE_RESULT. A cancelled import is still
                        // posted as RestoreContactsFinished and not as a failure event, so
                        // observers must check the result value.
                        when (result.await()) {
                            ImportResult.IMPORT_OK -> _state.postValue(InnerHomeState.RestoreContactsFinished(RESTORE_RESULT.RESTORE_OK))
                            ImportResult.IMPORT_CANCELLED -> _state.postValue(InnerHomeState.RestoreContactsFinished(RESTORE_RESULT.RESTORE_CANCELLED))
                            else -> _state.postValue(InnerHomeState.RestoreContactsFinished(RESTORE_RESULT.RESTORE_FAIL))
                        }
                    }
                }
            }
        }

    /**
     * When this cancel stops an import, the failure posted here and the import's own Finished are
     * not both sent, because the cancelled block throws before it reaches its post.
     */
    fun cancelContactsRestore() = viewModelScope.launch(dispatchers.io()) {
        val j = job
        when (j?.isActive == true) {
            true -> {
                try {
                    j.cancel()
                } catch (e: Exception) {
                    Logger.log("InnerHomeViewModel", e)
                }

                resetJob()
                // Any cancel stops whatever is currently running on the shared job; this one
                // reports it as the contacts restore.
                _state.postValue(InnerHomeState.RestoreContactsFailed(RESTORE_RESULT.RESTORE_CANCELLED))
            }
            false -> { }
        }
    }

    /**
     * An empty path gives RestoreCallLogsFailed(NO_RECORD), otherwise the repository result is
     * posted in RestoreCallLogsFinished.
     */
    fun restoreCallLogs(filePath: String, progress: ProgressListener) =
        viewModelScope.launch(dispatchers.io()) {
            if (job == null) resetJob()
            _state.postValue(InnerHomeState.RestoreCallLogsStarted)

            withContext(dispatchers.main() + job!!) {
                when (filePath.isEmpty()) {
                    true -> _state.postValue(InnerHomeState.RestoreCallLogsFailed(RESTORE_RESULT.NO_RECORD))
                    false -> {
                        val result = async(dispatchers.io()) {
                            callLogsRepository.restoreCallLogs(filePath, progress)
                        }
                        _state.postValue(InnerHomeState.RestoreCallLogsFinished(result.await()))
                    }
                }
            }
        }

    /**
     * This is the last of the cancel methods and follows the same order: read the job, cancel only
     * when it is active, log any exception, reset, then post RESTORE_CANCELLED for call logs.
     */
    fun cancelCallLogsRestore() = viewModelScope.launch(dispatchers.io()) {
        val j = job
        when (j?.isActive == true) {
            true -> {
                try {
                    j.cancel()
                } catch (e: Exception) {
                    Logger.log("InnerHomeViewModel", e)
                }

                resetJob()
                _state.postValue(InnerHomeState.RestoreCallLogsFailed(RESTORE_RESULT.RESTORE_CANCELLED))
            }
            false -> { }
        }
    }
}
