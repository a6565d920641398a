/*
 * Runs one call-log backup as a foreground WorkManager job and afterwards keeps or ends its
 * schedule. doWork reads the interval preference and shows a progress notification via
 * setForeground. It then calls BackupService.backupCallLog with progressListener, whose callbacks
 * refresh a percentage on the call-log progress channel. The BackupResult it gets back chooses the
 * text posted to the result channel and whether WorkManager sees success or failure. In every case
 * applySchedule then uses the interval read before the backup.
 */
package com.gartetix.workers

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import backup.BackupResult
import backup.BackupService
import com.gartetix.R
import app.backup.utils.cancelCallLogBackup
import app.backup.utils.scheduleCallLogBackup
import o2.AppKeys
import utils.BackupError
import helpers.NotificationHelper
import helpers.ProgressListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CallLogBackupWorker(private var context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters),
    KoinComponent {

    /**
     * Koin supplies this lazily; the first lookup happens when doWork starts the backup.
     */
    private val repository: BackupService by inject()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    private var notifier = NotificationHelper(context)
    private val progressListener = object : ProgressListener {
        override suspend fun onProgress(total: Int, current: Int) {
            // Truncating integer maths: total 7 and current 5 give 500 / 7 = 71. A total of zero
            // makes the division throw, so callers must report a positive total.
            val percentage = (current * 100 / total).toString()
            notifier.updateProgress(percentage, AppKeys.Channel.callLogProgress())
        }
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Read before the backup runs. A missing key gives "0", which later cancels the schedule,
        // and a value that is not a number makes toInt throw before any notification is shown.
        val dayGap = prefs.getString(
            context.getString(R.string.key_number_schedule_call_log_backup),
            "0"
        )!!.toInt()
        val title = context.getString(R.string.title_schedule_call_log_backup)
        val progressNotification = notifier.createNotification(title, AppKeys.Channel.callLogProgress())
        // The job becomes a foreground one before backupCallLog runs, so progress updates have a
        // visible notification channel for the whole backup.
        setForeground(progressNotification)
        val backupResult = runBlocking {
            repository.backupCallLog(progressListener)
        }

        // Every branch calls applySchedule, so the next run follows the schedule
        // whatever the outcome.
        return@withContext when (backupResult) {
            is BackupResult.CallLogSuccess -> {
                val noticeContent = context.getString(R.string.title_schedule_call_log_backup)
                val successMsg = context.getString(R.string.backup_finished)
                notifier.showNotification(
                    noticeContent,
                    successMsg,
                    AppKeys.Channel.callLogResult()
                )
                applySchedule(dayGap)
                Result.success()
            }
            is BackupResult.CallLogFailure -> {
                // Missing permission and an empty call log each get a specific message; any other
                // reason shows backup_failed.
                if (backupResult.reason == BackupError.Reason.BACKUP_PERMISSION_FAIL) {
                    val noticeContent = context.getString(R.string.title_schedule_call_log_backup)
                    val failMsg = context.getString(R.string.need_permission_msg)
                    notifier.showNotification(
                        noticeContent,
                        failMsg,
                        AppKeys.Channel.callLogResult()
                    )
                } else if (backupResult.reason == BackupError.Reason.NO_RECORD) {
                    val noticeContent = context.getString(R.string.title_schedule_call_log_backup)
                    val failMsg = context.getString(R.string.no_record_found)
                    notifier.showNotification(
                        noticeContent,
                        failMsg,
                        AppKeys.Channel.callLogResult()
                    )
                } else {
                    val noticeContent = context.getString(R.string.title_schedule_call_log_backup)
                    val failMsg = context.getString(R.string.backup_failed)
                    notifier.showNotification(
                        noticeContent,
                        failMsg,
                        AppKeys.Channel.callLogResult()
                    )
                }
                applySchedule(dayGap)
                // WorkManager gets failure here, although the next run has already been scheduled
                // or cancelled just above.
                Result.failure()
            }
            else -> {
                // Covers results of any other type, such as a calendar outcome: no result
                // notification is posted, but the schedule is still applied and failure returned.
                applySchedule(dayGap)
                Result.failure()
            }
        }
    }

    /**
     * A positive value (the schedule's interval key) enqueues the next run. Zero or a negative
     * value cancels the schedule instead.
     */
    private fun applySchedule(dayGap: Int) {
        if (dayGap > 0) {
            context.scheduleCallLogBackup(dayGap, false)
        } else {
            context.cancelCallLogBackup()
        }
    }
}
