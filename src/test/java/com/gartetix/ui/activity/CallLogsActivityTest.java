/*
 * Exercises CallLogsActivity on the sample device rows, which give three call-log entries, by
 * clicking list items and menu actions by their text. A long press starts selection mode, and
 * later plain clicks toggle rows. The tests back up to an XML file named in a dialog, delete with
 * confirmation, and use Select all and Select none. The last test holds the loading task so it can
 * check that the list changes only once main-thread work runs.
 */
package com.gartetix.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.CallLog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's call-log list (ui/activity/CallLogsActivity). */
@RunWith(RobolectricTestRunner.class)
public class CallLogsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the backup dialog saves into; the first test reads its file from here.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/CallLog");

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Launched in setUp, so each test starts on the loaded list; the last test launches a
        // second instance.
        StartApp.launch(new Intent(app, CallLogsActivity.class));
    }

    @Test
    public void backsUpTheTwoSelectedCalls() throws Exception {
        // The long: prefix makes StartApp long-press, which starts selection with this row. The
        // next plain click adds a second row.
        StartApp.click("long:Alice Smith");
        StartApp.click("+15550199");
        StartApp.click("Backup");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editBUFileName)).setText("two.xml");
        StartApp.click("Save");
        String xml = new String(Files.readAllBytes(new File(folder, "two.xml").toPath()));
        // Counts log elements: two in the file split the text into three pieces.
        assertEquals(xml, 2, xml.split("<log>").length - 1);
        assertTrue(xml, xml.contains("<number>+15550100</number>") && xml.contains("<number>+15550199</number>"));
    }

    @Test
    public void deletesTheSelectedCall() throws Exception {
        StartApp.click("long:+15550123");
        StartApp.click("Delete");
        StartApp.click("Yes");
        // Three calls before the delete and one removed, so two remain in the provider.
        assertEquals(2, count());
        assertFalse(StartApp.screen().contains("+15550123"));
    }

    @Test
    public void selectAllAndNoneActOnTheirNames() throws Exception {
        CallLogsActivity screen = (CallLogsActivity) StartApp.current;
        StartApp.click("long:Alice Smith");
        // The first selection ends through Backup and Cancel, and the second long press starts a
        // fresh one.
        StartApp.click("Select all");
        StartApp.click("Backup");
        StartApp.click("Cancel");
        // a new selection: its Select all selects all
        StartApp.click("long:Alice Smith");
        StartApp.click("Select all");
        // All three rows are selected and the action mode is still open.
        assertEquals(3, screen.mAdapter.getSelectedItemCount());
        assertNotNull(screen.getActionMode());
        // after a later row is unselected, Select none leaves none selected and ends the mode
        StartApp.click("+15550123");
        StartApp.click("Select none");
        assertEquals(0, screen.mAdapter.getSelectedItemCount());
        assertNull(screen.getActionMode());
    }

    @Test
    public void aNameOfSpacesIsRefused() throws Exception {
        StartApp.click("long:Alice Smith");
        StartApp.click("Backup");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editBUFileName)).setText("   ");
        StartApp.click("Save");
        assertEquals(app.getString(R.string.invalid_file_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoadChangesTheAdaptersRowsOnTheMainThread() throws Exception {
        List<Runnable> work = new ArrayList<>();
        // Async tasks are added to this list instead of running, so the test chooses the thread
        // the load runs on.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        RecyclerView list = StartApp.launch(new Intent(app, CallLogsActivity.class)).findViewById(R.id.lvCallLogList);
        // The first queued task runs on a separate thread, and join waits for it to finish.
        Thread worker = new Thread(work.get(0));
        worker.start();
        worker.join();
        // Once the background part has finished, the adapter must still show no rows, because its
        // rows change only through work posted to the main thread.
        assertEquals(0, list.getAdapter().getItemCount());
        // Running the main thread's pending work delivers the three rows.
        StartApp.settle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    private int count() {
        // Try-with-resources closes the cursor once its rows are counted.
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }
}
