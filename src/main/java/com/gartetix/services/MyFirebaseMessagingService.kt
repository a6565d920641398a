/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification payload into system
 * notifications that open HomeActivity when tapped. onMessageReceived drops messages without a
 * usable title and body and passes the rest to showNotification. showNotification creates the
 * channel on Android O and above, builds a one-shot PendingIntent keyed by a fresh id from
 * NotificationIds, and posts the notification under that same id.
 */
package com.gartetix.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat

import com.gartetix.R
import com.gartetix.ui.home.HomeActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import o2.NotificationIds

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val notification = remoteMessage.notification
        if (notification != null) {
            val title = notification.title
            val message = notification.body
            // Title and body must both be non-null and non-empty. For example, a message titled
            // "Sale" with an empty body is ignored, so the !! on the next line cannot throw.
            if (!title.isNullOrEmpty() && !message.isNullOrEmpty()) {
                showNotification(notification.title!!, notification.body!!)
            }
        }
    }
    private fun showNotification(title: String, message: String) {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The same string resource is both the channel id and, below, the channel's user-visible
        // name.
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Only the Oreo branch below reads importance, and Oreo is above N, so the channel always
        // gets IMPORTANCE_HIGH.
        val importance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager.IMPORTANCE_HIGH
        } else {
            0
        }

        // Create Notification Channel for Oreo and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                getString(R.string.default_notification_channel_id),
                importance
            )
            channel.apply {
                enableLights(true)
                enableVibration(true)
                setShowBadge(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            // This runs on every message. For an id that already exists, Android keeps the
            // channel's importance and the settings the user changed rather than resetting them.
            notificationManager.createNotificationChannel(channel)
        }

        // Intent for tapping the notification
        val intent = Intent(this, HomeActivity::class.java).apply {
            // If HomeActivity is already in the task, the activities above it are closed and it is
            // brought to the front.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // With FLAG_ONE_SHOT, this pending intent can be sent only once; Android 12+ requires FLAG_IMMUTABLE.
        // The notification's own id as request code keeps each notification's intent apart.
        val notificationId = NotificationIds.nextId()
        val pendingIntent = PendingIntent.getActivity(
            this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        // Build the notification
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    applicationContext.resources, R.mipmap.ic_launcher
                )
            )
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSound(defaultSoundUri)
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
            .setWhen(System.currentTimeMillis())
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setStyle(NotificationCompat.BigTextStyle())
            .setContentIntent(pendingIntent)

        // The id used here is the same one used as the PendingIntent request code, so each posted
        // notification has its own tap intent.
        notificationManager.notify(notificationId, notificationBuilder.build())
    }
    override fun onNewToken(token: String) {
    }

    companion object
}
