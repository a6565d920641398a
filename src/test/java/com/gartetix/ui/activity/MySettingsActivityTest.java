/*
 * Checks two preferences of the settings screen. The Contacts folder summary starts at
 * AllBackup/Contacts, and after a pick in BrowseFolderActivity it shows the chosen folder once the
 * screen is reopened. The Interval preference enqueues unique work for four backup types when set
 * to Daily and cancels that work when set to Never. The WorkManager state of a test is cleared
 * after each test.
 */
package com.gartetix.ui.activity;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.gartetix.R;
import com.gartetix.ui.browse.BrowseFolderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetWorkManager() {
        // Runs after both tests, though only the interval test initializes the test WorkManager.
        StartApp.forgetWorkManager();
    }

    @Test
    public void theContactsFolderChosenShowsAsItsSummary() throws Exception {
        StartApp.registerDeviceData();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "MyContacts");
        // The folder must exist before the browser opens so that it can be listed and tapped.
        folder.mkdirs();
        StartApp.launch(MySettingsActivity.Companion.newIntent(app));
        assertTrue(StartApp.screen().contains("AllBackup/Contacts"));

        StartApp.click("Contacts");
        assertEquals(BrowseFolderActivity.class, StartApp.current.getClass());
        StartApp.click("MyContacts");
        StartApp.click("Select");

        // Relaunched so that the summary is read again from the saved choice.
        StartApp.launch(MySettingsActivity.Companion.newIntent(app));
        String screen = StartApp.screen();
        // The trailing newline makes the summary match the whole path, so a longer folder name
        // that merely starts with MyContacts would not pass.
        assertTrue(screen, screen.contains(folder.getPath() + "\n"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theIntervalSchedulesEveryTypesBackupAndNeverCancelsThem() throws Exception {
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        StartApp.launch(MySettingsActivity.Companion.newIntent(app));
        StartApp.click("Interval");
        StartApp.click("Daily");
        String[] tags = {"TagContactBackupWorker", "TagSMSBackupWorker", "TagCallLogBackupWorker", "TagCalendarBackupWorker"};
        for (String tag : tags) {
            // get() waits for the future; each tag must have at least one WorkInfo, and the state
            // of the first one is read.
            assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app).getWorkInfosForUniqueWork(tag).get().get(0).getState());
        }
        // Daily is stored as the string "1" under the SMS schedule key.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(app.getString(R.string.key_number_schedule_sms_backup), null));

        StartApp.click("Interval");
        StartApp.click("Never");
        for (String tag : tags) {
            assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfosForUniqueWork(tag).get().get(0).getState());
        }
    }
}
