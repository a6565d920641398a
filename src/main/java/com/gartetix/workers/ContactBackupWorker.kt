/*
 * Runs one contact backup as a foreground WorkManager job and decides whether the next run stays
 * scheduled. It reads the schedule preference, shows a progress notification, calls the backup
 * service, then posts a result notification whose text depends on the outcome. Success returns
 * Result.success(), and any other outcome returns Result.failure().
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
import app.backup.utils.cancelContactBackup
import app.backup.utils.scheduleContactBackup
import com.gartetix.helpers.AppUtils.BACKUP_RESULT as BackupError
import o2.AppKeys
import helpers.NotificationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class ContactBackupWorker(
    val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters), KoinComponent {

    // Each dependency takes Koin now and resolves itself on first use
    private val notificationManager: NotificationManager by getKoin().let { scope ->
        lazy<NotificationManager> { scope.get(NotificationManager::class, null, null) }
    }
    val backupService: BackupService by getKoin().let { scope ->
        lazy<BackupService> { scope.get(BackupService::class, null, null) }
    }
    /**
     * Default shared preferences, read at construction; the schedule key is read from here on each
     * run.
     */
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    val notificationHelper = NotificationHelper(context)

    /**
     * The order is fixed: read the schedule, go foreground, back up, notify, reschedule.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {

        val scheduleStr = prefs
            .getString(context.getString(R.string.key_number_schedule_contact_backup), "0")
        // Stored as a string preference; when the key is unset the "0" default means no schedule,
        // so the schedule is cancelled below.
        val scheduleInt = scheduleStr!!.toInt()
        val notificationTitle =
            context.getString(R.string.title_schedule_contact_backup)

        val notification = notificationHelper.createNotification(
            notificationTitle,
            AppKeys.Channels.CONTACTS.progress()
        )
        // Called before the backup starts, so the progress notification is shown for the whole
        // backup.
        setForeground(notification)

        // Idle is only the starting value; if performBackup returns neither Success nor Failure,
        // the final branch fails without posting a result notification.
        var result: BackupResult = BackupResult.Idle
        runBlocking {
            result = backupService.performBackup()
        }

        if (result is BackupResult.Success) {
            var notificationText =
                context.getString(R.string.backup_finished)

            notificationHelper.showNotification(
                notificationTitle,
                notificationText,
                AppKeys.Channels.CONTACTS.result()
            )

            // The schedule is reapplied after every outcome, so the next run is enqueued or
            // cancelled even when the backup fails.
            applySchedule(scheduleInt)
            Result.success()
        } else if (result is BackupResult.Failure) {
            // Chooses the message by error: a permission failure gives need_permission_msg,
            // NO_RECORD gives no_record_found, and any other error gives backup_failed.
            val notificationText: String = if ((result as BackupResult.Failure).error == BackupError.BACKUP_PERMISSION_FAIL) {
                context.getString(R.string.need_permission_msg)

            } else if ((result as BackupResult.Failure).error == BackupError.NO_RECORD) {
                context.getString(R.string.no_record_found)
            } else {
                context.getString(R.string.backup_failed)
            }

            // Posted on the result channel, not the progress channel used for the foreground
            // notification.
            notificationHelper.showNotification(
                notificationTitle,
                notificationText,
                AppKeys.Channels.CONTACTS.result()
            )

            applySchedule(scheduleInt)
            Result.failure()
        } else {
            applySchedule(scheduleInt)
            Result.failure()
        }
    }

    /**
     * A positive value (the schedule's interval key) enqueues the next run; zero or a negative
     * value cancels the schedule.
     */
    private fun applySchedule(schedule: Int) {
        // For example, a stored "24" calls scheduleContactBackup(24, false), while the default "0"
        // cancels the schedule.
        if (schedule > 0) {
            context.scheduleContactBackup(schedule, false)
        } else {
            context.cancelContactBackup()
        }
    }
}
