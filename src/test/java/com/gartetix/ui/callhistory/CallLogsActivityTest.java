/*
 * Tests the call log screen against rows that setUp loads from a sample file into the device
 * providers, with storage and call log permissions granted. backUp drives the multi-select flow: a
 * long click starts selection, a plain click adds a second call, and the Backup dialog takes a
 * file name and saves. Tests then read the XML written to the CallLog backup folder, or check the
 * toast. Other tests cover delete through the confirm dialog, a refused call log permission, an
 * invalid file name and a folder with no free space.
 */
package com.gartetix.ui.callhistory;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.provider.CallLog;
import android.widget.EditText;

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
public class CallLogsActivityTest {
    /**
     * setUp grants both pairs for every test; a test that needs a refusal denies one pair
     * afterwards.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CALL_LOG = {Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Backups land in this folder, and tests read their files back or check that they are absent.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/CallLog");

    @Before
    public void setUp() throws Exception {
        StartApp.registerDeviceData();
        StartApp.loadRows(new File("samples/device-rows.tsv"));
        // Granting both sets before any launch means each test starts with full access unless it
        // takes some away.
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).grantPermissions(CALL_LOG);
    }

    private static void open() throws Exception {
        StartApp.launch(CallLogsActivity.newIntent(RuntimeEnvironment.getApplication()));
    }

    /** Selects two calls and backs them up under the given name. */
    private static void backUp(String name) throws Exception {
        // The long click starts selection on one call and the plain click adds the other number,
        // which gives the two entries that the XML check counts.
        StartApp.click("long:Alice Smith");
        StartApp.click("+15550199");
        StartApp.click("Backup");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editBUFileName)).setText(name);
        StartApp.click("Save");
    }

    @Test
    public void backsUpTheSelectedCallsAndOpensTheSuccessScreen() throws Exception {
        open();
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Alice Smith") && screen.contains("+15550123") && screen.contains("2m 5s"));
        backUp("calls.xml");
        String xml = new String(Files.readAllBytes(new File(folder, "calls.xml").toPath()));
        // Splitting on the log tag gives one more piece than there are tags, so two saved calls
        // give three pieces and a count of 2.
        assertEquals(xml, 2, xml.split("<log>").length - 1);
        assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<alllogs>"));
        assertTrue(xml, xml.contains("<number>+15550100</number>") && xml.contains("<number>+15550199</number>"));
        assertTrue(StartApp.current instanceof BackupSuccessActivity);
        // The success screen shows the full path of the saved file.
        assertTrue(StartApp.screen().contains(folder.getPath() + "/calls.xml"));
    }

    @Test
    public void deletesTheSelectedAfterTheConfirmDialog() throws Exception {
        open();
        StartApp.click("long:+15550123");
        StartApp.click("Delete");
        StartApp.click("Yes");
        // Counting the provider rows directly checks that the delete reached the call log and not
        // just the list; one row gone leaves 2.
        assertEquals(2, count());
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("1 calls deleted"));
        assertFalse(screen, screen.contains("+15550123"));
    }

    @Test
    public void asksForTheCallLogAfterStorageAndLoadsNothingWhenRefused() throws Exception {
        // The denial comes after setUp's grant, so storage is held but the call log is not, and
        // the request must name only the call log pair.
        shadowOf(app).denyPermissions(CALL_LOG);
        open();
        ShadowActivity.PermissionsRequest request = shadowOf(StartApp.current).getLastRequestedPermission();
        assertArrayEquals(CALL_LOG, request.requestedPermissions);
        // The request is answered by hand with one denial for each of the two permissions, and the
        // looper is then idled so that any posted work runs.
        StartApp.current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        // A null state means the view model never loaded anything.
        assertNull(((CallLogsActivity) StartApp.current).getViewModel().getState().getValue());
    }

    @Test
    public void anInvalidNameSavesNothing() throws Exception {
        open();
        // The colon makes the name invalid, and nothing is written under it.
        backUp("a:b");
        assertEquals("Invalid file name", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, "a:b").exists());
    }

    @Test
    public void aFullFolderSaysOutOfSpace() throws Exception {
        folder.mkdirs();
        // Registering 1000 blocks with zero free and zero available makes the backup folder report
        // no space.
        ShadowStatFs.registerStats(folder, 1000, 0, 0);
        open();
        backUp("full.xml");
        assertEquals("Not enough free space in the backup folder", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, "full.xml").exists());
    }

    /**
     * Queries every call log row with no projection or filter; try-with-resources closes the
     * cursor.
     */
    private int count() {
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }
}
