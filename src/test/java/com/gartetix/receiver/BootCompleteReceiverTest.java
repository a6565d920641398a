/*
 * Sends the boot-completed broadcast through Robolectric. It then checks that the receiver logs
 * the calendar backup schedule it read from the default shared preferences.
 */
package com.gartetix.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.gartetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void bootReadsTheCalendarSchedule() {
        // commit writes synchronously, so the value is stored before the broadcast is sent.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_number_schedule_calendar_backup), "2").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered on the main looper; idling it runs the receiver before the log
        // is searched.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("BootCompleteReceiver").stream()
                .anyMatch(log -> log.msg.equals("selectedCalendarSchedule: 2")));
    }
}
