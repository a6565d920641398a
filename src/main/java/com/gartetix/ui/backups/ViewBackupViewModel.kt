/*
 * Loads one kind of backup (messages, contacts, call logs or calendar events) from a folder and
 * path, and publishes the outcome through a single LiveData state. Each loader starts a coroutine
 * on the IO dispatcher and posts Loading. It then asks its repository to read the backup, and
 * posts a typed loaded state on a non-null list, or Failed on null or a thrown error. All four
 * loaders share one state and none cancels an earlier job, so the last one to finish decides what
 * observers see.
 */
package com.gartetix.ui.backups

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.gartetix.helpers.AppDispatchers
import com.gartetix.helpers.MessagesRepository
import com.gartetix.helpers.CallLogsRepository
import com.gartetix.helpers.CalendarRepository
import com.gartetix.helpers.ContactsRepository
import kotlinx.coroutines.launch
import o2.AppLogger as Logger
import org.koin.core.component.inject

class ViewBackupViewModel(
    private val dispatchers: AppDispatchers,
    application: Application
) : BaseViewModel(application) {
    /**
     * Koin resolves these repositories lazily, on first access inside a loader rather than when
     * the view model is built.
     */
    private val contactsRepo: ContactsRepository by inject()
    private val messagesRepo: MessagesRepository by inject()
    private val callLogRepo: CallLogsRepository by inject()
    private val calendarRepo: CalendarRepository by inject()
    /**
     * Starts as Idle so observers get a value before any load is requested.
     */
    private val uiState = MutableLiveData<BackupViewState>(BackupViewState.Idle)

    /**
     * Exposed as read-only LiveData so only this class can change the state.
     */
    fun observeState(): LiveData<BackupViewState> = uiState

    fun loadMessages(folder: String, path: String) = viewModelScope.launch(dispatchers.io()) {
        // postValue is required off the main thread. If Loading and the result are both posted
        // before the main thread dispatches, observers may see only the result.
        uiState.postValue(BackupViewState.Loading)
        // A null list and a thrown exception both end in Failed, but only the exception is logged.
        runCatching { messagesRepo.readBackup(folder, path) }
            .onSuccess { list ->
                if (list != null) {
                    uiState.postValue(BackupViewState.MessagesLoaded(list))
                } else {
                    uiState.postValue(BackupViewState.Failed)
                }
            }
            .onFailure {
                Logger.logError("ViewBackupViewModel", it)
                uiState.postValue(BackupViewState.Failed)
            }
    }

    fun loadContacts(folder: String, path: String) = viewModelScope.launch(dispatchers.io()) {
        uiState.postValue(BackupViewState.Loading)
        runCatching { contactsRepo.readBackup(folder, path) }
            .onSuccess { list ->
                if (list != null) {
                    uiState.postValue(BackupViewState.ContactsLoaded(list))
                } else {
                    uiState.postValue(BackupViewState.Failed)
                }
            }
            .onFailure {
                Logger.logError("ViewBackupViewModel", it)
                uiState.postValue(BackupViewState.Failed)
            }
    }

    fun loadCallLogs(folder: String, path: String) = viewModelScope.launch(dispatchers.io()) {
        uiState.postValue(BackupViewState.Loading)
        runCatching { callLogRepo.readBackup(folder, path) }
            .onSuccess { list ->
                if (list != null) {
                    uiState.postValue(BackupViewState.CallLogsLoaded(list))
                } else {
                    uiState.postValue(BackupViewState.Failed)
                }
            }
            .onFailure {
                Logger.logError("ViewBackupViewModel", it)
                uiState.postValue(BackupViewState.Failed)
            }
    }

    /**
     * Calendar events follow the same sequence: Loading, then EventsLoaded or Failed.
     */
    fun loadEvents(folder: String, path: String) = viewModelScope.launch(dispatchers.io()) {
        uiState.postValue(BackupViewState.Loading)
        runCatching { calendarRepo.readBackup(folder, path) }
            .onSuccess { list ->
                if (list != null) {
                    uiState.postValue(BackupViewState.EventsLoaded(list))
                } else {
                    uiState.postValue(BackupViewState.Failed)
                }
            }
            .onFailure {
                Logger.logError("ViewBackupViewModel", it)
                uiState.postValue(BackupViewState.Failed)
            }
    }
}
