/*
 * Launches BrowseFolderActivity with type 3, opens a folder by clicking its name and presses
 * Select. It then checks that the folder's absolute path is saved in the default shared
 * preferences under the key named by cal_log_key, and that the activity finishes.
 */
package com.gartetix.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import com.gartetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseFolderActivityTest {

    @Test
    public void selectSavesTheOpenedFolderUnderTheTypesKey() throws Exception {
        // A folder at the top of external storage, so its name shows in the first listing and can
        // be clicked right after launch.
        File folder = new File(Environment.getExternalStorageDirectory(), "MyCallLogs");
        folder.mkdirs();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle args = new Bundle();
        // Type 3 decides which preference key Select writes; here it is the one named by
        // cal_log_key.
        args.putInt("type", 3);
        StartApp.launch(new Intent(app, BrowseFolderActivity.class).putExtra("args", args));
        StartApp.click("MyCallLogs");
        StartApp.click("Select");
        assertEquals(folder.getAbsolutePath(),
                PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.cal_log_key), null));
        assertTrue(StartApp.current.isFinishing());
    }
}
