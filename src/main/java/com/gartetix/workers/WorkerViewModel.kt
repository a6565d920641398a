/*
 * WorkerViewModel runs four storage jobs: backup, preview, export and restore. Each job runs on
 * the IO dispatcher from AppDispatchers and reports through a WorkerResult subtype instead of
 * throwing. Each job follows the same order: check storage permission plus a job-specific
 * permission, stop with NO_RECORD when its source's count is zero, build a name through
 * AppUtils.Formatting, obtain a target uri (except export), gather data, then write it. Only the
 * gather and write steps sit inside try blocks, where any Throwable is logged and turned into
 * BACKUP_FAIL. Collaborators are injected through Koin and are shared by all four jobs.
 */
package com.gartetix.workers

import android.app.Application
import android.content.Context
import base.BaseViewModel
import com.gartetix.helpers.AppDispatchers
import com.gartetix.helpers.AppUtils
import com.gartetix.helpers.MessagesRepository
import com.gartetix.helpers.CallLogsRepository
import com.gartetix.helpers.BackupTarget
import com.gartetix.helpers.ExportRecordSource
import com.gartetix.helpers.ExportService
import com.gartetix.helpers.CalendarRepository
import com.gartetix.helpers.Logger
import com.gartetix.helpers.PermissionChecker
import com.gartetix.helpers.PreviewStore
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.koin.core.inject

