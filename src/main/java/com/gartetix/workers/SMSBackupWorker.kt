/*
 * Runs an SMS backup as a foreground background job, reports progress and the outcome through
 * notifications, and then sets the next scheduled run. doWork reads the schedule interval from the
 * default shared preferences and shows a progress notification before starting the backup. It then
 * calls the injected BackupService, whose progress callbacks update that same progress
 * notification id. The backup result picks a message for a separate result notification id.
 * Success returns success and every other result returns failure, but each branch calls
 * applySchedule first.
 */
package com.gartetix.workers

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import backup.BackupResult
import backup.BackupService
import com.gartetix.R
import app.backup.utils.cancelSmsBackup
import app.backup.utils.scheduleSmsBackup
import com.gartetix.helpers.AppUtils.BACKUP_RESULT as BackupError
import o2.AppKeys
import helpers.NotificationHelper
import helpers.ProgressListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SMSBackupWorker(
    val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters), KoinComponent {
    private val notificationManager by inject<NotificationManager>()
    val backupService by inject<BackupService>()
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    val notifier = NotificationHelper(context)
    val progressListener = object : ProgressListener {
        override suspend fun onProgress(total: Int, done: Int) {
            // Integer division truncates, so 3 done of 8 gives 37, and total must be nonzero.
            val percent = done * 100 / total
            notifier.updateProgress(percent.toString(), AppKeys.NotificationIds.progressNotificationId())
        }
    }
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // A missing preference falls back to "0", which applySchedule treats as no schedule
        // and cancels the scheduled runs.
        val time = prefs.getString(
            context.getString(R.string.key_number_schedule_sms_backup),
            "0"
        )!!.toInt()
        val title = context.getString(R.string.title_schedule_sms_backup)
        val progressNotification = notifier.createNotification(title, AppKeys.NotificationIds.progressNotificationId())
        // Runs before the backup starts, so the progress notification is visible while the backup
        // runs.
        setForeground(progressNotification)
        // Idle is only the starting value. Any result that is neither Success nor Error goes to
        // the else branch below.
        var result: BackupResult = BackupResult.Idle
        // runBlocking holds the IO thread until the backup finishes, so result is set before the
        // when reads it.
        runBlocking {
            result = backupService.backup(progressListener)
        }
        when (result) {
            is BackupResult.Success -> {
                notifier.show(
                    title,
                    context.getString(R.string.backup_finished),
                    AppKeys.NotificationIds.resultNotificationId()
                )
                applySchedule(time)
                Result.success()
            }
            is BackupResult.Error -> {
                // Explicit casts are needed because result is a var changed inside a lambda, which
                // blocks Kotlin smart casts.
                if ((result as BackupResult.Error).error == BackupError.BACKUP_PERMISSION_FAIL) {
                    notifier.show(
                        title,
                        context.getString(R.string.need_permission_msg),
                        AppKeys.NotificationIds.resultNotificationId()
                    )
                } else if ((result as BackupResult.Error).error == BackupError.NO_RECORD) {
                    notifier.show(
                        title,
                        context.getString(R.string.no_record_found),
                        AppKeys.NotificationIds.resultNotificationId()
                    )
                } else {
                    notifier.show(
                        title,
                        context.getString(R.string.backup_failed),
                        AppKeys.NotificationIds.resultNotificationId()
                    )
                }
                applySchedule(time)
                Result.failure()
            }
            else -> {
                // Idle and any other result still reschedule, then report failure.
                applySchedule(time)
                Result.failure()
            }
        }
    }
    /**
     * A positive time (the schedule's interval key) enqueues the next run, and zero or less cancels
     * the schedule. Every outcome calls this, so the queued run always matches the stored setting.
     */
    private fun applySchedule(time: Int) {
        if (time > 0) {
            context.scheduleSmsBackup(time, false)
        } else {
            context.cancelSmsBackup()
        }
    }
}
