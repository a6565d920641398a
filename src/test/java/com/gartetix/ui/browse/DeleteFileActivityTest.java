/*
 * Tests the file-deleting screen under Robolectric, using two empty vCard files that setUp creates
 * in emulated external storage. Each test opens the screen through open, which may first grant
 * both storage permissions. It then drives the screen by clicking visible text through StartApp
 * and checks the files on disk, the latest toast, the activity result and whether the screen
 * finishes. Only the first file is ever ticked, so the second file still existing shows that a
 * delete touched nothing else.
 */
package com.gartetix.ui.browse;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.gartetix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeleteFileActivityTest {

    private File folder;
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        // mkdirs and createNewFile return false instead of throwing when the folder or files
        // already exist, and mkdirs runs first so that createNewFile has a parent folder to write
        // into.
        folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/Contacts");
        folder.mkdirs();
        first = new File(folder, "first.vcf");
        second = new File(folder, "second.vcf");
        first.createNewFile();
        second.createNewFile();
    }

    /**
     * Permissions are granted before launch so the screen finds them when it starts; with granted
     * false nothing is granted, which the overlay test relies on.
     */
    private void open(boolean granted) throws Exception {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        StartApp.launch(DeleteFileActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 1));
    }

    @Test
    public void deletesTheTickedFileAfterYes() throws Exception {
        open(true);
        StartApp.click("first.vcf");
        StartApp.click("Delete");
        StartApp.click("Yes");
        // The two existence checks together show that only the ticked file was removed.
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals("File deleted", ShadowToast.getTextOfLatestToast());
        // RESULT_OK and finishing together tell the caller that the delete succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(StartApp.current).getResultCode());
        assertTrue(StartApp.current.isFinishing());
    }

    @Test
    public void staysOpenWhenTheFileIsNotDeleted() throws Exception {
        open(true);
        StartApp.click("first.vcf");
        // another app removes it before the delete runs
        first.delete();
        StartApp.click("Delete");
        StartApp.click("Yes");
        // A delete of a file that is already gone counts as a failure, so the error toast shows
        // and the screen stays open.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(StartApp.current.isFinishing());
    }

    /** A second tap unticks the file: Delete then only asks for a file. */
    @Test
    public void deleteWithNothingTickedOnlySaysSo() throws Exception {
        open(true);
        StartApp.click("first.vcf");
        StartApp.click("first.vcf");
        StartApp.click("Delete");
        assertEquals("Select at least one file", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog opens when nothing is ticked, judged by the dialog marker being
        // absent from the screen dump.
        assertFalse(StartApp.screen().contains("-- dialog"));
        assertTrue(first.exists() && second.exists());
    }

    @Test
    public void noKeepsTheFiles() throws Exception {
        open(true);
        StartApp.click("first.vcf");
        StartApp.click("Delete");
        StartApp.click("No");
        assertTrue(first.exists() && second.exists());
        assertFalse(StartApp.current.isFinishing());
    }

    /** Ticking a file stays in its folder: up then lists the folder above. */
    @Test
    public void upAfterTickingAFileListsTheFolderAbove() throws Exception {
        open(true);
        StartApp.click("first.vcf");
        // Clicking the three-dot entry moves up one folder level.
        StartApp.click("...");
        String screen = StartApp.screen();
        // The level above shows Contacts as a folder with its two files as a count, and the file
        // names themselves no longer appear.
        assertTrue(screen, screen.contains("  Contacts\n  2 items"));
        assertFalse(screen, screen.contains("first.vcf"));
    }

    /** The overlay shows while permission is missing; once granted, its button lifts it and lists the folder. */
    @Test
    public void withoutPermissionTheOverlayCoversTheListUntilGranted() throws Exception {
        open(false);
        View overlay = StartApp.current.findViewById(R.id.viewPermissionActDeleteFile);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(StartApp.screen().contains("first.vcf"));
        // The grant comes only after launch, so the screen's first check failed and the overlay
        // showed; the button has to check again to lift it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartApp.click("Grant permission");
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(StartApp.screen().contains("first.vcf"));
    }
}
