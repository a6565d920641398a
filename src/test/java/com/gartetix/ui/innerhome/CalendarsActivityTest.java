/*
 * Each test starts on the calendar list, which setUp launches with sample device rows and storage
 * granted, and which shows two events. The tests back up one long-pressed event to XML, delete one
 * event from the calendar provider, and use the Select all and Select none action mode items. The
 * last test checks the threading of the load by running the screen's background task on a plain
 * thread.
 */
package com.gartetix.ui.innerhome;

import android.database.Cursor;
import android.os.Environment;
import android.provider.CalendarContract;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetix.R;
import com.gartetix.adapters.EntryListAdapter;
import com.gartetix.ui.activity.CalendarsActivity;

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

import helpers.PermissionHelper;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar list: the events of the phone, a backup and a delete of the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class CalendarsActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.INSTANCE.getSTORAGE());
        StartApp.launch(CalendarsActivity.Companion.newIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void backsUpTheSelectedEventsWithTheirCalendar() throws Exception {
        String screen = StartApp.screen();
        // The order check shows the earlier event listed first; the contains check is needed
        // because indexOf returns -1 for a missing entry, which would also pass the comparison.
        assertTrue(screen, screen.indexOf("Dentist") < screen.indexOf("Team lunch") && screen.contains("Dentist"));
        // The long click starts selection with this one event, so only it is saved.
        StartApp.click("long:Team lunch");
        StartApp.click("Backup");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editBUFileName)).setText("lunch.xml");
        StartApp.click("Save");

        File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/Calendar");
        // The toast names the folder, not the file.
        assertEquals("File saved at " + folder.getPath(), ShadowToast.getTextOfLatestToast());
        String xml = new String(Files.readAllBytes(new File(folder, "lunch.xml").toPath()));
        // The event's calendar row is written too, with its id and account.
        assertTrue(xml, xml.contains("<Calendar><_id>1</_id><account_name>me@localhost</account_name>"));
        assertTrue(xml, xml.contains("<title>Team lunch</title>") && !xml.contains("Dentist"));
    }

    @Test
    public void deletesTheSelectedEventsFromThePhone() throws Exception {
        StartApp.click("long:Dentist");
        StartApp.click("Delete");
        StartApp.click("Yes");

        String screen = StartApp.screen();
        assertFalse(screen, screen.contains("Dentist"));
        assertTrue(screen, screen.contains("Team lunch"));
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            // One event is left in the provider after the delete.
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void selectAllAndNoneActOnTheirNames() throws Exception {
        CalendarsActivity screen = (CalendarsActivity) StartApp.current;
        EntryListAdapter adapter = (EntryListAdapter) ((RecyclerView) screen.findViewById(R.id.lvCalendarList)).getAdapter();
        StartApp.click("long:Dentist");
        StartApp.click("Select all");
        StartApp.click("Backup");
        // Cancelling the backup dialog ends the first round before a new selection begins.
        StartApp.click("Cancel");
        // a new selection: its Select all selects all
        StartApp.click("long:Dentist");
        StartApp.click("Select all");
        // Select all selects both events and keeps the action mode open.
        assertEquals(2, adapter.getSelectedEventsCount());
        assertNotNull(screen.getActionMode());
        // after the later row is unselected, Select none leaves none selected and ends the mode
        StartApp.click("Team lunch");
        StartApp.click("Select none");
        assertEquals(0, adapter.getSelectedEventsCount());
        // Ending the mode clears it to null.
        assertNull(screen.getActionMode());
    }

    @Test
    public void theLoadChangesTheAdaptersRowsOnTheMainThread() throws Exception {
        List<Runnable> work = new ArrayList<>();
        // Async tasks are queued in the list instead of running, so the test decides which thread
        // runs the load.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        RecyclerView list = StartApp.launch(CalendarsActivity.Companion.newIntent(RuntimeEnvironment.getApplication()))
                .findViewById(R.id.lvCalendarList);
        // The first queued task, the load, runs on a separate thread and is joined, so the
        // background work is done before the checks.
        Thread worker = new Thread(work.get(0));
        worker.start();
        worker.join();
        // The adapter still has no rows, because the worker thread did not change them.
        assertEquals(0, list.getAdapter().getItemCount());
        // Settling runs the work posted to the main thread, after which both events are listed.
        StartApp.settle();
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
