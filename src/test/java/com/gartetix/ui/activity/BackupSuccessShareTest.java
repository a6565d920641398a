/*
 * Launches BackupSuccessActivity with an args bundle that names a backup file, then checks the
 * screen, the Upload button and Cancel. Upload must start a chooser wrapping a send intent whose
 * stream is a content URI from the app's provider, with read permission granted. Cancel must
 * finish the activity.
 */
package com.gartetix.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.gartetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older backup-done page: the path, Upload through the share chooser, Cancel. */
@RunWith(RobolectricTestRunner.class)
public class BackupSuccessShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePathAndUploadSharesTheFileThroughTheProvider() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "AllBackup/Contacts");
        dir.mkdirs();
        Files.write(new File(dir, "contacts.vcf").toPath(), "BEGIN:VCARD\nEND:VCARD\n".getBytes());
        Bundle args = new Bundle();
        // With type 1 the page is expected to show the Contacts label checked below.
        args.putInt("type", 1);
        args.putString("file_name", "contacts.vcf");
        args.putString("file_path", dir.getPath());
        // The bundle travels as a single extra named args.
        StartApp.launch(new Intent(app, BackupSuccessActivity.class).putExtra("args", args));
        String screen = StartApp.screen();
        assertTrue(screen, screen.contains("Contacts"));
        assertTrue(screen, screen.contains(dir.getPath() + "/contacts.vcf"));

        StartApp.current.findViewById(R.id.mbUploadActBackupSuccess).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser under EXTRA_INTENT. Its stream must be a
        // provider URI for the file, not a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.gartetix.provider", uri.getAuthority());
        assertTrue(uri.toString().endsWith("/AllBackup/Contacts/contacts.vcf"));
        // Without the read-grant flag, the app that receives the intent could not open the content
        // URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Cancel is found and clicked by its label.
        StartApp.click("Cancel");
        assertTrue(StartApp.current.isFinishing());
    }
}
