/*
 * Tests the message list screen. A long click starts a selection, a plain click adds to it, and
 * the selected messages are backed up as XML into AllBackup/Message. Deleting works only once the
 * app holds the SMS role. Further tests cover a refused read permission, a name with a slash, a
 * blank name and a folder with no free space. setUp grants only READ_SMS, which one test revokes
 * before the screen opens.
 */
package com.gartetix.ui.message;

import android.Manifest;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.gartetix.R;
import com.gartetix.ui.drive.BackupSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import start.StartApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder where the screen's backups land, checked by the name and space tests.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/Message");

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        // Only READ_SMS is granted, so the screen can load the messages without the SMS role.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
    }

    private static void open() throws Exception {
        StartApp.launch(MsgsActivity.newIntent(RuntimeEnvironment.getApplication()));
    }

    /** Selects two messages and backs them up under the given name. */
    private static void backUp(String name) throws Exception {
        // The "long:" prefix makes StartApp long-click the entry, which starts the selection. The
        // next plain click adds a second message, so the helper always saves these two.
        StartApp.click("long:Lunch at noon?");
        StartApp.click("Your code is 4812");
        StartApp.click("Backup");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editBUFileName)).setText(name);
        StartApp.click("Save");
    }

    @Test
    public void backsUpTheSelectedMessagesAndOpensTheSuccessScreen() throws Exception {
        open();
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Alice Smith") && screen.contains("+15550199"));
        backUp("picked.xml");
        String xml = new String(Files.readAllBytes(new File(folder, "picked.xml").toPath()));
        // Splitting on "<sms>" gives one more piece than there are matches: two messages give
        // three pieces, hence the count of 2.
        assertEquals(xml, 2, xml.split("<sms>").length - 1);
        assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<allsms>"));
        assertTrue(xml, xml.contains("<body>Lunch at noon?</body>") && xml.contains("<body>Your code is 4812</body>"));
        assertTrue(StartApp.current instanceof BackupSuccessActivity);
        assertTrue(StartApp.screen().contains(folder.getPath() + "/picked.xml"));
    }

    @Test
    public void deletesAfterTheSmsRoleIsGranted() throws Exception {
        open();
        StartApp.click("long:Your code is 4812");
        StartApp.click("Delete");
        // OK on the explanation dialog requests the SMS role instead of deleting.
        StartApp.click("OK");
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadowOf(StartApp.current).getNextStartedActivityForResult().intent.getAction());
        // Without the role nothing is deleted, and the three sample messages remain.
        assertEquals(3, count());
        // Once the role is held, the same delete goes to the Yes confirmation and removes the
        // message.
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_SMS);
        StartApp.click("long:Your code is 4812");
        StartApp.click("Delete");
        StartApp.click("Yes");
        assertEquals(2, count());
        String screen = StartApp.screen();
        // After the delete, the screen reports the count and no longer lists the deleted message.
        assertTrue(screen, screen.contains("1 messages deleted"));
        assertFalse(screen, screen.contains("Your code is 4812"));
    }

    @Test
    public void asksForSmsAccessAndLoadsNothingWhenRefused() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_SMS);
        open();
        ShadowActivity.PermissionsRequest request = shadowOf(StartApp.current).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_SMS}, request.requestedPermissions);
        // The denial is delivered to the activity as if the user had refused the permission
        // dialog.
        StartApp.current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Runs work posted to the main looper, so the check below sees the state after the denial.
        ShadowLooper.idleMainLooper();
        // A null view state shows the view model loaded nothing after the refusal.
        assertNull(((MsgsActivity) StartApp.current).getViewModel().getViewState().getValue());
    }

    @Test
    public void anInvalidNameSavesNothing() throws Exception {
        open();
        backUp("a/b.xml");
        assertEquals("Invalid file name", ShadowToast.getTextOfLatestToast());
        // The slash is not taken as a subfolder: no folder "a" is created.
        assertFalse(new File(folder, "a").exists());
    }

    @Test
    public void aBlankNameCannotBeSaved() throws Exception {
        open();
        StartApp.click("long:Lunch at noon?");
        StartApp.click("Backup");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editBUFileName)).setText("  ");
        assertFalse(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }

    @Test
    public void aFullFolderSaysOutOfSpace() throws Exception {
        folder.mkdirs();
        // Registers the folder with 1000 blocks, none of them free or available, so it has zero
        // free space.
        ShadowStatFs.registerStats(folder, 1000, 0, 0);
        open();
        backUp("full.xml");
        assertEquals("Not enough free space in the backup folder", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, "full.xml").exists());
    }

    /**
     * Counts all rows of the SMS provider, with no projection or selection.
     */
    private int count() {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null)) {
            return c.getCount();
        }
    }
}
