/*
 * Drives InnerDashboardActivity for four data types, chosen by the int "flag" extra from 1 to 4,
 * through backup, restore, list, delete and share. setUp registers device data, loads the two
 * sample row files and grants manifest permissions. The tests rely on backups such as cont-old.vcf
 * and msg-old.xml already being in the type folders. folder() maps a type to its folder under
 * AllBackup, and column() reads back what a restore wrote into a content provider.
 */
package com.gartetix.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.gartetix.R;
import com.gartetix.helpers.Option;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The oldest version's inner dashboard (ui/activity/InnerDashboardActivity) of each type, by its flag. */
@RunWith(RobolectricTestRunner.class)
public class InnerDashboardActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Indexed by type minus one: 1 is Contacts, 2 Message, 3 CallLog and 4 Calendar; the asserted
     * paths depend on these exact folder names.
     */
    private static final String[] FOLDERS = {"Contacts", "Message", "CallLog", "Calendar"};

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        StartApp.loadRows(new File("samples/backup-files.tsv"));
        StartApp.grantManifestPermissions();
    }

    private static void open(int type) throws Exception {
        // The flag extra alone selects the type here, while InnerHomeActivity takes it inside a
        // Bundle.
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), InnerDashboardActivity.class).putExtra("flag", type));
    }

    private static File folder(int type) {
        // Example: type 3 gives FOLDERS[2], so the path is AllBackup/CallLog under external
        // storage; a type outside 1 to 4 throws ArrayIndexOutOfBoundsException.
        return new File(Environment.getExternalStorageDirectory(), "AllBackup/" + FOLDERS[type - 1]);
    }

    private String column(String uri, String column) {
        StringBuilder values = new StringBuilder();
        // Each value gets a trailing '|', so a contains check ending in '|' cannot match a longer
        // value that only begins with the same text.
        try (Cursor c = app.getContentResolver().query(Uri.parse(uri), new String[] {column}, null, null, null)) {
            while (c.moveToNext()) values.append(c.getString(0)).append('|');
        }
        return values.toString();
    }

    @Test
    public void backsUpEachTypeToANewFileInItsFolderAndRefusesAnEmptyName() throws Exception {
        String[] holds = {"FN:Alice Smith", "<body>Lunch at noon?</body>", "<number>+15550123</number>", "<title>Dentist</title>"};
        for (int type = 1; type <= 4; type++) {
            // The new backup is found afterwards as the one name missing from this earlier
            // listing.
            List<String> before = Arrays.asList(folder(type).list());
            open(type);
            StartApp.click("Backup");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText name = dialog.findViewById(R.id.editBUFileName);
            String typed = name.getText().toString();
            // Emptying the name must disable Save; the prefilled name is then restored so the save
            // uses it.
            name.setText("");
            assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            name.setText(typed);
            StartApp.click("Save");
            // The toast names the folder path, not the file.
            assertEquals("File saved " + folder(type).getPath(), ShadowToast.getTextOfLatestToast());
            File[] made = folder(type).listFiles(f -> !before.contains(f.getName()));
            assertEquals(1, made.length);
            // Only contacts (type 1) may save under a name other than the typed one; every other
            // type must use exactly that name.
            assertTrue(made[0].getName(), type == 1 || made[0].getName().equals(typed));
            // Each expected record comes from the sample device rows, such as the vCard FN line
            // for contacts or the body element for messages.
            assertTrue(new String(Files.readAllBytes(made[0].toPath())).contains(holds[type - 1]));
        }
    }

    @Test
    public void restoresTheChosenFileOfCallLogAndCalendarAndOpensAVCard() throws Exception {
        // The contacts restore is checked only by its toast; the call log and calendar restores
        // are also checked in their providers.
        open(1);
        StartApp.click("Restore");
        StartApp.click("cont-old.vcf");
        assertEquals("Restore complete", ShadowToast.getTextOfLatestToast());
        open(3);
        StartApp.click("Restore");
        StartApp.click("calllog-old.xml");
        assertEquals("Restore complete", ShadowToast.getTextOfLatestToast());
        assertTrue(column("content://call_log/calls", "number").contains("+15550111|"));
        open(4);
        StartApp.click("Restore");
        StartApp.click("cal-old.xml");
        // The calendar restore is judged by the new event title alone, with no toast check.
        assertTrue(column("content://com.android.calendar/events", "title").contains("Old meeting|"));
    }

    @Test
    public void restoresMessagesOnceTheSmsRoleIsGranted() throws Exception {
        // Set before opening, so the SMS role the message restore waits for can be granted; the OK
        // click comes before the file is picked.
        StartApp.grantRoles = true;
        open(2);
        StartApp.click("Restore");
        StartApp.click("OK");
        StartApp.click("msg-old.xml");
        assertEquals("Restore complete", ShadowToast.getTextOfLatestToast());
        assertTrue(column("content://sms", "body").contains("Old message|"));
    }

    @Test
    public void opensTheListOfItsType() throws Exception {
        Class<?>[] lists = {ContactsActivity.class, MsgsActivity.class, CallLogsActivity.class, CalendarsActivity.class};
        for (int type = 1; type <= 4; type++) {
            open(type);
            StartApp.click("View list");
            // Compared by exact class, so a subclass of the expected list would fail.
            assertEquals(lists[type - 1], StartApp.current.getClass());
        }
    }

    @Test
    public void deletesTheTickedFilesOnly() throws Exception {
        // An empty extra file that must remain, showing that only the ticked file is removed.
        File keep = new File(folder(3), "keep.xml");
        Files.write(keep.toPath(), new byte[0]);
        open(3);
        StartApp.click("Delete backups");
        StartApp.click("calllog-old.xml");
        // button1 is the standard id of an AlertDialog's positive button.
        StartApp.click("button1");
        // Exact list equality also means calllog-old.xml was the folder's only other file.
        assertEquals(Arrays.asList("keep.xml"), Arrays.asList(folder(3).list()));
    }

    @Test
    public void sharesTheChosenFile() throws Exception {
        open(2);
        StartApp.click("Share");
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvResPath);
        int row = 0;
        while (!((Option) list.getItemAtPosition(row)).getName().equals("msg-old.xml")) row++;
        list.performItemClick(null, row, 0);
        // The share starts a chooser, and the ACTION_SEND intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content URI under the app's provider authority with an "external" root,
        // not a file URI.
        assertEquals("content://com.gartetix.provider/external/AllBackup/Message/msg-old.xml",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
