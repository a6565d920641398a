/*
 * Drives DeleteFileActivity with type 1 over files in AllBackup/Contacts on external storage. One
 * test ticks one file of two, confirms the delete, and checks that only that file is removed and
 * the activity finishes. Another removes the ticked file before the delete runs, and expects an
 * error toast while the activity stays open. The last reuses the TwoVolumes shadow to check that
 * going up from a subfolder shows the parent's files again.
 */
package com.gartetix.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeleteFileActivityTest {

    @Test
    public void deletesOnlyTheTickedFile() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/Contacts");
        folder.mkdirs();
        File first = new File(folder, "first.vcf");
        // Two files, so a delete of only the ticked one can be told apart from a delete of all.
        File second = new File(folder, "second.vcf");
        first.createNewFile();
        second.createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle args = new Bundle();
        args.putInt("type", 1);
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), DeleteFileActivity.class).putExtra("args", args));
        StartApp.click("first.vcf");
        // Delete asks for confirmation, and Yes runs it.
        StartApp.click("Delete");
        StartApp.click("Yes");
        assertFalse(first.exists());
        assertTrue(second.exists());
        // After a successful delete the activity must finish; the next test checks that it stays
        // open on failure.
        assertTrue(StartApp.current.isFinishing());
    }

    @Test
    public void staysOpenWhenTheFileIsNotDeleted() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/Contacts");
        folder.mkdirs();
        File gone = new File(folder, "gone.vcf");
        gone.createNewFile();
        start();
        StartApp.click("gone.vcf");
        // another app removes it before the delete runs
        gone.delete();
        StartApp.click("Delete");
        StartApp.click("Yes");
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // On failure the activity must stay open, unlike after a successful delete.
        assertFalse(StartApp.current.isFinishing());
    }

    @Test
    @Config(shadows = BrowseFileActivityTest.TwoVolumes.class)
    public void goesUpFromAnOpenedFolderOnATwoVolumePhone() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/Contacts");
        new File(folder, "old").mkdirs();
        new File(folder, "first.vcf").createNewFile();
        new File(folder, "old/inner.vcf").createNewFile();
        start();
        StartApp.click("old");
        // A file inside the subfolder is ticked before Parent folder, so going up must still work
        // while a selection is made.
        StartApp.click("inner.vcf");
        StartApp.click("Parent folder");
        assertTrue(StartApp.screen(), StartApp.screen().contains("first.vcf"));
    }

    /**
     * Grants the storage permissions and launches with type 1, the same setup the first test
     * writes out in full.
     */
    private void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle args = new Bundle();
        args.putInt("type", 1);
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), DeleteFileActivity.class).putExtra("args", args));
    }
}
