/*
 * Exercises InnerHomeActivity, opened with a Bundle under "args" whose int "type" from 1 to 4
 * picks contacts, messages, call log or calendar. setUp loads the same sample device rows and
 * backup files as the dashboard tests and grants manifest permissions. restore() runs the whole
 * flow: open, Restore, any extra prompts, the file and the Yes confirmation. Results are read from
 * toasts, the screen text, files under AllBackup and provider row counts. The counts, such as 3
 * call log entries left after a failed restore and 4 after a good one, depend on the sample rows.
 */
package com.gartetix.ui.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The middle version's inner home (ui/activity/InnerHomeActivity): one data type's cards. */
@RunWith(RobolectricTestRunner.class)
public class InnerHomeActivityOldTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String[] FOLDERS = {"Contacts", "Message", "CallLog", "Calendar"};

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        StartApp.loadRows(new File("samples/backup-files.tsv"));
        StartApp.grantManifestPermissions();
    }

    private void open(int type) throws Exception {
        // The type travels in a Bundle named args, the same shape the home screen's Messages card
        // passes.
        Bundle args = new Bundle();
        args.putInt("type", type);
        StartApp.launch(new Intent(app, InnerHomeActivity.class).putExtra("args", args));
    }

    private static File folder(int type) {
        return new File(Environment.getExternalStorageDirectory(), "AllBackup/" + FOLDERS[type - 1]);
    }

    private int count(String uri) {
        // Counts every row of the URI with no projection or filter; the totals asserted below are
        // the sample rows plus whatever a restore added.
        try (Cursor c = app.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Picks the file from the restore card and confirms the restore. */
    private void restore(int type, String file, String... afterPick) throws Exception {
        open(type);
        StartApp.click("Restore");
        // The extra clicks answer prompts that come before the file list, such as OK for messages.
        for (String click : afterPick) StartApp.click(click);
        StartApp.click(file);
        StartApp.click("Yes");
    }

    @Test
    public void backsUpEachTypeToTheNamedFileInItsFolder() throws Exception {
        // The call log and calendar records are bare values, so the check does not depend on the
        // markup around them in the file.
        String[] records = {"FN:Alice Smith", "<body>Lunch at noon?</body>", "+15550123", "Dentist"};
        for (int type = 1; type <= 4; type++) {
            open(type);
            StartApp.click("Backup");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText edit = dialog.findViewById(R.id.editBUFileName);
            // The prefilled name is kept and reused, so the written file can be opened by that
            // exact name.
            String name = edit.getText().toString();
            edit.setText("");
            assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            edit.setText(name);
            StartApp.click("Save");
            // This activity's message is "File saved at" followed by the folder path.
            assertEquals("File saved at " + folder(type).getPath(), ShadowToast.getTextOfLatestToast());
            String text = new String(Files.readAllBytes(new File(folder(type), name).toPath()));
            assertTrue(text, text.contains(records[type - 1]));
        }
    }

    @Test
    public void refusesANameOfSpaces() throws Exception {
        open(1);
        StartApp.click("Backup");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editBUFileName)).setText("   ");
        StartApp.click("Save");
        assertEquals(app.getString(R.string.invalid_file_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoresMessagesOnceTheAppIsTheSmsApp() throws Exception {
        StartApp.grantRoles = true;
        restore(2, "msg-old.xml", "OK");
        assertEquals("Restore complete", ShadowToast.getTextOfLatestToast());
        // The restore must leave the app as the default SMS package, with 4 messages in the
        // provider in total.
        assertEquals(app.getPackageName(), Telephony.Sms.getDefaultSmsPackage(app));
        assertEquals(4, count("content://sms"));
    }

    @Test
    public void importsAVcardIntoTheChosenAccount() throws Exception {
        // A test account for the vCard import to target; its name is then clicked as the account
        // choice.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@localhost", "com.example"));
        open(1);
        StartApp.click("Restore");
        StartApp.click("cont-old.vcf");
        StartApp.click("me@localhost");
        assertEquals("Restore complete", ShadowToast.getTextOfLatestToast());
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.android.contacts/raw_contacts"),
                new String[] {"account_name"}, "account_name = ?", new String[] {"me@localhost"}, null)) {
            // Exactly one raw contact under that account name shows the vCard went into the chosen
            // account.
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void restoresCallsAndEventsFromTheirBackups() throws Exception {
        restore(3, "calllog-old.xml");
        assertEquals("Restore complete", ShadowToast.getTextOfLatestToast());
        assertEquals(4, count("content://call_log/calls"));
        // Events are compared with the count before the restore, so the check holds whatever
        // number the sample rows start with.
        int events = count("content://com.android.calendar/events");
        restore(4, "cal-old.xml");
        assertEquals("Restore complete", ShadowToast.getTextOfLatestToast());
        assertTrue(count("content://com.android.calendar/events") > events);
    }

    @Test
    public void refusesAFileThatIsNoBackupOfItsType() throws Exception {
        // A message backup copied into the call log folder has a valid name but the wrong content,
        // so the restore fails and the call log stays at its sample count of 3.
        Files.copy(new File(folder(2), "msg-old.xml").toPath(), new File(folder(3), "msg-old.xml").toPath());
        restore(3, "msg-old.xml");
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(3, count("content://call_log/calls"));
        // A plain text file is refused earlier, when it is picked, with text on screen instead of
        // a toast.
        new File(folder(3), "notes.txt").createNewFile();
        open(3);
        StartApp.click("Restore");
        StartApp.click("notes.txt");
        assertTrue(StartApp.screen(), StartApp.screen().contains("Invalid file\n  The file is no backup of this kind"));
    }

    @Test
    public void showsTheRecordsOfABackup() throws Exception {
        open(3);
        StartApp.click("View backup");
        StartApp.click("calllog-old.xml");
        assertTrue(StartApp.current instanceof ViewBackupsActivity);
        // The viewer must show a call from the backup as its name followed by its time.
        assertTrue(StartApp.screen(), StartApp.screen().contains("Old Friend\n  01/12/2025 10:00"));
    }

    @Test
    public void opensTheListOfItsType() throws Exception {
        Class<?>[] lists = {ContactsActivity.class, MsgsActivity.class, CallLogsActivity.class, CalendarsActivity.class};
        for (int type = 1; type <= 4; type++) {
            open(type);
            StartApp.click("View list");
            assertEquals(lists[type - 1], StartApp.current.getClass());
        }
    }

    @Test
    public void sharesAFileOfItsFolder() throws Exception {
        open(4);
        StartApp.click("Share");
        // the row's own click: the start would take the chooser it opens as the next screen
        View row = ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rvRestoreList)).getChildAt(0);
        ImageView icon = row.findViewById(R.id.imageIconRowBrowse);
        // Row 0 must carry the ic_file icon, checked by the drawable's resource id.
        assertEquals(R.drawable.ic_file, shadowOf(icon.getDrawable()).getCreatedFromResId());
        row.performClick();
        // cal-old.xml is expected at row 0, so it must be the first row the Calendar folder lists.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.gartetix.provider/external/AllBackup/Calendar/cal-old.xml",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void deletesTheTickedBackupAndComesBack() throws Exception {
        open(1);
        StartApp.click("Delete backups");
        StartApp.click("cont-old.vcf");
        StartApp.click("Delete");
        StartApp.click("Yes");
        assertFalse(new File(folder(1), "cont-old.vcf").exists());
        // After the delete and its confirmation the current activity is an InnerHomeActivity
        // again.
        assertTrue(StartApp.current instanceof InnerHomeActivity);
    }
}
