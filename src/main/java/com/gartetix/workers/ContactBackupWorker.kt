package com.gartetix.workers

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import backup.BackupResult
import backup.BackupService
import bf.c_2
import com.gartetix.R
import helpers.AppKeys
import helpers.BackupHelper.BackupError
import helpers.NotificationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import utils.ToastUtils

class ContactBackupWorker(
    val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters), c_2 {

    // Each dependency takes the Koin scope now and resolves itself on first use
    private val notificationManager: NotificationManager by p().c().let { scope ->
        lazy<NotificationManager> { scope.e(NotificationManager::class, null, null) }
    }
    val backupRepository: BackupService by p().c().let { scope ->
        lazy<BackupService> { scope.e(BackupService::class, null, null) }
    }
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    val notificationHelper = NotificationHelper(context)

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {

        val scheduleStr = prefs
            .getString(context.getString(R.string.key_number_schedule_contact_backup), "0")
        // Stored as a string preference; when the key is unset the "0" default means no schedule,
        // so the alarm is cancelled below.
        val scheduleInt = scheduleStr!!.toInt()
        val notificationTitle =
            context.getString(R.string.title_schedule_contact_backup)

        val notification = notificationHelper.createNotification(
            notificationTitle,
            AppKeys.Channels.CONTACTS.progress()
        )
        // Promotes the work to the foreground with the progress notification before the backup
        // starts.
        setForeground(notification)

        var result: BackupResult = BackupResult.Idle
        runBlocking {
            result = backupRepository.performBackup()
        }

        if (result is BackupResult.Success) {
            var notificationText =
                context.getString(R.string.backup_finished)

            notificationHelper.showNotification(
                notificationTitle,
                notificationText,
                AppKeys.Channels.CONTACTS.result()
            )

            // The schedule is reapplied after every outcome, so the next alarm is set or cancelled
            // even when the backup fails.
            applySchedule(scheduleInt)
            Result.success()
        } else if (result is BackupResult.Failure) {
            // Only permission and no-record errors get their own message; every other error shows
            // the generic failure text.
            val notificationText: String = if ((result as BackupResult.Failure).error == BackupError.BACKUP_PERMISSION_FAIL) {
                context.getString(R.string.need_permission_msg)

            } else if ((result as BackupResult.Failure).error == BackupError.NO_RECORD) {
                context.getString(R.string.no_record_found)
            } else {
                context.getString(R.string.backup_failed)
            }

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
     * A positive count sets the alarm; zero or a negative count cancels it.
     */
    private fun applySchedule(schedule: Int) {
        if (schedule > 0) {
            ToastUtils.setAlarm(context, schedule, false)
        } else {
            ToastUtils.cancelAlarm(context)
        }
    }
}
