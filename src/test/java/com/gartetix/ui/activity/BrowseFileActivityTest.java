/*
 * Drives BrowseFileActivity through StartApp, which launches it and clicks items by their visible
 * text. The first test picks one file from a folder of two and checks that the result carries its
 * absolute path under file_path. The second test uses TwoVolumes to shadow ContextImpl, opens a
 * subfolder and then Parent folder, and expects the files above to show again. TwoVolumes is
 * public and static so DeleteFileActivityTest can reuse it.
 */
package com.gartetix.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseFileActivityTest {

    @Test
    public void returnsThePickedPath() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/Message");
        folder.mkdirs();
        File picked = new File(folder, "sms.xml");
        picked.createNewFile();
        // A second file in the same folder, so the click must pick the file by name.
        new File(folder, "other.xml").createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle args = new Bundle();
        // Both tests pass type 2 and fill AllBackup/Message, the folder the screen is expected to
        // open.
        args.putInt("type", 2);
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), BrowseFileActivity.class).putExtra("args", args));
        StartApp.click("sms.xml");
        // The result code and intent are read from the shadow of the activity StartApp last
        // launched.
        assertEquals(Activity.RESULT_OK, shadowOf(StartApp.current).getResultCode());
        assertEquals(picked.getAbsolutePath(), shadowOf(StartApp.current).getResultIntent().getStringExtra("file_path"));
    }

    @Test
    @Config(shadows = TwoVolumes.class)
    public void goesUpFromAnOpenedFolderOnATwoVolumePhone() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "AllBackup/Message");
        // mkdirs on the subfolder also creates AllBackup/Message, so no separate call is needed.
        new File(folder, "old").mkdirs();
        new File(folder, "sms.xml").createNewFile();
        new File(folder, "old/inner.xml").createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle args = new Bundle();
        args.putInt("type", 2);
        StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), BrowseFileActivity.class).putExtra("args", args));
        StartApp.click("old");
        // Going up must return to the folder holding sms.xml, even though the app reports two
        // external files folders.
        StartApp.click("Parent folder");
        assertTrue(StartApp.screen(), StartApp.screen().contains("sms.xml"));
    }

    /** A phone with an SD card: the app has a files folder on internal storage and on the card. */
    @Implements(className = "android.app.ContextImpl")
    public static class TwoVolumes extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File[] dirs = {new File(Environment.getExternalStorageDirectory(), "Android/data/com.gartetix/files"),
                    new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdcard/Android/data/com.gartetix/files")};
            // Creates each folder so it exists when the code reads it.
            for (File dir : dirs) dir.mkdirs();
            return dirs;
        }
    }
}
