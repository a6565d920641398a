/*
 * Drives the inner home screen of each backup type through Robolectric by clicking visible texts
 * via StartApp. Each test seeds the device providers from samples/device-rows.tsv and opens the
 * screen for a type number: 1 contacts, 2 messages, 3 call log, 4 calendar, as the folders and
 * list screens the tests pair with them show. The backUp, view and restore helpers form a round
 * trip. It snapshots a provider with rows(), writes a backup, checks the viewer, wipes the
 * provider, restores and compares the snapshot. Further tests cover an empty provider, a backup of
 * another kind, sharing, and the list and delete screens.
 */
package com.gartetix.ui.innerhome;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.gartetix.R;
import com.gartetix.ui.activity.CalendarsActivity;
import com.gartetix.ui.activity.ViewBackupsActivity;
import com.gartetix.ui.browse.DeleteFileActivity;
import com.gartetix.ui.callhistory.CallLogsActivity;
import com.gartetix.ui.contact.ContactsActivity;
import com.gartetix.ui.drive.BackupSuccessActivity;
import com.gartetix.ui.message.MsgsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inner home screen of each type: back up all, see what the backup holds, take the entries off
 * the phone and restore them from the backup; and the share, delete and list cards.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerHomeActivityTest {
    /**
     * The application whose content resolver and system services every helper and test uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each one starts from the same sample rows with the manifest's
     * permissions granted.
     */
    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        StartApp.grantManifestPermissions();
    }

    /**
     * Launches the screen for a type number through the companion's newIntent. Tests call it again
     * after each helper because backUp ends on BackupSuccessActivity and view ends on
     * ViewBackupsActivity.
     */
    private static void open(int type) throws Exception {
        StartApp.launch(InnerHomeActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), type));
    }

    /** The rows of a provider, each as the given columns' values (null as ""), sorted. */
    private List<String> rows(String uri, String... columns) {
        // The query passes only a projection, with no selection or sort order. Column index i in
        // the loop therefore matches columns[i].
        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Uri.parse(uri), columns, null, null, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                // Each value is followed by '|'. For example, the columns {account_name,
                // account_type} give "me@localhost|com.example|".
                for (int i = 0; i < columns.length; i++) row.append(c.isNull(i) ? "" : c.getString(i)).append('|');
                rows.add(row.toString());
            }
        }
        // Sorting makes the snapshot independent of provider order, so rows restored in another
        // order still equal the rows taken before.
        Collections.sort(rows);
        return rows;
    }

    /** Backs up all under name (a blank name is refused); the success screen names the file. */
    private File backUp(String folder, String name) throws Exception {
        StartApp.click("Backup");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.editBUFileName);
        // A single space is typed first, to check that a blank name leaves the dialog's save
        // button disabled, before the real name is entered.
        edit.setText(" ");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        edit.setText(name);
        StartApp.click("Save");
        // The expected path is external storage, then AllBackup, the type's folder and the name
        // exactly as typed.
        File file = new File(Environment.getExternalStorageDirectory(), "AllBackup/" + folder + "/" + name);
        assertTrue(StartApp.current instanceof BackupSuccessActivity);
        // The screen text is the failure message, so a failing check shows what the success screen
        // said.
        assertTrue(StartApp.screen(), StartApp.screen().contains(file.getPath()));
        return file;
    }

    /** Opens the backup's records from the view card; the screen shows them. */
    private String view(File file) throws Exception {
        StartApp.click("View backup");
        // The backup is chosen from the view card's list by its file name.
        StartApp.click(file.getName());
        assertTrue(StartApp.current instanceof ViewBackupsActivity);
        return StartApp.screen();
    }

    /** Restores the file from the restore card, past the type's own dialogs after the pick. */
    private void restore(int type, File file, String... afterPick) throws Exception {
        // Reopens the type's screen, since the previous helper left the app on another screen.
        open(type);
        StartApp.click("Restore");
        StartApp.click(file.getName());
        // Clicks run between the file pick and the final Yes. Contacts pass the account name here;
        // other types pass nothing.
        for (String click : afterPick) StartApp.click(click);
        StartApp.click("Yes");
        assertEquals("Restore complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsComeBackFromTheirBackupIntoTheChosenAccount() throws Exception {
        String[] columns = {"display_name", "mimetype", "data1", "data2"};
        // Snapshot taken before the backup, to compare with what the restore writes back.
        List<String> entries = rows("content://com.android.contacts/data", columns);
        // Gives the restore an account to offer after the file is picked.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@localhost", "com.example"));
        open(1);
        assertTrue(StartApp.screen(), StartApp.screen().contains("Contacts\n  Total\n  1\n"));
        File file = backUp("Contacts", "all.vcf");
        // The backup is vCard text, with CRLF line ends between the name and phone lines.
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("FN:Alice Smith\r\nTEL;TYPE=CELL:+15550100"));
        open(1);
        assertTrue(view(file).contains("Alice Smith\n  +15550100"));

        // Deleting the raw contacts leaves the restore to recreate the contacts it checks.
        app.getContentResolver().delete(Uri.parse("content://com.android.contacts/raw_contacts"), null, null);
        restore(1, file, "me@localhost");
        assertEquals(entries, rows("content://com.android.contacts/data", columns));
        // Exactly one raw contact comes back, and it belongs to the account chosen during the
        // restore.
        assertEquals(Collections.singletonList("me@localhost|com.example|"),
                rows("content://com.android.contacts/raw_contacts", "account_name", "account_type"));
    }

    @Test
    public void messagesComeBackAfterTheSmsRoleIsGranted() throws Exception {
        String[] columns = {"address", "body", "date", "type", "read"};
        List<String> entries = rows("content://sms", columns);
        open(2);
        File file = backUp("Message", "all.xml");
        open(2);
        String screen = view(file);
        assertTrue(screen, screen.contains("Lunch at noon?") && screen.contains("Your code is 4812"));

        app.getContentResolver().delete(Uri.parse("content://sms"), null, null);
        open(2);
        StartApp.click("Restore");
        // OK on the explanation dialog makes the screen ask for the SMS role, started for a
        // result.
        StartApp.click("OK");
        // the system asks the user to make this app the SMS app; the user accepts
        Intent request = shadowOf(StartApp.current).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
        // Acceptance is simulated by holding the role and making this app the default SMS package,
        // before the result reaches the screen.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_SMS);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // Result code -1 is Activity.RESULT_OK.
        shadowOf(StartApp.current).receiveResult(request, -1, null);
        // Lets work posted after the result run, so the file list is up before its entry is
        // clicked.
        StartApp.settle();
        StartApp.click(file.getName());
        StartApp.click("Yes");
        assertEquals("Restore complete", ShadowToast.getTextOfLatestToast());
        assertEquals(entries, rows("content://sms", columns));
        // then it offers the role back to the SMS app
        assertTrue(StartApp.screen(), StartApp.screen().contains("Choose your SMS app again"));
    }

    @Test
    public void callsComeBackFromTheirBackup() throws Exception {
        String[] columns = {"number", "date", "type", "duration"};
        List<String> entries = rows("content://call_log/calls", columns);
        open(3);
        // The sample rows hold three calls, so the total card shows 3.
        assertTrue(StartApp.screen(), StartApp.screen().contains("Total\n  3\n"));
        File file = backUp("CallLog", "all.xml");
        open(3);
        assertTrue(view(file).contains("+15550123"));

        app.getContentResolver().delete(Uri.parse("content://call_log/calls"), null, null);
        restore(3, file);
        assertEquals(entries, rows("content://call_log/calls", columns));
    }

    @Test
    public void eventsComeBackWithTheirCalendar() throws Exception {
        String[] columns = {"title", "description", "dtstart", "dtend", "eventLocation", "calendar_displayName"};
        List<String> entries = rows("content://com.android.calendar/events", columns);
        open(4);
        File file = backUp("Calendar", "all.xml");
        open(4);
        String screen = view(file);
        assertTrue(screen, screen.contains("Dentist") && screen.contains("Team lunch"));

        // The calendars are deleted rather than only the events. The compared rows include
        // calendar_displayName, so the restore must bring the calendar back as well.
        app.getContentResolver().delete(Uri.parse("content://com.android.calendar/calendars"), null, null);
        restore(4, file);
        assertEquals(entries, rows("content://com.android.calendar/events", columns));
    }

    @Test
    public void writesNoBackupWithoutRecords() throws Exception {
        app.getContentResolver().delete(Uri.parse("content://call_log/calls"), null, null);
        open(3);
        StartApp.click("Backup");
        // Save is clicked without typing a name, and the backup is refused because the call log is
        // empty.
        StartApp.click("Save");
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
        assertTrue(StartApp.current instanceof InnerHomeActivity);
        // The CallLog folder must exist here, and it holds no file.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "AllBackup/CallLog").list().length);
    }

    @Test
    public void refusesABackupOfAnotherKind() throws Exception {
        File messages = new File(Environment.getExternalStorageDirectory(), "AllBackup/Message/msg-old.xml");
        // A message backup is copied under the same name into the call log folder, to be picked
        // from the call log's restore card.
        File calls = new File(Environment.getExternalStorageDirectory(), "AllBackup/CallLog/msg-old.xml");
        calls.getParentFile().mkdirs();
        Files.copy(messages.toPath(), calls.toPath());
        open(3);
        StartApp.click("Restore");
        StartApp.click("msg-old.xml");
        StartApp.click("Yes");
        assertEquals("The file is no backup of this kind", ShadowToast.getTextOfLatestToast());
        // The refused restore leaves the three sample calls as they were.
        assertEquals(3, rows("content://call_log/calls", "number").size());
    }

    @Test
    public void sharesTheChosenBackup() throws Exception {
        open(2);
        StartApp.click("Share");
        StartApp.click("msg-old.xml");
        String screen = StartApp.screen();
        // StartApp's screen text lists started intents. Sharing starts a chooser that wraps a SEND
        // intent.
        assertTrue(screen, screen.contains("-- to another app: android.intent.action.CHOOSER\n"));
        assertTrue(screen, screen.contains("android.intent.extra.INTENT = android.intent.action.SEND"));
        // The stream is a content URI of the app's provider, mapped from the backup's path under
        // external storage.
        assertTrue(screen, screen.contains("android.intent.extra.STREAM = content://com.gartetix.provider/external/AllBackup/Message/msg-old.xml\n"));
    }

    @Test
    public void opensTheListAndTheDeleteScreenOfItsType() throws Exception {
        Class<?>[] lists = {ContactsActivity.class, MsgsActivity.class, CallLogsActivity.class, CalendarsActivity.class};
        for (int type = 1; type <= 4; type++) {
            open(type);
            StartApp.click("View list");
            // The array index is type - 1; for example, type 3 expects CallLogsActivity.
            assertEquals(lists[type - 1], StartApp.current.getClass());
        }
        open(3);
        StartApp.click("Delete backups");
        assertTrue(StartApp.current instanceof DeleteFileActivity);
        // The delete screen gets the type as "type" inside the "args" bundle extra.
        assertEquals(3, StartApp.current.getIntent().getBundleExtra("args").getInt("type"));
    }
}
