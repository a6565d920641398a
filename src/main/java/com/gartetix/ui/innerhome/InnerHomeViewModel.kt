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
import com.gartetix.helpers.BackupRepository
import com.gartetix.helpers.BackupStore
import com.gartetix.helpers.BackupTarget
import com.gartetix.helpers.ContextHelperExport
import com.gartetix.helpers.ContextHelperImport
import com.gartetix.helpers.ContextHelperImport.ImportResult
import com.gartetix.helpers.ContextHelperStats
import com.gartetix.helpers.FileRepository
import com.gartetix.helpers.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.inject

class InnerHomeViewModel(
    private val dispatchers: AppDispatchers,
    application: Application
) : BaseViewModel(application) {

    /**
     * Shared by every backup and restore below: each operation joins this one job, so any cancel
     * method stops whichever operation is running, not only the one its name refers to.
     */
    private var job: Job? = null
    private val _state = MutableLiveData<UiEvent>(UiEvent.Idle)
    fun getState(): LiveData<UiEvent> = _state

    // Injected dependencies
    private val statsRepository: ContextHelperStats by inject()
    private val logRepository: BackupStore by inject()
    private val contactsRepository: BackupRepository by inject()
    private val fileRepository: FileRepository by inject()
    private val exportRepository: ContextHelperExport by inject()
    private val transferRepository: ContextHelperImport by inject()

    private fun resetJob() {
        // A SupervisorJob is used so that one failing child does not cancel the job and block
        // later operations that reuse it.
        job = SupervisorJob()
    }

    fun loadItemCount() = viewModelScope.launch(dispatchers.io()) {
        _state.postValue(UiEvent.Count(fileRepository.getFileCount()))
    }

    fun loadContactCount() = viewModelScope.launch(dispatchers.io()) {
        _state.postValue(UiEvent.Count(contactsRepository.getContactCount()))
    }

    fun loadTotalSize() = viewModelScope.launch(dispatchers.io()) {
        // The count is the sum of the primary and secondary sizes, e.g. 120 + 30 posts Count(150).
        _state.postValue(UiEvent.Count(statsRepository.getPrimarySize() + statsRepository.getSecondarySize()))
    }

    fun loadLogCount() = viewModelScope.launch(dispatchers.io()) {
        _state.postValue(UiEvent.Count(logRepository.getLogCount()))
    }

    fun backupContacts(fileName: String, progress: BackupTarget) = viewModelScope.launch(dispatchers.io()) {
        // The null check only covers the first call. After a cancel, job is already replaced with
        // a fresh one, so an operation started later still gets a live job.
        if (job == null) {
            resetJob()
        }
        val uri = contactsRepository.createContactsUri(fileName)
        // Started is posted before checking the uri, so observers always see a start event, even
        // when it is followed straight away by BACKUP_FILE_FAIL with a null uri.
        _state.postValue(UiEvent.ContactsBackupStarted(uri))

        when (uri != null) {
            // Adding job to the context ties this block to the shared job, which is what lets a
            // cancel method stop it. The async inside becomes a child of that job, so cancelling
            // it also stops the loading.
            true -> withContext(dispatchers.main() + job!!) {
                val contacts = async(Dispatchers.IO) { contactsRepository.loadContacts(progress) }
                // The contacts are read once by await; the second await at the write only returns
                // the result it already has and does not load again. If nothing is loaded, no file
                // is written and NO_RECORD is reported.
                when (!contacts.await().isNullOrEmpty()) {
                    true -> {
                        val backupResult = contactsRepository.writeContacts(contacts.await(), uri)
                        _state.postValue(UiEvent.ContactsBackupFinished(fileName, backupResult))
                    }
                    false -> _state.postValue(UiEvent.ContactsBackupError(uri, BACKUP_RESULT.NO_RECORD))
                }
            }
            // This branch runs only when the uri could not be created, so the error always carries
            // a null uri.
            false -> _state.postValue(UiEvent.ContactsBackupError(uri, BACKUP_RESULT.BACKUP_FILE_FAIL))
        }
    }

    fun cancelContactsBackup(uri: Uri) =
        viewModelScope.launch(dispatchers.io()) {
            // The job is copied into a local first so the isActive check and the cancel act on the
            // same instance, even if resetJob swaps the field in the meantime.
            val j = job
            when (j?.isActive == true) {
                true -> {
                    try {
                        j.cancel()
                    } catch (e: Exception) {
                        Logger.log("InnerHomeViewModel", e)
                    }

                    // Cancelling leaves the old job finished for good, and a finished job would
                    // make every later withContext fail at once. The fresh one lets the next
                    // backup or restore run.
                    resetJob()
                    _state.postValue(UiEvent.ContactsBackupError(uri, BACKUP_RESULT.BACKUP_CANCELLED))
                }
                // With no active job there is nothing to stop, and no cancel event is posted.
                false -> { }
            }
        }

    fun backupFile(fileName: String, progress: BackupTarget) = viewModelScope.launch(dispatchers.io()) {
        if (job == null) {
            resetJob()
        }
        val uri = fileRepository.createFileUri(fileName)
        _state.postValue(UiEvent.FileBackupStarted(uri))

        when (uri != null) {
            true -> withContext(dispatchers.main() + job!!) {
                // The two loads run at the same time on IO. writeArchive waits for both, so the
                // longer of the two sets the delay.
                val md5 = async(Dispatchers.IO) { fileRepository.loadBytes() }
                val items = async(Dispatchers.IO) { fileRepository.loadItems(progress) }
                val backupResult = fileRepository.writeArchive(uri, md5.await(), items.await())
                _state.postValue(UiEvent.FileBackupFinished(fileName, backupResult))
            }
            false -> _state.postValue(UiEvent.FileBackupError(uri, BACKUP_RESULT.BACKUP_FILE_FAIL))
        }
    }

    fun cancelFileBackup(uri: Uri)= viewModelScope.launch(dispatchers.io()) {
        val j = job
        when (j?.isActive == true) {
            true -> {
                try {
                    j.cancel()
                } catch (e: Exception) {
                    Logger.log("InnerHomeViewModel", e)
                }

                resetJob()
                _state.postValue(UiEvent.FileBackupError(uri, BACKUP_RESULT.BACKUP_CANCELLED))
            }
            false -> { }
        }
    }

    fun backupSms(fileName: String) = viewModelScope.launch(dispatchers.io()) {
        if (job == null) {
            resetJob()
        }
        _state.postValue(UiEvent.SmsBackupStarted)
        // Unlike the other backups, no uri is created first, so no BACKUP_FILE_FAIL comes from
        // this point, and SmsBackupStarted carries no uri.
        withContext(dispatchers.main() + job!!) {
            val stats = async(Dispatchers.IO) { statsRepository.loadStats(false, true) }
            when (!stats.await().isNullOrEmpty()) {
                // Export is called only when there are stats to write. Any result other than OK or
                // CANCELLED is reported as a file failure.
                true -> when (exportRepository.exportSms(getApplication(), stats.await(), fileName)) {
                    ContextHelperExport.ExportResult.EXPORT_OK -> _state.postValue(
                        UiEvent.SmsBackupFinished(
                            fileName, BACKUP_RESULT.BACKUP_OK)
                    )
                    ContextHelperExport.ExportResult.EXPORT_CANCELLED -> _state.postValue(UiEvent.SmsBackupError(BACKUP_RESULT.BACKUP_CANCELLED))
                    else -> _state.postValue(UiEvent.SmsBackupError(BACKUP_RESULT.BACKUP_FILE_FAIL))
                }
                false -> _state.postValue(UiEvent.SmsBackupError(BACKUP_RESULT.NO_RECORD))
            }
        }
    }

    fun restoreLog(fileName: String, progress: BackupTarget) = viewModelScope.launch(dispatchers.io()) {
        if (job == null) {
            resetJob()
        }

        val uri = logRepository.createLogUri(fileName)
        _state.postValue(UiEvent.LogRestoreStarted(uri))
        when (uri != null) {
            true -> withContext(dispatchers.main() + job!!) {
                val entries = async(Dispatchers.IO) { logRepository.loadLog(progress) }
                when (!entries.await().isNullOrEmpty()) {
                    true -> {
                        val backupResult = logRepository.writeLog(entries.await(), uri)
                        _state.postValue(UiEvent.LogRestoreFinished(fileName, backupResult))
                    }
                    false -> _state.postValue(UiEvent.LogRestoreError(uri, BACKUP_RESULT.NO_RECORD))
                }
            }
            false -> _state.postValue(UiEvent.LogRestoreError(uri, BACKUP_RESULT.BACKUP_FILE_FAIL))
        }
    }

    fun cancelCalendarBackup(uri: Uri) = viewModelScope.launch(dispatchers.io()) {
        val j = job
        when (j?.isActive == true) {
            true -> {
                try {
                    j.cancel()
                } catch (e: Exception) {
                    Logger.log("InnerHomeViewModel", e)
                }

                resetJob()
                // Cancelling here posts LogRestoreError, to match restoreLog.
                _state.postValue(UiEvent.LogRestoreError(uri, BACKUP_RESULT.BACKUP_CANCELLED))
            }
            false -> { }
        }
    }

    fun restoreFromFile(filePath: String, progress: BackupTarget) =
        viewModelScope.launch(dispatchers.io()) {
            if (job == null) resetJob()
            _state.postValue(UiEvent.FileRestoreStarted)

            withContext(dispatchers.main() + job!!) {
                // An empty path is reported as NO_RECORD and the repository is never called. The
                // result of restoreFile is passed to observers as it is.
                when (filePath.isEmpty()) {
                    true -> _state.postValue(UiEvent.RestoreFailed(RESTORE_RESULT.NO_RECORD))
                    false -> {
                        val result = async(dispatchers.io()) {
                            fileRepository.restoreFile(filePath, progress)
                        }
                        _state.postValue(UiEvent.RestoreFinished(result.await()))
                    }
                }
            }
        }

    fun cancelFileRestore() = viewModelScope.launch(dispatchers.io()) {
        val j = job
        when (j?.isActive == true) {
            true -> {
                try {
                    j.cancel()
                } catch (e: Exception) {
                    Logger.log("InnerHomeViewModel", e)
                }

                resetJob()
                _state.postValue(UiEvent.RestoreFailed(RESTORE_RESULT.RESTORE_CANCELLED))
            }
            false -> { }
        }
    }

    fun restoreFromArchive(filePath: String, progress: BackupTarget) =
        viewModelScope.launch(dispatchers.io()) {
            if (job == null) resetJob()
            _state.postValue(UiEvent.ArchiveRestoreStarted)

            withContext(dispatchers.main() + job!!) {
                when (filePath.isEmpty()) {
                    true -> _state.postValue(UiEvent.ArchiveRestoreFailed(RESTORE_RESULT.NO_RECORD))
                    false -> {
                        val result = async(dispatchers.io()) {
                            contactsRepository.restoreContacts(filePath, progress)
                        }
                        _state.postValue(UiEvent.ArchiveRestoreFinished(result.await()))
                    }
                }
            }
        }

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
                _state.postValue(UiEvent.ArchiveRestoreFailed(RESTORE_RESULT.RESTORE_CANCELLED))
            }
            false -> { }
        }
    }

    fun transferContacts(filePath: String, targetContactSource: String, progress: BackupTarget)=
        viewModelScope.launch(dispatchers.io()) {
            if (job == null) resetJob()
            _state.postValue(UiEvent.ContactsTransferStarted)

            withContext(dispatchers.main() + job!!) {
                when (filePath.isEmpty()) {
                    // An empty path, on the other hand, is posted as TransferRestoreFailed.
                    true -> _state.postValue(UiEvent.TransferRestoreFailed(RESTORE_RESULT.NO_RECORD))
                    false -> {
                        val result = async(dispatchers.io()) {
                            transferRepository.importContacts(filePath, targetContactSource, progress)
                        }

                        // ImportResult is mapped onto RESTORE_RESULT. A cancelled import is still
                        // posted as TransferRestoreFinished and not as a failure event, so
                        // observers must check the result value.
                        when (result.await()) {
                            ImportResult.IMPORT_OK -> _state.postValue(UiEvent.TransferRestoreFinished(RESTORE_RESULT.RESTORE_OK))
                            ImportResult.IMPORT_CANCELLED -> _state.postValue(UiEvent.TransferRestoreFinished(RESTORE_RESULT.RESTORE_CANCELLED))
                            else -> _state.postValue(UiEvent.TransferRestoreFinished(RESTORE_RESULT.RESTORE_FAIL))
                        }
                    }
                }
            }
        }

    fun cancelSmsRestore() = viewModelScope.launch(dispatchers.io()) {
        val j = job
        when (j?.isActive == true) {
            true -> {
                try {
                    j.cancel()
                } catch (e: Exception) {
                    Logger.log("InnerHomeViewModel", e)
                }

                resetJob()
                // This cancel posts the transfer failure event, while cancelRestore posts the SMS
                // one. A method should be picked by the event it emits, because any of them stops
                // whatever is currently running on the shared job.
                _state.postValue(UiEvent.TransferRestoreFailed(RESTORE_RESULT.RESTORE_CANCELLED))
            }
            false -> { }
        }
    }

    fun restoreSms(filePath: String, progress: BackupTarget) =
        viewModelScope.launch(dispatchers.io()) {
            if (job == null) resetJob()
            _state.postValue(UiEvent.SmsRestoreStarted)

            withContext(dispatchers.main() + job!!) {
                when (filePath.isEmpty()) {
                    true -> _state.postValue(UiEvent.SmsRestoreFailed(RESTORE_RESULT.NO_RECORD))
                    false -> {
                        val result = async(dispatchers.io()) {
                            logRepository.restoreSms(filePath, progress)
                        }
                        _state.postValue(UiEvent.SmsRestoreFinished(result.await()))
                    }
                }
            }
        }

    fun cancelRestore() = viewModelScope.launch(dispatchers.io()) {
        val j = job
        when (j?.isActive == true) {
            true -> {
                try {
                    j.cancel()
                } catch (e: Exception) {
                    Logger.log("InnerHomeViewModel", e)
                }

                resetJob()
                _state.postValue(UiEvent.SmsRestoreFailed(RESTORE_RESULT.RESTORE_CANCELLED))
            }
            false -> { }
        }
    }
}
