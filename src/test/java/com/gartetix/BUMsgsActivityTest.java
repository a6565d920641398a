/*
 * Drives the message screen under Robolectric against rows loaded from a sample file. It also
 * provides two helpers that the call log test shares: one names and confirms the save dialog, the
 * other steps the screen's background work by hand. Tests open the screen only after writing any
 * settings they need, then click by visible text. They check the screen, the backup XML, toasts,
 * the list's checked count or the rows left in the SMS provider.
 */
package com.gartetix;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BUMsgsActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
    }

    /**
     * Launching is kept out of setUp so the folder tests can commit the msg_key preference before
     * the screen starts.
     */
    private void open() throws Exception {
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), BUMsgsActivity.class));
    }

    /** Names the file in the save dialog and saves; a blank name disables Save. */
    static void save(String name) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.editBUFileName);
        // Clearing first lets the disabled state be checked even if the field already holds text.
        edit.setText("");
        assertFalse(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        edit.setText(name);
        StartApp.click("Save");
    }

    /**
     * Holds the screen's background work and runs it in turn, checking before each task what a layout of the
     * list checks (else it throws): that its adapter holds the rows it was last told of.
     */
    static void clickAndCheckTheListBetween(String what, ListView list) throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Each AsyncTask the click starts is queued here instead of run, so the loop below
        // controls when each one runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        StartApp.click(what);
        // An empty queue would mean the click started no work and the loop checked nothing.
        assertFalse(held.isEmpty());
        while (!held.isEmpty()) {
            // Checked before each task, so a task that changes the adapter without telling the
            // list fails here rather than at a later layout.
            assertEquals(list.getCount(), list.getAdapter().getCount());
            held.remove(0).run();
            StartApp.passTime();
        }
    }

    @Test
    public void listsTheMessagesWithTheContactNameOrTheNumber() throws Exception {
        open();
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Alice Smith"));
        assertTrue(screen, screen.contains("Your code is 4812"));
        assertTrue(screen, screen.contains("+15550199"));
        assertTrue(screen, screen.contains("Inbox"));
    }

    @Test
    public void backsUpTheSelectedMessagesToTheNamedFile() throws Exception {
        open();
        StartApp.click("long:Lunch at noon?");
        StartApp.click("Your code is 4812");
        // The title counts the two picked messages; the double space is matched exactly as
        // written.
        assertTrue(StartApp.screen().contains("2  selected"));
        StartApp.click("Backup");
        save("picked.xml");

        String xml = new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "AllBackup/Message/picked.xml").toPath()));
        // Two sms entries, one per picked message; the unpicked reply must be absent.
        assertEquals(xml, 2, xml.split("<sms>").length - 1);
        assertTrue(xml, xml.contains("<address>+15550100</address><body>Lunch at noon?</body>"));
        assertTrue(xml, xml.contains("<name>Alice Smith</name>"));
        assertTrue(xml, xml.contains("<address>+15550199</address><body>Your code is 4812</body>"));
        assertFalse(xml, xml.contains("Sure, see you there"));
        assertEquals("File saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backsUpIntoTheFolderSetInSettings() throws Exception {
        // Nothing creates this folder beforehand, so the test passes only if the backup writes
        // into a folder that starts out missing.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chosen");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("msg_key", folder.getPath()).commit();
        open();
        StartApp.click("long:Lunch at noon?");
        StartApp.click("Backup");
        save("one.xml");
        assertTrue(new File(folder, "one.xml").exists());
    }

    @Test
    public void aFailedWriteSaysSomethingWentWrong() throws Exception {
        // A plain file stands where the folder should be, so writing one.xml inside it cannot
        // succeed.
        File notAFolder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain-file");
        // The files dir is made first, since createNewFile needs an existing parent.
        notAFolder.getParentFile().mkdirs();
        notAFolder.createNewFile();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("msg_key", notAFolder.getPath()).commit();
        open();
        StartApp.click("long:Lunch at noon?");
        StartApp.click("Backup");
        save("one.xml");
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAllThenSelectNone() throws Exception {
        open();
        ListView list = StartApp.current.findViewById(R.id.lvMsgList);
        StartApp.click("long:Lunch at noon?");
        StartApp.click("action_select_all");
        assertEquals(3, list.getCheckedItemCount());
        StartApp.click("action_select_all");
        assertEquals(0, list.getCheckedItemCount());
    }

    @Test
    public void deletesTheSelectedAfterTheConfirmDialog() throws Exception {
        open();
        StartApp.click("long:Your code is 4812");
        StartApp.click("Delete");
        // No dismisses the dialog without deleting, so all three messages remain.
        StartApp.click("No");
        assertEquals(3, count());
        StartApp.click("long:Your code is 4812");
        StartApp.click("Delete");
        assertTrue(StartApp.screen().contains("Are you sure"));
        // The delete runs through the held tasks, so the list's count is checked between them.
        clickAndCheckTheListBetween("Yes", StartApp.current.findViewById(R.id.lvMsgList));
        assertEquals(2, count());
        assertFalse(StartApp.screen().contains("Your code is 4812"));
    }

    private static int count() {
        // Null projection, selection and order return every SMS row; try-with-resources closes the
        // cursor after the count is read.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://sms/"), null, null, null, null)) {
            return c.getCount();
        }
    }
}