class WorkerViewModel(
    private val dispatchers: AppDispatchers,
    application: Application
) : BaseViewModel(application)
{
    /**
     * The getter calls getAppContext on every access rather than caching a Context in a field.
     */
    private val context: Context
        get() = getAppContext()
    /**
     * Each inject delegate resolves its dependency lazily, on first access, so a source only used
     * by one job is never resolved until that job runs.
     */
    private val settings by inject<ExportRecordSource>()
    private val backupStore by inject<CallLogsRepository>()
    private val entryRepository by inject<MessagesRepository>()
    private val recordSource by inject<CalendarRepository>()
    private val exportService by inject<ExportService>()
    private val previewStore by inject<PreviewStore>()

    suspend fun runBackup(target: BackupTarget): WorkerResult?
    {
        return withContext(dispatchers.io()) {
            // The OR short-circuits, so the backup permission is only checked once storage
            // permission is granted; failing either one returns the same BACKUP_PERMISSION_FAIL
            // code.
            if (!PermissionChecker.hasStoragePermission(context)
                || !PermissionChecker.hasBackupPermission(context))
            {
                return@withContext WorkerResult.BackupFailed(
                    null,
                    AppUtils.BackupResult.BACKUP_PERMISSION_FAIL
                )
            }

            // Nothing has been created yet at this point, so this early failure and the permission
            // failure both pass a null uri.
            if (recordSource.count() == 0)
            {
                return@withContext WorkerResult.BackupFailed(null, AppUtils.BackupResult.NO_RECORD)
            }

            val backupName = AppUtils.Formatting.backupName()
            // createUri runs before the try, so the catch below only handles failures from
            // gathering and writing.
            val uri = recordSource.createUri(backupName)

            return@withContext try
            {
                if (uri == null)
                {
                    WorkerResult.BackupFailed(null, AppUtils.BackupResult.BACKUP_FAIL)
                }
                else
                {
                    // Both async calls start before the first await, so entries and files are
                    // fetched concurrently; an exception from either surfaces at its await and
                    // lands in the catch.
                    val entriesDeferred = async { recordSource.entries() }
                    val filesDeferred = async { recordSource.collectFiles(target) }
                    val entries = entriesDeferred.await()
                    val files = filesDeferred.await()
                    // Whatever writeBackup returns is passed into BackupDone unchanged, together
                    // with the generated name.
                    val result = recordSource.writeBackup(uri, entries, files)

                    WorkerResult.BackupDone(backupName, result)
                }
            }
            catch (error: Throwable)
            {
                Logger.logException("WorkerViewModel", error)
                // Unlike the earlier failures, this result carries the uri created above, which
                // can be null if createUri returned null.
                WorkerResult.BackupFailed(uri, AppUtils.BackupResult.BACKUP_FAIL)
            }
        }
    }

    /**
     * Same sequence as runBackup, but entries come from a single collect step, and an empty
     * collection is treated as a failure.
     */
    suspend fun loadPreview(target: BackupTarget): WorkerResult?
    {
        return withContext(dispatchers.io()) {
            if (!PermissionChecker.hasStoragePermission(context)
                || !PermissionChecker.hasPreviewPermission(context))
            {
                return@withContext WorkerResult.PreviewFailed(
                    null,
                    AppUtils.BackupResult.BACKUP_PERMISSION_FAIL
                )
            }

            if (entryRepository.count() == 0)
            {
                return@withContext WorkerResult.PreviewFailed(
                    null,
                    AppUtils.BackupResult.NO_RECORD
                )
            }

            val previewName = AppUtils.Formatting.previewName()
            val uri = entryRepository.createUri(previewName)

            return@withContext try
            {
                if (uri == null)
                {
                    WorkerResult.PreviewFailed(null, AppUtils.BackupResult.BACKUP_FAIL)
                }
                else
                {
                    // The async block is awaited immediately, so this behaves the same as a direct
                    // sequential call.
                    val entries = async { entryRepository.collectEntries(target) }.await()

                    // A null or empty collection both give NO_RECORD, but here the uri is already
                    // created and is returned with the failure.
                    if (entries == null || entries.isEmpty())
                    {
                        WorkerResult.PreviewFailed(uri, AppUtils.BackupResult.NO_RECORD)
                    }
                    else
                    {
                        val result = entryRepository.writeEntries(entries, uri)
                        WorkerResult.PreviewDone(previewName, result)
                    }
                }
            }
            catch (error: Throwable)
            {
                Logger.logException("WorkerViewModel", error)
                WorkerResult.PreviewFailed(uri, AppUtils.BackupResult.BACKUP_FAIL)
            }
        }
    }

    /**
     * Export needs no uri, so every ExportFailed carries only the result code, and success carries
     * the generated export name.
     */
    suspend fun exportRecords(): WorkerResult?
    {
        return withContext(dispatchers.io()) {
            if (!PermissionChecker.hasStoragePermission(context)
                || !PermissionChecker.hasExportPermission(context))
            {
                return@withContext WorkerResult.ExportFailed(
                    AppUtils.BackupResult.BACKUP_PERMISSION_FAIL
                )
            }

            if (settings.count() == 0)
            {
                return@withContext WorkerResult.ExportFailed(AppUtils.BackupResult.NO_RECORD)
            }

            val exportName = AppUtils.Formatting.exportName()

            return@withContext try
            {
                val records = async { settings.loadRecords(false, true) }.await()

                // Both null and empty record lists map to NO_RECORD even though the count check
                // above passed.
                if (records == null || records.isEmpty())
                {
                    WorkerResult.ExportFailed(AppUtils.BackupResult.NO_RECORD)
                }
                else
                {
                    val result = exportService.export(context, records, exportName)

                    // Only EXPORT_OK becomes ExportDone with BACKUP_OK; every other ExportResult
                    // value collapses to BACKUP_FAIL, so the specific export status is not
                    // returned to the caller.
                    if (result == ExportService.ExportResult.EXPORT_OK)
                    {
                        WorkerResult.ExportDone(exportName, AppUtils.BackupResult.BACKUP_OK)
                    }
                    else
                    {
                        WorkerResult.ExportFailed(AppUtils.BackupResult.BACKUP_FAIL)
                    }
                }
            }
            catch (error: Throwable)
            {
                Logger.logException("WorkerViewModel", error)
                WorkerResult.ExportFailed(AppUtils.BackupResult.BACKUP_FAIL)
            }
        }
    }

    /**
     * Mirrors loadPreview using backupStore: it gathers files for the target and writes them to a
     * fresh uri named by restoreName.
     */
    suspend fun runRestore(target: BackupTarget): WorkerResult?
    {
        return withContext(dispatchers.io()) {
            if (!PermissionChecker.hasStoragePermission(context)
                || !PermissionChecker.hasRestorePermission(context))
            {
                return@withContext WorkerResult.RestoreFailed(
                    null,
                    AppUtils.BackupResult.BACKUP_PERMISSION_FAIL
                )
            }

            if (backupStore.count() == 0)
            {
                return@withContext WorkerResult.RestoreFailed(null, AppUtils.BackupResult.NO_RECORD)
            }

            val restoreName = AppUtils.Formatting.restoreName()
            val uri = backupStore.createUri(restoreName)

            return@withContext try
            {
                if (uri == null)
                {
                    WorkerResult.RestoreFailed(null, AppUtils.BackupResult.BACKUP_FAIL)
                }
                else
                {
                    val files = async { backupStore.collectFiles(target) }.await()

                    if (files == null || files.isEmpty())
                    {
                        WorkerResult.RestoreFailed(uri, AppUtils.BackupResult.NO_RECORD)
                    }
                    else
                    {
                        // Arguments go in the order (files, uri), as in loadPreview's writeEntries
                        // call, and the returned value goes into RestoreDone unchanged.
                        val result = backupStore.writeEntries(files, uri)
                        WorkerResult.RestoreDone(restoreName, result)
                    }
                }
            }
            catch (error: Throwable)
            {
                Logger.logException("WorkerViewModel", error)
                // As in the other jobs, a caught Throwable is logged under the "WorkerViewModel"
                // tag, and the uri is returned with the failure.
                WorkerResult.RestoreFailed(uri, AppUtils.BackupResult.BACKUP_FAIL)
            }
        }
    }

}
