package com.gartetix.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import adapters.MessagesAdapter;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's SMS list (ui/activity/MsgsActivity). */
@RunWith(RobolectricTestRunner.class)
public class MsgsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Backups land here under the file name typed into the dialog, resolved against the external
     * storage directory Robolectric gives each test.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/Message");

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        // Granted before the launch so the screen finds the permissions already held when it is
        // created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartApp.launch(new Intent(app, MsgsActivity.class));
    }

    @Test
    public void backsUpTheTwoSelectedMessages() throws Exception {
        StartApp.click("long:Lunch at noon?");
        StartApp.click("Your code is 4812");
        StartApp.click("Backup");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editBUFileName)).setText("two.xml");
        StartApp.click("Save");
        String xml = new String(Files.readAllBytes(new File(folder, "two.xml").toPath()));
        // Counts the "<sms>" openings: splitting on the tag gives one more piece than there are
        // occurrences, so "a<sms>b<sms>c" gives 3 pieces and a count of 2. The whole file is the
        // failure message.
        assertEquals(xml, 2, xml.split("<sms>").length - 1);
        assertTrue(xml, xml.contains("<body>Lunch at noon?</body>") && xml.contains("<body>Your code is 4812</body>"));
    }

    @Test
    public void deletesTheSelectedMessageWhenTheSmsRoleIsHeld() throws Exception {
        // The delete is only expected to go through with the SMS role held, so the role is added
        // before the selection starts.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_SMS);
        StartApp.click("long:Your code is 4812");
        StartApp.click("Delete");
        StartApp.click("Yes");
        // The sample rows hold three messages, so one deleted leaves two in the provider.
        assertEquals(2, count());
        assertFalse(StartApp.screen().contains("Your code is 4812"));
    }

    @Test
    public void selectAllAndNoneActOnTheirNames() throws Exception {
        MsgsActivity screen = (MsgsActivity) StartApp.current;
        MessagesAdapter adapter = (MessagesAdapter) ((RecyclerView) screen.findViewById(R.id.lvMsgList)).getAdapter();
        StartApp.click("long:Lunch at noon?");
        // This first selection is backed up with everything selected and then cancelled, so the
        // second selection below starts after a finished one.
        StartApp.click("Select all");
        StartApp.click("Backup");
        StartApp.click("Cancel");
        // a new selection: its Select all selects all
        StartApp.click("long:Lunch at noon?");
        StartApp.click("Select all");
        assertEquals(3, adapter.getSelectedItemCount());
        assertNotNull(screen.getActionMode());
        // after a row is unselected, Select none leaves none selected and ends the mode
        StartApp.click("Your code is 4812");
        StartApp.click("Select none");
        assertEquals(0, adapter.getSelectedItemCount());
        assertNull(screen.getActionMode());
    }

    @Test
    public void theLoadChangesTheAdaptersRowsOnTheMainThread() throws Exception {
        List<Runnable> work = new ArrayList<>();
        // The background work of AsyncTasks is collected in this list instead of run, so the test
        // decides which thread the load runs on.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        RecyclerView list = StartApp.launch(new Intent(app, MsgsActivity.class)).findViewById(R.id.lvMsgList);
        // The first queued task is the load started by the launch; it runs on a thread of its own
        // and is joined, so it has finished before the checks.
        Thread worker = new Thread(work.get(0));
        worker.start();
        worker.join();
        // Finished off the main thread, the load has not yet changed the adapter; its three rows
        // only show up after StartApp.settle.
        assertEquals(0, list.getAdapter().getItemCount());
        StartApp.settle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    private int count() {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null)) {
            return c.getCount();
        }
    }
}
