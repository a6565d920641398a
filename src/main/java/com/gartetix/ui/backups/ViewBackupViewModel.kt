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

/**
 * All four loaders share one state holder, so calls that overlap are not ordered and whichever
 * finishes last sets the state.
 */
class ViewBackupViewModel(
    private val dispatchers: AppDispatchers,
    application: Application
) : BaseViewModel(application) {
    private val folderRepo: ContactsRepository by inject()
    private val backupRepo: MessagesRepository by inject()
    private val mediaRepo: CallLogsRepository by inject()
    private val fileRepo: CalendarRepository by inject()
    /**
     * Starts as Idle, so a new observer gets a defined state before any load runs.
     */
    private val uiState = MutableLiveData<BackupViewState>(BackupViewState.Idle)

    fun observeState(): LiveData<BackupViewState> = uiState

    /**
     * Runs on the IO dispatcher, so the state is set with postValue rather than setValue; posts
     * from a background thread are delivered on the main thread later, and when several are posted
     * before delivery only the last one is seen.
     */
    fun loadBackups(folder: String, path: String) = viewModelScope.launch(dispatchers.io()) {
        // Loading is posted first so an observer clears any earlier result before the lookup
        // starts. Every path below ends in a result or Failed, so Loading never stays as the final
        // state.
        uiState.postValue(BackupViewState.Loading)
        // runCatching also catches CancellationException, so a cancelled load is logged and
        // reported as Failed like any other error.
        runCatching { backupRepo.readBackup(folder, path) }
            .onSuccess { list ->
                if (list != null) {
                    uiState.postValue(BackupViewState.BackupsLoaded(list))
                } else {
                    uiState.postValue(BackupViewState.Failed)
                }
            }
            .onFailure {
                Logger.logError("ViewBackupViewModel", it)
                uiState.postValue(BackupViewState.Failed)
            }
    }

    fun loadMediaItems(folder: String, path: String) = viewModelScope.launch(dispatchers.io()) {
        uiState.postValue(BackupViewState.Loading)
        runCatching { folderRepo.readBackup(folder, path) }
            .onSuccess { list ->
                if (list != null) {
                    uiState.postValue(BackupViewState.MediaItemsLoaded(list))
                } else {
                    uiState.postValue(BackupViewState.Failed)
                }
            }
            .onFailure {
                Logger.logError("ViewBackupViewModel", it)
                uiState.postValue(BackupViewState.Failed)
            }
    }

    fun loadRestorePoints(folder: String, path: String) = viewModelScope.launch(dispatchers.io()) {
        uiState.postValue(BackupViewState.Loading)
        runCatching { mediaRepo.readBackup(folder, path) }
            .onSuccess { list ->
                if (list != null) {
                    uiState.postValue(BackupViewState.RestorePointsLoaded(list))
                } else {
                    uiState.postValue(BackupViewState.Failed)
                }
            }
            .onFailure {
                Logger.logError("ViewBackupViewModel", it)
                uiState.postValue(BackupViewState.Failed)
            }
    }

    fun loadFolderEntries(folder: String, path: String) = viewModelScope.launch(dispatchers.io()) {
        uiState.postValue(BackupViewState.Loading)
        runCatching { fileRepo.readBackup(folder, path) }
            .onSuccess { list ->
                if (list != null) {
                    uiState.postValue(BackupViewState.FolderEntriesLoaded(list))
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
