/*
 * Feeds RemoteMessages to MyFirebaseMessagingService and checks the notifications it posts through
 * the shadowed NotificationManager. A message with a notification part must post one notification
 * on the app's default channel. That notification's content intent must be immutable and open the
 * home activity. A data-only message must post nothing, and two posted notifications must each
 * keep a content intent that can still be sent after the other one was.
 */
package com.gartetix.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.gartetix.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The platform manager, whose shadow lists every notification posted during the test.
     */
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /** A message as Cloud Messaging delivers it: a notification part travels as gcm.n.* fields. */
    private void receive(boolean withNotification) {
        // Every message carries the same single data pair, so the two kinds differ only in the
        // notification fields.
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com").addData("kind", "backup");
        // The title checked below comes from gcm.n.title.
        if (withNotification) message.addData("gcm.n.e", "1").addData("gcm.n.title", "Backup").addData("gcm.n.body", "Your contacts are saved");
        // The service is created through Robolectric and handed the message directly.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
    }

    @Test
    public void pushMessageOpensHome() {
        receive(true);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Backup", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.getChannelId());
        // The channel must exist in the manager, not just be named on the notification.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        ShadowPendingIntent open = shadowOf(notification.contentIntent);
        assertEquals("com.gartetix.ui.home.HomeActivity", open.getSavedIntent().getComponent().getClassName());
        assertTrue((open.getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
    }

    /** Each notification opens home, also once another one was tapped. */
    @Test
    public void eachNotificationOpensHome() throws Exception {
        receive(true);
        receive(true);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        // send throws if the intent was cancelled, which fails the test. Sending the first
        // notification's intent must therefore leave the second one usable.
        posted.get(0).contentIntent.send();
        posted.get(1).contentIntent.send();
    }

    @Test
    public void messageWithoutNotificationPostsNothing() {
        receive(false);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
