/*
 * Runs the four backup workers directly and checks each one's result, result notification text and
 * written file. WORKERS holds one row per worker: class, folder, file name prefix and notification
 * id. The run, written and backUp helpers index into it, so tests can loop over all four. The
 * calendar test also drives a scheduled unique work through WorkManager's test driver, checking
 * its time, its run, the next enqueued run and its cancellation.
 */
package com.gartetix.workers;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Environment;

import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import app.backup.utils.BackupUtilsKtKt;
import com.gartetix.R;
import o2.AppKeys;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupWorkersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * All four read permissions are granted together by backUp and the schedule test. The
     * permission test leaves them out.
     */
    private static final String[] READ = {Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CALENDAR};

    /** Each worker, its type's folder, the start of its files' names and its result notification. */
    private static final Object[][] WORKERS = {
            {SMSBackupWorker.class, "Message", "msg2", AppKeys.NotificationIds.INSTANCE.resultNotificationId()},
            {ContactBackupWorker.class, "Contacts", "cont", AppKeys.Channels.CONTACTS.result()},
            {CallLogBackupWorker.class, "CallLog", "calllog", AppKeys.Channel.INSTANCE.callLogResult()},
            {CalendarBackupWorker.class, "Calendar", "cal", AppKeys.Channel.INSTANCE.calendarResult()},
    };

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        // The synchronous executor makes enqueued work run on the calling thread instead of a
        // background pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // Granted so the workers can post their result notifications.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void forgetWorkManager() {
        StartApp.forgetWorkManager();
    }

    /** Runs worker i; the text of its result notification. */
    private String run(int i, ListenableWorker.Result expected) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends ListenableWorker> worker = (Class<? extends ListenableWorker>) WORKERS[i][0];
        assertEquals(expected, TestListenableWorkerBuilder.from(app, worker).build().startWork().get());
        // The notification is looked up by the id in column 3, and its EXTRA_TEXT is what the
        // tests compare.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getNotification((Integer) WORKERS[i][3]);
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The backups worker i wrote in its type's folder. */
    private File[] written(int i) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "AllBackup/" + WORKERS[i][1])
                .listFiles((dir, name) -> name.startsWith((String) WORKERS[i][2]));
        // listFiles returns null when the folder is missing, so a missing folder counts as zero
        // files.
        return files == null ? new File[0] : files;
    }

    private String backUp(int i) throws Exception {
        shadowOf(app).grantPermissions(READ);
        assertEquals("Backup finished", run(i, ListenableWorker.Result.success()));
        // Exactly one file must be written.
        assertEquals(1, written(i).length);
        return new String(Files.readAllBytes(written(i)[0].toPath()));
    }

    @Test
    public void messagesAreBackedUpToTheMessagesFolder() throws Exception {
        String xml = backUp(0);
        // The three sample messages give three "<sms>" matches.
        assertEquals(xml, 3, xml.split("<sms>").length - 1);
        assertTrue(xml, xml.contains("<allsms><sms>") && xml.contains("<address>+15550100</address><body>Lunch at noon?</body>"));
    }

    @Test
    public void contactsAreBackedUpToTheContactsFolder() throws Exception {
        assertTrue(backUp(1).contains("FN:Alice Smith\r\nTEL;TYPE=CELL:+15550100"));
    }

    @Test
    public void callLogsAreBackedUpToTheCallLogFolder() throws Exception {
        String xml = backUp(2);
        assertEquals(xml, 3, xml.split("<log>").length - 1);
        assertTrue(xml, xml.contains("<alllogs><log><number>+15550100</number>"));
    }

    @Test
    public void calendarsAreBackedUpToTheCalendarFolder() throws Exception {
        String xml = backUp(3);
        // Calendar rows are written before the events, beginning with the calendar whose _id is 1.
        assertTrue(xml, xml.contains("<Calendar><_id>1</_id><account_name>me@localhost</account_name>"));
        assertTrue(xml, xml.contains("<title>Dentist</title>") && xml.contains("<title>Team lunch</title>"));
    }

    @Test
    public void withoutThePermissionNothingIsWritten() throws Exception {
        for (int i = 0; i < WORKERS.length; i++) {
            // Without read permissions, each worker fails with need_permission_msg as its
            // notification text.
            assertEquals(app.getString(R.string.need_permission_msg), run(i, ListenableWorker.Result.failure()));
            assertEquals(0, written(i).length);
        }
    }

    @Test
    public void withoutRecordsNoneAreFound() throws Exception {
        shadowOf(app).grantPermissions(READ);
        // Empties each worker's provider, so every worker finds no record.
        for (String uri : new String[]{"content://sms", "content://com.android.contacts/raw_contacts",
                "content://call_log/calls", "content://com.android.calendar/events"}) {
            app.getContentResolver().delete(Uri.parse(uri), null, null);
        }
        for (int i = 0; i < WORKERS.length; i++) {
            assertEquals("No record found", run(i, ListenableWorker.Result.failure()));
        }
    }

    /** The unique work of the calendar schedule that waits for its time. */
    private WorkInfo scheduled() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("TagCalendarBackupWorker").get();
        assertEquals(1, infos.size());
        return infos.get(0);
    }

    @Test
    public void aWeeklyScheduleRunsAt2AndEnqueuesTheNextRun() throws Exception {
        shadowOf(app).grantPermissions(READ);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_number_schedule_calendar_backup), "2").commit();
        BackupUtilsKtKt.scheduleCalendarBackup(app, 2, false);

        // today at 02:00:00, or a week later once that has passed
        Calendar slot = Calendar.getInstance();
        // Minutes and seconds are cleared, but milliseconds are not, hence the 1000 ms tolerance
        // below.
        slot.set(Calendar.HOUR_OF_DAY, 2);
        slot.set(Calendar.MINUTE, 0);
        slot.set(Calendar.SECOND, 0);
        // If 02:00 has already passed today, the expected slot moves one week on. For example, at
        // 09:30 the first run falls next week at 02:00.
        if (slot.before(Calendar.getInstance())) slot.add(Calendar.DAY_OF_YEAR, 7);
        WorkInfo first = scheduled();
        assertEquals(WorkInfo.State.ENQUEUED, first.getState());
        assertTrue(first.getTags().contains("TagCalendarBackupWorker"));
        assertEquals(slot.getTimeInMillis(), first.getNextScheduleTimeMillis(), 1000);

        // its time comes: the backup is written and the run enqueues the next one
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(first.getId());
        // Waits up to 100 × 50 ms = 5 s. The non-short-circuit | evaluates both checks, and the
        // loop goes on while no file exists or the unique work still carries the first run's id.
        for (int i = 0; i < 100 && written(3).length == 0 | scheduled().getId().equals(first.getId()); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, written(3).length);
        WorkInfo next = scheduled();
        assertNotEquals(first.getId(), next.getId());
        assertEquals(WorkInfo.State.ENQUEUED, next.getState());

        BackupUtilsKtKt.cancelCalendarBackup(app);
        // After the cancel, the unique work is still listed, with state CANCELLED.
        assertEquals(WorkInfo.State.CANCELLED, scheduled().getState());
    }
}
