/*
 * Tests the contacts backup file picker, which lists a folder's files and subfolders and finishes
 * with the chosen path. fill builds a fixed folder, and open launches the picker with the contacts
 * picker type, granting storage first when asked. The tests check the listing with its sizes, the
 * refusal of an empty file, the result extras, walking up through folders to the storage roots
 * with one or two volumes, and the permission overlay shown until storage access is granted.
 */
package com.gartetix.ui.browse;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import o2.AppKeys;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BrowseFileActivityTest {

    /** A contacts backup folder: two backups, an empty file and a folder with one backup. */
    private static File fill(File folder) throws Exception {
        new File(folder, "old").mkdirs();
        // The text is 22 bytes, shown as "22 B": 12 for "BEGIN:VCARD\n" and 10 for "END:VCARD\n".
        Files.write(new File(folder, "one.vcf").toPath(), "BEGIN:VCARD\nEND:VCARD\n".getBytes());
        // 1,536 zero bytes, which the list shows as 1.5 KB (1536 / 1024).
        Files.write(new File(folder, "two.vcf").toPath(), new byte[1536]);
        Files.write(new File(folder, "old/three.vcf").toPath(), new byte[10]);
        // A file of 0 bytes, which the picker refuses.
        new File(folder, "empty.vcf").createNewFile();
        return folder;
    }

    private static void open(boolean granted) throws Exception {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartApp.launch(BrowseFileActivity.companion.newIntent(RuntimeEnvironment.getApplication(), AppKeys.INSTANCE.getContactsPickerType()));
    }

    @Test
    public void refusesAnEmptyFileAndReturnsThePickedBackup() throws Exception {
        File folder = fill(new File(Environment.getExternalStorageDirectory(), "AllBackup/Contacts"));
        open(true);
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Select backup file"));
        // After the parent row "...", names are sorted with files and folders together ("old"
        // comes before "one" since l precedes n), each followed by its size or, for a folder, its
        // item count.
        assertTrue(screen, screen.contains("...\n  Parent folder\n  empty.vcf\n  0 B\n  old\n  1 item\n"
                + "  one.vcf\n  22 B\n  two.vcf\n  1.5 KB\n"));

        StartApp.click("empty.vcf");
        assertEquals("The selected file is empty", ShadowToast.getTextOfLatestToast());
        // The refused file leaves the picker open.
        assertFalse(StartApp.current.isFinishing());

        StartApp.click("two.vcf");
        ShadowActivity shadow = shadowOf(StartApp.current);
        assertTrue(StartApp.current.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(new File(folder, "two.vcf").getPath(), result.getStringExtra(AppKeys.INSTANCE.getSelectedPathKey()));
        // The default path extra is the folder the file was picked from.
        assertEquals(folder.getPath(), result.getStringExtra(AppKeys.INSTANCE.getDefaultPathKey()));
    }

    /** The folder set in settings, on the storage root: down into a folder, up to the root list and back. */
    @Test
    public void walksFoldersUpToTheStorageRoots() throws Exception {
        // The storage root is the part of the app's external files path before /Android/data/, so
        // a path /r/Android/data/p/files gives /r.
        String root = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath().split("/Android/data/")[0];
        File folder = fill(new File(root, "Backups"));
        // The picker starts in the folder saved under con_key; commit writes it before the launch
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("con_key", folder.getPath()).commit();
        open(true);
        StartApp.click("old");
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("three.vcf"));
        assertFalse(screen, screen.contains("one.vcf"));

        StartApp.click("...");
        assertTrue(StartApp.screen().contains("one.vcf"));
        StartApp.click("...");
        // The root's Backups row counts four items: old, one.vcf, two.vcf and empty.vcf.
        assertTrue(StartApp.screen().contains("Backups\n  4 items"));
        StartApp.click("...");
        screen = StartApp.screen();
        assertTrue(screen, screen.contains("Internal storage\n  2 items"));
        // On the list of storage roots the volume is a row, and its Backups folder is not.
        assertFalse(screen, screen.contains("\n  Backups\n"));
        StartApp.click("Internal storage");
        assertTrue(StartApp.screen().contains("Backups\n  4 items"));
    }

    /**
     * Two volumes: the first folder is listed at root level. Up from a folder entered there, or after
     * tapping an empty file, leads to the shown folder's parent.
     */
    @Test
    @Config(shadows = BrowseFolderActivityTest.TwoVolumes.class)
    public void upLeadsToTheShownFoldersParent() throws Exception {
        fill(new File(Environment.getExternalStorageDirectory(), "AllBackup/Contacts"));
        open(true);
        StartApp.click("old");
        StartApp.click("...");
        assertTrue(StartApp.screen(), StartApp.screen().contains("one.vcf"));
        // A tap on the empty file is refused and must not change the folder that "..." goes up
        // from.
        StartApp.click("empty.vcf");
        StartApp.click("...");
        String screen = StartApp.screen();
        // Up from Contacts lands on AllBackup, which lists Contacts with its four items instead of
        // the files.
        assertTrue(screen, screen.contains("  Contacts\n  4 items"));
        assertFalse(screen, screen.contains("one.vcf"));
    }

    @Test
    public void showsThePermissionOverlayUntilStorageIsGranted() throws Exception {
        fill(new File(Environment.getExternalStorageDirectory(), "AllBackup/Contacts"));
        open(false);
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Grant permission"));
        assertFalse(screen, screen.contains("one.vcf"));

        StartApp.click("Grant permission");
        ShadowActivity.PermissionsRequest asked = shadowOf(StartApp.current).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED, one result for each of the two permissions requested.
        StartApp.current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        assertTrue(StartApp.screen().contains("Grant permission"));

        // the user grants it meanwhile, so the second tap is answered at once (the first request, answered by the
        // test, stays open for the activity, which would answer a second one empty, as cancelled)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        StartApp.click("Grant permission");
        screen = StartApp.screen();
        assertFalse(screen, screen.contains("Grant permission"));
        assertTrue(screen, screen.contains("one.vcf"));
    }
}
