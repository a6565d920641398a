package helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import com.gartetix.R

/**
 * The scheduled backups' notifications: the progress one that a worker runs in the foreground with
 * (on the progress channel), and the one that tells how the backup ended (on the results channel).
 * The ids are o2.AppKeys' Channel / Channels / NotificationIds.
 */
class NotificationHelper(private val context: Context) {
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private var title = ""

    /** The progress notification, at 0 %, for setForeground. */
    fun createNotification(title: String, id: Int): ForegroundInfo {
        this.title = title
        val notification = progress(0)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(id, notification)
        }
    }

    /** The progress notification at percent (a whole number). */
    fun updateProgress(percent: String, id: Int) = manager.notify(id, progress(percent.toInt()))

    fun showNotification(title: String, text: String, id: Int) {
        val notification = NotificationCompat.Builder(context, channel(RESULTS, R.string.channel_backup_results))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .build()
        manager.notify(id, notification)
    }

    fun show(title: String, text: String, id: Int) = showNotification(title, text, id)

    private fun progress(percent: Int) =
        NotificationCompat.Builder(context, channel(PROGRESS, R.string.channel_backup_progress))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText("$percent%")
            .setProgress(100, percent, false)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()

    /** The channel's id, the channel made first on Android 8 and later (again each time, as the push messages' one). */
    private fun channel(id: String, nameRes: Int): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = if (id == PROGRESS) NotificationManager.IMPORTANCE_LOW else NotificationManager.IMPORTANCE_DEFAULT
            manager.createNotificationChannel(NotificationChannel(id, context.getString(nameRes), importance))
        }
        return id
    }

    private companion object {
        const val PROGRESS = "backup_progress"
        const val RESULTS = "backup_results"
    }
}
